/*
 * Shows a splash screen with three animations, waits about 3.5 seconds on a worker thread, then
 * opens MainPage with the "merostock" and "image" extras it was started with and closes itself.
 * onCreate reads the extras before StartAnimations starts the thread, so the thread sees them.
 * onDestroy interrupts the thread to cut the wait short.
 */
package talrovia.merostock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Splashscreen extends Activity {
    Thread splashThread;
    String message;
    String imageuri;




    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit RGBA window surface once the window is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splashscreen);

        // Without extras, message and imageuri stay null and are forwarded as null.
        if (getIntent().getExtras() != null)

        {
            message = getIntent().getExtras().getString("merostock");
            imageuri=getIntent().getExtras().getString("image");
        }
        StartAnimations();
    }

    /**
     * Fades in the layout, moves the first image and slides the second in from the left, then
     * starts the timer thread.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        LinearLayout l = (LinearLayout) findViewById(R.id.lin_lay);
        l.clearAnimation();
        l.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        ImageView iv = (ImageView) findViewById(R.id.splash);
        ImageView iv1 = (ImageView) findViewById(R.id.splash1);
        iv.clearAnimation();
        iv.startAnimation(anim);

        Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_left);
        anim.reset();
        iv1.clearAnimation();
        iv1.startAnimation(slideAnim);

        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    int splashTime = 3500;
                    // 35 sleeps of 100 ms reach 3500 ms. An interrupt during a sleep jumps to the
                    // catch and skips startActivity.
                    while (waited < splashTime) {
                        sleep(100);
                        waited += 100;
                    }

                    Intent nextpage =new Intent(Splashscreen.this,MainPage.class);
                    nextpage.putExtra("merostock",message);
                    nextpage.putExtra("image",imageuri);

                    nextpage.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(nextpage);

                    Splashscreen.this.finish();
                } catch (InterruptedException e) {
                } finally {
                    // finish runs on both paths, so the splash closes whether or not MainPage was
                    // opened.
                    Splashscreen.this.finish();
                }
            }
        };
        splashThread.start();
    }

    // Leaving the splash (back) stops the wait, so MainPage is not opened after the user left.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashThread.interrupt();
    }

}
