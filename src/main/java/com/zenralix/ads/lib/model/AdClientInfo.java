/*
 * Carries facts about the host app, such as where it came from, its identity and digests, its
 * version, login flags and grouping, for fastjson to write as JSON. Each field is tagged with a
 * key from AdJSONConstants, and toJson serializes the whole object. AdPolicyRequest nests an
 * instance under the client-info key. The setters store values exactly as given, with no checks,
 * so nulls and zeros pass straight through to the output.
 */
package com.zenralix.ads.lib.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Implementing the constants interface lets the JSONField annotations name keys such as JK_CHANNEL
 * without qualifying them.
 */
public class AdClientInfo implements AdJSONConstants {

    @JSONField(name = JK_GP_COUNTRY)
    private String  gpCountry;
    @JSONField(name = JK_CHANNEL)
    private String  channel;
    @JSONField(name = JK_FILE_MD5)
    private String  fileMD5;
    @JSONField(name = JK_PKG_NAME)
    private String  pkgName;
    @JSONField(name = JK_SIGNATURE_MD5)
    private String  signatureMD5;
    @JSONField(name = JK_VERSION_CODE)
    private int     versionCode;
    @JSONField(name = JK_VERSION_NAME)
    private String  versionName;
    /**
     * The login flags are plain booleans, so a flag that is never set is reported as false rather
     * than as unknown.
     */
    @JSONField(name = JK_IS_LOGIN_FB)
    private boolean isLoginFB;
    @JSONField(name = JK_IS_LOGIN_GP)
    private boolean isLoginGP;
    @JSONField(name = JK_IS_LOGIN_FB_IN_PS)
    private boolean isLoginFBInPS;
    @JSONField(name = JK_IS_LOGIN_GP_IN_PS)
    private boolean isLoginGPInPS;

    /**
     * Unlike the login flags, this field is an int, so its setter accepts any value and no range
     * is enforced here.
     */
    @JSONField(name = JK_IS_INSTALL_PARALLEL)
    private int     isInstallParallel;
    @JSONField(name = JK_PARALLEL_VERSION_CODE)
    private int     parallelVersionCode;

    @JSONField(name = JK_INSTALLER_PACKAGE_NAME)
    private String  installerPackageName;
    @JSONField(name = JK_PS_GP_COUNTRY)
    private String  psGpCountry;
    @JSONField(name = JK_CHANNEL_NET_WORK)
    private String  channelNetwork;
    @JSONField(name = JK_CHANNEL_CAMPAIGN)
    private String  channelCampaign;
    @JSONField(name = JK_CHANNEL_AD_GROUP)
    private String  channelAdGroup;
    /**
     * Defaults to 0 when setUserGroupId is never called, and 0 is serialized like any other group
     * id.
     */
    @JSONField(name = JK_USER_GROUP_ID)
    private int     userGroupId;

    /**
     * Uses the same "debug" key that AdJSONConstants lists among the request-level keys.
     */
    @JSONField(name = JK_DEBUG)
    private boolean debug;

    public AdClientInfo() {
        try {
            JSON.toJSON(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The getter and setter keep the "Is" in their names, which differs from the login-flag
     * accessors that drop it.
     */
    public int getIsInstallParallel() {
        return isInstallParallel;
    }

    public void setIsInstallParallel(int isInstallParallel) {
        this.isInstallParallel = isInstallParallel;
    }

    public int getParallelVersionCode() {
        return parallelVersionCode;
    }

    public void setParallelVersionCode(int parallelVersionCode) {
        this.parallelVersionCode = parallelVersionCode;
    }

    public String getGpCountry() {
        return gpCountry;
    }

    public void setGpCountry(String gpCountry) {
        this.gpCountry = gpCountry;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSignatureMD5() {
        return signatureMD5;
    }

    public void setSignatureMD5(String signatureMD5) {
        this.signatureMD5 = signatureMD5;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isLoginFB() {
        return isLoginFB;
    }

    /**
     * The login-flag setters drop the "is" prefix: setLoginFB writes the isLoginFB field.
     */
    public void setLoginFB(boolean loginFB) {
        isLoginFB = loginFB;
    }

    public boolean isLoginGP() {
        return isLoginGP;
    }

    public void setLoginGP(boolean loginGP) {
        isLoginGP = loginGP;
    }

    public boolean isLoginFBInPS() {
        return isLoginFBInPS;
    }

    public void setLoginFBInPS(boolean loginFBInPS) {
        isLoginFBInPS = loginFBInPS;
    }

    public boolean isLoginGPInPS() {
        return isLoginGPInPS;
    }

    public void setLoginGPInPS(boolean loginGPInPS) {
        isLoginGPInPS = loginGPInPS;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Builds a text for logging. The earlier String values are wrapped in single quotes, so a null
     * channel prints as channel='null', while the later ones such as installerPackageName print
     * bare as null.
     */
    @Override
    public String toString() {
        return "AdClientInfo{" + "gpCountry='" + gpCountry + '\'' + ", channel='" + channel + '\'' + ", fileMD5='" + fileMD5 + '\'' + ", pkgName='" + pkgName + '\'' + ", signatureMD5='" + signatureMD5 + '\'' + ", versionCode=" + versionCode + ", versionName='" + versionName + '\'' + ", isLoginFB=" + isLoginFB + ", isLoginGP=" + isLoginGP + ", isLoginFBInPS=" + isLoginFBInPS + ", installerPackageName=" + installerPackageName + ", psGpCountry=" + psGpCountry + ", channelNetwork=" + channelNetwork + ", channelCampaign=" + channelCampaign + ", channelAdGroup=" + channelAdGroup + ", userGroupId=" + userGroupId + ", debug=" + debug + '}';
    }

    public String getInstallerPackageName() {
        return installerPackageName;
    }

    public void setInstallerPackageName(String installerPackageName) {
        this.installerPackageName = installerPackageName;
    }

    public String getPsGpCountry() {
        return psGpCountry;
    }

    public void setPsGpCountry(String psGpCountry) {
        this.psGpCountry = psGpCountry;
    }

    public String getChannelNetwork() {
        return channelNetwork;
    }

    public void setChannelNetwork(String channelNetwork) {
        this.channelNetwork = channelNetwork;
    }

    public String getChannelCampaign() {
        return channelCampaign;
    }

    public void setChannelCampaign(String channelCampaign) {
        this.channelCampaign = channelCampaign;
    }

    public String getChannelAdGroup() {
        return channelAdGroup;
    }

    public void setChannelAdGroup(String channelAdGroup) {
        this.channelAdGroup = channelAdGroup;
    }

    /**
     * Stores any int, including negative values.
     */
    public void setUserGroupId(int userGroupId) {
        this.userGroupId = userGroupId;
    }

    public int getUserGroupId() {
        return userGroupId;
    }

    /**
     * Serializes with fastjson's default settings, which leave out properties whose value is null,
     * while primitive fields such as versionCode always appear.
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }
}
