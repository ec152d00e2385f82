/*
 * Patches a host app's resources with a theme file at runtime and attaches handler objects to
 * chosen activities. onCreate scans the app's meta-data for keys with the theme-activity prefix,
 * loading each value as a class keyed by the text after the colon, then passes the inner
 * callback's transport to the shared client holder. When the callback reports application
 * creation, the theme file is added to the asset paths by reflection and, only if that succeeds,
 * the id and color mapping written by ThemePatcher is read and registered. Activity lifecycle
 * events build a handler on create and forward later events to it until destroy.
 */
package com.zenralix.themelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;

import com.zenralix.md.client.ActivityCallback;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import api.client.PluginBase;
import api.client.ThemeActivityHandler;
import api.client.StreamUtils;
import api.client.SkinLog;
import api.client.VirtualClientHolder;

public final class ThemeLoader extends PluginBase {
	/**
	 * Marks an activity entry in meta-data; for key "theme_activity:a.b.MainActivity" the tag is
	 * "a.b.MainActivity" and the value names the handler class to load.
	 */
	private static final String THEME_ACTIVITY_PREFIX = "theme_activity:";

	private ThemeActivityCallback mCallback = new ThemeActivityCallback();
	/**
	 * Handler class per tag; dispatchActivityCreated looks it up by the activity's fully qualified
	 * class name, so only tags equal to such a name ever match.
	 */
	private Map<String, Class<?>> mActivityClasses = new HashMap<String, Class<?>>();
	/**
	 * Handler per live activity instance, added after a successful create and removed on destroy
	 * so destroyed activities are not kept reachable.
	 */
	private Map<Activity, ThemeActivityHandler> mActivityHandlers = new HashMap<Activity, ThemeActivityHandler>();

	final class ThemeActivityCallback extends ActivityCallback {

		@Override
		public final void OnActivityAfterNewIntent(Activity activity, Intent intent) {
		}

		@Override
		public final void OnActivityAfterCreate(Activity activity, Bundle savedInstanceState) {
			SkinLog.d("Skin", "activity created " + activity.getClass().getName());
			dispatchActivityCreated(activity, savedInstanceState);
		}

		@Override
		public final void OnActivityAfterDestroy(Activity activity) {
			SkinLog.d("Skin", "activity destroyed " + activity.getClass().getName());
			dispatchActivityDestroyed(activity);
		}

		@Override
		public final void OnActivityAfterResume(Activity activity) {
			dispatchActivityResumed(activity);
		}

		@Override
		public final void OnActivityAfterPause(Activity activity) {
			dispatchActivityPaused(activity);
		}

		@Override
		public final void OnActivityAfterStart(Activity activity) {
			dispatchActivityStarted(activity);
		}

		@Override
		public final void OnActivityAfterStop(Activity activity) {
			dispatchActivityStopped(activity);
		}

		@Override
		public final void OnApplicationCreate(Application app) {
			SkinLog.d("Skin", "OnApplicationCreate");
			// The base context's resources are the ones patched; the mapping is registered only
			// when attachment returned 0, so a missing or rejected theme file leaves ids and
			// colors unmapped.
			if(attachThemeResources(app.getBaseContext()) == 0) {
				registerMapping();
			}
		}

	}

	@Override
	public final void onCreate(String baseDir) {
		super.onCreate(baseDir);
		SkinLog.d("Skin", "theme loader on create!");
		collectThemeActivities();
		if (VirtualClientHolder.instance == null) {
			VirtualClientHolder.instance = new VirtualClientHolder();
		}
		VirtualClientHolder.instance.client.setTransport(mCallback.getTransport());
	}

	private void collectThemeActivities() {
		try {
			// Any failure here, including a null metaData bundle when the app declares none, is
			// caught below and leaves mActivityClasses empty or partly filled.
			final PackageManager pkgMgr = getContext().getPackageManager();
			final ApplicationInfo appInfo = pkgMgr.getApplicationInfo(getContext()
					.getPackageName(), PackageManager.GET_META_DATA);
			final Bundle metaBundle = appInfo.metaData;
			final Set<String> keys = metaBundle.keySet();
			for (final Iterator<String> i = keys.iterator(); i.hasNext();) {
				final String key = i.next();
				// Removing non-theme keys through the iterator drops them from the key set, so the
				// list logged after the loop shows only theme entries.
				if (!key.startsWith(THEME_ACTIVITY_PREFIX)) {
				    i.remove();
				    continue;
				}
				try {
					// Takes only the text between the first and second colon; a key with nothing
					// after the prefix throws ArrayIndexOutOfBoundsException, which the outer
					// catch handles by ending the whole scan.
					final String tag = key.split(":")[1];
					String value = metaBundle.getString(key);
					// A class missing from this plugin's class loader is logged and skipped
					// without stopping the scan.
					Class cls = getClass().getClassLoader().loadClass(value);
					SkinLog.d("Skin", "  ### found theme activity = " + tag + " value = " + cls);
					mActivityClasses.put(tag, cls);
				} catch (ClassNotFoundException e) {
					SkinLog.d("Skin", "found exception ", e);
				}
			}
			SkinLog.d("Skin", " ### theme activities = " + Arrays.toString(keys.toArray(new String[0])));
		} catch (Exception e) {
			SkinLog.d("Skin", "exception", e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the theme file was added to the context's resources, and -1 on a missing
	 * file, a zero cookie from addAssetPath or any throwable.
	 */
	private final int attachThemeResources(Context context) {
		int retCode = -1;
		try {
			File themeFile = ThemePatcher.getThemePatchFile(getContext(), getRootDir());
			if (themeFile == null || !themeFile.exists()) {
				return -1;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Add the theme patch to the existing asset manager
				AssetManager assets = context.getAssets();
				// addAssetPath is a hidden method reached by reflection; it returns a nonzero
				// cookie on success and 0 when the path could not be added.
				Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
				int result = (Integer) addAssetPath.invoke(assets, themeFile.getAbsolutePath());
				SkinLog.d("Skin", String.format("add theme resources %s {result = %d}, theme path = %s", 
						(result != 0 ? "success" : "fail"), result, themeFile.getAbsolutePath()));
				retCode = (result != 0 ? 0 : -1);
			} else {
				// Build a new asset manager holding the original resources and the theme patch
				AssetManager am = AssetManager.class.newInstance();
				Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
				ApplicationInfo applicationInfo = context.getApplicationInfo();
				if (applicationInfo.sourceDir != null) {
					int result = (Integer) addAssetPath.invoke(am, applicationInfo.publicSourceDir);
					SkinLog.d("Skin", String.format("add orig resources %s {result = %d}", 
							(result != 0 ? "success" : "fail"), result));
					if (result == 0) {
						return -1;
					}
				}
				int result = (Integer) addAssetPath.invoke(am, themeFile.getAbsolutePath());
				SkinLog.d("Skin", String.format("add theme resources %s {result = %d}, theme path = %s", 
						(result != 0 ? "success" : "fail"), result, themeFile.getAbsolutePath()));
				if (result == 0) {
					return -1;
				}
				// Swapping the private mAssets field makes the context's existing Resources object
				// read through the new AssetManager.
				Field assetsField = Resources.class.getDeclaredField("mAssets");
				assetsField.setAccessible(true);
				Object assets = assetsField.get(context.getResources());
				// use the new AssetManager
				assetsField.set(context.getResources(), am);
				new Resources(am, context.getResources()
						.getDisplayMetrics(), context.getResources()
						.getConfiguration());
				retCode = 0;
	
				// The previous AssetManager is closed only after the swap, once the Resources no
				// longer point at it.
				Method closeMethod = AssetManager.class.getDeclaredMethod("close");
				closeMethod.invoke(assets);
			}
	
		} catch (Throwable e) {
			SkinLog.d("Skin", "exception", e);
			e.printStackTrace();
			retCode = -1;
		}
	
		return retCode;
	}

	/**
	 * Expects a JSON array whose element 0 maps decimal resource ids to replacement ids and
	 * element 1 maps decimal color values to new colors, as saveMapping writes it.
	 */
	private boolean registerMapping() {
		boolean result = true;
		try {
			File mappingFile = ThemePatcher.getThemeMappingFile(getContext(), getRootDir());
			// read from the mapping file firstly
			byte[] mappingBytes = StreamUtils.readFully(new FileInputStream(mappingFile));
			JSONArray array = new JSONArray(new String(mappingBytes));
			{
				JSONObject idMapping = array.getJSONObject(0);
				Iterator<String> iterator = idMapping.keys();
				while (iterator.hasNext()) {
				    String key = iterator.next();
				    // Keys are decimal text, e.g. "2130771968" parses to 0x7f010000; ids are
				    // registered one at a time, so a failure midway keeps the earlier ones.
				    int srcId = Integer.parseInt(key);
				    int dstId = idMapping.getInt(key);
				    registerIdentifierMapping(srcId, dstId);
				    SkinLog.d("Skin", String.format("register id mapping: 0x%08x => 0x%08x",srcId, dstId));
				}
			}
			{
				JSONObject colorMapping = array.getJSONObject(1);
				SparseIntArray colorMappings = new SparseIntArray(colorMapping.length());
				Iterator<String> iterator = colorMapping.keys();
				while (iterator.hasNext()) {
				    String key = iterator.next();
				    int oldColor = Integer.parseInt(key);
				    int newColor = colorMapping.getInt(key);
				    colorMappings.put(oldColor, newColor);
				    SkinLog.d("Skin", String.format("register color value mapping: #%06X => #%06X", oldColor & 0xFFFFFF, newColor & 0xFFFFFF));
				}
				// Colors are registered as one batch after the loop, so a parse failure registers
				// none of them.
				registerColorMapping(colorMappings);
			}
		} catch (Exception e) {
			SkinLog.d("Skin", "exception", e);
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Activities whose class name has no handler class, or whose handler cannot be constructed,
	 * get nothing here, so their later events find no handler.
	 */
	final void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
		String name = activity.getClass().getName();
		Class<?> cls = mActivityClasses.get(name);
		if(cls != null) {
			ThemeActivityHandler handler = createActivityHandler(cls, activity);
			if(handler != null) {
				handler.onCreate(savedInstanceState);
				mActivityHandlers.put(activity, handler);
			}
		}
	}

	final void dispatchActivityStarted(Activity activity) {
		ThemeActivityHandler handler = mActivityHandlers.get(activity);
		if(handler != null) {
			handler.onStart();
		}
	}

	final void dispatchActivityResumed(Activity activity) {
		ThemeActivityHandler handler = mActivityHandlers.get(activity);
		if(handler != null) {
			handler.onResume();
		}
	}

	final void dispatchActivityPaused(Activity activity) {
		ThemeActivityHandler handler = mActivityHandlers.get(activity);
		if(handler != null) {
			handler.onPause();
		}
	}

	final void dispatchActivityStopped(Activity activity) {
		ThemeActivityHandler handler = mActivityHandlers.get(activity);
		if(handler != null) {
			handler.onStop();
		}
	}

	final void dispatchActivityDestroyed(Activity activity) {
		ThemeActivityHandler handler = mActivityHandlers.get(activity);
		if(handler != null) {
			handler.onDestroy();
			mActivityHandlers.remove(activity);
		}
	}

    /**
     * Requires a constructor taking (Context, Activity), which may be non-public, and passes the
     * plugin context and the activity; returns null on any failure, including a class that is not
     * a ThemeActivityHandler.
     */
    private ThemeActivityHandler createActivityHandler(Class<?> cls, Activity activity) {
        ThemeActivityHandler handler = null;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor(
                    Context.class, Activity.class);
            constructor.setAccessible(true);
            handler = (ThemeActivityHandler) constructor.newInstance(getContext(), activity);
        } catch (Exception e) {
            SkinLog.d("Skin", "exception :", e);
            e.printStackTrace();
        }
        return handler;
    }

}
