/*
 * Describes a single ad entry as fastjson reads it: ordered ad sources with parallel per-index
 * wait times, and display, click and placement identifiers. getServerWaitTime reads the wait list
 * by position and falls back to 0 past its end.
 */
package com.zenralix.ads.lib.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Collections;
import java.util.List;

public class AdInfo {

    /**
     * Starts as an immutable empty list, so the getter never returns null unless a caller sets
     * null, and callers cannot add to the default list.
     */
    @JSONField(name = "adSources")
    private List<Integer> adSources = Collections.emptyList();

    @JSONField(name = "title")
    private String title;
    @JSONField(name = "clickUrl")
    private String clickUrl;
    @JSONField(name = "pkgName")
    private String pkgName;
    @JSONField(name = "appId")
    private String appId;
    /**
     * adMob广告unitId
     */
    @JSONField(name = "adMobUnitId")
    private String adMobUnitId;
    /**
     * facebook广告placementId
     */
    @JSONField(name = "fbPlacementId")
    private String fbPlacementId;

    /**
     * Each position is read together with the same position in adSources through
     * getServerWaitTime.
     */
    @JSONField(name = "adWaitTime")
    private List<Long> adWaitTime = Collections.emptyList();

    public List<Integer> getAdSources() {
        return adSources;
    }

    public List<Long> getAdWaitTime() {
        return adWaitTime;
    }

    public void setAdWaitTime(List<Long> adWaitTime) {
        this.adWaitTime = adWaitTime;
    }

    /**
     * Bounds-checks only the upper end. With [3000, 5000], index 1 gives 5000 and index 2 gives 0,
     * but a negative index reaches get() and throws.
     */
    public long getServerWaitTime(int index) {
        return adWaitTime.size() > index ? adWaitTime.get(index) : 0;
    }

    public void setAdSources(List<Integer> adSources) {
        this.adSources = adSources;
    }

    public String getFbPlacementId() {
        return fbPlacementId;
    }

    public void setFbPlacementId(String fbPlacementId) {
        this.fbPlacementId = fbPlacementId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdMobUnitId() {
        return adMobUnitId;
    }

    public void setAdMobUnitId(String adMobUnitId) {
        this.adMobUnitId = adMobUnitId;
    }

}
