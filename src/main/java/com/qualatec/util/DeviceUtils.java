package com.qualatec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.QualatecApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class containing some static utility methods.
 */
public final class DeviceUtils {

	private static String LOG_TAG = "Qualatec_EnvUtils";

	private static Boolean tabletLayoutCache = null;
	private static Boolean largeDisplayCache = null;

	/**
	 * Looked up by reflection so the class still loads where Environment lacks
	 * getExternalStoragePublicDirectory; null there.
	 */
	private static Method publicDirectoryMethod;

	static {
		try {
			publicDirectoryMethod = Environment.class.getMethod(
					"getExternalStoragePublicDirectory", String.class);
		} catch (NoSuchMethodException e) {
			Log.e(LOG_TAG, e.toString());
		}
	}

	public static boolean hasFeature(final Context context,
			final String feature) {

		// Any failure to query the PackageManager reports the feature as present.
		boolean ret = true;

		try {
			final Method hasSystemFeatureMethod = PackageManager.class
					.getMethod("hasSystemFeature", String.class);
			ret = (Boolean) hasSystemFeatureMethod.invoke(context.getPackageManager(),
					feature);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
			ret = true;
		}

		return ret;
	}

	/**
     * Gets a top-level public external storage directory for placing files of a
     * particular type.
     *
     * <p>This is where the user will typically place and manage their own files,
     * so you should be careful about what you put here to ensure you don't
     * erase their files or get in the way of their own organization.
     *
     * @param type The type of storage directory to return.
     * @return the directory, or null if it could not be accessed
     */
    public static File getPublicDirectory(final String type) {
    	File file = null;
    	try {
    		// Default for platforms without the public-directory method: a sub-directory of the
    		// external storage root.
    		file = new File(Environment.getExternalStorageDirectory(), type);

    		if (publicDirectoryMethod != null) {
	    		file = (File) publicDirectoryMethod.invoke(null, type);
    		}

    	} catch (IllegalAccessException e) {
    		Log.e(LOG_TAG, e.toString());
    		file = null;
    	} catch (InvocationTargetException e) {
    		// Exceptions raised inside the invoked method are rethrown unwrapped, so callers see
    		// the platform's own exception.
    		Throwable cause = e.getCause();
    		if (cause instanceof RuntimeException) {
    			throw (RuntimeException) cause;
    		} else if (cause instanceof Error) {
    			throw (Error) cause;
    		} else {
    			throw new RuntimeException(e);
    		}
    	}

    	return file;

    }

    public static boolean isPortrait() {
    	Context context = QualatecApplication.getInstanceLegacy();
    	return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

	public static boolean isAtLeastGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
	
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * Configuration.smallestScreenWidthDp exists from API 13.
	 */
	public static boolean supportsSmallestScreenWidth() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	/**
	 * View layers (View.setLayerType) exist from Honeycomb.
	 */
	public static boolean supportsHardwareLayers() {
		return hasHoneycomb();
	}

	/**
	 * android.widget.PopupMenu exists from Honeycomb.
	 */
	public static boolean supportsPopupMenu() {
		return hasHoneycomb();
	}

	/**
	 * Tiled pattern backgrounds are drawn from Honeycomb on.
	 */
	public static boolean canDrawPatterns() {
		return hasHoneycomb();
	}

	/**
	 * Windows are hardware accelerated by default from Ice Cream Sandwich.
	 */
	public static boolean isHardwareAccelerated() {
		return isAtLeastIceCreamSandwich();
	}

	/**
	 * Before Gingerbread, URLs are encoded with commons-codec instead of the platform encoder.
	 */
	public static boolean needsLegacyUrlEncoding() {
		return !isAtLeastGingerbread();
	}

	/**
	 * More than one processor counts as fast.
	 */
	public static boolean isFastDevice() {
		return Runtime.getRuntime().availableProcessors() > 1;
	}

	public static boolean isAtLeastHoneycombMr1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}
	
	public static boolean isAtLeastIceCreamSandwich() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public static boolean isAmazonDevice() {
		// Manufacturer is compared after lowercasing, so any capitalisation of "amazon" matches.
		return !TextUtils.isEmpty(android.os.Build.MANUFACTURER)
				&& android.os.Build.MANUFACTURER.toLowerCase().equals("amazon");
	}
	
	
	public static boolean isLargeScreen() {
		
		if (largeDisplayCache != null) {
			return largeDisplayCache.booleanValue();
		}
		
		// 400dp smallest width is the cutoff. The result is cached after the first call, so later
		// configuration changes aren't seen.
		final boolean isLargeDisplay = QualatecApplication.smallestScreenWidthDp >= 400;
		largeDisplayCache = Boolean.valueOf(isLargeDisplay);
		return largeDisplayCache.booleanValue();
	}
	
	/**
	 * Returns the is_tablet_layout resource value, cached after the first call.
	 */
	public static boolean isTablet() {

		if (tabletLayoutCache != null) {
			return tabletLayoutCache.booleanValue();
		}

		Context context = QualatecApplication.getInstanceLegacy();
		// Read once from resources through the application instance; later calls return the cached
		// value.
		tabletLayoutCache = Boolean.valueOf(context.getResources().getBoolean(R.bool.is_tablet_layout));
		return tabletLayoutCache.booleanValue();
	}

	/**
	 * A tablet whose smallest width is at least 720dp.
	 */
	public static boolean isWideTablet() {
		return isTablet() && QualatecApplication.smallestScreenWidthDp >= 720;
	}

	/**
	 * Phones use the compact layouts.
	 */
	public static boolean isCompactLayout() {
		return !isTablet();
	}

	// Get display height/width (see: DisplayMetrics)
	public static int getScreenWidth(Context context) {	
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixel size for the current orientation, so width and height swap when the device
		// rotates.
		return dm.widthPixels;	
		
	}
	
	public static int getScreenHeight(Context context) {		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
		
	}

	public static void logDisplayInfo(Context context) {
    	
    	Log.d(LOG_TAG, "Screen swdp: " + QualatecApplication.smallestScreenWidthDp);
    	Log.d(LOG_TAG, "Screen density: " + QualatecApplication.density);

    	Log.d(LOG_TAG, "resource_directory_name: " + context.getResources().getString(R.string.resource_directory_name));
    	Log.d(LOG_TAG, "has_sw600dp_resources: " + context.getResources().getBoolean(R.bool.has_sw600dp_resources));
    	Log.d(LOG_TAG, "has_xlarge_resources: " + context.getResources().getBoolean(R.bool.has_xlarge_resources));    	
    	
    	Log.d(LOG_TAG, "hasTabletDisplay(): " + isTablet());
    	Log.d(LOG_TAG, "hasLargeDisplay(): " + isLargeScreen());
    	Log.d(LOG_TAG, "hasHoneycomb(): " + hasHoneycomb());
    	Log.d(LOG_TAG, "hasICS(): " + isAtLeastIceCreamSandwich());
    	Log.d(LOG_TAG, "hasJellyBean(): " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN));

	}
    
}
