/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived takes the
 * "message" entry of the data payload, and sendNotification shows it as the text of a notification
 * that opens LoginActivity when tapped.
 */
package info.androidhive.slidingmenu;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvanor.FMBPlanoNew.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

   private static final String TAG = "MyFirebaseMsgService";

   /**
    * Called when message is received.
    *
    * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
    */
   @Override
   public void onMessageReceived(RemoteMessage remoteMessage) {
       Log.d(TAG, "From: " + remoteMessage.getFrom());

       // If the data payload has no "message" key, the text is null; the notification is still
       // posted with its title.
       sendNotification(remoteMessage.getData().get("message"));
   }

   /**
    * Create and show a simple notification containing the received FCM message.
    *
    * @param fMsgBody FCM message body received.
    */
   private void sendNotification(String fMsgBody) {
       Intent intent = new Intent(this, LoginActivity.class);
       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       // FLAG_ONE_SHOT lets the tap intent fire only once; CLEAR_TOP closes the activities above
       // an existing LoginActivity.
       PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
               PendingIntent.FLAG_ONE_SHOT);
            
       Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
       NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
               .setSmallIcon(R.drawable.ic_launcher)                               
               .setContentTitle("Community Meal Service")              
               .setContentText(fMsgBody)              
               .setAutoCancel(true)               
               .setSound(defaultSoundUri)               
               .setContentIntent(pendingIntent);

       NotificationManager notificationManager =
               (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

       // The id is always 1, so each new message replaces the previous notification instead of
       // adding another.
       notificationManager.notify(1, notificationBuilder.build());
   }
}
