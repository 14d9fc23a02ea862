/*
 * Checks the game catalogue held by GameListFetch: seeding it from the bundled asset, ordering
 * games, mixing play history into the recommended list, capping history at fifty, and refreshing a
 * stale catalogue in the background from an HTTPS server. Each test starts with newProcess, which
 * clears the singleton so that the next getInstance reads the catalogue again. A catalogue written
 * with Fixtures.catalogue replaces the bundled data for the rest of that test.
 */
package com.developer.ted.gamecenter;

import static com.developer.ted.gamecenter.Fixtures.context;
import static com.developer.ted.gamecenter.Fixtures.game;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class GameListFetchTest {
    @Before
    public void setUp() {
        Fixtures.newProcess();
    }

    private static List<String> names(String category) {
        List<String> names = new ArrayList<>();
        for (GameItem item : GameListFetch.getInstance(context()).getGameListByCategory(context(), category)) {
            names.add(item.getName());
        }
        return names;
    }

    private static void play(String... games) {
        for (String game : games) {
            HistoryPreferences.addHistory(context(), game);
        }
    }

    @Test
    public void firstStartSeedsTheCatalogueFromTheBundledAssetThenReadsTheFilesCopy() throws Exception {
        assertEquals(List.of("drift", "racer"), names("race"));
        assertEquals(3, GameListFetch.ADS_FREE_DAYS);
        assertTrue(names("").isEmpty());
        byte[] asset = context().getAssets().open(GameListFetch.GAME_LIST_JSON).readAllBytes();
        File copy = new File(context().getFilesDir(), GameListFetch.GAME_LIST_JSON);
        // The first read leaves a byte-for-byte copy of the asset in files/, and the next lines
        // show that later reads use that copy instead of the asset.
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));

        Fixtures.catalogue(5, game("solo", "race", 1, "2021-01-01 00:00:00", true, ""));
        assertEquals(List.of("solo"), names("race"));
        assertEquals(5, GameListFetch.ADS_FREE_DAYS);
    }

    private static GameItem item(int plays, String published) {
        GameItem item = new GameItem();
        item.setPlayCount(plays);
        item.setPublishTime(published);
        return item;
    }

    @Test
    public void aGamePlayedFiveTimesAsOftenComesFirstElseTheNewerOne() {
        GameItem oldFavourite = item(10, "2020-01-01 00:00:00");
        GameItem newer = item(2, "2021-01-01 00:00:00");
        // Ten plays against two is at least five times as many, so the older game wins: -1 one way
        // and 1 the other.
        assertEquals(-1, oldFavourite.compareTo(newer));
        assertEquals(1, newer.compareTo(oldFavourite));
        // Nine plays is less than five times two, so publish time decides and the newer game comes
        // first, which makes the nine-play item compare greater.
        assertTrue(item(9, "2020-01-01 00:00:00").compareTo(newer) > 0);
        assertTrue(newer.compareTo(item(0, "2020-01-01 00:00:00")) < 0);
    }

    @Test
    public void recentlyPlayedGamesFollowTheFirstThreeRecommendedOnes() throws Exception {
        assertEquals(List.of("bubbles", "snake", "blocks", "memory"), names("recommend"));

        play("snake", "racer", "maze");
        Fixtures.newProcess();
        // History follows the first three recommended games, most recent first: maze, then racer,
        // while snake is dropped because it already appears. racer is a racing game, so history is
        // not limited to the category. The remaining recommended game, memory, comes last.
        assertEquals(List.of("bubbles", "snake", "blocks", "maze", "racer", "memory"), names("recommend"));

        play("drift", "jumper", "breakout", "checkers", "dressup", "sudoku", "slide");
        // History is now slide, sudoku, dressup, checkers, breakout, jumper, drift, maze, racer,
        // snake, and only the six newest appear; drift, the seventh, is left out.
        assertEquals(List.of("bubbles", "snake", "blocks", "slide", "sudoku", "dressup", "checkers", "breakout",
                "jumper", "memory"), names("recommend"));

        Fixtures.catalogue(0, game("a", "recommend", 1, "2021-01-02 00:00:00", true, ""),
                game("b", "recommend", 1, "2021-01-01 00:00:00", true, ""),
                game("c", "race", 1, "2021-01-01 00:00:00", true, ""));
        PreferenceManager.getDefaultSharedPreferences(context()).edit().clear().commit();
        play("c", "a");
        // Only a and b are recommended, and a leads because at equal plays the newer game wins.
        // The history a, c adds only c, since a is already shown.
        assertEquals(List.of("a", "b", "c"), names("recommend"));
    }

    @Test
    public void historyMovesAReplayedGameToTheFrontAndKeepsFifty() {
        for (int i = 0; i < 55; i++) {
            play("g" + i);
        }
        play("g20");
        List<String> history = HistoryPreferences.getHistory(context());
        assertEquals(50, history.size());
        assertEquals(List.of("g20", "g54", "g53"), history.subList(0, 3));
        // Fifty-five plays keep g54 down to g5 and drop g0 to g4. Replaying g20 moves it to the
        // front without growing the list, so g5 stays last.
        assertEquals("g5", history.get(49));
    }

    @Test
    public void aCatalogueOlderThanADayIsRefreshedFromTheServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        keys.load(getClass().getResourceAsStream("/server.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Map<String, byte[]> files = new HashMap<>();
        Fixtures.serve(https, files);
        try {
            Fixtures.catalogue(0, game("old", "race", 1, "2021-01-01 00:00:00", true, ""));
            File list = new File(context().getFilesDir(), GameListFetch.GAME_LIST_JSON);
            byte[] old = Files.readAllBytes(list.toPath());
            // Backdating the file by two days makes it older than a day, so the next read treats
            // it as stale.
            list.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);

            // The stale copy is still returned at once while the refresh runs in the background.
            assertEquals(List.of("old"), names("race"));
            // The logged path marks the request. The server has no file yet, so it answers 404 and
            // the stored bytes stay unchanged.
            Fixtures.waitFor(() -> ShadowLog.getLogsForTag("GameListFetch").stream().anyMatch(l -> l.msg.startsWith(" path:")));
            assertArrayEquals(old, Files.readAllBytes(list.toPath()));

            byte[] fresh = Fixtures.encode("{\"new_install_ads_free\":0,\"game_list\":[]}");
            files.put("/game-files/game-list.json", fresh);
            // The failed attempt left the file stale, so a new process asks the server again,
            // which now serves the fresh list.
            Fixtures.newProcess();
            assertEquals(List.of("old"), names("race"));
            Fixtures.waitFor(() -> Arrays.equals(fresh, readQuietly(list)));
        } finally {
            https.stop(0);
        }
    }

    /**
     * Returns an empty array while the file cannot be read, so waitFor keeps polling instead of
     * throwing.
     */
    private static byte[] readQuietly(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
