/*
 * Holds one page either as a URL from the thumb_url key or as a local drawable id; the unused one
 * stays null or 0.
 */
package com.zenralix.theme.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PageItem {
    @JSONField(name = "thumb_url")
    public String bgUrl;
    public int pageDrawable;

    public PageItem() {
    }

    public PageItem(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public PageItem(int pageDrawable) {
        this.pageDrawable = pageDrawable;
    }
}
