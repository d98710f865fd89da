/*
 * Shows one image, given as a URL in the "caller" extra, with zoom, under a banner ad. onCreate
 * starts the Picasso load with a callback that hides the spinner on success or error, then wraps
 * the ImageView in a PhotoViewAttacher. The callback refits that attacher when the image arrives
 * later. The up arrow, like any menu item, closes the screen.
 */
package talrovia.merostock;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class StatementDetails extends AppCompatActivity {
    ImageView img;
    String url;
    ProgressDialog pDialog;
    private int currentPage=0;
    ProgressBar spin;

    PhotoViewAttacher mAttacher;
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement_details);
        // Shows the up arrow, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The spinner stays visible until Picasso reports success or failure.
        spin=(ProgressBar)findViewById(R.id.progressBar1);
        spin.setVisibility(View.VISIBLE);



        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView=(AdView) findViewById(R.id.statadView);
        adView.loadAd(adRequest);

        img=(ImageView)findViewById(R.id.imagestatement);

        Intent intent=getIntent();
        // This is null when the extra is absent, and Picasso gets the value as it is.
        url=intent.getStringExtra("caller");

        Picasso.with(this).load(url).into(img, new Callback() {
            @Override
            public void onSuccess() {
                spin.setVisibility(View.GONE);
                // Fit the zoom to the image now there. From the memory cache the image comes
                // before the attacher below exists, and the attacher then fits it itself.
                if (mAttacher != null) mAttacher.update();
            }

            @Override
            public void onError() {
                spin.setVisibility(View.GONE);
            }
        });



       // Adds zoom handling to img; this runs after the load call has been started.
       mAttacher = new PhotoViewAttacher(img);
        mAttacher.update();


    }



    /**
     * Every item, including the home arrow, finishes the activity and reports the event as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        finish();
        return true;
    }




    /**
     * When executed, it does no background work. Then, on the main thread, it loads url into img
     * again and replaces mAttacher with a new attacher.
     */
    private class Task extends AsyncTask<String,String,Boolean> {
        ProgressBar spin;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {

            //it is executed on Background thread

            return null;
        }

        @Override
        protected void onPostExecute(Boolean yes) {
            super.onPostExecute(yes);

            Picasso.with(StatementDetails.this).load(url).into(img);
            mAttacher = new PhotoViewAttacher(img);
            mAttacher.update();
            spin.setVisibility(View.GONE);
        }
    }
}
