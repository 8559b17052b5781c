/*
 * Drives MainActivity under Robolectric against a local GameServer. The server serves a copy of
 * the www tree from a temp folder and writes each request to a byte stream. Setup starts the
 * server and points game.baseUrl at it; teardown stops it and clears the property. The tests cover
 * the launch count, the file sync into app storage and its SOUNDFILE_BACKUP record, and JsRelay's
 * submit and post. launch and idleUntil drive the main looper, so that background results reach
 * the activity.
 */
package info.zenberex.fwe.trianglec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The request log. The PrintStream flushes on each line, so the requests are readable here as
     * soon as they are logged.
     */
    private final ByteArrayOutputStream requests = new ByteArrayOutputStream();
    private File www;
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        www = temp.newFolder("www");
        Path served = Paths.get("stubs/gameserver/www");
        try (Stream<Path> files = Files.walk(served)) {
            // The copy lets tests edit and delete served files without touching the source tree.
            // Files.walk lists each parent before its children, so every directory exists before
            // its files are copied. REPLACE_EXISTING lets the root copy over the www folder that
            // already exists.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, www.toPath().resolve(served.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Port 0 picks a free port; url() then gives the actual address.
        server = new GameServer(www, 0, new PrintStream(requests, true));
        // Set before any launch, so the activity loads from this server, as the load asserts
        // confirm.
        System.setProperty("game.baseUrl", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("game.baseUrl");
    }

    /** Launches MainActivity as the launcher does and runs the main looper until its sync is over. */
    static MainActivity launch() throws InterruptedException {
        // setup() runs the activity through create, start and resume. The sync finishes later, off
        // the main thread.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last loaded URL stays null until the sync callback loads the base URL, so this waits
        // out the sync.
        idleUntil(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);
        return activity;
    }

    /** Runs the main looper until {@code done}, for five seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms cap the wait at five seconds. On timeout it returns quietly, and the
        // caller's asserts then fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs a JS call on its own thread, as the web view's bridge does, then runs the main looper. */
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        // Joining before the idle makes sure work posted by the call is already queued on the main
        // looper.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] saved(Context context, String name) throws Exception {
        return Files.readAllBytes(context.getFileStreamPath(name).toPath());
    }

    @Test
    public void startCountsTheLaunchSyncsAndLoadsTheGame() throws Exception {
        MainActivity activity = launch();
        assertEquals(1, activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getInt("APP_LAUNCH_COUNT", 0));
        assertArrayEquals(Files.readAllBytes(new File(www, "sound/click.dat").toPath()), saved(activity, "click.dat"));
        assertEquals(server.url(), shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("JsRelay") instanceof JsRelay);

        // Preferences and files persist between launches within one test, so the count reaches 2.
        activity = launch();
        assertEquals(2, activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getInt("APP_LAUNCH_COUNT", 0));
        assertEquals(server.url(), shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void syncFetchesChangedFilesAndDeletesRemovedOnes() throws Exception {
        launch();
        // Changes one served file and deletes another. The log is then reset, so only the second
        // sync's requests remain in it.
        Files.write(new File(www, "sound/click.dat").toPath(), "new click sound\n".getBytes());
        assertTrue(new File(www, "sound/jingle.dat").delete());
        requests.reset();

        MainActivity activity = launch();
        assertEquals("new click sound\n", new String(saved(activity, "click.dat")));
        assertFalse(activity.getFileStreamPath("jingle.dat").exists());
        String record = activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("SOUNDFILE_BACKUP", "");
        assertTrue(record.contains("bgm.dat") && record.contains("click.dat") && !record.contains("jingle.dat"));
        assertTrue(requests.toString().contains("GET /sound/click.dat"));
        // Only the changed file is fetched again; the unchanged bgm.dat is not requested.
        assertFalse(requests.toString().contains("GET /sound/bgm.dat"));
    }

    /** Runs a sync against {@code base} and returns its result. */
    private static Boolean sync(MainActivity activity, String base) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        FileDownloadTask task = new FileDownloadTask(activity);
        task.setCallback(new FileDownloadTask.ResultListener() {
            @Override
            public void onResult(Boolean value) {
                result.set(value);
            }
        }, new HashMap<String, String>());
        task.execute(base);
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void failedListTouchesNothingAndFailedFileIsNotRecorded() throws Exception {
        MainActivity activity = launch();
        String record = activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("SOUNDFILE_BACKUP", "");
        // A sync against a path with no list still returns true, but the record and the stored
        // files stay as they were.
        assertTrue(sync(activity, server.url() + "missing/"));
        assertEquals(record, activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("SOUNDFILE_BACKUP", ""));
        assertTrue(activity.getFileStreamPath("jingle.dat").exists());
        // Text that is not a JSON list parses to null.
        assertNull(new FileDownloadTask(activity).parseFileList("<html>not a list</html>"));

        File list = new File(www, "broken/game/manageapi/filelist");
        assertTrue(list.getParentFile().mkdirs());
        // Drops the record's closing bracket and appends one more entry, for a file the server
        // does not have, then closes the array again.
        Files.write(list.toPath(), (record.substring(0, record.length() - 1) + ",{\"first\":\"" + server.url()
                + "sound/gone.dat\",\"second\":\"gone.dat\",\"third\":\"4\",\"fourth\":\"1\"}]").getBytes());
        // That sync returns false, and the record keeps its earlier value, without the failed
        // entry.
        assertFalse(sync(activity, server.url() + "broken/"));
        assertEquals(record, activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("SOUNDFILE_BACKUP", ""));
    }

    @Test
    public void submitPostsTheFormAndShowsTheReply() throws Exception {
        MainActivity activity = launch();
        JsRelay relay = (JsRelay) shadowOf(activity.webView).getJavascriptInterface("JsRelay");
        String agent = activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString("USER-AGENT", null);
        // Two submits in a row. The first POST carries the saved user agent. The second also
        // carries the session cookie set by the first reply.
        relay.submit(server.url() + "mypage.html", "name=taro");
        relay.submit(server.url() + "mypage.html", "name=hanako");

        String[] posts = Arrays.stream(requests.toString().split("\n")).filter(l -> l.startsWith("POST")).toArray(String[]::new);
        assertEquals(2, posts.length);
        assertTrue(posts[0].endsWith("User-Agent: " + agent + " Body: name=taro"));
        assertTrue(posts[1].matches("POST /mypage.html Cookie: session=[-0-9a-f]+ User-Agent: .* Body: name=hanako"));
        // The reply HTML is shown with loadDataWithBaseURL, using the posted URL as base.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.webView).getLastLoadDataWithBaseURL();
        assertEquals(server.url() + "mypage.html", page.baseUrl);
        assertEquals(new String(Files.readAllBytes(new File(www, "mypage.html").toPath())), page.data);
    }

    @Test
    public void postTurnsTheReplyIntoAJsValue() throws Exception {
        MainActivity activity = launch();
        JsRelay relay = (JsRelay) shadowOf(activity.webView).getJavascriptInterface("JsRelay");
        // Each pair holds a served path and the JavaScript value expected for its reply, as JSON,
        // XML and plain text.
        String[][] cases = {
                {"api/score.json", "{\"status\":\"ok\",\"score\":120}"},
                {"api/score.xml", "{'status' : 'ok', 'score' : 120, 'player' : {'name' : 'taro', 'rank' : 3, }, }"},
                {"api/message.txt", "\"Saved \\'today\\'\""},
        };
        for (String[] reply : cases) {
            onBridgeThread(() -> relay.post(server.url() + reply[0], "id=1", "res", "ok(res)", "ng()", "done()"));
            // Expected form: declare the named variable with the value, then the success call,
            // then the final call, one per line.
            assertEquals("javascript:var res = " + reply[1] + ";\nok(res)\ndone()", shadowOf(activity.webView).getLastLoadedUrl());
        }
        // A URL that cannot be parsed runs the failure call and then the final call, with no
        // variable.
        onBridgeThread(() -> relay.post("not a url", "id=1", "res", "ok(res)", "ng()", "done()"));
        assertEquals("javascript:ng()\ndone()", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
