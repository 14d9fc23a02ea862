/*
 * Runs PlayActivity and its WebView client against games that are installed, bundled in the
 * assets, or downloaded as 7z archives from a local HTTP server. setUp clears the catalogue
 * singleton and starts a server over the files map; tests fill the map in later, since the handler
 * reads it on every request. Loading is checked through the WebView's last loaded URL, which stays
 * null until a game page loads. Side effects are checked through files, views, history and log
 * lines, and asynchronous work is awaited with Fixtures.waitFor.
 */
package com.developer.ted.gamecenter;

import static com.developer.ted.gamecenter.Fixtures.context;
import static com.developer.ted.gamecenter.Fixtures.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private static final String PAGE = "<html><body>game</body></html>";

    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        Fixtures.newProcess();
        server = Fixtures.server(files);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds an in-memory 7z archive with one entry, name/index.html holding PAGE, matching the
     * www/<name> layout the app serves from.
     */
    private static byte[] archive(String name) throws IOException {
        SeekableInMemoryByteChannel channel = new SeekableInMemoryByteChannel();
        try (SevenZOutputFile out = new SevenZOutputFile(channel)) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName(name + "/index.html");
            out.putArchiveEntry(entry);
            out.write(PAGE.getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        // The channel's backing array can be longer than what was written, so it is cut to the
        // channel's size.
        return Arrays.copyOf(channel.array(), (int) channel.size());
    }

    private static ActivityController<PlayActivity> play(String name) {
        return Robolectric.buildActivity(PlayActivity.class, PlayActivity.newIntent(context(), name)).setup();
    }

    private static String loaded(PlayActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void aTapOnAGridCellPlaysTheInstalledGame() throws Exception {
        Fixtures.catalogue(0, game("local", "recommend", 1, "2021-01-01 00:00:00", true, ""));
        Fixtures.write("www/local/index.html", PAGE.getBytes(StandardCharsets.UTF_8));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.viewpager);
        RecyclerView grid = (RecyclerView) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView();
        // Page 0 is the recommend grid, so cell 0 is the only game in the catalogue.
        grid.getChildAt(0).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        assertEquals("https://127.0.0.1/local/index.html", loaded(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
        // Starting a game puts it at the head of the play history.
        assertEquals("local", HistoryPreferences.getHistory(context()).get(0));
    }

    @Test
    public void aBundledGameIsExtractedFromTheAssetsThenLoaded() throws Exception {
        // snake is in the bundled catalogue but not under files/, so its files are copied out of
        // the assets before the page loads, which is why the test waits.
        PlayActivity activity = play("snake").get();
        Fixtures.waitFor(() -> loaded(activity) != null);
        assertEquals("https://127.0.0.1/snake/index.html", loaded(activity));
        assertTrue(new File(context().getFilesDir(), "www/snake/main.js").exists());
        assertEquals("snake", HistoryPreferences.getHistory(context()).get(0));
    }

    @Test
    public void aDownloadedGameShowsItsProgressIsExtractedAndOldArchivesGo() throws Exception {
        files.put("/fresh.7z", archive("fresh"));
        Fixtures.catalogue(0, game("fresh", "action", 1, "2021-01-01 00:00:00", true, Fixtures.url(server, "/fresh.7z")));
        File old = Fixtures.write("zip/old.7z", new byte[1]);
        // zip/ holds downloaded archives. The assertions below expect the two-day-old one to be
        // deleted and the new one kept once the game has loaded.
        old.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        File recent = Fixtures.write("zip/recent.7z", new byte[1]);

        PlayActivity activity = play("fresh").get();
        Fixtures.waitFor(() -> loaded(activity) != null);
        assertEquals("https://127.0.0.1/fresh/index.html", loaded(activity));
        // The progress bar ends full and hidden once the archive is extracted and the page has
        // loaded.
        assertEquals(100, activity.mProgressBar.getProgress());
        assertEquals(View.INVISIBLE, activity.mProgressBar.getVisibility());
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(logged("FirebasePerformance", "game_download_success:fresh=1"));
    }

    @Test
    public void aFailedDownloadShowsRetryWhichFetchesTheSameUrlAgain() throws Exception {
        Fixtures.catalogue(0, game("later", "action", 1, "2021-01-01 00:00:00", true, Fixtures.url(server, "/later.7z")));
        PlayActivity activity = play("later").get();
        View retry = activity.findViewById(R.id.retryButton);
        // The server answers 404 because /later.7z is not in the map yet, so the download fails
        // and the retry button appears.
        Fixtures.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.mProgressBar.getVisibility());
        assertNull(loaded(activity));
        assertTrue(logged("FirebasePerformance", "game_download_fail:later=1"));

        files.put("/later.7z", archive("later"));
        // Clicking retry hides the button at once and requests the same URL, which now has an
        // archive.
        retry.performClick();
        assertEquals(View.INVISIBLE, retry.getVisibility());
        Fixtures.waitFor(() -> loaded(activity) != null);
        assertEquals("https://127.0.0.1/later/index.html", loaded(activity));
    }

    /**
     * Only the URL comes from the argument; the other methods give fixed answers for a main-frame
     * GET with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void theGameFilesAreServedFromFilesWwwWithScriptsAndDataDecoded() throws Exception {
        Fixtures.catalogue(0, game("site", "action", 1, "2021-01-01 00:00:00", true, ""));
        Fixtures.write("www/site/index.html", PAGE.getBytes(StandardCharsets.UTF_8));
        // main.js and level.json are stored in the app's encoded form, while index.html is written
        // plain. The assertions expect all three back as the original text, each with the type
        // MimeType gives its extension.
        Fixtures.write("www/site/main.js", Fixtures.encode("start();"));
        Fixtures.write("www/site/level.json", Fixtures.encode("{\"level\":1}"));
        WebView view = play("site").get().findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();

        String[][] served = {{"index.html", "text/html", PAGE}, {"main.js", "application/javascript", "start();"},
                {"level.json", "application/json", "{\"level\":1}"}};
        for (String[] file : served) {
            WebResourceResponse response = client.shouldInterceptRequest(view, request("https://127.0.0.1/site/" + file[0]));
            assertEquals(file[1], response.getMimeType());
            assertEquals(file[2], new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        }
        // A missing file still gets a response typed by its extension, only with no data.
        WebResourceResponse missing = client.shouldInterceptRequest(view, request("https://127.0.0.1/site/logo.png"));
        assertEquals("image/png", missing.getMimeType());
        assertNull(missing.getData());
        // A request to another host returns null, which leaves it to the WebView's normal loading.
        assertNull(client.shouldInterceptRequest(view, request("https://gamecenter.example/site/index.html")));
    }

    @Test
    public void playAnalyticsCountOnlyTheTimeInTheForeground() throws Exception {
        Fixtures.catalogue(0, game("timed", "action", 1, "2021-01-01 00:00:00", true, ""));
        Fixtures.write("www/timed/index.html", PAGE.getBytes(StandardCharsets.UTF_8));
        ActivityController<PlayActivity> controller = play("timed");
        // Launching logs both an open_game and a play_game selection event for the game.
        assertTrue(logged("FirebaseAnalytics", "select_content {content_type=open_game, item_id=timed"));
        assertTrue(logged("FirebaseAnalytics", "select_content {content_type=play_game, item_id=timed"));

        Thread.sleep(1200);
        controller.pause();
        Thread.sleep(1200);
        controller.resume();
        Thread.sleep(1200);
        controller.pause().stop().destroy();
        // Foreground time is about 1.2 plus 1.2 seconds, logged as 2. Counting the paused 1.2
        // seconds as well would give about 3.6, so the pause is excluded.
        assertTrue(logged("FirebaseAnalytics", "game_play_duration {item_id=timed, item_name=timed, play_time=2}"));
    }
}
