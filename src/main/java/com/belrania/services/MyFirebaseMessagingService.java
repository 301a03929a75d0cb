/*
 * Turns Firebase Cloud Messaging data messages into system notifications that open the home
 * activity. onNewToken saves each refreshed registration token in SharedPref under
 * Constants.FCM_TOKEN, where other code can read it. onMessageReceived pulls a title and body out
 * of the data map and passes them to sendNotification. sendNotification builds the notification,
 * creates the channel on Android 8.0 and later, and posts it under a random ID. Exceptions in
 * either step are printed and swallowed, so a malformed message does not stop the service.
 */
package com.belrania.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belrania.R;
import com.belrania.making.Activity.Act_Home;
import com.belrania.utils.Constants;
import com.belrania.utils.SharedPref;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Each sendNotification call overwrites this with a fresh builder, and only that call uses it.
     */
    NotificationCompat.Builder notificationBuilder;

    /**
     * Called when a new FCM token is generated; the token is stored in the shared preferences.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        SharedPref.getInstance(getApplicationContext()).saveString(Constants.FCM_TOKEN,token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String title = "";
        String message = "";
        try {

            // Only the data payload is read, under notificationTitle and notificationMessage. If a
            // key is missing, the null checks below still let a notification be posted, with empty
            // text.
            title = remoteMessage.getData().get("notificationTitle");
            message = remoteMessage.getData().get("notificationMessage");

            if (title==null)
                title="";
            if (message==null)
                message="";

            sendNotification(title, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(String title, String messageBody) {
        final String channelId = getResources().getString(R.string.channel_id);
        final String channelName = getString(R.string.channel_name);

        Intent intent = new Intent(this, Act_Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A unique action makes every intent distinct, so the PendingIntent below is not matched
        // to one left over from an earlier notification with the same request code 0.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.putExtra("fromNotifications", true);

        PendingIntent startMainActivityPIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setColor(0xFF02B051)
                    .setSmallIcon(R.mipmap.logo512)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId(channelId)
                    .setContentIntent(startMainActivityPIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0 on. Creating a channel whose ID already exists
            // updates only its name and description; the importance and sound set the first time
            // stay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(messageBody);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setSound(defaultSoundUri, audioAttributes);
                notificationManager.createNotificationChannel(mChannel);
            }

            // nextInt(999999) gives 0 to 999998, so the ID falls in 1 to 999999; for example, a
            // draw of 0 becomes ID 1. A new ID per message lets notifications stack instead of
            // replacing one another.
            int id = new Random().nextInt(999999) + 1;

            notificationManager.notify(id /* ID of notification */, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
