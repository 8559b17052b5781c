// Stand-in for the Crosswalk web view: a renderer that is not served. It hands on to Android's
// own android.webkit.WebView and, as Crosswalk does, refuses calls off the UI thread.
package org.xwalk.core;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Map;

public class XWalkView extends WebView {

    public XWalkView(Context context) {
        super(context);
    }

    /** With no content loads the URL; else shows the content with the URL as its base. */
    public void load(String url, String content) {
        load(url, content, null);
    }

    /** As {@link #load(String, String)}, sending the headers where the URL itself is loaded. */
    public void load(String url, String content, Map<String, String> headers) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("XWalkView is called off the UI thread");
        }
        if (content != null) {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        } else if (headers != null) {
            loadUrl(url, headers);
        } else {
            loadUrl(url);
        }
    }
}
