/*
 * Keeps a most-recent-first list of played game names in default shared preferences, stored as one
 * string joined with "%%". addHistory updates the list and getHistory reads it back.
 */
package com.developer.ted.gamecenter;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

public class HistoryPreferences {

    private static final int HISTORY_COUNT = 50;
    private static final String PREF_HISTORY_GAME_LIST = "history_game_List";
    private static final String SPLIT_OPT = "%%";

    public static ArrayList<String> getHistory(Context context) {
        return getGameList(context);
    }

    /**
     * Moves an existing entry to the front instead of adding a duplicate.
     */
    public static void addHistory(Context context, String history) {
        ArrayList<String> gameList = getGameList(context);

        for (int i = 0; i < gameList.size(); i++) {
            if (gameList.get(i).equals(history)) {
                gameList.remove(i);
                break;
            }
        }

        gameList.add(0, history);

        // The list grows by at most one per call, so dropping the last element keeps it within 50.
        if (gameList.size() > HISTORY_COUNT) {
            gameList.remove(gameList.size() - 1);
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_HISTORY_GAME_LIST, String.join(SPLIT_OPT, gameList)).apply();
    }

    /**
     * Names must not contain "%%". An unset value splits into one empty string. String.split drops
     * trailing empty strings, so after the first save ("a%%") that placeholder is gone.
     */
    private static ArrayList<String> getGameList(final Context context) {
        String str = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_HISTORY_GAME_LIST, "");
        return new ArrayList<String>(Arrays.asList(str.split(SPLIT_OPT)));
    }
}
