/*
 * Delivers a data push to the messaging service and checks what follows from it: the picture is
 * saved to a file, a notification is posted on the "merostock" channel, and tapping it leads
 * through the splash to a home-screen dialog that shows the text and picture. A second test checks
 * that a later push replaces the first push's tap intent, and a third checks topic subscription
 * when a new token arrives. Each test creates its own service with Robolectric.setupService before
 * calling it.
 */
package talrovia.merostock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule public FeedServerRule feed = new FeedServerRule();
    final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void pushSavesPictureNotifiesAndItsTapShowsTextAndPictureOnHome() throws Exception {
        String pic = "http://api.example/img/push.png";
        // The picture URL gets real PNG bytes so that decoding it gives a bitmap, and the two list
        // URLs get empty JSON arrays so that those requests find a body.
        feed.put(pic, Files.readAllBytes(Paths.get("src/main/res/drawable/splash_logo.png")))
                .put("http://www.stockfeed.example/nepse/stocklist.json.php", "[]")
                .put("http://www.stockfeed.example/nepse/listedbroker.json.php", "[]");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("talrovia.merostock")
                .addData("merostock", "AGM of NABIL on Friday").addData("image", pic).build());

        // A file named myImage with a length above zero shows that the downloaded picture was
        // written to app storage.
        assertTrue(new File(ctx.getFilesDir(), "myImage").length() > 0);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is read here, and the second test relies on both pushes using that
        // same id.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("merostock", n.getChannelId());
        assertNotNull(nm.getNotificationChannel("merostock"));
        assertEquals("Merostock", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("AGM of NABIL on Friday", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));

        // The saved intent is what the notification's PendingIntent would fire, so opening the
        // splash with it reproduces a user tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, tap).setup().get();
        Screens.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Screens.next(splash, MainPage.class);
        HomeTest.settle();
        // get() throws if no shown dialog holds the pushtext view, which fails the test when the
        // home screen opens no push dialog.
        Dialog push = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.pushtext) != null).findFirst().get();
        assertTrue(push.isShowing());
        assertEquals("AGM of NABIL on Friday", ((TextView) push.findViewById(R.id.pushtext)).getText().toString());
        assertNotNull(((ImageView) push.findViewById(R.id.pushimg)).getDrawable());
    }

    /** A second push before the first is tapped: the tap opens the app with the second text. */
    @Test
    public void secondPushTapCarriesTheSecondText() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("talrovia.merostock").addData("merostock", "first").build());
        service.onMessageReceived(new RemoteMessage.Builder("talrovia.merostock").addData("merostock", "second").build());
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one notification exists at id 0, so its intent carries the extra from the second
        // call.
        Intent tap = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("second", tap.getStringExtra("merostock"));
    }

    @Test
    public void newTokenSubscribesToTheAppTopic() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("talrovia.merostock"));
    }
}
