/*
 * Carries device and locale facts, including identifiers, network, location, screen, OS, time zone
 * and text direction, for fastjson to write as JSON under keys taken from AdJSONConstants. Callers
 * fill it through the setters, which store values without checks. AdPolicyRequest nests it under
 * the device-info key next to AdClientInfo. toString and toJson read the same fields: the first
 * gives readable text for logs and the second gives the JSON body.
 */
package com.zenralix.ads.lib.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Implementing AdJSONConstants lets each JSONField annotation use a key constant without a prefix.
 */
public class AdDeviceInfo implements AdJSONConstants {

    @JSONField(name = JK_ANDROID_AD_ID)
    private String  androidAdId;
    @JSONField(name = JK_ANDROID_ID)
    private String  androidId;
    @JSONField(name = JK_CLIENT_IP)
    private String  clientIP;
    @JSONField(name = JK_CONFIG_LANGUAGE)
    private String  configLanguage;
    @JSONField(name = JK_DEVICE_COUNTRY)
    private String  deviceCountry;
    @JSONField(name = JK_FINGERPRINT)
    private String  fingerprint;
    @JSONField(name = JK_IMEI)
    private String  imei;
    /**
     * Latitude and longitude are primitive doubles that default to 0.0, so an unset location is
     * serialized as 0.0, 0.0 and looks the same as a real reading at that point.
     */
    @JSONField(name = JK_LATITUDE)
    private double  latitude;
    @JSONField(name = JK_LONGITUDE)
    private double  longitude;
    @JSONField(name = JK_LOCAL_LANGUAGE)
    private String  localLanguage;
    @JSONField(name = JK_MAC)
    private String  mac;
    @JSONField(name = JK_MODEL)
    private String  model;
    @JSONField(name = JK_NET_CARRIER)
    private String  netCarrier;
    @JSONField(name = JK_NETWORK_COUNTRY)
    private String  networkCountry;
    /**
     * The network type is a bare int whose codes are not defined in this class; it defaults to 0.
     */
    @JSONField(name = JK_NETWORK_TYPE)
    private int     networkType;
    @JSONField(name = JK_OS_VERSION)
    private String  osVersion;
    @JSONField(name = JK_PRODUCT)
    private String  product;
    /**
     * Width and height default to 0 when not set, and they are stored separately with no ordering
     * rule between them.
     */
    @JSONField(name = JK_RESOLUTION_WIDTH)
    private int     resolutionWidth;
    @JSONField(name = JK_RESOLUTION_HEIGHT)
    private int     resolutionHeight;
    @JSONField(name = JK_SDK_INT)
    private int     sdkInt;
    /**
     * The zone id is kept as text and the offset as an int; neither one is derived from the other
     * here, so callers must set both.
     */
    @JSONField(name = JK_TIMEZONE_ID)
    private String  timezoneId;
    @JSONField(name = JK_TIMEZONE_OFFSET)
    private int     timezoneOffset;
    @JSONField(name = JK_USER_AGENT)
    private String  userAgent;
    @JSONField(name = JK_VENDOR)
    private String  vendor;
    /**
     * 是否是从右向左的字符
     */
    @JSONField(name = JK_IS_RTL)
    private int rtl;

    /**
     * Returns the int exactly as stored. In JSON this value goes out under the key "isRTL", not
     * "rtl".
     */
    public int getRtl() {
        return rtl;
    }

    public void setRtl(int rtl) {
        this.rtl = rtl;
    }

    public String getAndroidAdId() {
        return androidAdId;
    }

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getConfigLanguage() {
        return configLanguage;
    }

    public void setConfigLanguage(String configLanguage) {
        this.configLanguage = configLanguage;
    }

    public String getDeviceCountry() {
        return deviceCountry;
    }

    public void setDeviceCountry(String deviceCountry) {
        this.deviceCountry = deviceCountry;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * The latitude and longitude setters store the value without checking its range.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocalLanguage() {
        return localLanguage;
    }

    public void setLocalLanguage(String localLanguage) {
        this.localLanguage = localLanguage;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNetCarrier() {
        return netCarrier;
    }

    public void setNetCarrier(String netCarrier) {
        this.netCarrier = netCarrier;
    }

    public String getNetworkCountry() {
        return networkCountry;
    }

    public void setNetworkCountry(String networkCountry) {
        this.networkCountry = networkCountry;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public void setResolutionWidth(int resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    public void setResolutionHeight(int resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
    }

    public int getSdkInt() {
        return sdkInt;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public String toString() {
        // Lists every field declared in this class. String values are quoted, so a null prints as
        // 'null', while numbers print bare.
        return "AdDeviceInfo{" + "androidAdId='" + androidAdId + '\'' + ", androidId='" + androidId + '\'' + ", clientIP='" + clientIP + '\'' + ", configLanguage='" + configLanguage + '\'' + ", deviceCountry='" + deviceCountry + '\'' + ", fingerprint='" + fingerprint + '\'' + ", imei='" + imei + '\'' + ", latitude=" + latitude + ", longitude=" + longitude + ", localLanguage='" + localLanguage + '\'' + ", mac='" + mac + '\'' + ", model='" + model + '\'' + ", netCarrier='" + netCarrier + '\'' + ", networkCountry='" + networkCountry + '\'' + ", networkType=" + networkType + ", osVersion='" + osVersion + '\'' + ", product='" + product + '\'' + ", resolutionWidth=" + resolutionWidth + ", resolutionHeight=" + resolutionHeight + ", sdkInt=" + sdkInt + ", timezoneId='" + timezoneId + '\'' + ", timezoneOffset=" + timezoneOffset + ", userAgent='" + userAgent + '\'' + ", vendor='" + vendor + '\'' + ", rtl=" + rtl + '}';
    }

    /**
     * Uses fastjson defaults, so String fields left null are omitted and the numeric fields always
     * appear.
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }
}
