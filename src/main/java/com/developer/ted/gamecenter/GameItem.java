package com.developer.ted.gamecenter;

import java.sql.Timestamp;

public class GameItem implements Comparable<GameItem>{
    private String mFile;
    private String mUrl;
    private String mPublishTime;
    private String mShowTitle;
    private String mName;
    private String mImageUrl;
    /**
     * Boxed, so it may be null.
     */
    private Boolean mEnableAds;
    private int mPlayCount;
    private String mCategory;
    /**
     * Milliseconds. AD compares it with the time since the last dismissal.
     */
    private long mAdCoolTime;

    public String getFile() {
        return mFile;
    }

    public void setFile(String file) {
        this.mFile = file;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getPublishTime() {
        return mPublishTime;
    }

    public void setPublishTime(String publishTime) {
        this.mPublishTime = publishTime;
    }

    public String getShowTitle() {
        return mShowTitle;
    }

    public void setShowTitle(String showTitle) {
        this.mShowTitle = showTitle;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public Boolean getEnableAds() {
        return mEnableAds;
    }

    public void setEnableAds(Boolean enableAds) {
        this.mEnableAds = enableAds;
    }

    public int getPlayCount() {
        return mPlayCount;
    }

    public void setPlayCount(int playCount) {
        this.mPlayCount = playCount;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public long getAdCoolTime() {
        return mAdCoolTime;
    }

    public void setAdCoolTime(long adCoolTime) {
        this.mAdCoolTime = adCoolTime;
    }

    /**
     * Integer division. For example, 12 plays against 2 gives 6, so this item sorts first, while 9
     * against 2 gives 4, so order falls to publish time (newest first). The same rule applies the
     * other way round, so 2 against 12 sorts last. Each ratio check is skipped when its divisor has
     * 0 plays. Publish times must be in Timestamp.valueOf format, otherwise
     * IllegalArgumentException is thrown.
     */
    @Override
    public int compareTo(GameItem o) {
        // Much more played games come first, otherwise newer ones
        if (o.getPlayCount() != 0 && (mPlayCount / o.getPlayCount()) >= 5) return -1;
        if (mPlayCount != 0 && (o.getPlayCount() / mPlayCount) >= 5) return 1;
        return Timestamp.valueOf(o.getPublishTime()).compareTo(Timestamp.valueOf(mPublishTime));
    }


}
