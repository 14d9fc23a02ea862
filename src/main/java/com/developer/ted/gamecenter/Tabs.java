/*
 * Defines the category keys and a fixed, ordered list of tabs, built once in a static block.
 * getTabId and getIconId return resource ids in list order, and getTabCategory maps a position
 * back to its key. Index i of each array and position i therefore refer to the same tab.
 */
package com.developer.ted.gamecenter;

import java.util.ArrayList;
import java.util.List;

public class Tabs {
    public static final String RECOMMEND = "recommend";
    public static final String RACE = "race";
    public static final String ACTION = "action";
    public static final String ADVENTURE = "adventure";
    public static final String ARCADE = "arcade";
    public static final String BOARD = "board";
    public static final String CARD = "card";
    public static final String PUZZLE = "puzzle";
    public static final String IO = "io";
    public static final String SHOT = "shot";
    public static final String FIGHTING = "fighting";
    public static final String MULTIPLAYER = "multiplayer";
    public static final String GIRLS = "girls";

    /**
     * Holds eight tabs; the order they are added in is the order of the arrays and positions.
     */
    private static List<TabItem> TABS = new ArrayList<>();

    static {
        TABS.add(new TabItem(R.string.tab_1, RECOMMEND, R.string.icon_tab_1));
        TABS.add(new TabItem(R.string.tab_racing, RACE, R.string.icon_racing));
        TABS.add(new TabItem(R.string.tab_action, ACTION, R.string.icon_action));
        TABS.add(new TabItem(R.string.tab_adventure, ADVENTURE, R.string.icon_adventure));
        TABS.add(new TabItem(R.string.tab_arcade, ARCADE, R.string.icon_arcade));
        TABS.add(new TabItem(R.string.tab_board, BOARD, R.string.icon_board));
        TABS.add(new TabItem(R.string.tab_girls, GIRLS, R.string.icon_girls));
        TABS.add(new TabItem(R.string.tab_puzzle, PUZZLE, R.string.icon_puzzle));
    }

    public static int[] getTabId() {
        int[] ids = new int[TABS.size()];
        for (int i = 0; i < TABS.size(); i++) {
            ids[i] = TABS.get(i).getTextId();
        }
        return ids;
    }

    public static int[] getIconId() {
        int[] ids = new int[TABS.size()];
        for (int i = 0; i < TABS.size(); i++) {
            ids[i] = TABS.get(i).getIconId();
        }
        return ids;
    }

    /**
     * position must be from 0 to 7; any other value makes the list throw
     * IndexOutOfBoundsException.
     */
    public static String getTabCategory(int position) {
        return TABS.get(position).getCategory();
    }

}
