/*
 * Holds one analytics event as a flat set of mostly string fields, built either through the nested
 * Builder or by fastjson, and restored from a Parcel. A Builder collects values, and one of its
 * buildXxx methods stamps a category before the RecordInfo constructor copies everything across
 * and sets eventTime to the current clock. The object can then travel between Android components
 * as a Parcelable, or be flattened through fastjson into a string map or an org.json object for
 * sending. writeToParcel and the Parcel constructor share one fixed field order, which must be
 * kept in step.
 */
package com.zenralix.theme.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each field carries a JSONField name. fastjson uses that name, not the Java name, as the key in
 * toHashMap and toJson output.
 */
public class RecordInfo extends BaseRecord implements Parcelable {
    @JSONField(name = "pageId")
    private String pageId;

    @JSONField(name = "tid")
    private String tid;

    @JSONField(name = "eventType")
    private String eventType;

    @JSONField(name = "eventTime")
    private String eventTime;

    @JSONField(name = "appId")
    private String appId;

    @JSONField(name = "pkgName")
    private String pkgName;

    @JSONField(name = "rowId")
    private String rowId;

    @JSONField(name = "colId")
    private String colId;

    @JSONField(name = "keyword")
    private String keyword;

    @JSONField(name = "appType")
    private String appType;

    @JSONField(name = "payout")
    private String payout;

    @JSONField(name = "redirection")
    private String redirection;

    @JSONField(name = "category")
    private String category;

    @JSONField(name = "policyId")
    private String policyId;

    @JSONField(name = "adSource")
    private String adSource;

    @JSONField(name = "fromPageId")
    private String fromPageId;

    /**
     * The Java name and the JSON key differ here: the getter and setter use resultType, but
     * serialized output uses the key "resolverResult". This field is not set by the Builder,
     * written to the Parcel, or printed by toString.
     */
    @JSONField(name = "resolverResult")
    private String resultType;

    @JSONField(name = "clickUrl")
    private String clickUrl;

    /**
     * This is the only long field. It is parcelled with writeLong, so its slot in the Parcel order
     * must stay a long on both sides.
     */
    @JSONField(name = "timeStamp")
    private long timeStamp;

    @JSONField(name = "timeCost")
    private String timeCost;

    @JSONField(name = "timeInCache")
    private String timeInCache;

    @JSONField(name = "fbErrCode")
    private String fbErrCode;

    @JSONField(name = "amErrCode")
    private String amErrCode;

    @JSONField(name = "adType")
    private String adType;

    @JSONField(name = "fbPlacementId")
    private String fbPlacementId;

    @JSONField(name = "adMobUnitId")
    private String adMobUnitId;

    @JSONField(name = "clickPos")
    private String clickPos;

    /**
     * The no-arg constructor leaves this false, but the Builder defaults it to true. Records made
     * through the Builder are therefore effective unless setEffective(false) is called.
     */
    @JSONField(name = "effective")
    private boolean effective;

    @JSONField(name = "steps")
    private String steps;

    public String getRedirection() {
        return redirection;
    }

    public void setRedirection(String redirection) {
        this.redirection = redirection;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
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

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getColId() {
        return colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPayout() {
        return payout;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getFbErrCode() {
        return fbErrCode;
    }

    public void setFbErrCode(String value) {
        fbErrCode = value;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    /**
     * Every value is wrapped in single quotes, including the numeric timeStamp and the boolean
     * effective, so the text is for logging only and not for parsing. resultType is not included.
     */
    @Override
    public String toString() {
        return "RecordInfo{"
                + "pageId='" + pageId + '\''
                + ", tid='" + tid + '\''
                + ", eventType='" + eventType + '\''
                + ", eventTime='" + eventTime + '\''
                + ", appId='" + appId + '\''
                + ", pkgName='" + pkgName + '\''
                + ", rowId='" + rowId + '\''
                + ", colId='" + colId + '\''
                + ", keyword='" + keyword + '\''
                + ", appType='" + appType + '\''
                + ", payout='" + payout + '\''
                + ", redirection='" + redirection + '\''
                + ", category='" + category + '\''
                + ", policyId='" + policyId + '\''
                + ", adSource='" + adSource + '\''
                + ", fromPageId='" + fromPageId + '\''
                + ", clickUrl='" + clickUrl + '\''
                + ", timeStamp='" + timeStamp + '\''
                + ", timeCost='" + timeCost + '\''
                + ", timeInCache='" + timeInCache + '\''
                + ", fbErrCode='" + fbErrCode + '\''
                + ", amErrCode='" + amErrCode + '\''
                + ", adType='" + adType + '\''
                + ", fbPlacementId='" + fbPlacementId + '\''
                + ", adMobUnitId='" + adMobUnitId + '\''
                + ", clickPos='" + clickPos + '\''
                + ", effective='" + effective + '\''
                + ", steps='" + steps + '\''
                + '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageId);
        dest.writeString(tid);
        dest.writeString(eventType);
        dest.writeString(eventTime);
        dest.writeString(appId);
        dest.writeString(pkgName);
        dest.writeString(rowId);
        dest.writeString(colId);
        dest.writeString(keyword);
        dest.writeString(appType);
        dest.writeString(payout);
        dest.writeString(redirection);
        dest.writeString(category);
        dest.writeString(policyId);
        dest.writeString(adSource);
        dest.writeString(fromPageId);
        dest.writeString(clickUrl);
        dest.writeLong(timeStamp);
        dest.writeString(timeCost);
        dest.writeString(timeInCache);
        dest.writeString(fbErrCode);
        dest.writeString(amErrCode);
        dest.writeString(adType);
        dest.writeString(fbPlacementId);
        dest.writeString(adMobUnitId);
        dest.writeString(clickPos);
        // A Parcel has no boolean writer used here, so effective is stored as 1 or 0 and decoded
        // by comparing with 1.
        dest.writeInt(effective ? 1 : 0);
        dest.writeString(steps);
    }

    /**
     * A mutable staging object whose setters chain. A record is produced only through
     * buildAdRecord, buildFbRecord, buildAmRecord or buildRsRecord, because build itself is
     * private. Each buildXxx call creates a new RecordInfo, so one Builder can be reused, but
     * later records also carry every value set earlier.
     */
    public static class Builder {
        private String pageId;
        private String tid;
        private String eventType;
        private String eventTime;
        private String appId;
        private String pkgName;
        private String rowId;
        private String colId;
        private String keyword;
        private String appType;
        private String payout;
        private String redirection;
        private String category;
        private String policyId;
        private String adSource;
        private String fromPageId;
        private String clickUrl;
        private long timeStamp;
        /**
         * Defaults to true, unlike a RecordInfo made with the no-arg constructor.
         */
        private boolean effective = true;
        private String timeCost;
        private String timeInCache;
        private String fbErrCode;
        private String amErrCode;
        private String adType;
        private String fbPlacementId;
        private String adMobUnitId;
        private String clickPos;
        private String steps;

        /**
         * Falls back to AD_RECORDS when category is null or empty. It then passes this Builder to
         * the RecordInfo constructor, which copies the fields and ignores the staged eventTime.
         */
        private RecordInfo build() {
            if (TextUtils.isEmpty(getCategory())) {
                setCategory(EventCategory.AD_RECORDS);
            }
            return new RecordInfo(this);
        }

        /**
         * Overwrites any category given earlier through setCategory, so the method chosen decides
         * the category. For example, setCategory("x").buildAdRecord() yields "adRecords".
         */
        public RecordInfo buildAdRecord() {
            this.setCategory(EventCategory.AD_RECORDS);
            return this.build();
        }

        /**
         * Forces category to FB_RECORDS and leaves this Builder holding that value for later
         * builds.
         */
        public RecordInfo buildFbRecord() {
            this.setCategory(EventCategory.FB_RECORDS);
            return this.build();
        }

        /**
         * Forces category to AM_RECORDS before building.
         */
        public RecordInfo buildAmRecord() {
            this.setCategory(EventCategory.AM_RECORDS);
            return this.build();
        }

        /**
         * Forces category to RESOLVE_RECORDS before building.
         */
        public RecordInfo buildRsRecord() {
            this.setCategory(EventCategory.RESOLVE_RECORDS);
            return this.build();
        }


        /**
         * Each setter stores the value unchanged, with no null or empty check, and returns this so
         * calls can chain.
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppType(String appType) {
            this.appType = appType;
            return this;
        }

        public Builder setColId(String colId) {
            this.colId = colId;
            return this;
        }

        /**
         * The staged value is never read, because the constructor replaces eventTime with the
         * current time.
         */
        public Builder setEventTime(String eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setPayout(String payout) {
            this.payout = payout;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setRowId(String rowId) {
            this.rowId = rowId;
            return this;
        }

        public Builder setTid(String tid) {
            this.tid = tid;
            return this;
        }

        public Builder setRedirection(String redirection) {
            this.redirection = redirection;
            return this;
        }

        /**
         * Read by build to decide whether the AD_RECORDS fallback applies.
         */
        public String getCategory() {
            return category;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setPolicyId(String policyId) {
            this.policyId = policyId;
            return this;
        }

        public Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        /**
         * Lets a caller check the staged ad source before choosing which buildXxx method to call.
         */
        public String getAdSource() {
            return this.adSource;
        }

        public Builder setFromPageId(String fromPageId) {
            this.fromPageId = fromPageId;
            return this;
        }

        public Builder setSteps(String steps) {
            this.steps = steps;
            return this;
        }

        public Builder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public Builder setEffective(boolean effective) {
            this.effective = effective;
            return this;
        }

        public Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder setTimeCost(String timeCost) {
            this.timeCost = timeCost;
            return this;
        }

        public Builder setTimeInCache(String timeInCache) {
            this.timeInCache = timeInCache;
            return this;
        }

        public Builder setFbErrCode(String fbErrCode) {
            this.fbErrCode = fbErrCode;
            return this;
        }

        public Builder setAmErrCode(String amErrCode) {
            this.amErrCode = amErrCode;
            return this;
        }

        public Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder setFbPlacementId(String fbPlacementId) {
            this.fbPlacementId = fbPlacementId;
            return this;
        }

        public Builder setAdMobUnitId(String adMobUnitId) {
            this.adMobUnitId = adMobUnitId;
            return this;
        }

        public Builder setClickPos(String clickPos) {
            this.clickPos = clickPos;
            return this;
        }
    }

    /**
     * Leaves every String null, timeStamp 0 and effective false. Fields are then filled through
     * the setters, for example by fastjson or a caller.
     */
    public RecordInfo() {
    }

    /**
     * Copies the Builder field by field, so later changes to the Builder do not affect this
     * record.
     */
    public RecordInfo(Builder builder) {
        this.pageId = builder.pageId;
        this.tid = builder.tid;
        this.eventType = builder.eventType;
        // Always set to the current epoch milliseconds as a decimal string. Whatever eventTime the
        // Builder held is discarded.
        this.eventTime = String.valueOf(System.currentTimeMillis());
        this.appId = builder.appId;
        this.pkgName = builder.pkgName;
        this.rowId = builder.rowId;
        this.colId = builder.colId;
        this.keyword = builder.keyword;
        this.appType = builder.appType;
        this.payout = builder.payout;
        this.redirection = builder.redirection;
        this.category = builder.category;
        this.policyId = builder.policyId;
        this.adSource = builder.adSource;
        this.fromPageId = builder.fromPageId;
        this.clickUrl = builder.clickUrl;
        this.timeStamp = builder.timeStamp;
        this.timeCost = builder.timeCost;
        this.timeInCache = builder.timeInCache;
        this.fbErrCode = builder.fbErrCode;
        this.amErrCode = builder.amErrCode;
        this.adType = builder.adType;
        this.fbPlacementId = builder.fbPlacementId;
        this.adMobUnitId = builder.adMobUnitId;
        this.clickPos = builder.clickPos;
        this.effective = builder.effective;
        this.steps = builder.steps;
    }

    /**
     * Reads in exactly the order writeToParcel writes. resultType is not in the stream, so it
     * stays null after a round trip.
     */
    protected RecordInfo(Parcel parcel) {
        pageId = parcel.readString();
        tid = parcel.readString();
        eventType = parcel.readString();
        eventTime = parcel.readString();
        appId = parcel.readString();
        pkgName = parcel.readString();
        rowId = parcel.readString();
        colId = parcel.readString();
        keyword = parcel.readString();
        appType = parcel.readString();
        payout = parcel.readString();
        redirection = parcel.readString();
        category = parcel.readString();
        policyId = parcel.readString();
        adSource = parcel.readString();
        fromPageId = parcel.readString();
        clickUrl = parcel.readString();
        timeStamp = parcel.readLong();
        timeCost = parcel.readString();
        timeInCache = parcel.readString();
        fbErrCode = parcel.readString();
        amErrCode = parcel.readString();
        adType = parcel.readString();
        fbPlacementId = parcel.readString();
        adMobUnitId = parcel.readString();
        clickPos = parcel.readString();
        // Any stored int other than 1 decodes as false.
        effective = (parcel.readInt() == 1);
        steps = parcel.readString();
    }

    /**
     * Serializes this object to JSON text with fastjson, then parses that text back as a
     * String-to-String map. Keys are the JSONField names, such as "resolverResult" and
     * "timeStamp". Non-string values become their text forms, so timeStamp 42 yields "42" and
     * effective yields "true" or "false". Null fields are left out, following fastjson's default
     * of not writing nulls.
     */
    @Override
    public Map<String, String> toHashMap() {
        Map<String, String> hashMap;
        try {
            hashMap = JSON.parseObject(JSON.toJSONString(this), new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            // Any failure in either fastjson step is only printed, and the caller gets an empty
            // map instead of an exception or null.
            e.printStackTrace();
            hashMap = new HashMap<>();
        }
        return hashMap;
    }

    /**
     * Uses the same fastjson JSON text as toHashMap but parses it with org.json. Numbers and
     * booleans keep their JSON types here instead of becoming strings.
     */
    public JSONObject toJson() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(JSON.toJSONString(this));
        }catch (JSONException e){
            // A parse failure is printed and replaced with an empty JSONObject, so callers never
            // receive null.
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getFromPageId() {
        return fromPageId;
    }

    public void setFromPageId(String fromPageId) {
        this.fromPageId = fromPageId;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public String getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }

    public String getTimeInCache() {
        return timeInCache;
    }

    public void setTimeInCache(String timeInCache) {
        this.timeInCache = timeInCache;
    }

    public String getAmErrCode() {
        return amErrCode;
    }

    public void setAmErrCode(String amErrCode) {
        this.amErrCode = amErrCode;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getFbPlacementId() {
        return fbPlacementId;
    }

    public void setFbPlacementId(String fbPlacementId) {
        this.fbPlacementId = fbPlacementId;
    }

    public String getAdMobUnitId() {
        return adMobUnitId;
    }

    public void setAdMobUnitId(String adMobUnitId) {
        this.adMobUnitId = adMobUnitId;
    }

    public String getClickPos() {
        return clickPos;
    }

    public void setClickPos(String clickPos) {
        this.clickPos = clickPos;
    }

    /**
     * These four strings are the values the Builder's buildXxx methods put into category, and
     * build falls back to AD_RECORDS.
     */
    public class EventCategory {
        public static final String AD_RECORDS = "adRecords";
        public static final String FB_RECORDS = "fbRecords";
        public static final String AM_RECORDS = "amRecords";
        public static final String RESOLVE_RECORDS = "resolveRecords";
    }

    /**
     * The Parcelable contract requires this static CREATOR. Android calls it to rebuild instances
     * through the protected Parcel constructor.
     */
    public static final Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {
        @Override
        public RecordInfo createFromParcel(Parcel in) {
            return new RecordInfo(in);
        }

        @Override
        public RecordInfo[] newArray(int size) {
            // Returns an array of the given size whose slots are all null. Android fills them when
            // reading a typed array.
            return new RecordInfo[size];
        }
    };
}
