package com.zenralix.ads.lib.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class AdModelsTest {

    @Test
    public void adModelsReadAndWriteTheirKeys() {
        AdInfo info = JSON.parseObject("{\"adSources\":[1,2],\"adWaitTime\":[500,800],\"title\":\"T\","
                + "\"fbPlacementId\":\"fb\",\"adMobUnitId\":\"am\"}", AdInfo.class);
        assertEquals("[1, 2]", info.getAdSources().toString());
        assertEquals("fb/am", info.getFbPlacementId() + "/" + info.getAdMobUnitId());
        // The argument indexes adWaitTime, so 1 gives 800. Index 2 is past the end of the
        // two-entry list and gives 0, as does a missing list.
        assertEquals(800L, info.getServerWaitTime(1));
        assertEquals(0L, info.getServerWaitTime(2));
        assertEquals(0L, JSON.parseObject("{}", AdInfo.class).getServerWaitTime(0));

        AdPolicyRequest request = new AdPolicyRequest();
        request.setClientInfo(new AdClientInfo());
        request.getClientInfo().setVersionCode(7);
        request.getClientInfo().setIsInstallParallel(1);
        request.setDeviceInfo(new AdDeviceInfo());
        request.getDeviceInfo().setModel("Pixel");
        // The round trip through a JSON string makes the checks see the written key names, not the
        // getters.
        JSONObject json = JSON.parseObject(JSON.toJSONString(request));
        JSONObject client = json.getJSONObject(AdJSONConstants.JK_CLIENT_INFO);
        assertEquals(7, client.getIntValue("versionCode"));
        assertEquals(1, client.getIntValue(AdJSONConstants.JK_IS_INSTALL_PARALLEL));
        assertEquals("Pixel", json.getJSONObject("deviceInfo").getString("model"));
    }
}
