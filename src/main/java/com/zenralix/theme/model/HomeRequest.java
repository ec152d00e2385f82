/*
 * Combines client details, device details and a set of package names into one request body; toJson
 * nests each part under clientInfo, deviceInfo and osPkgs.
 */
package com.zenralix.theme.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zenralix.theme.utility.EscapeProguard;

import java.util.Set;

public class HomeRequest implements EscapeProguard {
    @JSONField(name = "clientInfo")
    public AdClientInfo clientInfo;

    @JSONField(name = "deviceInfo")
    public AdDeviceInfo deviceInfo;

    @JSONField(name = "osPkgs")
    public Set<String> osPkgs;

    /**
     * Returns null on any fastjson failure.
     */
    public String toJson() {
        String json;
        try {
            json = JSON.toJSONString(HomeRequest.this);
        } catch (Exception e) {
            json = null;
            e.printStackTrace();
        }
        return json;
    }
}
