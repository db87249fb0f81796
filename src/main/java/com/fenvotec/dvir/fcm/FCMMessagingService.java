/*
 * Handles incoming Firebase push messages by parsing the notification body as JSON. A message
 * whose notificationResponse value is "1" only updates local state and returns without notifying
 * the user. Every other message, including one whose body fails to parse, is posted as a system
 * notification that opens the splash screen activity with its parent stack. The text is the parsed
 * message, or a string resource if parsing fails first. On Android O and later a high-importance
 * channel is created before posting and each notification gets its own id; earlier versions reuse
 * one fixed id.
 */
package com.fenvotec.dvir.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fenvotec.dvir.utils.PreferenceHandler;
import com.fenvotec.dvir.views.ActivitySplashScreen;
import com.dratezo.dvir.data.DbHelper;
import com.dvir.application.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    private String TAG = FCMMessagingService.class.getSimpleName();
    String CHANNEL_ID = "my_channel_01";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "Message received From: " + remoteMessage.getFrom());

        // This default is kept when a JSONException is thrown before the message field is read.
        String message = getResources().getString(R.string.notification);

        try {
            JSONObject jsonObject=new JSONObject(remoteMessage.getNotification().getBody());
            message=jsonObject.getJSONObject("notificationResponse").get("message").toString();

            if(jsonObject.getJSONObject("notificationResponse").getString("value").toString().equalsIgnoreCase("1"))
            {
                // A value of "1" marks the push as a status update: the IS_ACTIVE flag is cleared
                // and the local record is updated, with no notification shown.
                PreferenceHandler.writeBoolean(this, "IS_ACTIVE", false);

                // Each hyphen in the id becomes a percent sign, so "12-34" becomes "12%34"; that
                // same string is passed as both arguments.
                String objectId=jsonObject.getJSONObject("notificationResponse").getString("id").toString().replace("-","%");

                DbHelper.getInstance(this).updateDVIRStatus(objectId,objectId);
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The id is the hash of the current time in milliseconds as a string, so posts in
        // different milliseconds normally get different ids, and the group key is that id as text,
        // giving each notification its own group.
        String notGrp = System.currentTimeMillis() + "";
        int notificationId = notGrp.hashCode();
        notGrp = notificationId + "";

        Intent notificationIntent = new Intent(this, ActivitySplashScreen.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(ActivitySplashScreen.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 makes all these notifications share one PendingIntent, which
        // FLAG_UPDATE_CURRENT keeps and refreshes with the newest intent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;
        // Only this branch sets auto-cancel, group and channel; the channel id must match the
        // channel created below, or Android O and later will not show the post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("DVIR")
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setGroup(notGrp).setChannelId(CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("DVIR")
                    .setContentText(message)
                    .setContentIntent(pendingIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "DVIR Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel whose id already exists does not add a duplicate, so repeating
            // this on every message is allowed.
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(notificationId, notificationBuilder.build());
        } else {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Before Android O every post uses id 0, so each new message replaces the previous
            // notification instead of stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
