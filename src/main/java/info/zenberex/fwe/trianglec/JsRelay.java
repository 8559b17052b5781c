/*
 * JavaScript bridge for a Crosswalk XWalkView that lets page scripts make POST requests through
 * native code with submit or post. Both resolve a host-less URL against the base URL, copy the
 * extra headers, attach the activity's cookies only for the game server host, set the User-Agent
 * stored in "user_pref" and hand the response headers to the activity. submit loads the response
 * body into the view as page content, while post turns the body into a JavaScript value, assigns
 * it to a caller-named variable and runs the caller's success and complete scripts, or failed and
 * complete when an exception is caught. The context must be a MainActivity, since it is cast to
 * one for cookies, stream reading and UI-thread work.
 */
package info.zenberex.fwe.trianglec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.PrintStream;
import java.io.StringReader;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class JsRelay {

    private Context context;
    private XWalkView webView;
    private ContentHandler xmlHandler;
    /**
     * Added to every request, and also passed to the view when submit loads its result.
     */
    private Map<String, String> extraHeaders;
    /**
     * Same preferences file that AppTracker uses for its launch count; here it supplies the stored
     * User-Agent string.
     */
    private SharedPreferences pref;

    public JsRelay (Context c, XWalkView view, Map<String, String> headers) {
        context = c;
        webView = view;
        extraHeaders = headers;
        pref = context.getSharedPreferences("user_pref", context.MODE_PRIVATE);
    }

    /**
     * Hosts are compared case-insensitively; if the base URL can't be parsed the result is false,
     * so no cookies get attached.
     */
    private static boolean isAppHost(URL u) {
        try {
            return u.getHost().equalsIgnoreCase(new URL(AppTracker.getBaseUrl()).getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private static String escapeJsSingleQuoted(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\u003c"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * The script is handed to the view on the activity's UI thread, while the caller's own thread
     * returns at once.
     */
    private void loadOnUiThread(final String script) {
        ((MainActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.load(script, null);
            }
        });
    }

    /**
     * The whole request runs synchronously on the calling thread; only the final view load is
     * posted to the UI thread.
     */
    @JavascriptInterface
    public void submit(String url, String param) {
        MainActivity mActivity;
        AppTracker.logMessage("submit\nurl: "+url+"\nparam: "+param);
        try {
            String tempUrl = url;
            HttpURLConnection mConn = null;
            PrintStream ps = null;

            URL urlObj = new URL(url);
            // When the URL parses but has an empty host, the base URL string is prepended and
            // parsed again; tempUrl keeps the final string for the later load.
            if (urlObj.getHost().length() <= 0) {
                tempUrl = AppTracker.getBaseUrl()+url;
                urlObj = new URL(tempUrl);
            }
            mConn = (HttpURLConnection)urlObj.openConnection();
            mConn.setRequestMethod("POST");
            for (String key : extraHeaders.keySet()) {
                mConn.setRequestProperty(key, extraHeaders.get(key));
            }
            mActivity = (MainActivity)context;
            // Cookies are sent only when the host matches the game server's, so requests to other
            // hosts carry none.
            if (isAppHost(urlObj)) {
                String cookies = mActivity.getCookies();
                mConn.addRequestProperty("Cookie", cookies);
            }
            String agent = pref.getString("USER-AGENT", null);
            mConn.setRequestProperty("User-Agent", agent);
            mConn.setDoInput(true);
            mConn.setDoOutput(true);

            mConn.connect();

            // The connection is opened before the body is written here; the body is whatever
            // string the page passed, sent unchanged.
            ps = new PrintStream(mConn.getOutputStream());

            ps.print(param);

            ps.close();

            // getHeaderFields waits for the response status and headers, so the activity sees them
            // before the body is read.
            mActivity.handleResponseHeaders(mConn.getHeaderFields());


            String htmlStr = mActivity.readStream(mConn.getInputStream());

            // Copied to a final local for the Runnable; the view shows htmlStr as content for the
            // address tempUrl with the extra headers.
            final String s = tempUrl;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.load(s, htmlStr, extraHeaders);
                }
            });

            mConn.disconnect();

        } catch (MalformedURLException e) {
            AppTracker.logError("MalformedURLException　"+e.toString());
        } catch (ProtocolException e) {
            AppTracker.logError("ProtocolException　"+e.toString());
        } catch (Exception e) {
            AppTracker.logError("Exception　"+e.toString());
        }
    }

    /**
     * return_value names the JavaScript variable to receive the result; success, failed and
     * complete are script snippets run afterwards.
     */
    @JavascriptInterface
    public void post(String url, String param, String return_value, String success, String failed, String complete) {
        MainActivity mActivity = null;
        AppTracker.logMessage("post\nurl: "+url+"\nparam: "+param+"\nreturn_value: "+return_value+"\nsuccess: "+success+"\n failed: "+failed+"\ncomplete: "+complete);
        try {
            String tempUrl;
            HttpURLConnection mConn = null;
            PrintStream ps = null;

            URL urlObj = new URL(url);
            if (urlObj.getHost().length() <= 0) {
                tempUrl = AppTracker.getBaseUrl()+url;
                urlObj = new URL(tempUrl);
            }
            mConn = (HttpURLConnection)urlObj.openConnection();
            mConn.setRequestMethod("POST");
            for (String key : extraHeaders.keySet()) {
                mConn.setRequestProperty(key, extraHeaders.get(key));
            }
            mActivity = (MainActivity)context;
            if (isAppHost(urlObj)) {
                String cookies = mActivity.getCookies();
                mConn.addRequestProperty("Cookie", cookies);
            }
            String agent = pref.getString("USER-AGENT", null);
            mConn.setRequestProperty("User-Agent", agent);
            // Marks param as a form-encoded body; the caller must already have encoded it.
            mConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;");
            mConn.setDoInput(true);
            mConn.setDoOutput(true);

            // getOutputStream connects implicitly, so the later connect() call has no further
            // effect.
            ps = new PrintStream(mConn.getOutputStream());
            ps.print(param);
            ps.close();

            mConn.connect();

            mActivity.handleResponseHeaders(mConn.getHeaderFields());

            String htmlStr = mActivity.readStream(mConn.getInputStream());
            AppTracker.logMessage(htmlStr);

            String trim_result,return_script;
            // The body takes one of three paths: text starting with "<?xml version" is converted
            // from XML, text starting with '{' or '[' is used unchanged as a JSON literal, and
            // anything else becomes a quoted string.
            if (htmlStr.startsWith("<?xml version") || !htmlStr.startsWith("{") && !htmlStr.startsWith("[")) {
                if (!htmlStr.startsWith("<?xml version")) {
                    // Trace: the body He said "hi" plus a newline becomes He said 'hi', then is
                    // escaped and wrapped, giving "He said \'hi\'" in the script.
                    String replace_string = htmlStr.replaceAll("\"", "'");
                    replace_string = replace_string.replaceAll("\n", "");
                    trim_result = "\""+escapeJsSingleQuoted(replace_string)+"\"";
                } else {
                    XmlPullParser xmlPullParser = Xml.newPullParser();
                    xmlPullParser.setInput(new StringReader(htmlStr));
                    StringBuilder result_string1 = new StringBuilder();
                    // empty_tag stays true until non-whitespace text appears inside the current
                    // element; open_tag is true while the last start tag still lacks its closing
                    // text.
                    boolean empty_tag = true;
                    boolean open_tag = false;
                    int eventType = xmlPullParser.getEventType();
                    while (eventType != xmlPullParser.END_DOCUMENT) {
                        if(eventType == xmlPullParser.START_DOCUMENT) {
                            result_string1.append("{");
                        }
                        else if(eventType == xmlPullParser.END_DOCUMENT) {
                            result_string1.append("}");
                        }
                        else if(eventType == xmlPullParser.START_TAG) {
                            if (!xmlPullParser.getName().equals("xml")) {
                                // A start tag right after another start tag opens a nested object
                                // for the outer element; elements named "xml" are skipped so they
                                // add no level.
                                if (open_tag) {
                                    result_string1.append("{");
                                }
                                result_string1.append("'" + escapeJsSingleQuoted(xmlPullParser.getName()) + "' : ");
                                open_tag = true;
                            }
                        }
                        else if(eventType == xmlPullParser.END_TAG) {
                            if (!xmlPullParser.getName().equals("xml")) {
                                // Two end tags in a row close a nested object. Trace for
                                // <a>1</a><b><c>x</c></b> inside <xml>: {'a' : 1, 'b' : {'c' :
                                // 'x', }, }, whose trailing commas are valid in a JavaScript
                                // object literal.
                                if (!open_tag) {
                                    result_string1.append("}, ");
                                } else if (empty_tag) {
                                    result_string1.append("'', ");
                                } else {
                                    result_string1.append(", ");
                                }
                                empty_tag = true;
                                open_tag = false;
                            }
                        }
                        else if(eventType == xmlPullParser.TEXT && !xmlPullParser.isWhitespace()) {
                            empty_tag = false;
                            // Text made only of digits is emitted bare as a number, and any other
                            // text is quoted and escaped.
                            Pattern text_pattern = Pattern.compile("^[0-9]*$");
                            if (text_pattern.matcher(xmlPullParser.getText()).find()) {
                                result_string1.append(xmlPullParser.getText());
                            } else {
                                result_string1.append("'" + escapeJsSingleQuoted(xmlPullParser.getText()) + "'");
                            }
                        }
                        eventType = xmlPullParser.next();
                    }
                    // The loop ends on END_DOCUMENT without entering its body, so the closing
                    // brace is added here.
                    result_string1.append("}");
                    trim_result = new String(result_string1);
                }
            } else {
                trim_result = htmlStr;
            }

            // Example: return_value "res", body [1,2], success "ok(res)" and complete "done()"
            // give var res = [1,2]; then ok(res) and done() on separate lines.
            return_script = "var "+return_value+" = "+trim_result+";\n"+success+"\n"+complete;

            AppTracker.logMessage(return_script);

            // The "javascript:" prefix makes the view run the text as script in the current page
            // instead of navigating.
            loadOnUiThread("javascript:" + return_script);

            mConn.disconnect();

        } catch (MalformedURLException e) {
            // Each caught exception runs the failed script and then complete, in place of success.
            AppTracker.logError("MalformedURLException　"+e.toString());
            loadOnUiThread("javascript:"+failed+"\n"+complete);
        } catch (ProtocolException e) {
            AppTracker.logError("ProtocolException　"+e.toString());
            loadOnUiThread("javascript:"+failed+"\n"+complete);
        } catch (XmlPullParserException e) {
            AppTracker.logError("XmlPullParser Error"+e.toString());
            loadOnUiThread("javascript:"+failed+"\n"+complete);
        } catch (Exception e) {
            AppTracker.logError("Exception　"+e.toString());
            loadOnUiThread("javascript:"+failed+"\n"+complete);
        }
    }
}
