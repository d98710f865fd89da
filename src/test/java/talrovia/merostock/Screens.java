package talrovia.merostock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import feedserver.FeedServer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: follows the app from screen to screen and waits for its background tasks. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until done holds, while AsyncTasks work on their own threads. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every dialog shown so far (e.g. "Please wait") is closed. */
    public static void waitForDialogsToClose() {
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Opens screen, does step on it and leaves it (back out, destroyed) while the feed server holds
     * its replies (to URLs that have a file); then runs what its downloads do once they end.
     */
    public static <T extends Activity> void leaveWhileLoading(Class<T> screen, Consumer<T> step) {
        synchronized (FeedServer.class) { // the feed server answers only once this is released
            ActivityController<T> c = Robolectric.buildActivity(screen).setup();
            step.accept(c.get());
            c.pause().stop().destroy();
        }
        AtomicBoolean ended = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true)); // queued after the screen's downloads
        waitUntil(ended::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, as the system would, the activity that from asked for last; checks it is the given one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
