package com.developer.ted.gamecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.download.library.DownloadException;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.hzy.lib7z.Z7Extractor;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wendu.dsbridge.DWebView;

public class PlayActivity extends AppCompatActivity {
    private static final long GAME_LENGTH_MILLISECONDS = 10 * 1000;
    private static final String KEY_GAME_NAME = "game_name";
    private static final String TAG_WEBVIEW = "WEBVIEW";
    /**
     * Extra key that onCreate reads the game name from; newIntent is the code here that writes it.
     */
    private static final String EXTRA_GAME_NAME = "com.developer.ted.gamecenter.game_name";
    /**
     * When true, analytics setup is skipped and any extracted copy is ignored, so the game always
     * goes through the pre-install or download path.
     */
    private static final boolean ONLINE_DEBUG = false;

    private DWebView webView;

    private String mGameName;
    /**
     * Looked up by name in onCreate; its file value serves as the download URL.
     */
    public GameItem mGameItem;
    /**
     * URL of the last failed download, stored by showRetry and reused by the retry button.
     */
    private String mDownloadUrl;
    public NumberProgressBar mProgressBar;
    private Button mRetryButton;

    private CountDownTimer countDownTimer;
    /**
     * Started in downloadFile and stopped in the download's result callback; the retry button
     * replaces it before downloading again.
     */
    private Trace mDownloadTrace;

    /**
     * Shared by both extraction paths, so downloaded and bundled archives finish the same way.
     */
    private UnzipCallback mUnzipCallback;

    /**
     * A single worker thread, so extractions run one after another and off the UI thread.
     */
    private ExecutorService mExecutor;

    // Set when starting play and end play.
    private long mStartTime;
    // Calculating the play duration.
    private long mDuration = 0;
    // Is rendered to webView.
    private boolean mIsRendered;

    /**
     * Both fields get the instance from FirebaseAnalytics.getInstance with the game name set as
     * the default item id, so each event they log is tagged with the game.
     */
    private FirebaseAnalytics mGaPlayed;
    private FirebaseAnalytics mGaPlayDuration;

    /**
     * Creates intent for the Play activity.
     *
     *  @param packageContext Activity context.
     *  @param gameName name of the game to play.
     */
    public static Intent newIntent(Context packageContext, String gameName) {
        Intent intent = new Intent(packageContext, PlayActivity.class);
        intent.putExtra(EXTRA_GAME_NAME, gameName);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_GAME_NAME, mGameName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsRendered = true;
        // Restarts the clock that onPause reads; loadGame also restarts it once the game page is
        // requested.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the last resume or game load: resumed at 1,000 ms and paused at
        // 61,000 ms adds 60,000 ms.
        mDuration += (System.currentTimeMillis() - mStartTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsRendered = false;
        // Reports the summed time in whole seconds through recordPlayDuration.
        recordPlayDuration(mDuration);
        // A running extraction still finishes; the worker thread then ends.
        mExecutor.shutdown();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        // Set here as well as in onResume because loadGame can run from onCreate, before onResume,
        // and would otherwise return early.
        mIsRendered = true;

        mProgressBar = findViewById(R.id.progressBar);
        // The bar's own converters turn 5 dp bar heights and a 20 sp label size into pixels.
        mProgressBar.setReachedBarHeight(mProgressBar.dp2px(5));
        mProgressBar.setUnreachedBarHeight(mProgressBar.dp2px(5));
        mProgressBar.setProgressTextSize(mProgressBar.sp2px(20));

        mRetryButton = findViewById(R.id.retryButton);
        bindRetryEvent();

        // Creates trace to measure download duration.
        final Intent intent = getIntent();
        mGameName = intent.getStringExtra(EXTRA_GAME_NAME);
        // The trace name carries the game name, so download times are grouped per game.
        mDownloadTrace = FirebasePerformance.getInstance().newTrace("zip_download_trace:" + mGameName);

        if (!ONLINE_DEBUG) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, mGameName);
            mGaPlayed = FirebaseAnalytics.getInstance(this);
            mGaPlayed.setDefaultEventParameters(bundle);
            mGaPlayDuration = FirebaseAnalytics.getInstance(this);
            mGaPlayDuration.setDefaultEventParameters(bundle);
        }

        // Must exist before the extraction calls below submit work to it.
        mExecutor = Executors.newSingleThreadExecutor();

        mGameItem = GameListFetch.getInstance(getApplicationContext())
                .getGameItemByName(mGameName);
        // Used as the download URL when the game is neither extracted nor bundled.
        String gameFile = mGameItem.getFile();

        // Built before any extraction can start, since both extract methods pass it to the
        // extractor.
        mUnzipCallback = getUnzipCallback();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        getSupportActionBar().hide();

        // Exposes JsApi to JavaScript in the default namespace.
        webView = findViewById(R.id.webview);
        webView.addJavascriptObject(new JsApi(this), null);
        webView.setWebViewClient(webViewClient);

        // WebView
        WebSettings webSettings = webView.getSettings();
        //Make WebView run JavaScript code.
        webSettings.setJavaScriptEnabled(true);
        //Use Local Storage which makes JS localStorage available.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //Cache the pages which makes AppCache available.
        webSettings.setAppCacheEnabled(true);
        //Add custom User-Agent.
        String userAgent = webSettings.getUserAgentString();
        userAgent += " game-center";
        webSettings.setUserAgentString(userAgent);

        recordPlayed("open_game");

        // For a game named snake this checks files/www/snake/index.html, the same page loadGame
        // later requests.
        File startFile = new File(getApplicationContext().getFilesDir(), "www/" + mGameName + "/index.html");
        boolean exists = false;
        if(!ONLINE_DEBUG)
             exists = startFile.exists();

        // Order of preference: an extracted copy, then a bundled archive, then a download.
        if (!exists) {
            if (PreInstall.isPreInstalled(mGameName, getApplicationContext())) {
                Log.d(TAG_WEBVIEW, mGameName + " pre installed");
                // Bundled archives sit in assets at www/<name>.7z and extract into files/www just
                // like downloaded ones.
                doExtractAssets(PreInstall.getGamePath(mGameName));
            } else {
                Log.d(TAG_WEBVIEW, mGameName + " not exists");
                downloadFile(gameFile);
            }
        } else {
            Log.d(TAG_WEBVIEW, mGameName + " exist");
            loadGame();
        }
    }

    private void bindRetryEvent() {
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDownloadUrl.equals("")){
                    return;
                }
                // A stopped trace cannot start again, so each retry gets a new one.
                mDownloadTrace = FirebasePerformance.getInstance().newTrace("zip_download_trace:" + mGameName);
                PlayActivity.this.downloadFile(mDownloadUrl);
                // Stays hidden until the next failure calls showRetry again.
                mRetryButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The extractor calls these methods on the worker thread, so each UI step is posted with
     * runOnUiThread.
     */
    private UnzipCallback getUnzipCallback() {
        return new UnzipCallback() {
            @Override
            public void onProgress(String name, long size) {
                Log.i(TAG_WEBVIEW, "name: " + name);
                runOnUiThread(() -> {
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                runOnUiThread(() -> {
                    showToast(message);
                });
            }

            @Override
            public void onSucceed() {
                // Removes old archives on the worker thread before the game loads; the archive
                // just used is less than a day old and is kept.
                PlayActivity.this.clearZip();
                runOnUiThread(() -> {
                    PlayActivity.this.loadGame();
                });

            }
        };
    }

    /**
     * Clear zip files older than 1 day.
     */
    private void clearZip() {
        // Downloads are saved here as <millis>.7z; a missing or unreadable folder gives null, and
        // nothing is removed.
        File file = new File(getFilesDir(), "zip/");
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // Any file whose name contains .7z anywhere is a candidate; other files are left
            // alone.
            if (f.getName().indexOf(".7z") == -1) {
                continue;
            }
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, so a file last changed 25 hours ago is deleted
            // and one changed 23 hours ago is kept.
            if (f.lastModified() + 1000 * 60 * 60 * 24 < System.currentTimeMillis()) {
                f.delete();
            }
        }
    }

    private void loadGame() {
        // Cancel loading if activity not active.
        if (!mIsRendered) {
            return;
        }
        // webViewClient maps this request's path onto files/www, so the game snake loads
        // www/snake/index.html.
        webView.loadUrl("https://127.0.0.1/" + mGameName + "/index.html");
        webView.setVisibility(View.VISIBLE);
        // Adds the game to play history, whose size Review counts.
        HistoryPreferences.addHistory(getApplicationContext(), mGameName);
        recordPlayed("play_game");
        // Restarting the clock here leaves download and extraction time out of the duration that
        // onPause adds up.
        mStartTime = System.currentTimeMillis();
    }

    private void downloadFile(String url) {
        mProgressBar.setVisibility(View.VISIBLE);
        mDownloadTrace.start();
        // Each attempt targets a fresh file named after the current time in milliseconds.
        DownloadImpl.getInstance(getApplicationContext())
                .url(url)
                .target(new File(getFilesDir(), "zip/" + System.currentTimeMillis() + ".7z"))
                .setUniquePath(false)
                .setForceDownload(true)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                    }

                    @Override
                    public void onProgress(String url, long downloaded, long length, long speed) {
                        super.onProgress(url, downloaded, length, speed);
                        // Posted to the main looper because views must be changed on the UI
                        // thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Multiplying first keeps the integer percentage: 512 of 2048
                                // bytes gives 51200 / 2048 = 25. An unknown length (0 or less)
                                // leaves the bar as it is.
                                if (length > 0) {
                                    mProgressBar.setProgress((int) ((downloaded * 100) / length));
                                }
                            }
                        });
                        Log.i(TAG_WEBVIEW, " progress:" + downloaded + " url:" + url);
                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        Log.i(TAG_WEBVIEW, " path:" + path + " url:" + url + " length:" + new File(path.getPath()).length());
                        // On success the file goes to extraction. A DownloadException counts as a
                        // failure and shows the retry button unless its code is 16388. Any other
                        // throwable only hides the bar.
                        if (throwable == null) {
                            mDownloadTrace.incrementMetric("game_download_success:" + mGameName, 1);
                            doExtractFile(path);
                        } else if (throwable instanceof DownloadException) {
                            if (((DownloadException) throwable).getCode() != 16388) {
                                mDownloadTrace.incrementMetric("game_download_fail:" + mGameName, 1);
                                showRetry(url);
                            }
                        }
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // Stopped on every result, so a retry needs the new trace that the retry
                        // button creates.
                        mDownloadTrace.stop();
                        return super.onResult(throwable, path, url, extra);
                    }
                });
    }

    private void showRetry(String url) {
        mDownloadUrl = url;
        mRetryButton.setVisibility(View.VISIBLE);
    }

    private void doExtractFile(Uri path) {
        mExecutor.submit(() -> {
            // Extracts the downloaded archive into files/www on the worker thread; mUnzipCallback
            // then reports errors or loads the game.
            Z7Extractor.extractFile(path.getPath(), getApplicationContext().getFilesDir() + "/www", mUnzipCallback);
        });
    }

    /**
     * Extract a pre-installed game from assets to files/www.
     */
    private void doExtractAssets(String file) {
        mExecutor.submit(() -> {
            // Reads the bundled archive from assets and extracts it into files/www, the same place
            // downloads go.
            Z7Extractor.extractAsset(getAssets(),
                    file,
                    getApplicationContext().getFilesDir() + "/www", mUnzipCallback);
        });
    }

    // Webview interceptor for file access.
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view,
                                                          WebResourceRequest request) {
            Uri url = request.getUrl();
            String host = url.getHost();
            String fileUrl = url.toString();

            if (host.equals("127.0.0.1")) {
                final String baseDir = "www";
                final String fileName = baseDir + url.getPath();
                return DataUtils.getWebResource(getApplicationContext(), fileName, fileUrl);
            } else {
                return super.shouldInterceptRequest(view, request);
            }

        }
    };

    private void createTimer(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(seconds, 50) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

            }
        };
    }

    void showToast(Object msg) {
        // Any object can be passed, since only its toString text is shown.
        Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show();
    }

    private void recordPlayed(String contentType) {
        Bundle playedBundle = new Bundle();
        playedBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        // Logs a SELECT_CONTENT event whose content type is open_game or play_game in this class.
        mGaPlayed.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, playedBundle);
    }

    private void recordPlayDuration(long duration) {
        Bundle bundle = new Bundle();
        // Integer division drops the fraction, so 125,400 ms is sent as 125.
        bundle.putInt("play_time", (int) (duration / 1000));
        mGaPlayDuration.logEvent("game_play_duration", bundle);
    }
}
