/*
 * Holds one category tab: the string resource for its label, the category key that
 * Tabs.getTabCategory returns, and the string resource used for its icon.
 */
package com.developer.ted.gamecenter;

class TabItem {
    private int mTextId;
    private String mCategory;
    private int mIconId;

    public TabItem(int textId, String category, int iconId) {
        this.mCategory = category;
        this.mTextId = textId;
        this.mIconId = iconId;
    }

    public int getTextId() {
        return mTextId;
    }

    public void setTextId(int textId) {
        this.mTextId = textId;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public int getIconId() {
        return mIconId;
    }

    public void setIconId(int iconId) {
        this.mIconId = iconId;
    }
}
