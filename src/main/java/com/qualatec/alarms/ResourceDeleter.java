/*
 * On each event, takes the map's "context" value as a file name and deletes the matching file from
 * the library's cache directory, along with its -thumb.png and -thumb.jpg variants. Any exception,
 * such as the NullPointerException from a missing context, is logged and swallowed.
 */
package com.qualatec.alarms;

import android.util.Log;

import com.qualatec.util.events.Subscription;

import java.io.File;
import java.util.Map;

final class ResourceDeleter extends Subscription {
	ResourceDeleter(ImageLibrary lib, String s) {
		super(s);
		library = lib;
	}
	@Override
	public final void onReceive(Map map) {
		try {
			ImageLibrary imagelibrary = library;
			String s = (String)map.get("context");
			Log.i("ImageLibrary", "Deleting resources for key " + s);
			File file = new File(imagelibrary.cacheDir, s);
			if (file.exists()) {
				file.delete();
			} 
			file = new File(imagelibrary.cacheDir, s);
			if (file.exists()) {
				file.delete();
			} 
			file = new File(imagelibrary.cacheDir, s + "-thumb.png");
			if (file.exists()) {
				file.delete();
			} 
			file = new File(imagelibrary.cacheDir, s + "-thumb.jpg");
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			Log.e("ImageLibrary", "error deleting from image library", e);
		} 
		return;
	}

	final ImageLibrary library;
}
