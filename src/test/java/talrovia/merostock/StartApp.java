/*
 * Copies stubs/data into target/feeddata, starts the feed server on that copy and launches the app
 * through its launcher intent. It then follows the splash to the home screen and prints what was
 * shown: the title, the visible text, the toasts and each dialog. Finally it renders the home
 * window into target/home.png. The server is stopped in a finally block, so it stops even when a
 * step throws.
 */
package talrovia.merostock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import feedserver.FeedServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (not part of the test suite): runs the app under Robolectric from its launcher
 * entry, with the stand-in feed server on a copy of stubs/data, and shows the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Path data = Paths.get("target/feeddata");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Files.walk lists a directory before its contents, so each folder is created
                // before files are copied into it. REPLACE_EXISTING lets a rerun overwrite the
                // earlier copy.
                Path to = data.resolve(Paths.get("stubs/data").relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        FeedServer.start(data.toFile());
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            // This is the intent a launcher would send; its component names the entry activity,
            // which the next lines open as Splashscreen.
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, launch).setup().get();
            System.out.println("Started " + launch.getComponent().getClassName() + ", waiting for the splash...");
            Screens.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            MainPage home = Screens.next(splash, MainPage.class);
            HomeTest.settle();

            System.out.println("Screen: " + home.getClass().getSimpleName() + " - " + home.getSupportActionBar().getTitle());
            StringBuilder words = new StringBuilder();
            collect(home.findViewById(android.R.id.content), words);
            System.out.println("Cards:" + words);
            System.out.println("Toasts shown: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
            // Closed dialogs stay in the shown list too, so each one is printed with its state.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                StringBuilder s = new StringBuilder();
                collect(d.getWindow().getDecorView(), s);
                System.out.println("Dialog" + (d.isShowing() ? " (showing):" : " (closed):") + s);
            }
            View root = home.getWindow().getDecorView();
            // The qualifiers set a 360x640 dp screen at xhdpi, where 1 dp is 2 px, so a
            // full-screen decor view gives a 720x1280 bitmap. The NATIVE graphics mode makes draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen saved to " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            FeedServer.stop();
        }
    }

    /**
     * Walks the tree depth-first and appends the text of each visible, non-empty TextView, Buttons
     * included, in brackets. Only the view's own visibility is checked, so text inside a hidden
     * parent is still collected.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
