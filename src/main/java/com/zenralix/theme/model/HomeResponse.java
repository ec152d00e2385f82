/*
 * Receives a parsed response: a status, the latest version code, related themes and page URLs,
 * each read from its named key.
 */
package com.zenralix.theme.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenralix.theme.utility.EscapeProguard;

import java.util.List;

public class HomeResponse implements EscapeProguard {
    @JSONField(name = "latest_version_code")
    public int latestVersionCode;

    @JSONField(name = "related_themes")
    public List<ThemeItem> themes;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "pages")
    public Pages pages;
}
