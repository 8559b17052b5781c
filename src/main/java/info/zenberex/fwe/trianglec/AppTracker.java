/*
 * Static helpers that keep the app context, supply the game server base URL and send analytics
 * events. trackAppStart raises a launch counter kept in the "user_pref" preferences, stamps the
 * current hour in Tokyo time, and passes both as string values to trackEvent, which forwards the
 * event name and values to AppsFlyer.
 */
package info.zenberex.fwe.trianglec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AppTracker {

    public static int launchCount = 0;
    static Context appContext = null;

    public static void setContext(Context context) {
        appContext = context;
    }
    /** The game server's base URL: the system property "game.baseUrl", by default the live server. */
    public static String getBaseUrl() {
        return System.getProperty("game.baseUrl", "https://game.example/");
    }

    public static void logMessage(String message) {
    }

    public static void logError(String message) {
    }

    public static void trackAppStart(Context context){
        // Reads the stored count, 0 when none exists, and writes back count + 1 with apply(),
        // which persists asynchronously; so the very first launch reports "1".
        SharedPreferences pref = context.getSharedPreferences("user_pref", context.MODE_PRIVATE);
        int launch_count = pref.getInt("APP_LAUNCH_COUNT", 0);
        launch_count++;
        SharedPreferences.Editor e = pref.edit();
        e.putInt("APP_LAUNCH_COUNT", launch_count).apply();
        // Pattern "H" yields the hour of day 0 to 23 without padding, so 09:15 in Tokyo is
        // reported as "9" whatever the device time zone is.
        DateFormat df = new SimpleDateFormat("H");
        TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
        df.setTimeZone(timezone);
        Date date = new Date(System.currentTimeMillis());
        String time = df.format(date);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("start_count", String.valueOf(launch_count));
        eventValue.put("start_time", time);
        trackEvent(context,"start",eventValue);
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> values) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, values);
        Bundle bundle = new Bundle();
        // Each value is turned into text with toString(), so a null value in the map throws
        // NullPointerException here, after AppsFlyer has already received the event.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue().toString());
        }
    }
}
