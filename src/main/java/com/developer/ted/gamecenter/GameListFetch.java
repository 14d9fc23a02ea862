/*
 * Loads the game catalogue from a JSON document, keeps it in memory and answers lookups by name
 * and by category for the rest of the app. getGameList reads game-list.json from app storage; on
 * first run it reads the bundled asset instead and copies it into storage. It hands the text to
 * decodeGameList, which fills the cached list and the shared static ADS_FREE_DAYS that JsApi
 * reads. When the stored copy is over a day old, a background download fills game-list.json.new
 * and, on success, copies it over game-list.json. The list already in memory is not reloaded, so
 * new content is used only when getGameList next runs with an empty cache.
 */
package com.developer.ted.gamecenter;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListFetch {

    private static final String TAG = "GameListFetch";

    /**
     * File names under the app's files directory: the live list, and the download target that is
     * copied over it once a transfer succeeds.
     */
    public static final String GAME_LIST_JSON = "game-list.json";
    public static final String GAME_LIST_JSON_NEW = "game-list.json.new";
    public static final String HTTPS_GAME_LIST_JSON = "https://gamecenter.example/game-files/game-list.json";

    /**
     * Days of ad-free play after first install, taken from new_install_ads_free. It stays 0 until
     * a list has been decoded, and JsApi treats any value below 1 as no ad-free period.
     */
    public static int ADS_FREE_DAYS;

    private static GameListFetch ins = null;

    /**
     * In-memory cache filled by getGameList. While it is empty, every call reads storage again,
     * which also happens when parsing produced no items.
     */
    private List<GameItem> mAllGame = new ArrayList<GameItem>();

    /**
     * Context of the first getInstance caller, used for files, assets and the downloader for the
     * life of the singleton.
     */
    private Context mContext;

    /**
     * Started when a download is enqueued and stopped in its result callback, so it spans the
     * whole transfer.
     */
    private Trace mDownloadTrace;

    private GameListFetch(Context context){
        mContext = context;

        mDownloadTrace = FirebasePerformance.getInstance().newTrace("game_list_download_trace");
    }

    /**
     * Double-checked locking makes concurrent first calls create a single instance. Only the first
     * caller's Context is kept; the argument is ignored on every later call.
     */
    public static GameListFetch getInstance(Context context){
        if (ins == null) {

            synchronized(GameListFetch.class) {
                if (ins == null) {
                    ins = new GameListFetch(context);
                }
            }
        }
        return ins;
    }

    /**
     * An empty category returns an empty list. Otherwise the name-sorted list is filtered by exact
     * category match, keeping its order.
     */
    public List<GameItem> getGameListByCategory(Context context, String category){
        List<GameItem> games = this.getGameListOrdered();
        List<GameItem> categoryGames = new ArrayList<GameItem>();

        if (category.equals("")) {
            return categoryGames;
        }

        for (GameItem item : games){
            if (category.equals(item.getCategory())) {
                categoryGames.add(item);
            }
        }

        if (category.equals("recommend")){
            // recommend the recently played games
            int index = 3;
            // Recent games are inserted at position 3, after the first three recommended games, or
            // at the end when there are two or fewer. For example, with 2 recommended games the
            // index is 2 and history entries follow them; with none it is 0.
            if (categoryGames.size() <= 2) {
                index = categoryGames.size();
            }
            int count = 0;
            List<String> historyList = HistoryPreferences.getHistory(context);
            for (String history : historyList) {
                // count starts at 0 and the check is > 5, so at most six history entries are
                // inserted.
                if (count > 5) {
                    break;
                }
                // History that was never saved splits into one empty string, and that entry is
                // skipped here.
                if (history.equals("")) {
                    continue;
                }
                // A name missing from the catalogue yields a blank GameItem rather than null, and
                // it is inserted like any other entry.
                categoryGames.add(index, this.getGameItemByName(history));
                count++;
                index++;
            }
            // remove duplicates games

            Set<String> nameSet = new HashSet<>();
            // Keeps only the first occurrence of each name, so when a recent game is also a
            // recommended one, whichever copy sits earlier in the list stays and the other is
            // dropped.
            List<GameItem> results = new ArrayList<>();
            for (GameItem item: categoryGames) {
                if (nameSet.add(item.getName())) {
                    results.add(item);
                }
            }
            return results;
        }
        return categoryGames;
    }

    /**
     * Scans linearly by exact name. It returns a new empty GameItem rather than null when nothing
     * matches.
     */
    public GameItem getGameItemByName(String name){
        List<GameItem> games = this.getGameList();

        for (GameItem item : games){
            if (name.equals(item.getName())) {
                return item;
            }
        }

        return new GameItem();
    }

    public List<GameItem> getGameListOrdered(){
        List<GameItem> games = this.getGameList();

        // Sorts the cached list itself by GameItem's natural ordering, so every later getGameList
        // caller also sees this order.
        Collections.sort(games);
        return games;
    }

    public List<GameItem> getGameList(){
        if (mAllGame.size() > 0) {
            return mAllGame;
        }

        ArrayList<GameItem> games = new ArrayList<GameItem>();
        String jsonStr = "";
        File file = new File (mContext.getFilesDir(), GAME_LIST_JSON);
        if (file.exists()){
            Log.d(TAG, "last modified:" + file.lastModified());
            Log.d(TAG, "system current time:" + System.currentTimeMillis());
            // 60 * 60 * 24 * 1000 = 86,400,000 ms, one day. The download is asynchronous, so the
            // existing file is still parsed and returned below.
            if (file.lastModified() + 60 * 60 * 24 * 1000 < System.currentTimeMillis()){
                // if the local file is too old, check the latest json from server
                this.downloadFile(HTTPS_GAME_LIST_JSON);
            }

            jsonStr = getJsonFromFiles(GAME_LIST_JSON);
            decodeGameList(games, jsonStr);
            mAllGame = games;
        } else {
            // First run: the asset text is decoded and parsed for this call, and the stored copy
            // is only written for later calls.
            jsonStr = getJsonFromAssets(GAME_LIST_JSON);

            try {
                // Copies the raw asset bytes, not the decoded text. The stored file therefore has
                // the same form that getJsonFromFiles later passes through DataUtils.decodeFile.
                writeToFile(mContext.getAssets().open(GAME_LIST_JSON));
            } catch (IOException ex) {
                Log.e(TAG, "Failed to read from assets", ex);
            }

            decodeGameList(games, jsonStr);
            mAllGame = games;
        }
        // This is the same list object held in mAllGame, so callers share it and any reordering
        // affects the cache.
        return games;
    }

    /**
     * A missing key or wrong type throws JSONException, which ends parsing. Items added before
     * that stay in itemList; the rest are dropped. ADS_FREE_DAYS is set before game_list is read,
     * so it can change even when the array fails.
     */
    private void decodeGameList(List<GameItem> itemList, String result){
        try {
            JSONObject jsonObject = new JSONObject(result);

            ADS_FREE_DAYS = jsonObject.getInt("new_install_ads_free");

            JSONArray jsonArray = jsonObject.getJSONArray("game_list");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject nObject = jsonArray.getJSONObject(i);
                GameItem item = new GameItem();
                item.setShowTitle(nObject.getString("show_title"));
                item.setName(nObject.getString("name"));
                item.setImageUrl(nObject.getString("image_url"));
                item.setPlayCount(nObject.getInt("play_count"));
                item.setCategory(nObject.getString("category"));
                item.setPublishTime(nObject.getString("publish_time"));
                item.setEnableAds(nObject.getBoolean("enable_ads"));
                item.setUrl(nObject.getString("url"));
                item.setFile(nObject.getString("file"));
                item.setAdCoolTime(nObject.getLong("ad_cool_time"));
                itemList.add(item);
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Failed to parse JSON", ex);
        }
    }

    /**
     * The asset is run through DataUtils.decodeFile before being read as text. On IOException it
     * returns "", which JSONObject rejects, so decodeGameList leaves the list empty.
     */
    private String getJsonFromAssets(String file) {
        String result = "";
        try {
            AssetManager am = mContext.getAssets();
            InputStream is = am.open(file);
            InputStreamReader reader = new InputStreamReader(DataUtils.decodeFile(is));
            result = getJsonFromCache(reader);
            is.close();

        } catch (IOException ex) {
            Log.e(TAG, "Failed to read from assets", ex);
        }

        return result;
    }

    /**
     * Works like getJsonFromAssets, but on the copy in app storage; an IOException also yields "".
     */
    private String getJsonFromFiles(String file) {
        String result = "";
        try {
            FileInputStream fis = mContext.openFileInput(file);
            InputStreamReader reader = new InputStreamReader(DataUtils.decodeFile(fis));
            result = getJsonFromCache(reader);
            fis.close();

        } catch (IOException ex) {
            Log.e(TAG, "Failed to read from Files", ex);
        }

        return result;
    }

    private String getJsonFromCache(InputStreamReader reader) {
        StringBuilder result = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(reader);
            // readLine strips line endings and the lines are appended with nothing between them.
            // The loop body is empty because append runs in the update clause.
            for (String line; (line = bufferedReader.readLine()) != null; result.append(line))
                ;

        } catch (IOException ex) {
            Log.e(TAG, "Failed to read from cache", ex);
        }
        return result.toString();
    }

    /**
     * Copies byte for byte without decoding, overwriting game-list.json, then closes intake.
     */
    private void writeToFile(InputStream intake) {
        try {
            FileOutputStream outputStream = mContext.openFileOutput(GAME_LIST_JSON, Context.MODE_PRIVATE);

            int ch;
            // read() returns 0 to 255 for each byte and -1 only at end of stream, so this copies
            // every byte, one per call.
            while((ch = intake.read()) > -1)  {
                outputStream.write(ch);
            }
            outputStream.close();
            intake.close();
        }
        catch (IOException e) {
            Log.e(TAG, "File write failed: " + e.toString());
        }
    }

    /**
     * Writes the characters through the platform default charset, replacing game-list.json.
     */
    private void writeToFile(String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mContext.openFileOutput(GAME_LIST_JSON, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e(TAG, "File write failed: " + e.toString());
        }
    }

    /**
     * The target is game-list.json.new, so the live file is untouched until the transfer has
     * succeeded.
     */
    private void downloadFile(String url){

        mDownloadTrace.start();
        DownloadImpl.getInstance(mContext)
                .url(url)
                .target(new File (mContext.getFilesDir(), GAME_LIST_JSON_NEW))
                .setUniquePath(false)
                .setForceDownload(true)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                    }
                    @Override
                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                        super.onProgress(url, downloaded, length, usedTime);
                        Log.i(TAG, " progress:" + downloaded + " url:" + url);
                    }
                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        Log.i(TAG, " path:" + path + " url:" + url + " length:" + new File(path.getPath()).length());
                        // Only a successful transfer is copied over the live file; the trace is
                        // stopped on either outcome.
                        if (throwable == null){
                            applyNewGameList();
                        }
                        mDownloadTrace.stop();
                        return super.onResult(throwable, path, url, extra);
                    }

                });
    }

    /**
     * The byte copy closes the stream it is given. The cached list in memory is not refreshed
     * here.
     */
    private void applyNewGameList() {
        try {
            writeToFile(mContext.openFileInput(GAME_LIST_JSON_NEW));

        } catch (IOException ex) {
            Log.e(TAG, "Failed to read from Files", ex);
        }

        Log.i(TAG, "apply new game list");
    }
}
