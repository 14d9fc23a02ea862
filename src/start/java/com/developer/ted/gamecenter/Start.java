/*
 * Runs the home screen under Robolectric and prints it as text. For each pager page it selects the
 * page, idles the main looper so the page's fragment builds its grid, and prints the tab's icon
 * text and label. It then prints one indented line for each game title in that grid.
 */
package com.developer.ted.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its phone: launches MainActivity and prints each tab's label
 * with the game titles in its grid. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            pager.setCurrentItem(i);
            // Page fragments are created through the main looper, so without this idle the page's
            // view may not exist yet.
            shadowOf(Looper.getMainLooper()).idle();
            View tab = tabs.getTabAt(i);
            System.out.println(((TextView) tab.findViewById(R.id.fontView)).getText() + " "
                    + ((TextView) tab.findViewById(R.id.custom_tab_text)).getText());
            RecyclerView grid = (RecyclerView) adapter.getPage(i).getView();
            // getChildCount counts only the cells the RecyclerView has attached, so a long list
            // prints only its laid-out part.
            for (int j = 0; j < grid.getChildCount(); j++) {
                System.out.println("    " + ((TextView) grid.getChildAt(j).findViewById(R.id.content)).getText());
            }
        }
    }
}
