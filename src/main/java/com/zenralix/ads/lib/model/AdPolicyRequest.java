/*
 * Pairs an AdClientInfo and an AdDeviceInfo under the client-info and device-info keys, so
 * fastjson can write them as one request body. Either member can be null if it is never set.
 */
package com.zenralix.ads.lib.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AdPolicyRequest {

    /**
     * The fields are package-private, so other classes in the model package can set them without
     * using the setters.
     */
    @JSONField(name = AdJSONConstants.JK_CLIENT_INFO)
    AdClientInfo clientInfo;
    @JSONField(name = AdJSONConstants.JK_DEVICE_INFO)
    AdDeviceInfo deviceInfo;

    public AdDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(AdDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AdClientInfo getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(AdClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }
}
