package info.zenberex.fwe.trianglec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import gameserver.GameServer;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The starts, as the host runs them under Robolectric; the README gives their commands. Not run by
 * the default test command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts the game server's stand-in, launches MainActivity against it and lets the sync finish. */
    @Test
    public void app() throws Exception {
        GameServer server = new GameServer(new File(System.getProperty("game.dir", "stubs/gameserver/www")),
                Integer.getInteger("game.port", 0), System.out);
        System.setProperty("game.baseUrl", server.url());
        try {
            MainActivity activity = MainActivityTest.launch();
            System.out.println("launch count: "
                    + activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getInt("APP_LAUNCH_COUNT", 0));
            System.out.println("files in app storage: " + Arrays.toString(activity.fileList()));
            System.out.println("web view shows: " + shadowOf(activity.webView).getLastLoadedUrl());
            System.out.println("JS interface JsRelay: " + shadowOf(activity.webView).getJavascriptInterface("JsRelay"));
        } finally {
            server.stop();
        }
    }

    /** Delivers a push with the title and body given as push.title and push.body. */
    @Test
    public void push() {
        Notification notification = MyFirebaseMessagingServiceTest.deliverPush(
                System.getProperty("push.title", "Hello"), System.getProperty("push.body", "A new stage is open"));
        System.out.println("notification title: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println("notification text: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        System.out.println("small icon: " + notification.getSmallIcon().getResId() + " (R.drawable.push_icon = "
                + R.drawable.push_icon + ")");
        System.out.println("colour: #" + Integer.toHexString(notification.color));
    }

    /** Delivers a token refresh. */
    @Test
    public void token() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        System.out.println("token: " + FirebaseInstanceId.getInstance().getToken());
    }
}
