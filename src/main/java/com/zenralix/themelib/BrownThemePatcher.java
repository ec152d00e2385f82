package com.zenralix.themelib;

/**
 * The theme's patcher: the patch apk in the assets and the R class it was built with.
 */
public class BrownThemePatcher extends ThemePatcher {

	@Override
	public String getPatchFileName() {
		// The asset must carry exactly this name.
		return "theme_patch.apk";
	}

	@Override
	public Class<?> getPatchRClass() {
		return com.zenralix.themelib.patch.R.class;
	}
}
