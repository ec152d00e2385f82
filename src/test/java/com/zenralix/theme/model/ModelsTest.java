package com.zenralix.theme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void homeRequestAndResponseUseTheirKeys() {
        HomeRequest request = new HomeRequest();
        request.clientInfo = new AdClientInfo();
        request.clientInfo.setPkgName("com.brown.fabk.theme");
        request.clientInfo.setLoginFB(true);
        request.deviceInfo = new AdDeviceInfo();
        request.deviceInfo.setIsRTL(1);
        request.osPkgs = Collections.singleton("com.android.vending");
        // The round trip through toJson checks the written key names, for example isLoginFB from
        // setLoginFB.
        JSONObject json = JSON.parseObject(request.toJson());
        assertEquals("com.brown.fabk.theme", json.getJSONObject("clientInfo").getString("pkgName"));
        assertEquals(Boolean.TRUE, json.getJSONObject("clientInfo").getBoolean("isLoginFB"));
        assertEquals(1, json.getJSONObject("deviceInfo").getIntValue("isRTL"));
        assertEquals("com.android.vending", json.getJSONArray("osPkgs").getString(0));

        // The response's snake_case keys land in differently named fields: related_themes goes to
        // themes, thumb_url to thumbNailUrl.
        HomeResponse response = JSON.parseObject("{\"latest_version_code\":12,\"status\":1,"
                + "\"related_themes\":[{\"download_url\":\"d\",\"thumb_url\":\"t\",\"pkg_name\":\"p\",\"on_gp\":true,"
                + "\"theme_name\":\"Brown\",\"description\":\"x\"}],\"pages\":{\"page_urls\":[\"u1\",\"u2\"]}}", HomeResponse.class);
        assertEquals(12, response.latestVersionCode);
        assertEquals(1, response.status);
        ThemeItem theme = response.themes.get(0);
        assertEquals("d|t|p|true|Brown", theme.downloadUrl + "|" + theme.thumbNailUrl + "|" + theme.pkgName + "|" + theme.onGp + "|" + theme.themeName);
        assertEquals("u2", response.pages.pageUrls.get(1));
        // PageItem reads thumb_url into bgUrl.
        assertEquals("t", JSON.parseObject("{\"thumb_url\":\"t\"}", PageItem.class).bgUrl);
    }

    @Test
    public void recordInfoParcelsAndFlattens() {
        RecordInfo record = new RecordInfo.Builder().setPageId("home").setTimeStamp(99L).setClickPos("3").setEffective(false)
                .setSteps("s1").buildFbRecord();
        record.setResultType("ok");
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Rewinds to the start, since reading begins at the current position, which is the end
        // after writing.
        parcel.setDataPosition(0);
        RecordInfo copy = RecordInfo.CREATOR.createFromParcel(parcel);
        // The copy is checked after recycle, so it must not depend on the parcel.
        parcel.recycle();
        assertEquals(record.toString(), copy.toString());
        assertFalse(copy.isEffective());
        assertEquals(99L, copy.getTimeStamp());

        Map<String, String> map = record.toHashMap();
        // buildFbRecord sets the category. resultType is written under "resolverResult", and a tid
        // that was never set is left out rather than mapped.
        assertEquals("fbRecords", map.get("category"));
        assertEquals("ok", map.get("resolverResult"));
        assertEquals("home", map.get("pageId"));
        assertFalse(map.containsKey("tid"));
        // The copy's toJson writes eventTime as text equal to the source's getEventTime.
        assertEquals(record.getEventTime(), copy.toJson().optString("eventTime"));
    }
}
