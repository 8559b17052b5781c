/*
 * Shows a system notification when a Firebase message carries a notification payload; data-only
 * messages are ignored. The payload's title and body go into a NotificationCompat built with the
 * app's push icon and custom color.
 */
package info.zenberex.fwe.trianglec;

import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() == null) {
            return;
        }
        String notificationTitle = remoteMessage.getNotification().getTitle();
        String notificationBody = remoteMessage.getNotification().getBody();

        //カスタムのNotification
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.push_icon)
                .setColor(ContextCompat.getColor(this, R.color.custom_notification_color))
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody);

        // プッシュ通知を表示する
        NotificationManager manager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new push replace any earlier one still shown, rather than
        // stacking.
        manager.notify(0, notification.build());
    }

}
