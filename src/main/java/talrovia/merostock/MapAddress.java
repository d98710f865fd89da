/*
 * Shows a web page whose address arrives in the "caller" intent extra, opening PDF links through
 * the Google Docs viewer. A progress bar stays visible until the page finishes loading, and a
 * banner ad loads when the device is online.
 */
package talrovia.merostock;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MapAddress extends AppCompatActivity {
    String caller = null;
    ProgressBar progressBar;
    private boolean isRedirected;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extra is required: without it, the .pdf check below throws on null.
        caller = getIntent().getStringExtra("caller");
        if (OnlineStatus.getInstance(this).isOnline(this)) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = (AdView) findViewById(R.id.curadView);
            mAdView.loadAd(adRequest);
        }

        final WebView myWebView = (WebView)findViewById(R.id.webView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Setting a client keeps followed links inside this WebView; onPageFinished hides the bar
        // once the page has loaded.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        myWebView.getSettings().setJavaScriptEnabled(true);
        // PDFs are shown through the Google Docs viewer
        if(caller.endsWith(".pdf")){
            // For example, an address ending in report.pdf is appended after url= in the viewer's
            // embed address.
            caller = "http://docs.google.com/gview?embedded=true&url="+caller;
        }
        myWebView.loadUrl(caller);
        myWebView.getSettings ().setLoadWithOverviewMode(true);
        myWebView.getSettings ().setUseWideViewPort(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
    }
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // Any menu item, including the Up arrow enabled above, closes the screen.
        finish();
        return true;
    }
}
