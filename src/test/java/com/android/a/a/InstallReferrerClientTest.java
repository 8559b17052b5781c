/*
 * Runs the referrer client under Robolectric against a binder registered for the service
 * component. One test connects, reads the three referrer fields and disconnects. The other makes
 * the bind fail and checks that SERVICE_UNAVAILABLE is reported at once.
 */
package com.android.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.vending.ReferrerBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-slot array lets the anonymous listener store the last response code; -1 means setup
     * never reported.
     */
    private final int[] setup = {-1};
    private final InstallReferrerStateListener listener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            setup[0] = responseCode;
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
        }
    };

    @Test
    public void readsTheReferrerDetails() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(InstallReferrerClientImpl.SERVICE,
                new ReferrerBinder("utm_source=test", 1700000000L, 1700000100L));
        InstallReferrerClient client = InstallReferrerClient.newBuilder(app).build();
        client.startConnection(listener);
        // Robolectric delivers onServiceConnected through the main looper, so the looper must be
        // idled before OK appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InstallReferrerStateListener.OK, setup[0]);
        assertTrue(client.isReady());

        // The binder receives the app's package name and answers with the bundle it was built
        // with.
        ReferrerDetails details = client.getInstallReferrer();
        assertEquals("utm_source=test", details.getInstallReferrer());
        assertEquals(1700000000L, details.getReferrerClickTimestampSeconds());
        assertEquals(1700000100L, details.getInstallBeginTimestampSeconds());

        client.endConnection();
        // endConnection clears the binder, so the client reports not ready.
        assertFalse(client.isReady());
    }

    @Test
    public void refusedBindReportsServiceUnavailable() {
        shadowOf(app).declareComponentUnbindable(InstallReferrerClientImpl.SERVICE);
        InstallReferrerClient client = InstallReferrerClient.newBuilder(app).build();
        client.startConnection(listener);
        // No looper idle is needed here: a refused bind reports from inside startConnection.
        assertEquals(InstallReferrerStateListener.SERVICE_UNAVAILABLE, setup[0]);
        assertFalse(client.isReady());
    }
}
