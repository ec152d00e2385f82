package com.zenralix.ads.lib.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Policy of one ad page: whether it shows ads, the ad entries to load in order, and the minimum
 * time between two shows.
 */
public class PlacementPolicy {

    @JSONField(name = "pageId")
    private int pageId;
    /**
     * When false the page shows no ads; the tests expect canShow() to be false for such a page.
     */
    @JSONField(name = "enable")
    private boolean enable;
    /**
     * Entries are tried in list order; the list may be empty, as on a page that only sets an
     * interval.
     */
    @JSONField(name = "ads")
    private List<AdInfo> ads;
    /**
     * 展示间隔, 秒
     */
    @JSONField(name = "showInterval")
    private long showInterval;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<AdInfo> getAds() {
        return ads;
    }

    public void setAds(List<AdInfo> ads) {
        this.ads = ads;
    }

    public long getShowInterval() {
        return showInterval;
    }

    public void setShowInterval(long showInterval) {
        this.showInterval = showInterval;
    }
}
