package com.zenralix.ads.lib.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A house ad: an app of our own shown as a native ad, opened in the store when clicked.
 */
public class AdItem {

    /**
     * Each JSONField name is the key fastjson reads and writes. Renaming the Java field keeps the
     * key, but changing the name breaks parsing of existing payloads.
     */
    @JSONField(name = "appId")
    private String appId;
    @JSONField(name = "pkgName")
    private String pkgName;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "appShortDesc")
    private String appShortDesc;
    @JSONField(name = "iconUrl")
    private String iconUrl;
    @JSONField(name = "banner")
    private String banner;
    /**
     * Absent sizes parse as 0.
     */
    @JSONField(name = "bannerWidth")
    private int bannerWidth;
    @JSONField(name = "bannerHeight")
    private int bannerHeight;
    @JSONField(name = "ctaBtn")
    private String ctaBtn;
    @JSONField(name = "rating")
    private String rating;
    @JSONField(name = "clickUrl")
    private String clickUrl;
    @JSONField(name = "expireTime")
    private long expireTime;

    /**
     * Wall-clock milliseconds, as AdPolicy: with the default 0 the item is expired.
     */
    public boolean isExpired() {
        // Strictly after: with expireTime 1000 the item is still valid at 1000 and expired from
        // 1001.
        return System.currentTimeMillis() > expireTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppShortDesc() {
        return appShortDesc;
    }

    public void setAppShortDesc(String appShortDesc) {
        this.appShortDesc = appShortDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }

    public String getCtaBtn() {
        return ctaBtn;
    }

    public void setCtaBtn(String ctaBtn) {
        this.ctaBtn = ctaBtn;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
