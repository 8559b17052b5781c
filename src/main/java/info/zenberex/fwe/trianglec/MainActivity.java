/*
 * Shows the game in a Crosswalk web view. On create it reports the start to AppTracker, saves the
 * web view's user agent, exposes a JsRelay bridge and runs a FileDownloadTask sync against the
 * base URL. The base URL is loaded once the sync reports back. The bridge, the sync and that final
 * load all share one header map. The other methods copy cookies to and from the game server and
 * read a stream to text.
 */
package info.zenberex.fwe.trianglec;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import org.xwalk.core.XWalkView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
    XWalkView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTracker.setContext(this);
        AppTracker.trackAppStart(this);

        webView = new XWalkView(this);
        setContentView(webView);
        final Map<String, String> extraHeaders = new HashMap<>();
        // Saved under USER-AGENT; the tests compare it with the User-Agent header sent by the
        // bridge's POSTs.
        getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit()
                .putString("USER-AGENT", webView.getSettings().getUserAgentString()).apply();
        webView.addJavascriptInterface(new JsRelay(this, webView, extraHeaders), "JsRelay");

        FileDownloadTask task = new FileDownloadTask(this);
        task.setCallback(new FileDownloadTask.ResultListener() {
            @Override
            public void onResult(final Boolean result) {
                // Runs whether the result is true or false, so a failed sync still shows the game,
                // loaded with the shared header map.
                webView.load(AppTracker.getBaseUrl(), null, extraHeaders);
            }
        }, extraHeaders);
        task.execute(AppTracker.getBaseUrl());
    }

    /** The cookie header that the web view holds for the game server. */
    public String getCookies() {
        // CookieManager returns null when no cookie is held for this URL.
        return CookieManager.getInstance().getCookie(AppTracker.getBaseUrl());
    }

    /** Keeps the response's cookies for the game server. */
    public void handleResponseHeaders(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // Names are compared ignoring case, and a null key fails the match. Each value of a
            // repeated header is set on its own.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    CookieManager.getInstance().setCookie(AppTracker.getBaseUrl(), cookie);
                }
            }
        }
    }

    /**
     * Reads to end of stream in 1 KB chunks, then decodes all bytes as UTF-8 at once, so a
     * character split across two chunks still decodes. The stream is closed only after a clean
     * read.
     */
    public String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
