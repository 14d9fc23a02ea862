/*
 * Tells whether a game ships as a .7z archive in the assets www folder, and caches that folder's
 * listing in a static field. isPreInstalled with a context fills the cache first. The one-argument
 * form only reads the cache and returns false while it is empty.
 */
package com.developer.ted.gamecenter;

import android.content.Context;

import java.io.IOException;

public class PreInstall {
    private static final String TAG_PRE_INSTALL = "PRE_INSTALL";
    /**
     * Stays null if listing fails, so a later call tries again; once filled, it is never
     * refreshed.
     */
    private static String[] PRE_INSTALL_LIST = null;

    public static String[] getPreInstallGames(Context context) {
        if (PRE_INSTALL_LIST != null) {
            return PRE_INSTALL_LIST;
        }

        try {
            PRE_INSTALL_LIST = context.getAssets().list("www/");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return PRE_INSTALL_LIST;
    }

    public static Boolean isPreInstalled(String gameName, Context context) {
        getPreInstallGames(context);
        return isPreInstalled(gameName);
    }

    public static Boolean isPreInstalled(String gameName) {
        if (PRE_INSTALL_LIST != null) {
            for (String s : PRE_INSTALL_LIST) {
                // A game named snake matches only the entry snake.7z.
                if (s.equals(gameName + ".7z")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getGamePath(String gameName) {
        return "www/" + gameName + ".7z";
    }
}
