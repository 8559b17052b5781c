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
public class ReferrerClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int[] setup = {-1};
    private final c listener = new c() {
        @Override
        public void a(int responseCode) {
            setup[0] = responseCode;
        }

        @Override
        public void a() {
        }
    };

    @Test
    public void readsTheReferrerDetails() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(b_2.SERVICE,
                new ReferrerBinder("utm_source=test", 1700000000L, 1700000100L));
        a_2 client = a_2.a(app).a();
        client.a(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.OK, setup[0]);
        assertTrue(client.a());

        d details = client.c();
        assertEquals("utm_source=test", details.a());
        assertEquals(1700000000L, details.b());
        assertEquals(1700000100L, details.c());

        client.b();
        assertFalse(client.a());
    }

    @Test
    public void refusedBindReportsServiceUnavailable() {
        shadowOf(app).declareComponentUnbindable(b_2.SERVICE);
        a_2 client = a_2.a(app).a();
        client.a(listener);
        assertEquals(c.SERVICE_UNAVAILABLE, setup[0]);
        assertFalse(client.a());
    }
}
