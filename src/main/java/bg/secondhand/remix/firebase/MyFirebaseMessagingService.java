/*
 * Receives push messages and turns the app's own ones into system notifications that open the
 * splash activity. Messages carrying the ems_msg key go to the Emarsys base service untouched;
 * others are handled in onMessageReceived, which pulls an optional deep link and downloads an
 * optional image before calling sendNotification. sendNotification registers the promotions
 * channel on Android O and later, then posts a notification whose tap passes the deep link as an
 * intent extra.
 */
package bg.secondhand.remix.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixSplashActivity;
import bg.secondhand.remix.utils.Utils;

import com.emarsys.mobileengage.service.MobileEngageMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends MobileEngageMessagingService {

    /**
     * Notifications are built on this channel id, and setupChannels registers the channel under
     * the same id.
     */
    private static final String ADMIN_CHANNEL_ID = "promotions";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().containsKey("ems_msg")) {//Emarsys messages are handled by the library's service implementation
            super.onMessageReceived(remoteMessage);
        } else {
            String deeplinkUrl = null;
            if (remoteMessage.getData().containsKey("rmx_dl_url")) {
                deeplinkUrl = remoteMessage.getData().get("rmx_dl_url");
            }
            Bitmap bmp = null;
            if (remoteMessage.getData().containsKey("rmx_dl_img_url")) {
                // The image is downloaded synchronously, before any notification is posted; on
                // failure bmp stays null and the notification goes out without a picture.
                bmp = getBitmapfromUrl(remoteMessage.getData().get("rmx_dl_img_url"));
            }
            // A notification payload wins over the data keys; when neither is present no
            // notification is shown.
            if (remoteMessage.getNotification() != null) {
                sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), deeplinkUrl, bmp);
            } else if (remoteMessage.getData().containsKey("rmx_dl_data_message")) {
                sendNotification(remoteMessage.getData().get("rmx_dl_data_title"), remoteMessage.getData().get("rmx_dl_data_message"), deeplinkUrl, bmp);
            }
        }
    }

    private void sendNotification(@Nullable String titleText, String messageBody, @Nullable String url, @Nullable Bitmap image) {
        Intent intent = new Intent(this, RemixSplashActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }

        if (url != null) {
            // The link is passed on under the same key it arrived with.
            intent.putExtra("rmx_dl_url", url);
        }
        // CLEAR_TOP closes activities above an existing splash instance in the task so the intent
        // reaches it at the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random id in 0 to 59999 keeps a new notification from replacing earlier ones in most
        // cases. A repeated id replaces the notification already shown under it. As the request
        // code it also gives each notification its own PendingIntent, with its own link.
        int num = new Random().nextInt(60000);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, num, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A missing title falls back to "Remix", and setAutoCancel dismisses the notification when
        // it is tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(titleText == null ? "Remix" : titleText)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // With an image, the notification shows it both as the large icon and as the expanded big
        // picture.
        if (image != null) {
            notificationBuilder.setLargeIcon(image);
            notificationBuilder.setStyle(
                    new NotificationCompat.BigPictureStyle().bigPicture(image));
        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(num, notificationBuilder.build());
    }

    /**
     * Creating a channel whose id already exists does not reset the importance, light or vibration
     * settings a user may have changed, so repeated calls leave those settings in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence adminChannelName = "Promotions";
        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.GREEN);
        adminChannel.enableVibration(true);
        notificationManager.createNotificationChannel(adminChannel);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    /**
     * Opens an HTTP connection to imageUrl and decodes the response body into a Bitmap; any
     * exception, such as a malformed URL or a network error, is logged and yields null, and an
     * opened connection is disconnected in every case.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                // decodeStream also returns null when the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            Utils.logCustomException(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
