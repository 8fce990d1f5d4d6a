/*
 * Resolves content-type icons and loads remote or local images into Android views through a memory
 * cache backed by files on disk. The constructor fills the uuid-to-resource tables, builds a
 * pooled HTTP client and a ten-thread executor, and prepares the cache directory. setBitmap2,
 * reached through loadSized, tags the view with its url, serves a hit through getBitmap2, or else
 * queues an ImageCacheTask; downloadBitmap fetches, decodes and stores images, and results reach
 * views through postBitmap on the UI thread. The view tag is the shared state that lets late
 * results be dropped once a view has been rebound, while memoryCache and pendingUrls are shared
 * across worker threads.
 */
package com.qualatec.alarms;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.collect.LruMap;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.ImageHelper;
import com.qualatec.util.IoUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.util.ViewAction;
import com.qualatec.util.events.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public final class ImageLibrary {
	private HashMap typeDrawables = new HashMap();
	private HashMap typeIconStrings = new HashMap();
	private HashMap drawableAliases = new HashMap();
	public ImageLibrary(QualatecApplication app) {
		// Icon-font string ids per content-type uuid, read by getTypeIconText; several types share
		// one glyph, e.g. PLACE, LOCATION and BUSINESS all map to ic_map_point.
		typeIconStrings.put(ContentType.MUSICAL_ARTIST.uuid, R.string.ic_musicalartist);
		typeIconStrings.put(ContentType.ALERT.uuid, R.string.ic_circle_red_exclamation);
		typeIconStrings.put(ContentType.AUDIO.uuid, R.string.ic_audio);
		typeIconStrings.put(ContentType.BOOK.uuid, R.string.ic_book);
		typeIconStrings.put(ContentType.BOOKMARK.uuid, R.string.ic_bookmark);
		typeIconStrings.put(ContentType.PLACE.uuid, R.string.ic_map_point);
		typeIconStrings.put(ContentType.LIST.uuid, R.string.ic_checklist);
		typeIconStrings.put(ContentType.PERSON.uuid, R.string.ic_person);
		typeIconStrings.put(ContentType.EVENT.uuid, R.string.ic_calendar);
		typeIconStrings.put(ContentType.FILE.uuid, R.string.ic_file);
		typeIconStrings.put(ContentType.CHECKLIST.uuid, R.string.ic_checklist);
		typeIconStrings.put(ContentType.STACK.uuid, R.string.ic_stacks);
		typeIconStrings.put(ContentType.MOVIE.uuid, R.string.ic_movie);
		typeIconStrings.put(ContentType.CONTAINER.uuid, R.string.ic_musicalartist);
		typeIconStrings.put(ContentType.SONG.uuid, R.string.ic_musicalartist);
		typeIconStrings.put(ContentType.DATE_CONTEXT.uuid, R.string.ic_note);
		typeIconStrings.put(ContentType.PACKING_LIST.uuid, R.string.ic_packinglist);
		typeIconStrings.put(ContentType.CONTACT.uuid, R.string.ic_person);
		typeIconStrings.put(ContentType.PHOTO.uuid, R.string.ic_photo);
		typeIconStrings.put(ContentType.LOCATION.uuid, R.string.ic_map_point);
		typeIconStrings.put(ContentType.PRODUCT.uuid, R.string.ic_product);
		typeIconStrings.put(ContentType.RECIPE.uuid, R.string.ic_chef_hat);
		typeIconStrings.put(ContentType.REMINDER.uuid, R.string.ic_reminder);
		typeIconStrings.put(ContentType.BUSINESS.uuid, R.string.ic_map_point);
		typeIconStrings.put(ContentType.SHOPPING_LIST.uuid, R.string.ic_shoppinglist);
		typeIconStrings.put(ContentType.BASIC_LIST.uuid, R.string.ic_task);
		typeIconStrings.put(ContentType.TV_SHOW.uuid, R.string.ic_television);
		typeIconStrings.put(ContentType.VIDEO.uuid, R.string.ic_video);
		typeIconStrings.put(ContentType.WINE.uuid, R.string.ic_wine_glass);

		// Drawable ids per uuid, read by getTypeIcon; a uuid missing here falls back to a
		// transparent color there.
		typeDrawables.put(ContentType.MUSICAL_ARTIST.uuid, R.drawable.icon_75_musical_note);
		typeDrawables.put(ContentType.ALERT.uuid, R.drawable.icon_75_alert);
		typeDrawables.put(ContentType.AUDIO.uuid, R.drawable.icon_75_audio);
		typeDrawables.put(ContentType.BOOK.uuid, R.drawable.icon_75_book);
		typeDrawables.put(ContentType.BOOKMARK.uuid, R.drawable.icon_75_bookmark);
		typeDrawables.put(ContentType.PLACE.uuid, R.drawable.icon_75_place);
		typeDrawables.put(ContentType.LIST.uuid, R.drawable.icon_75_list);
		typeDrawables.put(ContentType.PERSON.uuid, R.drawable.icon_75_person);
		typeDrawables.put(ContentType.EVENT.uuid, R.drawable.icon_75_event);
		typeDrawables.put(ContentType.FILE.uuid, R.drawable.icon_75_file);
		typeDrawables.put(ContentType.CHECKLIST.uuid, R.drawable.icon_75_list);
		typeDrawables.put(ContentType.STACK.uuid, R.drawable.icon_75_list);
		typeDrawables.put(ContentType.MOVIE.uuid, R.drawable.icon_75_movie);
		typeDrawables.put(ContentType.CONTAINER.uuid, R.drawable.icon_75_musical_note);
		typeDrawables.put(ContentType.SONG.uuid, R.drawable.icon_75_musical_note);
		typeDrawables.put(ContentType.DATE_CONTEXT.uuid, R.drawable.icon_75_note);
		typeDrawables.put(ContentType.PACKING_LIST.uuid, R.drawable.icon_75_packinglist);
		typeDrawables.put(ContentType.CONTACT.uuid, R.drawable.icon_75_person);
		typeDrawables.put(ContentType.PHOTO.uuid, R.drawable.icon_75_photo);
		typeDrawables.put(ContentType.LOCATION.uuid, R.drawable.icon_75_place);
		typeDrawables.put(ContentType.PRODUCT.uuid, R.drawable.icon_75_product);
		typeDrawables.put(ContentType.RECIPE.uuid, R.drawable.icon_75_recipe);
		typeDrawables.put(ContentType.REMINDER.uuid, R.drawable.icon_75_reminder);
		typeDrawables.put(ContentType.BUSINESS.uuid, R.drawable.icon_75_place);
		typeDrawables.put(ContentType.SHOPPING_LIST.uuid, R.drawable.icon_75_shoppinglist);
		typeDrawables.put(ContentType.BASIC_LIST.uuid, R.drawable.icon_75_task);
		typeDrawables.put(ContentType.TV_SHOW.uuid, R.drawable.icon_75_television);
		typeDrawables.put(ContentType.VIDEO.uuid, R.drawable.icon_75_video);
		typeDrawables.put(ContentType.WINE.uuid, R.drawable.icon_75_wine);
		
		// Alias table from a resource-name string to a drawable id; only one entry is registered.
		drawableAliases.put("R.drawable.audio_note", R.drawable.icon_75_musical_note);

		// The thread-safe connection manager is what allows one pooled client to be shared by all
		// the worker threads.
		HttpParams params = HttpHelper.getHttpParams();
        connManager = new ThreadSafeClientConnManager(params, HttpHelper.getSchemeRegistry());
        httpClient = new DefaultHttpClient(connManager, params);
        // Ten worker threads, each built by ImageThreadFactory at minimum priority, run the queued
        // download tasks.
        executor = Executors.newFixedThreadPool(10, new ImageThreadFactory(this));
        cacheDir=new File(app.getCacheDir(), "image-cache");
		// The .nomedia marker is created only together with a new directory, so an existing
		// directory is left as it is; a failure to create the marker is logged and construction
		// continues.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			try {
				 (new File(cacheDir, ".nomedia")).createNewFile();
			} catch (IOException e) {
				Log.e("ImageLibrary", "Error creating .nomedia file", e);
			}
		}
        // Cache files are removed when a spring.db.delete event arrives; see ResourceDeleter.
        EventBus.subscribe(new ResourceDeleter(this, "spring.db.delete"));
	}
	/**
	 * Field initializers run before the constructor body whatever their position in the source, so
	 * these are set when the constructor runs. The map is synchronized because the UI thread and
	 * the download threads read and write it at the same time.
	 */
	private Map memoryCache=Collections.synchronizedMap(new LruMap());
	public File cacheDir;
	/**
	 * Urls being fetched right now: downloadBitmap adds one before connecting and removes it in a
	 * finally block, and concurrent calls for the same url wait on it.
	 */
	private Set pendingUrls = Collections.synchronizedSet(new HashSet());
	private DefaultHttpClient httpClient;
	public ThreadSafeClientConnManager connManager;

	public long lastUpdate = -1l;
	public ExecutorService executor;
	
	public final void loadSized(Activity activity, View view, String url, int w, int h) {
        // The key encodes the size, e.g. url a.jpg at 100 by 80 hashes the string "a.jpg-100x80",
        // so each requested size is cached separately.
        setBitmap2(activity, StringUtils.md5Hash(url + "-" + w + "x" + h), view, url, null, w, h);
    }
	
	static void clearImage(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable)drawable).getBitmap();
			}
		}
	}
	/**
	 * Binds url s to view v. The cache lookup tries the scaled url first, then key; a hit is
	 * posted at once, while a miss blanks an ImageView and queues a background task. An empty s
	 * just clears the view.
	 */
	public final void setBitmap2(Activity activity, String key, View v, String s, ViewAction callback, int w, int h) {
		// Out-of-range sizes (zero, or above 20000) are only logged; the load still proceeds with
		// them.
		if (w ==0 || h == 0 || w > 20000 || h > 20000) {
			Log.e("ImageLibrary", "setBitmap(): Scaling image with invalid size - width " + w + " height " + h + "url " + s);
		}
		// Returns early when the view already carries this url, so binding the same view again
		// does not reload it.
		if (EntityUtil.equalByUuid(v.getTag(), s)) {
			return;
		}
		// The tag marks which url owns the view; later steps compare it with obj to drop results
		// meant for a view that has since been rebound.
		v.setTag(s);
		if (TextUtils.isEmpty(s)) {
			if (v instanceof ImageView) {
				clearImage((ImageView)v);
				((ImageView)v).setImageResource(R.color.transparent);
			}
			return;
		}
        String scaledUrl = UiUtils.getScaledImageUrl(activity, s, w, h);
        // obj is the tag just set, that is s; it travels with the task so the result can be
        // checked against the view's tag when it is delivered.
        Object obj = v.getTag();
        Bitmap bitmap = getBitmap2(scaledUrl);
        if (bitmap == null) {
            bitmap = getBitmap2(key);
        } //if
        if (bitmap != null) {
        	postBitmap(activity, v, obj, callback, bitmap);
        } else {
        	// Blanks the view so a reused ImageView does not keep showing the previous image while
        	// the download runs.
        	if (v instanceof ImageView) {
				clearImage((ImageView)v);
				((ImageView)v).setImageResource(R.color.transparent);
			}
	        executor.execute(new ImageCacheTask(this, obj, v, activity, s, callback, scaledUrl, key));
        } //else
		
	}
	
	/**
	 * Fetches s over HTTP with the given connect and read timeout, then decodes it, posts it to v
	 * and caches it. IOException from the connection propagates; once s is added to pendingUrls,
	 * the finally block removes it.
	 */
	public final void downloadBitmap(Activity activity, String key, String s, View v, Object obj, int timeout, ViewAction callback) throws IOException {
		long filesize;
		int waitTime = 0;
		// Strips newline characters so that every caller uses the same string for the url and its
		// pendingUrls entry.
		s = s.replaceAll("\\n", "");
		// wait up to ten seconds while another thread is downloading the same url
		while (pendingUrls.contains(s) && waitTime < 10) {
    		try {
                // Each completed one-second sleep counts once; an interrupted sleep is logged and
                // does not count.
                Thread.sleep(1000L);
                waitTime++;
            } catch (InterruptedException e) {
            	Log.e("ImageLibrary", "Error waiting for download", e);
            } //catch
        }
		// Checks both caches again, since the thread that was waited on may have just stored the
		// image.
		Bitmap bitmap = getBitmap2(key);
		if (bitmap == null) { 
			bitmap = getBitmap2(s);
		} //if
		if (bitmap != null) {
			// A null obj skips the ownership check and always posts.
			if (obj == null || (EntityUtil.equalByUuid(obj, v.getTag()))) {
				postBitmap(activity, v, obj, callback, bitmap);
			} //if
		} else {
			// Marks the url as in flight before connecting, so concurrent calls for it wait above
			// rather than downloading it twice.
			pendingUrls.add(s);
	        try {
	    	    Log.d("ImageLibrary", "fetching image " + s);
	    	    HttpURLConnection connection = HttpHelper.openConnection(s);
	    	    connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
	    	    if (connection.getResponseCode() == 200) {
	    	    	// Stops before reading the body when the view was rebound in the meantime; the
	    	    	// finally block still clears the pending mark.
	    	    	if (obj != null) {
						if (!EntityUtil.equalByUuid(obj, v.getTag())) {
							return;
						} //if
	    	    	} //if
	    	    	// getContentLength returns -1 when the server sends no length, which skips
	    	    	// down-sampling and the size warnings and counts as small for the disk-cache
	    	    	// limit below.
	    	    	int size = connection.getContentLength();
	    	    	if (size > 10000) {
	    	    		Log.w("ImageLibrary", "large image, size=" + size + ", url=" + s);
	    	    	}
	    	    	BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
	    	    	BitmapFactory.Options options;
	    	    	try {
	    	    		Log.d("ImageLibrary", "getting bitmap from stream for " + s);
		    	    	options = null;
		    	    	// Bodies over 250000 bytes are decoded with an inSampleSize from
		    	    	// ImageHelper.computePowerOfTwo; a sample size n keeps one pixel in n
		    	    	// along each axis, so 4 gives a quarter of the width and height.
		    	    	if (size > 250000) {
		    	    		Log.w("ImageLibrary", "down sampling image, size detected as " + size);
		    	    		options = newDecodeOptions();
			    	    	options.inSampleSize = ImageHelper.computePowerOfTwo(size, 250000);
			    	    	bitmap = BitmapFactory.decodeStream(stream, null, options);
			    	    	Log.w("ImageLibrary", "image sampled down by a scale of " + options.inSampleSize);
		    	    	} else {
		    	    		bitmap = BitmapFactory.decodeStream(stream);
		    	    	}
		    	    	if (size > 10000 && bitmap != null) {
		    	    		Log.w("ImageLibrary", "large image, size=" + size + ", url=" + s + ", w=" + bitmap.getWidth() + ", h=" + bitmap.getHeight());
		    	    	}
	    	    	} finally {
	    	    		IoUtils.closeQuietly(stream);
	    	    	}
	    	    	// A null result from decoding the stream triggers a second request, whose body
	    	    	// is saved to a file and decoded from there.
	    	    	if (bitmap == null) {
	    	    		Log.w("ImageLibrary", "bitmap from stream failed, downloading to a temp file for " + s);
	    	    		connection = HttpHelper.openConnection(s);
	    	    		connection.setConnectTimeout(timeout);
						connection.setReadTimeout(timeout);
	    	    		if (connection.getResponseCode() == 200) {
	    	    			size = connection.getContentLength();
		    	    		try {
		    	    			stream = new BufferedInputStream(connection.getInputStream());
		    	    			bitmap = decodeViaTempFile(stream, size, s);
		    	    		} finally {
		    	    			IoUtils.closeQuietly(stream);
		    	    		}
	    	    		}
	    	    	}
	    	    	if (bitmap == null) {
	    	    		Log.e("ImageLibrary", "Error getting image for " + s);
	    	    	}
	    	    	// Posted even when bitmap is still null, as long as the view still belongs to
	    	    	// obj.
	    	    	if (obj == null || (EntityUtil.equalByUuid(obj, v.getTag()))) {
    	    			postBitmap(activity, v, obj, callback, bitmap);
	    	    	} //if
	    	    	filesize = size;
	    		
	    	        // 1048576 bytes is 1 MiB; larger downloads are cached neither in memory nor on
	    	        // disk.
	    	        if (filesize < 1048576) {
	    	            if (key != null && bitmap != null) {
	    	            	// Images wider or taller than 500 pixels are kept out of memoryCache
	    	            	// but are still written to disk; memory entries go under both key and
	    	            	// url so that either lookup hits.
	    	            	if (bitmap.getWidth() > 500 || bitmap.getHeight() > 500) {
	    	            		Log.e("ImageLibrary", "Bitmap isn't being added to cache because it is too large: width " + bitmap.getWidth() + " height " + bitmap.getHeight());
	    	            	} else {
		    	            	memoryCache.put(key, bitmap);
		    					memoryCache.put(s, bitmap);
	    	            	}
	    	            	FileOutputStream fis = null;
							try {
								// The disk copy is stored as JPEG at quality 80 under the name
								// key, which getBitmap2 reads back on later misses.
								fis = new FileOutputStream(new File(cacheDir, key));
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fis);
							} finally {
								IoUtils.closeQuietly(fis);
							}
	    	            } //if
	    	        } else {
	    	        	Log.d("ImageLibrary", "File isn't being added to cache because it is too large: " + size);
	    	        } //else
	    	    } else if (connection.getResponseCode() == 404) {
	    	    	Log.d("ImageLibrary", "Image not found: " + s);
	    	    } else if (connection.getResponseCode() == 400) {
	    	    	Log.e("ImageLibrary", "Bad request for " + s);
	    	    } //else
	        } finally{
	        	pendingUrls.remove(s);
	        }
		} //else
	}
	
	/**
	 * Copies the stream into a temp file in cacheDir named by the url's MD5 hex, decodes it with
	 * the same 250000-byte sampling rule, then deletes the file; a failed copy throws before any
	 * decoding.
	 */
	private Bitmap decodeViaTempFile(InputStream stream, int size, String url) throws IOException {
		Log.w("ImageLibrary", "down sampling image, size detected as " + size);
		String md5Hash = StringUtils.md5Hex(url);
		Log.w("ImageLibrary", "downloading to temp file " + md5Hash);
		File tempFile = new File(ImageLibrary.this.cacheDir, md5Hash);
    	BitmapFactory.Options options = null;
    	FileOutputStream fos = new FileOutputStream(tempFile);
    	try {
    		IoUtils.copyStream(stream, fos);
    	} finally {
    		IoUtils.closeQuietly(fos);
    	}
		if (size > 250000) {
    		options = newDecodeOptions();
	    	options.inSampleSize = ImageHelper.computePowerOfTwo(size, 250000);
	    	Log.w("ImageLibrary", "image sampled down by a scale of " + options.inSampleSize);
    	}
    	Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath(), options);
    	tempFile.delete();
    	return bitmap;
	}
	
	/**
	 * Hands the bitmap to SetBitmapRunnable on the activity's UI thread; any exception raised
	 * while scheduling it is only logged.
	 */
	public final void postBitmap(Activity activity, View v, Object obj, ViewAction callback, Bitmap bitmap) {
		try {
			 activity.runOnUiThread(new SetBitmapRunnable(this, obj, v, bitmap, callback));
		} catch (Exception e) {
			Log.e("ImageLibrary", e.toString());
		}
	}
	
	final boolean setFromLocalBitmap2(Activity activity, View v, String s, ViewAction callback) {
		if (s != null) {
			boolean found = false;
			long filesize = 0;
			if (s.startsWith("content://media")) {
				// A null cursor ends in the catch, and an empty result leaves found false; both
				// lead to false.
				Cursor c = MediaStore.Images.Media.query(activity.getContentResolver(), Uri.parse(s), null, null, null);
				try {
	              if (c.moveToNext()) {
	            	  filesize = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.SIZE));
	                  found = true;
	              } //if
				}
				catch (Exception e) {
					return false;
				} finally {
					if (c != null) c.close();
				} 
			} else if (s.startsWith("file://")) {
				try {
					File f = new File(new URI(s));
					if (f.exists()) {
						filesize = f.length();
						found = true;
					} //if
				} catch (Exception e) {
					return false;
				} //catch
			} //else
			if (found) {
				BitmapFactory.Options options;
				if (filesize > 250000) {
					options = newDecodeOptions();
					options.inSampleSize = ImageHelper.computePowerOfTwo(filesize, 250000);
				} else {
					options = null;
				} //else
	            InputStream is = null;
				try {
					is = activity.getContentResolver().openInputStream(Uri.parse(s));
					Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
					// A null obj skips the stale-view check, so this bitmap is posted whatever the
					// view's current tag.
					postBitmap(activity, v, null, callback, bitmap); 
					return true;
				}  catch (Exception e) {
					return false;
				} catch (OutOfMemoryError ome) {
					Log.d("ImageLibrary", "setFromLocalBitmap(): OutOfMemoryError " + ome);
					return false;
				} finally {
					IoUtils.closeQuietly(is);
				}
			} //if
		} //if
		return false;
	}
	
	/**
	 * Supplies a 16 KB scratch buffer for decoding; callers set inSampleSize themselves.
	 */
	private static BitmapFactory.Options newDecodeOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[16384];
		return options;
	}
	
	/**
	 * Returns the drawable id for the type's uuid, or the transparent color when the type is null
	 * or unmapped, logging either case.
	 */
	public final int getTypeIcon(ContentType type) {
		if (type == null) {
			Log.e("ImageLibrary", "No icon for null type.");
			return R.color.transparent;
		}
		String uuid = type.uuid;
		Integer drawableId = (Integer)typeDrawables.get(uuid);
		if (drawableId != null) {
			return drawableId;
		}
		Log.e("ImageLibrary", "Missing type icon for " + type.simpleName);
		return R.color.transparent;
	}
	
	/**
	 * Unlike getTypeIcon, a null type is not handled here; unmapped types fall back to
	 * ic_qualatec.
	 */
	public final int getTypeIconText(ContentType type) {
		String uuid = type.uuid;
		Integer drawableId = (Integer)typeIconStrings.get(uuid);
		if (drawableId != null) {
			return drawableId;
		}
		Log.w("ImageLibrary", "Missing type icon font string for " + type.simpleName);
		return R.string.ic_qualatec;
	}
	
	
	/**
	 * Looks up key in memoryCache, then in the file of that name under cacheDir. Empty or null
	 * keys and zero-length files give null. A disk image over 500 pixels on a side is returned but
	 * not kept in memory, so every such lookup decodes it again.
	 */
	public final Bitmap getBitmap2(String key) {
		Bitmap b = null;
		if (!TextUtils.isEmpty(key)) {
			b = (Bitmap)memoryCache.get(key);
			if (b == null) {
				File f=new File(cacheDir, key);
				if (f.exists()) {
					if (f.length() > 0) {
						Log.d("ImageLibrary", "File named " + f.getPath() + " is " + f.length() + " in length");
						b = BitmapFactory.decodeFile(f.getPath());
						if (b != null) {
							Log.d("ImageLibrary", "Found image for key " + key + " in local file cache");
							if(b.getWidth() > 500 || b.getHeight() > 500) {
								Log.e("ImageLibrary", "Bitmap isn't being added to cache because it is too large: width " + b.getWidth() + " height " + b.getHeight());
							} else {
								memoryCache.put(key, b);
							}
						} //if
					} //if
				} else {
					b = null;
				} //else
			} //if
		} //if
		return b;
	}
	
	/**
	 * Counter that ImageThreadFactory increments to number the thread names.
	 */
	int threadCount = 0;
}
