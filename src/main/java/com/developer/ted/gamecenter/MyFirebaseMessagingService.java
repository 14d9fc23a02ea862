/*
 * Receives push messages and turns them into a system notification that opens the main screen.
 * onMessageReceived prefers the data payload, taking its message, image and description entries.
 * It falls back to the body of a notification payload. sendNotification builds the notification,
 * optionally fetching a large icon and adding expandable text, creates the channel and posts it
 * under a fixed ID. A refreshed token is passed to sendRegistrationToServer.
 */
package com.developer.ted.gamecenter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            Log.d(TAG, "Message data payload: " + data);

            // A data payload without a message key posts nothing, even if a notification payload
            // is present, because the else branch is skipped. image and description are null when
            // absent, and sendNotification then leaves them out.
            if (data != null && data.containsKey("message")) {
                sendNotification(data.get("message"), data.get("image"), data.get("description") );
            }

        } else {
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                String messageBody = remoteMessage.getNotification().getBody();
                if (messageBody != null) {
                    sendNotification(messageBody, null, null);
                }
            }

        }

    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String imageUrl, String bigMsg) {
        // Tapping opens MainActivity. CLEAR_TOP closes any activities above an instance that is
        // already in the task.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(getString(R.string.app_notification_new_games))
                        // notification title
                        .setContentText(messageBody) // notification text
                        .setAutoCancel(true) // delete notification
                        .setSound(defaultSoundUri) // set notification sound
                        .setContentIntent(pendingIntent);

        if (imageUrl != null && !imageUrl.isEmpty()) {
            Bitmap bitmap = null;
            try {
                // submit().get() blocks until Glide finishes; onMessageReceived runs off the main
                // thread, where this wait is allowed. A failed or interrupted load leaves bitmap
                // null, and the notification is posted without a large icon.
                bitmap = Glide.with(this).asBitmap().load(imageUrl).submit().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap);
            }
        }

        // Non-empty description text makes the notification expandable to show it in full.
        if (bigMsg != null && !bigMsg.isEmpty()){
            notificationBuilder.setStyle(
                    new NotificationCompat.BigTextStyle()
                            .bigText(bigMsg)
            );
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created before notify, since on API 26 and later a notification posts to
        // a channel that must already exist.
        createNotificationChannel();

        // Using the fixed ID 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            String channelId = getString(R.string.channel_id);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
