/*
 * Prepares a theme patch for a target package: a subclass names the patch asset and the patch's R
 * class, and onEnable runs the steps in order. The asset is copied to a file under the root
 * directory, then every R inner class except color maps the target's resource id to the patch's id
 * for the same type and name, while the color class maps target color values to patch color
 * values. Both maps are saved as a two-element JSON array, and ThemeLoader finds both files
 * through the static path helpers here.
 */
package com.zenralix.themelib;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

import api.client.ThemePlugin;
import api.client.StreamUtils;
import api.client.SkinLog;

public abstract class ThemePatcher extends ThemePlugin {
	private static final String MAPPING = ".mapping";

	public abstract String getPatchFileName();
	/**
	 * Its inner classes' simple names serve as resource types, and their int fields as names and
	 * patch ids.
	 */
	public abstract Class<?> getPatchRClass();

	@Override
	public int onEnable(int compatVer, String targetPackageName) {
		SkinLog.d("Skin", getClass() + " on enable!");
		// Mappings are built only after extraction, since the color mapping reads colors from the
		// extracted file; returns 0 when the mapping file was saved, -1 otherwise.
		if(extractPatcherFile()){
			SparseArray idMapping = generateIdMapping(targetPackageName);
			SparseArray clrMapping = generateColorValueMapping(targetPackageName);
			return saveMapping(idMapping, clrMapping) ? 0 : -1;
		} else {
			return -1;
		}
	}

	private boolean extractPatcherFile() {
		boolean result = true;
		try {
			String patchFileName = getPatchFileName();
			InputStream is = getThemeContext().getAssets().open(patchFileName);

			File patcherFile = getThemePatchFile(getThemeContext(), getRootDir());
			File parentDir = patcherFile.getParentFile();
			boolean dirReady = parentDir.exists() || parentDir.mkdirs();
			if (!dirReady) {
				is.close();
				return false;
			}
			FileOutputStream out = new FileOutputStream(patcherFile);
			try {
				StreamUtils.copy(is, out);
			} finally {
				out.close();
				is.close();
			}
			SkinLog.d("Skin", "extract patch file success file path :"
					+ patcherFile.getAbsolutePath());
		} catch (IOException e) {
			SkinLog.d("Skin", "exception:", e);
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private SparseArray generateColorValueMapping(String targetPackageName) {
		SkinLog.d("Skin", "generateColorValueMapping...");
		SparseArray clrMapping = new SparseArray();
		File patcherFile = getThemePatchFile(getThemeContext(), getRootDir());
		if (!patcherFile.exists())
			return clrMapping;

		try {
			Resources res = makeThemePatchResource(patcherFile);
			Class<?> rClass = getPatchRClass();
			Class<?>[] subClasses = rClass.getDeclaredClasses();
			for (Class<?> s : subClasses) {
				String type = s.getSimpleName();
				// Only the first inner class named color is read; the break after its fields ends
				// the loop.
				if (!"color".equals(type)) continue;
				SkinLog.d("Skin", "type:" + type);
				Field[] fields = s.getDeclaredFields();
				for (Field f : fields) {
					try {
						String name = f.getName();
						SkinLog.d("Skin", "     name:" + name);
						int targetResId = getTargetResources().getIdentifier(name, type, targetPackageName);
						int patcherResId = f.getInt(null);
						// A name absent from the target makes getIdentifier return 0 and getColor
						// throw, so that field is skipped by the inner catch.
						int oldClr = getTargetResources().getColor(targetResId);
						int newClr = res.getColor(patcherResId);
						SkinLog.d("Skin", String.format("     id mapping : 0x%08x => 0x%08x || color value mapping: #%06X => #%06X", 
								targetResId, patcherResId, oldClr & 0xFFFFFF, newClr & 0xFFFFFF));
						// Keyed by color value, not id: two target colors with the same value
						// collapse into one entry, and the later field's patch color wins.
						clrMapping.put(oldClr, newClr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clrMapping;
	}

	private Resources makeThemePatchResource(File patcherFile)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// The AssetManager holds only the patch file, and the theme context's display metrics and
		// configuration let qualified values resolve for the current device.
		AssetManager am = AssetManager.class.newInstance();
		AssetManager.class.getDeclaredMethod("addAssetPath",String.class).invoke(am, patcherFile.getAbsolutePath());
		Resources res = getThemeContext().getResources();
		res = new Resources(am, res.getDisplayMetrics(),
				res.getConfiguration());
		return res;
	}

	private SparseArray generateIdMapping(String targetPackageName) {
		SkinLog.d("Skin", "generateIdMapping...");
		SparseArray mapping = new SparseArray();
		try {
			Class<?> rClass = getPatchRClass();
			Class<?>[] subClasses = rClass.getDeclaredClasses();
			for (Class<?> s : subClasses) {
				String type = s.getSimpleName();
				if ("color".equals(type)) continue;
				SkinLog.d("Skin", "type:" + type);
				Field[] fields = s.getDeclaredFields();
				for (Field f : fields) {
					try {
						String name = f.getName();
						SkinLog.d("Skin", "     name:" + name);
						int targetResId = getTargetResources().getIdentifier(name, type, targetPackageName);
						// Non-int fields, such as int[] entries of a styleable class, make getInt
						// throw and are skipped; a name missing from the target gives target id 0,
						// so such entries share key 0 and the last one wins.
						int patcherResId = f.getInt(null);
						SkinLog.d("Skin", String.format("     id mapping: 0x%08x => 0x%08x", targetResId, patcherResId));
						mapping.put(targetResId, patcherResId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			SkinLog.d("Skin", "exception:", e);
			e.printStackTrace();
		}
		return mapping;
	}

	protected boolean saveMapping(SparseArray idMapping, SparseArray clrMapping) {
		boolean result = false;
		try {
			JSONArray array = new JSONArray();
			{
				JSONObject idMappingJsonObj = new JSONObject();
				// Keys become decimal strings, e.g. id 0x7f010000 is written as "2130771968" and
				// color 0xFFFF0000 as "-65536".
				for (int i = 0; i < idMapping.size(); i++) {
					int targetResId = idMapping.keyAt(i);
					int patcherResId = (Integer) idMapping.valueAt(i);
					idMappingJsonObj.put(String.valueOf(targetResId),patcherResId);
				}
				array.put(idMappingJsonObj);
			}
			{
				JSONObject clrMappingJsonObj = new JSONObject();
				for (int i = 0; i < clrMapping.size(); i++) {
					int oldClr = clrMapping.keyAt(i);
					int newClr = (Integer) clrMapping.valueAt(i);
					clrMappingJsonObj.put(String.valueOf(oldClr),newClr);
				}
				array.put(clrMappingJsonObj);
			}

			byte[] data = array.toString().getBytes();
			File destFile = getThemeMappingFile(getThemeContext(), getRootDir());
			// Writing a side file and renaming it onto the destination replaces the mapping file
			// only once fully written; the rename result is the return value.
			File tmpFile = new File(destFile.getAbsolutePath() + "_tmp");
			StreamUtils.writeFile(data, tmpFile);
			SkinLog.d("Skin",
					"mapping file sava path = " + destFile.getAbsolutePath());
			result = tmpFile.renameTo(destFile);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static File getThemePatchFile(Context context, String rootDir) {
		// Named by the MD5 hex of the context's package name, directly in rootDir; the mapping
		// file adds the ".mapping" suffix.
		String key = md5(context.getPackageName());
		return new File(rootDir, key);
	}

	public static File getThemeMappingFile(Context context, String rootDir) {
		String key = md5(context.getPackageName())+MAPPING;
		return new File(rootDir, key);
	}

	private static String md5(String src) {
		String hex = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(src.getBytes());
			byte[] hash = digest.digest();
			StringBuffer hexBuilder = new StringBuffer();
			// bytes below 0x10 are appended without a leading zero
			for (int i = 0; i < hash.length; i++) {
				int value = hash[i] & 0xFF;
				hexBuilder.append(Integer.toHexString(value));
			}
			hex = hexBuilder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hex;
	}

}
