/*
 * Receives push messages for the app's topic and turns each data message into a system
 * notification with a downloaded picture. onNewToken subscribes to the "talrovia.merostock" topic
 * whenever a token is issued. onMessageReceived reads the "merostock" text and "image" address,
 * getBitmapfromUrl downloads and stores the picture, and sendNotification posts it with a tap
 * action that opens Splashscreen carrying the same two values.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    DBAdapter MyDb;
    Bitmap bitmap;
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("NEW_TOKEN", "Token refreshed");
        // Subscribing on every new token keeps the device on the topic after a token change.
        FirebaseMessaging.getInstance().subscribeToTopic("talrovia.merostock");

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with no data payload are ignored here.
        if (remoteMessage.getData().size() > 0) {
            String merostock = remoteMessage.getData().get("merostock");
            String image = remoteMessage.getData().get("image");
            // The download runs inline before posting; a null bitmap still lets the notification
            // post, just without a picture.
            bitmap = getBitmapfromUrl(image);
            sendNotification(merostock, bitmap, image);

        }
    }
    private void sendNotification(String message, Bitmap img, String url) {
        Intent intent = new Intent(this, Splashscreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("merostock", message);
        intent.putExtra("image", url);

        // Request code 0 with FLAG_UPDATE_CURRENT means each new message replaces the extras of
        // the earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "merostock")
                        .setLargeIcon(img)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentTitle("Merostock")
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(img))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentText(message)
                        .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; the builder above names "merostock", so
        // the channel must use that same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("merostock", "merostock", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Using id 0 for every post means a new message replaces the one already shown.
        notificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * Returns null on any exception, including a missing or malformed address.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            // Keep a local copy of the downloaded image
            try{
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                // Writes the JPEG at quality 100 to the private file "myImage", replacing it on
                // each message.
                try (FileOutputStream fos = openFileOutput("myImage", MODE_PRIVATE)) {
                    fos.write(blob.toByteArray());
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

}
