/*
 * Holds the JSON key strings used by the JSONField annotations of AdPolicyRequest, AdClientInfo
 * and AdDeviceInfo, which implement this interface or reference it. Changing a value changes the
 * key sent on the wire, not the Java field.
 */
package com.zenralix.ads.lib.model;

public interface AdJSONConstants {

    /**
     * JK_CLIENT_INFO and JK_DEVICE_INFO name the two members of AdPolicyRequest.
     */
    String JK_CLIENT_INFO = "clientInfo";
    String JK_DEVICE_INFO = "deviceInfo";
    String JK_EXIST_PKGS = "existPkgs";
    String JK_DEBUG = "debug";

    /**
     * This block holds the keys for the AdClientInfo fields.
     */
    String JK_GP_COUNTRY = "gpCountry";
    String JK_CHANNEL = "channel";
    String JK_FILE_MD5 = "fileMD5";
    String JK_PKG_NAME = "pkgName";
    String JK_SIGNATURE_MD5 = "signatureMD5";
    String JK_VERSION_CODE = "versionCode";
    String JK_VERSION_NAME = "versionName";
    String JK_IS_LOGIN_FB = "isLoginFB";
    String JK_IS_LOGIN_GP = "isLoginGP";
    String JK_IS_LOGIN_FB_IN_PS = "isLoginFBInPS";
    String JK_IS_LOGIN_GP_IN_PS = "isLoginGPInPS";
    String JK_INSTALLER_PACKAGE_NAME = "installerPackageName";
    String JK_PS_GP_COUNTRY = "psGpCountry";
    String JK_CHANNEL_NET_WORK = "channelNetwork";
    String JK_CHANNEL_CAMPAIGN = "channelCampaign";
    String JK_CHANNEL_AD_GROUP = "channelAdGroup";
    String JK_USER_GROUP_ID = "userGroupId";

    /**
     * This block holds the keys for the AdDeviceInfo fields.
     */
    String JK_ANDROID_AD_ID = "androidAdId";
    String JK_ANDROID_ID = "androidId";
    String JK_CLIENT_IP = "clientIP";
    String JK_CONFIG_LANGUAGE = "configLanguage";
    String JK_DEVICE_COUNTRY = "deviceCountry";
    String JK_FINGERPRINT = "fingerprint";
    String JK_IMEI = "imei";
    String JK_LATITUDE = "latitude";
    String JK_LONGITUDE = "longitude";
    String JK_LOCAL_LANGUAGE = "localLanguage";
    String JK_MAC = "mac";
    String JK_MODEL = "model";
    String JK_NET_CARRIER = "netCarrier";
    String JK_NETWORK_COUNTRY = "networkCountry";
    String JK_NETWORK_TYPE = "networkType";
    String JK_OS_VERSION = "osVersion";
    String JK_PRODUCT = "product";
    String JK_RESOLUTION_WIDTH = "resolutionWidth";
    String JK_RESOLUTION_HEIGHT = "resolutionHeight";
    String JK_SDK_INT = "sdkInt";
    String JK_TIMEZONE_ID = "timezoneId";
    String JK_TIMEZONE_OFFSET = "timezoneOffset";
    String JK_USER_AGENT = "userAgent";
    String JK_VENDOR = "vendor";
    /**
     * 文字方向
     */
    String JK_IS_RTL = "isRTL";

    /**
     * These two keys belong to AdClientInfo even though they come after the device keys.
     */
    String JK_IS_INSTALL_PARALLEL = "isInstallParallel";
    String JK_PARALLEL_VERSION_CODE = "parallelVersionCode";
}
