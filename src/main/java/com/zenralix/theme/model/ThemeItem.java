/*
 * Holds one theme entry whose public fields fastjson fills from snake_case keys such as
 * download_url, thumb_url and pkg_name. thumbDrawable has no JSONField name and so is keyed by its
 * Java name.
 */
package com.zenralix.theme.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zenralix.theme.utility.EscapeProguard;

public class ThemeItem implements EscapeProguard {

    @JSONField(name = "download_url")
    public String downloadUrl;
    @JSONField(name = "thumb_url")
    public String thumbNailUrl;
    @JSONField(name = "pkg_name")
    public String pkgName;
    @JSONField(name = "on_gp")
    public boolean onGp;
    @JSONField(name = "theme_name")
    public String themeName;
    @JSONField(name = "description")
    public String description;
    public int thumbDrawable;

    public ThemeItem() {

    }

    public ThemeItem(String themeName) {
        this.themeName = themeName;
    }
}
