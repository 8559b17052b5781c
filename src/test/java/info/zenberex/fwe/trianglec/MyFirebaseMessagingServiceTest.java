/*
 * Delivers push intents to MyFirebaseMessagingService under Robolectric and reads back what
 * NotificationManager posted. A push with a notification title and body must post exactly one
 * notification with those texts, the push icon and the expected colour. A data-only push must post
 * nothing. deliverPush is also used outside this class to run a single push.
 */
package info.zenberex.fwe.trianglec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Delivers a push as the push host does, and returns the one notification it posted. */
    static Notification deliverPush(String title, String body) {
        // The two gcm.notification extras make RemoteMessage carry a notification; without either
        // of them it would carry data only.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body);
        Context app = RuntimeEnvironment.getApplication();
        // startCommand runs onStartCommand, which builds the RemoteMessage from the intent extras
        // and calls onMessageReceived.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is checked before the read, so the caller gets the one notification or the
        // test fails here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void pushIsShownAsANotification() {
        Notification notification = deliverPush("New stage", "Stage 5 is open");
        assertEquals("New stage", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Stage 5 is open", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The small icon must be the app's own push drawable, compared by resource id.
        assertEquals(R.drawable.push_icon, notification.getSmallIcon().getResId());
        assertEquals(0xFF3F51B5, notification.color);
    }

    @Test
    public void dataOnlyPushShowsNothing() {
        // Neither notification key is present, so getNotification returns null and the service
        // must post nothing.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("stage", "5");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
