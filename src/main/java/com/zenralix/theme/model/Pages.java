/*
 * Wraps the page_urls array of a response as a list of URL strings.
 */
package com.zenralix.theme.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenralix.theme.utility.EscapeProguard;

import java.util.List;

public class Pages implements EscapeProguard {
    @JSONField(name = "page_urls")
    public List<String> pageUrls;
}
