/*
 * Holds a server policy as fastjson reads it: status and id, a time-to-live, an absolute expiry,
 * per-placement rules and several interval and delay values. isExpired checks the expiry against
 * the wall clock, and getPlacementPolicy searches the placement list by page id.
 */
package com.zenralix.ads.lib.model;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AdPolicy {
    /**
     * Both default to 0 when the JSON leaves them out.
     */
    @JSONField(name = "status")
    private int                   status           = 0;
    @JSONField(name = "policyId")
    private int                   policyId         = 0;
    @JSONField(name = "ttl")
    private long                  ttl;
    /**
     * Starts as an immutable empty list, so the lookup finds nothing unless the JSON or setPolicy
     * supplies entries.
     */
    @JSONField(name = "policy")
    private List<PlacementPolicy> policy           = Collections.emptyList();
    /**
     * Compared against System.currentTimeMillis(), so it is read as epoch milliseconds.
     */
    @JSONField(name = "expireTime")
    private long                  expireTime;
    @JSONField(name = "adsInterval")
    private int                   adsInterval;
    /**
     * 按钮动画延时
     */
    @JSONField(name = "incoBtnAnimDelay")
    private int                   incoBtnAnimDelay;
    @JSONField(name = "iconRenew")
    private int                   iconRenew;
    /**
     * Offer Recommend 时间间隔
     */
    @JSONField(name = "offerRecomInterval")
    private int                   offerRecomInterval;

    @Override
    public String toString() {
        // Leaves out several interval and delay fields, so it is not a full dump of the object.
        return "AdPolicy{" + "status=" + status + ", policyId=" + policyId + ", ttl=" + ttl + ", policy=" + policy + ", expireTime=" + expireTime + ", adsInterval=" + adsInterval + ", offerRecomInterval=" + offerRecomInterval + '}';
    }

    /**
     * Scans the list in order and returns the first entry whose getPageId() equals the argument.
     * If no entry matches, including when the list is empty, it returns null.
     */
    @Nullable
    public PlacementPolicy getPlacementPolicy(int placementId) {
        Iterator<PlacementPolicy> iterator = policy.iterator();
        while (iterator.hasNext()) {
            PlacementPolicy placementPolicy = iterator.next();
            if (placementPolicy.getPageId() == placementId) {
                return placementPolicy;
            }
        }
        return null;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public List<PlacementPolicy> getPolicy() {
        return policy;
    }

    public void setPolicy(List<PlacementPolicy> policy) {
        this.policy = policy;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    /**
     * Expiry is strict: with expireTime 1000, a clock reading of 1000 is not expired and 1001 is.
     * An expireTime left at 0 counts as expired for any current time after the epoch.
     */
    public boolean isExpired() {
        long current = System.currentTimeMillis();
        return current > expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getAdsInterval() {
        return adsInterval;
    }

    public void setAdsInterval(int adsInterval) {
        this.adsInterval = adsInterval;
    }

    public int getIncoBtnAnimDelay() {
        return incoBtnAnimDelay;
    }

    public void setIncoBtnAnimDelay(int incoBtnAnimDelay) {
        this.incoBtnAnimDelay = incoBtnAnimDelay;
    }

    public int getIconRenew() {
        return iconRenew;
    }

    public void setIconRenew(int iconRenew) {
        this.iconRenew = iconRenew;
    }

    public int getOfferRecomInterval() {
        return offerRecomInterval;
    }

    public void setOfferRecomInterval(int offerRecomInterval) {
        this.offerRecomInterval = offerRecomInterval;
    }
}
