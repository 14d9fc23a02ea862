/*
 * Builds the start screen: a tabbed pager with one ItemFragment page per entry of Tabs.getTabId,
 * each tab drawn with an icon and label by createTabView. It also subscribes the device to a
 * messaging topic named after the UI language. It calls Review.showReview each time the activity
 * resumes.
 */
package com.developer.ted.gamecenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements SmartTabLayout.TabProvider {

    private static final String TAG = "MainPage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        ViewGroup navigation = findViewById(R.id.tab);
        View view = LayoutInflater.from(this).inflate(
                R.layout.view_pager_tab,
                navigation, false);
        navigation.addView(view);

        ViewPager viewPager = findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
        // Set before setViewPager builds the tab strip, so every tab is created through
        // createTabView.
        viewPagerTab.setCustomTabView(this);

        FragmentPagerItems pages = new FragmentPagerItems(this);
        int[] tabs = Tabs.getTabId();
        // A page's position in this order is what ItemFragment later passes to
        // Tabs.getTabCategory.
        for(int id : tabs) {
            pages.add(FragmentPagerItem.of(getString(id), ItemFragment.class));
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);

        subscribeTopics(getLocaleTopic());
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        Resources res = container.getContext().getResources();

        View tab = inflater.inflate(R.layout.tab_icon_and_text, container, false);

        TextView text = tab.findViewById(R.id.custom_tab_text);
        FontIconView icon = tab.findViewById(R.id.fontView);

        // position indexes both arrays in parallel, so each needs an entry for every page.
        int[] icons = Tabs.getIconId();
        int[] tabs = Tabs.getTabId();

        icon.setText(res.getString(icons[position]));
        text.setText(res.getText(tabs[position]));

        return tab;
    }

    @Override
    protected void onResume() {
        Review.showReview(this);
        super.onResume();
    }

    private void subscribeTopics(String topic) {
        Log.d(TAG, "subscribe topic: " + topic);
        // The outcome is only logged; nothing here retries a failed subscription.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Subscribed";
                        if (!task.isSuccessful()) {
                            msg = "Subscribe failed";
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    /**
     * Returns the UI language code when it is one of the twelve listed, otherwise "en". For
     * example, a French locale gives topic "fr" and a Chinese one falls back to "en".
     */
    private String getLocaleTopic() {
        Locale current = this.getResources().getConfiguration().locale;

        List<String> languageList = Arrays.asList("en", "ar", "de",
                                                     "es", "fr", "it",
                                                     "ja", "ko", "pt",
                                                     "ru", "th", "vi");
        String currentLanguage = current.getLanguage();
        if (languageList.contains(currentLanguage)) {
            return currentLanguage;
        }
        return "en";
    }
}
