package com.qualatec.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;

/**
 * Static helpers that pick and size the app's cache location and derive cache keys.
 */
public final class CacheUtils {

	@TargetApi(value = 9)
	public static long getUsableSpace(File path) {
		long ret = 0L;
		if (DeviceUtils.isAtLeastGingerbread()) {
			// use native method in Gingerbread
			ret = path.getUsableSpace();
		} else {
			try {
				// StatFs throws IllegalArgumentException for a path it cannot stat, which is
				// reported as 0 bytes free.
				StatFs stat = new StatFs(path.getAbsolutePath());
				// Both factors are widened to long before multiplying, so large volumes don't
				// overflow int.
				ret = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
			} catch (IllegalArgumentException e) {
				ret = 0L;
			}
		}

		return ret;
	}
	
	// Returns a file in the app cache directory. Tries to use external storage
	// but if it is not mounted, falls back on internal storage.
	public static File getCacheFile(Context context, String subDir) {
		// Use the internal cache dir before Gingerbread, or if media is not mounted and
		// the storage is removable; otherwise use the external cache dir
		String cachePath = null;
        // && binds tighter than ||, so internal storage is used before Gingerbread, or when
        // external storage is unmounted and removable. Unmounted but non-removable storage still
        // takes the external branch.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        		&& (DeviceUtils.isAtLeastGingerbread() ? Environment.isExternalStorageRemovable() : true)
                || !DeviceUtils.isAtLeastGingerbread()) {
            cachePath = context.getCacheDir().getPath();
        } else {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
            	
            	Log.w("Qualatec-CacheUtils", "getExternalCacheDir() cache dir is not available");
            	
            	// Builds the same layout the platform uses for the external cache directory, under
            	// the external storage root.
            	String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache/";
            	externalCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDirPath);
            }
            
    		cachePath = externalCacheDir.getPath();
        }
        
        // The sub-directory is only named here, never created, so callers must create it before
        // writing.
        return new File(cachePath + File.separator + subDir);
        
    }

	/**
	 * Get the SHA-1 hash of a string. Will fall back to a non-cryptographic
	 * hash if there was an exception.
	 * 
	 * @param data
	 *            The data you want the hash for
	 * @return The hash encoded using lower case letters
	 */
	public static String getSha1Hash(String data) {

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(data.getBytes());
			byte[] hash = digest.digest();

			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < hash.length; i++) {
				// Masking with 0xFF stops negative bytes from turning into eight-digit hex. Single
				// digits get a leading zero, so each byte is two characters and a digest is 40.
				String hex = Integer.toHexString(0xFF & hash[i]);
				if (hex.length() == 1)
					stringBuilder.append('0');
				stringBuilder.append(hex);
			}

			return stringBuilder.toString();

		} catch (Exception e) {
		}

		// Fall back on non-cryptographic hash function
		return String.valueOf(data.hashCode());
	}

}
