/*
 * Probes platform features that differ across Android versions, using reflection so the class
 * loads even where the methods are missing. A static initializer looks up two methods once and
 * caches them in static fields, which stay null if a lookup fails. Later calls check those fields
 * and fall back instead of failing. The class also reports whether the device has an extra-large
 * screen and runs API 11 or later.
 */
package com.qualatec;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpringEnvironment extends Environment {
  private static String LOG_TAG = SpringEnvironment.class.getSimpleName();
  private static Method methodGetExternalStoragePublicDirectory;
  private static Method getActionBar;

  static {
    initCompatibility();
  }

  private static void initCompatibility() {
    try {
      methodGetExternalStoragePublicDirectory =
          Environment.class.getMethod("getExternalStoragePublicDirectory", new Class[] { String.class });
    } catch (NoSuchMethodException nsme) {
      // method missing on older platforms
      Log.e(LOG_TAG, nsme.toString());
    }
    try{
      getActionBar = Activity.class.getMethod("getActionBar");
    } catch (NoSuchMethodException nsme) {
      // method missing on older platforms
      Log.e(LOG_TAG, nsme.toString());
    }
  }


  public static boolean hasSystemFeature(Context context, String feature) {
    boolean hasFeature = true;
    try {
      // Looked up on every call, unlike the methods cached by the static initializer.
      Method method =
          PackageManager.class.getMethod("hasSystemFeature", new Class[] { String.class });
      hasFeature = (Boolean) method.invoke(context.getPackageManager(), feature);
    } catch (Exception e) {
      // assume the feature is present when the check is unavailable
      Log.e(LOG_TAG, e.toString());
    }

    return hasFeature;

  }
  /**
   * Returns null only when the reflective call throws IllegalAccessException. A RuntimeException
   * or Error raised inside the invoked method is rethrown unwrapped, and a checked one is wrapped
   * in a RuntimeException.
   */
  public static File safelyGetExternalStoragePublicDirectory(String type) {
    File file = null;
    try {
      // get the filepaths
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
        file = new File(Environment.getExternalStorageDirectory(), type);
      } else {
        // try to find method thats on 2.2+
        if (methodGetExternalStoragePublicDirectory != null) {
          // directory for android 2.2
          file =
              (File) methodGetExternalStoragePublicDirectory.invoke(null, type);
        }
        else {
          // directory for older android than 2.2
          file = new File(Environment.getExternalStorageDirectory(), type);
        }
      }

    }
    catch (IllegalAccessException ie) {
      Log.e(LOG_TAG, ie.toString());
    } catch (InvocationTargetException ite) {
      /* unpack original exception when possible */
      Throwable cause = ite.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      } else if (cause instanceof Error) {
        throw (Error) cause;
      } else {
        /* unexpected checked exception; wrap and re-throw */
        throw new RuntimeException(ite);
      }
    }

    return file;

  }

  public static boolean isHoneycombTabletOrBetter() {
    boolean isTablet = false;
    // Below API 11 the answer is always false. At or above it, only screens whose size bits equal
    // XLARGE count, so a LARGE screen returns false. Needs QualatecApplication.getInstance() to be
    // non-null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
      Configuration config = QualatecApplication.getInstance().getResources().getConfiguration();
      isTablet = ( (config.screenLayout &
          Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }
    return isTablet;
  }
  
  /**
   * True only when getActionBar was found at load time and returns a non-null bar for this
   * activity. An IllegalAccessException is swallowed and leaves the result false.
   */
  public static boolean hasActionBarForActivity(Activity activity){
    boolean result = false;
    if (getActionBar == null){
      result =  false;
    } else {
	    try {
	      result =  getActionBar.invoke(activity) != null;
	    } catch (IllegalAccessException ie) {
	    } catch (InvocationTargetException ite) {
	      /* unpack original exception when possible */
	      Throwable cause = ite.getCause();
	      if (cause instanceof RuntimeException) {
	        throw (RuntimeException) cause;
	      } else if (cause instanceof Error) {
	        throw (Error) cause;
	      } else {
	        /* unexpected checked exception; wrap and re-throw */
	        throw new RuntimeException(ite);
	      }
	    }
    }
    return result;
  }

}
