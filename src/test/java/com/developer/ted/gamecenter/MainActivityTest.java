/*
 * Exercises the home screen: its tabs and the per-category grids built from the bundled catalogue,
 * the push topic it subscribes to by language, and when it asks for a review. Results are read
 * from the view tree or from log lines under the MainPage and REVIEW tags, so main-looper work
 * must be idled before counting.
 */
package com.developer.ted.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        Fixtures.newProcess();
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void homeScreenShowsTheTabsAndTheGamesOfEachCategory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();

        // There are eight pages, with tab 1 for racing and tab 7 for puzzles, and each tab shows
        // an icon text and a label.
        assertEquals(8, adapter.getCount());
        assertEquals("Racing", text(tabs.getTabAt(1), R.id.custom_tab_text));
        assertEquals("\u27A4", text(tabs.getTabAt(1), R.id.fontView));
        assertEquals("Puzzle", text(tabs.getTabAt(7), R.id.custom_tab_text));

        // A page's fragment builds its grid only once the page is selected and the looper has run,
        // so its view may not exist before this.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) adapter.getPage(1).getView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(text(grid.getChildAt(i), R.id.content));
        }
        assertEquals(List.of("Night Drift", "Road Racer"), titles);
    }

    private static List<String> topics() {
        List<String> topics = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainPage")) {
            if (item.msg.startsWith("subscribe topic: ")) {
                // Seventeen is the length of the "subscribe topic: " prefix, so only the topic
                // remains.
                topics.add(item.msg.substring(17));
            }
        }
        return topics;
    }

    @Test
    public void subscribesToTheTopicOfTheDeviceLanguageElseEnglish() {
        RuntimeEnvironment.setQualifiers("ja");
        Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.setQualifiers("zh");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Japanese gets its own topic while Chinese falls back to en. Each subscription logs
        // Subscribed once the looper has run.
        assertEquals(List.of("ja", "en"), topics());
        assertEquals(2, ShadowLog.getLogsForTag("MainPage").stream().filter(l -> l.msg.equals("Subscribed")).count());
    }

    private static long reviews() {
        return ShadowLog.getLogsForTag("REVIEW").stream().filter(l -> l.msg.equals("review has launched")).count();
    }

    private static void play(int games) {
        for (int i = 0; i < games; i++) {
            // Naming each game by the current history size plus the index keeps every call adding
            // new entries, so history grows by one for each game played.
            HistoryPreferences.addHistory(Fixtures.context(), "game" + HistoryPreferences.getHistory(Fixtures.context()).size() + i);
        }
    }

    @Test
    public void asksForAReviewOncePerMultipleOfEightPlayedGames() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        play(7);
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Seven games is not a multiple of eight, so resuming asks for nothing.
        assertEquals(0, reviews());

        play(1);
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Eight games triggers one request, and a second resume at the same count does not ask
        // again.
        assertEquals(1, reviews());

        play(1);
        home.pause().resume();
        play(7);
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Resuming at nine games asks for nothing. Sixteen is the next multiple, so it brings the
        // second review.
        assertEquals(2, reviews());
    }
}
