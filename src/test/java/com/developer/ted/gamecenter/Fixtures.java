package com.developer.ted.gamecenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's stored format, a catalogue of the test's own, a local HTTP
 * server, and waiting for work that the app hands to other threads.
 */
class Fixtures {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new process: GameListFetch reads its catalogue again. */
    static void newProcess() {
        ReflectionHelpers.setStaticField(GameListFetch.class, "ins", null);
    }

    static byte[] encode(String text) {
        return DataUtils.decodeFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).readAllBytes();
    }

    static File write(String path, byte[] data) throws IOException {
        File file = new File(context().getFilesDir(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    static String game(String name, String category, int plays, String published, boolean ads, String file) {
        return "{\"show_title\":\"" + name.toUpperCase() + "\",\"name\":\"" + name + "\",\"image_url\":\"\","
                + "\"play_count\":" + plays + ",\"category\":\"" + category + "\",\"publish_time\":\"" + published
                + "\",\"enable_ads\":" + ads + ",\"url\":\"\",\"file\":\"" + file + "\",\"ad_cool_time\":60000}";
    }

    /** Stores the catalogue in files/ as the app does and starts a new process. */
    static void catalogue(int adsFreeDays, String... games) throws IOException {
        write(GameListFetch.GAME_LIST_JSON, encode("{\"new_install_ads_free\":" + adsFreeDays
                + ",\"game_list\":[" + String.join(",", games) + "]}"));
        newProcess();
    }

    /** Serves each path as the given bytes, or 404 when there are none. */
    static HttpServer server(Map<String, byte[]> files) throws IOException {
        return serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), files);
    }

    static HttpServer serve(HttpServer server, Map<String, byte[]> files) {
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
