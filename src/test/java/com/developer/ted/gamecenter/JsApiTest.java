/*
 * Drives the JsApi bridge of a running PlayActivity with ad requests, then checks what the page
 * gets back and which ads are counted. bridge installs a one-game catalogue, starts the activity
 * and takes the bridge object from its DWebView. call sends the messages and idles the main
 * looper, the page handler records each answer, and adsShown counts analytics log lines for each
 * ad type.
 */
package com.developer.ted.gamecenter;

import static com.developer.ted.gamecenter.Fixtures.context;
import static com.developer.ted.gamecenter.Fixtures.game;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class JsApiTest {
    private final List<String> answers = new ArrayList<>();
    private final CompletionHandler<String> page = new CompletionHandler<String>() {
        @Override
        public void complete(String retValue) {
            answers.add(retValue);
        }

        @Override
        public void complete() {
            answers.add(null);
        }
    };

    @Before
    public void setUp() {
        // The last-show time is static and would carry over from an earlier test, which would
        // place the first ad inside a cooldown.
        AD.LAST_AD_SHOW_TIME = 0;
    }

    /** The JsApi that PlayActivity hands to its page, for an installed game. */
    private static JsApi bridge(String name, boolean ads, int adsFreeDays) throws Exception {
        Fixtures.catalogue(adsFreeDays, game(name, "action", 1, "2021-01-01 00:00:00", ads, ""));
        // A single placeholder byte under www/<name> is enough for the game to count as installed,
        // so no download starts.
        Fixtures.write("www/" + name + "/index.html", new byte[1]);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, PlayActivity.newIntent(context(), name))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the object registered without a namespace, which is where the activity puts its
        // JsApi.
        return (JsApi) ((DWebView) activity.findViewById(R.id.webview)).getJavascriptObject(null);
    }

    private static long adsShown(String type) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(l -> l.msg.startsWith("ad_trigger_game {ad_type=" + type)).count();
    }

    private void call(JsApi api, String... messages) {
        for (String message : messages) {
            api.showAd(message, page);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePageResumesAfterAnInterstitialAndTheNextOneWithinTheCooldownIsSkipped() throws Exception {
        JsApi api = bridge("ads", true, 0);
        call(api, "interstitial");
        assertEquals(List.of("resume"), answers);
        assertEquals(1, adsShown("common"));

        // The fixture game sets ad_cool_time to 60000, so a second interstitial right after the
        // first is skipped, yet the page still gets resume.
        call(api, "interstitial");
        assertEquals(List.of("resume", "resume"), answers);
        assertEquals(1, adsShown("common"));
    }

    @Test
    public void rewardedShowsARewardedAdAndWithNoneLoadedThePageStillResumes() throws Exception {
        JsApi api = bridge("rewards", true, 0);
        // Both requests are sent before the looper runs. The first shows a rewarded ad, and the
        // second finds none loaded and only resumes the page.
        call(api, "rewarded", "rewarded");
        assertEquals(List.of("resume", "resume"), answers);
        assertEquals(1, adsShown("reward"));

        // After idling, a further request shows a second rewarded ad.
        call(api, "rewarded");
        assertEquals(2, adsShown("reward"));
        assertEquals(0, adsShown("common"));
    }

    @Test
    public void noAdsInTheFreeDaysAfterInstallNorWhenTheGameDisablesThem() throws Exception {
        JsApi api = bridge("free", true, 3);
        String packageName = context().getPackageName();
        // With three free days and the install two days back, the interstitial is suppressed.
        // Moving the install to four days back lets it show.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(packageName).firstInstallTime =
                System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        call(api, "interstitial");
        assertEquals(List.of("resume"), answers);
        assertEquals(0, adsShown("common"));

        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(packageName).firstInstallTime =
                System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
        call(api, "interstitial");
        assertEquals(1, adsShown("common"));

        // With enable_ads false neither ad type shows, and all four calls still answer resume.
        call(bridge("off", false, 0), "interstitial", "rewarded");
        assertEquals(List.of("resume", "resume", "resume", "resume"), answers);
        assertEquals(1, adsShown("common"));
        assertEquals(0, adsShown("reward"));
    }
}
