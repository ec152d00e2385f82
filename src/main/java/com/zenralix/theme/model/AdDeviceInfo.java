/*
 * Holds device, locale, network and screen details for a request, with each @JSONField name as its
 * JSON key. There is no constructor of its own, so every field starts at its Java default until a
 * setter runs: strings null, numbers 0 and 0.0. toJson produces the wire form and toString a
 * readable dump.
 */
package com.zenralix.theme.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class AdDeviceInfo {

    /**
     * androidAdId and androidId are distinct fields sent under distinct keys; nothing here links
     * or checks them.
     */
    @JSONField(name = "androidAdId")
    private String androidAdId;

    @JSONField(name = "androidId")
    private String androidId;

    /**
     * Set by the caller; this class does not look the address up.
     */
    @JSONField(name = "clientIP")
    private String clientIP;

    /**
     * configLanguage and localLanguage are kept apart, as are deviceCountry and networkCountry, so
     * each pair may differ.
     */
    @JSONField(name = "configLanguage")
    private String configLanguage;

    @JSONField(name = "deviceCountry")
    private String deviceCountry;

    /**
     * A free-form string copied in by the caller; its format is not checked here.
     */
    @JSONField(name = "fingerprint")
    private String fingerprint;

    /**
     * Like the other identifiers, stored exactly as given with no validation.
     */
    @JSONField(name = "imei")
    private String imei;

    /**
     * latitude and longitude default to 0.0, so a location never set is sent as 0.0, 0.0, the same
     * as a real point there.
     */
    @JSONField(name = "latitude")
    private double latitude;

    @JSONField(name = "longitude")
    private double longitude;

    @JSONField(name = "localLanguage")
    private String localLanguage;

    @JSONField(name = "mac")
    private String mac;

    /**
     * model, product and vendor are independent strings, each sent under its own key.
     */
    @JSONField(name = "model")
    private String model;

    @JSONField(name = "netCarrier")
    private String netCarrier;

    @JSONField(name = "networkCountry")
    private String networkCountry;

    /**
     * An int code; this class holds no mapping from codes to network kinds.
     */
    @JSONField(name = "networkType")
    private int networkType;

    @JSONField(name = "osVersion")
    private String osVersion;

    @JSONField(name = "product")
    private String product;

    /**
     * Width and height are separate ints, both 0 until set.
     */
    @JSONField(name = "resolutionWidth")
    private int resolutionWidth;

    @JSONField(name = "resolutionHeight")
    private int resolutionHeight;

    /**
     * sdkInt is numeric while osVersion is a string; they are set separately and nothing here
     * keeps them in step.
     */
    @JSONField(name = "sdkInt")
    private int sdkInt;

    @JSONField(name = "timezoneId")
    private String timezoneId;

    /**
     * timezoneOffset is an int whose unit this class does not fix; timezoneId carries the zone as
     * a string.
     */
    @JSONField(name = "timezoneOffset")
    private int timezoneOffset;

    /**
     * Stored verbatim; fastjson escapes any quotes or control characters when toJson runs.
     */
    @JSONField(name = "userAgent")
    private String userAgent;

    @JSONField(name = "vendor")
    private String vendor;

    /**
     * An int rather than a boolean, so callers pass a number; accessors are getIsRTL and setIsRTL,
     * and toString prints it in single quotes.
     */
    @JSONField(name = "isRTL")
    private int isRTL;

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

    public int getIsRTL() {
        return isRTL;
    }

    public void setIsRTL(int RTL) {
        isRTL = RTL;
    }

    /**
     * Every string is wrapped in single quotes, so a null one prints as 'null' and an empty one as
     * ''.
     */
    @Override
    public String toString() {
        return "AdDeviceInfo{" +
                "androidAdId='" + androidAdId + '\'' +
                ", androidId='" + androidId + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", configLanguage='" + configLanguage + '\'' +
                ", deviceCountry='" + deviceCountry + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", imei='" + imei + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", localLanguage='" + localLanguage + '\'' +
                ", mac='" + mac + '\'' +
                ", model='" + model + '\'' +
                ", netCarrier='" + netCarrier + '\'' +
                ", networkCountry='" + networkCountry + '\'' +
                ", networkType=" + networkType +
                ", osVersion='" + osVersion + '\'' +
                ", product='" + product + '\'' +
                ", resolutionWidth=" + resolutionWidth +
                ", resolutionHeight=" + resolutionHeight +
                ", sdkInt=" + sdkInt +
                ", timezoneId='" + timezoneId + '\'' +
                ", timezoneOffset=" + timezoneOffset +
                ", userAgent='" + userAgent + '\'' +
                ", vendor='" + vendor + '\'' +
                ", isRTL='" + isRTL + '\'' +
                '}';
    }

    /**
     * Turns a fastjson failure into a null return after printing the stack trace, so callers must
     * handle null. Under fastjson's default settings null strings are omitted while numbers,
     * including 0.0 coordinates, are always written.
     */
    public String toJson() {
        String json;
        try {
            json = JSON.toJSONString(AdDeviceInfo.this);
        } catch (Exception e) {
            json = null;
            e.printStackTrace();
        }
        return json;
    }
}
