package info.zenberex.fwe.trianglec;

import android.app.NotificationManager;
import android.support.v4.app.x;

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
        x.c notification = new x.c(this)
                .a(R.drawable.push_icon)
                .b(android.support.v4.a.b_2.c(this, R.color.custom_notification_color))
                .a(notificationTitle)
                .b(notificationBody);

        // プッシュ通知を表示する
        NotificationManager manager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        manager.notify(0, notification.a());
    }

}
