/*
 * Supplies bitmaps to views: a per-type icon as placeholder, images from local content or file
 * URIs, then a two-level cache, then an HTTP download on a small thread pool. Requests go through
 * setThumbnail or setBitmap, then setFromLocalBitmap and getBitmapFromCache. Only on a miss do
 * they queue asyncFetchBitmap, which calls fetchImage to download, decode, cache and hand the
 * result to setImageInUiThread. The memory map of soft references, the on-disk directory and the
 * set of in-flight URLs are shared by every thread that runs these tasks. The cache is emptied per
 * key when a database delete event arrives, trimmed to 5 MB by purgeCache, and the HTTP connection
 * manager is closed by shutdown.
 */
package com.qualatec.services;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.dao.BlockCursor;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.rpc.QualatecRpc;
import com.qualatec.util.IOUtilities;
import com.qualatec.util.Images;
import com.qualatec.util.ObjectUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UnaryProcedure;
import com.qualatec.util.collections.LRUMap;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.events.Subscription;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One instance owns its own HTTP client, connection manager, executor and cache directory, so
 * every method here works against that shared state.
 */
public class ImageLibrary {

	private static final String LOG_TAG = "ImageLibrary";

	/**
	 * Socket read timeouts in milliseconds, applied per request in fetchImage: thumbnails give up
	 * after 10 s, full images passed through setBitmap after 60 s.
	 */
	private static final int THUMB_TIMEOUT = 10000;
	public static final int IMAGE_TIMEOUT = 60000;
	public static final String SIZE_LARGE = "large";
	public static final String SIZE_MEDIUM  = "medium";
	public static final String SIZE_SMALL = "small";
	/**
	 * Compared with the byte length of the source, not with pixel dimensions: above 250000 bytes,
	 * decoding uses an inSampleSize taken from Images.getSampleSize.
	 */
	public static final int MAX_GALLARY_IMAGE_SIZE = 250000;
	/**
	 * Only bitmaps whose source is under 100000 bytes are kept in memory, so a 120000-byte
	 * download that is under 1 MB is written to disk but not kept in imageCache.
	 */
	public static final int MAX_MEMORY_CACHE_SIZE = 100000;
	
	private QualatecApplication application;
	private ThreadPoolExecutor executor;
	private DefaultHttpClient http;
	private ThreadSafeClientConnManager httpConnMgr;
	
	/**
	 * Keys are the type uuid plus "-medium" or "-large", the same format getTypeIcon builds; there
	 * are no "-small" entries, and Alert has only a large entry.
	 */
	private HashMap<String, Integer> typeToImage = new HashMap<String, Integer>();
	/**
	 * Keyed by the literal thumbnail string itself when it starts with "R.drawable", rather than
	 * by a URL.
	 */
	private HashMap<String, Integer> specialThumbs = new HashMap<String, Integer>();

	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; fetchImage
	 * may store the same reference under both the cache key and the URL.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new LRUMap<String, SoftReference<Bitmap>>(25));
	/**
	 * URLs currently being downloaded; fetchImage polls this set so a second request for the same
	 * URL waits for the first and then reads the cached result.
	 */
	private Set<String> pendingDownloads = Collections.synchronizedSet(new HashSet<String>());
	
	private File cacheDir;
	private static final String CACHE_DIRECTORY = "image-cache";
	
	/**
	 * -1 means no purge has finished yet; purgeCache sets it only after a full pass, which limits
	 * runs to one per five minutes.
	 */
	public long lastPurge = -1;
	
	private static final int ONE_MEG = 1024*1024;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, the size the disk cache is trimmed to.
	 */
	private static final long FIVE_MEGS = 5 * ONE_MEG;
	
	public ImageLibrary (QualatecApplication application) {
		this.application = application;
		typeToImage.put(Type.Album.uuid +"-medium",  R.drawable.icon_32_album);
		typeToImage.put(Type.Activity.uuid +"-medium", R.drawable.icon_32_activity);
		typeToImage.put(Type.Book.uuid +"-medium", R.drawable.icon_32_book);
		typeToImage.put(Type.Bookmark.uuid +"-medium", R.drawable.icon_32_bookmark);
		typeToImage.put(Type.Business.uuid +"-medium", R.drawable.icon_32_business);
		typeToImage.put(Type.Photographer.uuid +"-medium", R.drawable.icon_32_photographer);
		typeToImage.put(Type.Caterer.uuid +"-medium", R.drawable.icon_32_caterer);
		typeToImage.put(Type.Hotel.uuid +"-medium", R.drawable.icon_32_hotel);
		typeToImage.put(Type.Church.uuid +"-medium", R.drawable.icon_32_church);
		typeToImage.put(Type.Florist.uuid +"-medium", R.drawable.icon_32_florist);
		typeToImage.put(Type.CheckList.uuid +"-medium",R.drawable.icon_32_checklist);
		typeToImage.put(Type.Contact.uuid +"-medium", R.drawable.icon_32_person);
		typeToImage.put(Type.Event.uuid +"-medium", R.drawable.icon_32_event);
		typeToImage.put(Type.File.uuid +"-medium", R.drawable.icon_32_list);
		typeToImage.put(Type.GeneralList.uuid +"-medium", R.drawable.icon_32_checklist);
		typeToImage.put(Type.Group.uuid +"-medium", R.drawable.icon_32_list);
		typeToImage.put(Type.Milestone.uuid +"-medium", R.drawable.icon_32_milestone);
		typeToImage.put(Type.Movie.uuid +"-medium", R.drawable.icon_32_movie);
		typeToImage.put(Type.Music.uuid +"-medium", R.drawable.icon_32_musical_note);
		typeToImage.put(Type.MusicalArtist.uuid +"-medium",R.drawable.icon_32_musical_note);
		typeToImage.put(Type.Place.uuid +"-medium", R.drawable.icon_32_map_pointer);
		typeToImage.put(Type.TVShow.uuid +"-medium", R.drawable.icon_32_television);
		typeToImage.put(Type.Note.uuid +"-medium", R.drawable.icon_32_note);
		typeToImage.put(Type.PackingList.uuid +"-medium", R.drawable.icon_32_packinglist);
		typeToImage.put(Type.Person.uuid +"-medium", R.drawable.icon_32_person);
		typeToImage.put(Type.Product.uuid +"-medium", R.drawable.icon_32_product);
		typeToImage.put(Type.Recipe.uuid +"-medium", R.drawable.icon_32_recipe);
		typeToImage.put(Type.Reminder.uuid +"-medium", R.drawable.icon_32_reminder);
		typeToImage.put(Type.Restaurant.uuid +"-medium", R.drawable.icon_32_restaurant);
		typeToImage.put(Type.ShoppingList.uuid +"-medium", R.drawable.icon_32_shoppinglist);
		typeToImage.put(Type.Task.uuid +"-medium", R.drawable.icon_32_task);
		typeToImage.put(Type.TaskList.uuid +"-medium", R.drawable.icon_32_tasklist);
		typeToImage.put(Type.Wine.uuid +"-medium", R.drawable.icon_32_wine);

		typeToImage.put(Type.Album.uuid +"-large",  R.drawable.icon_75_album);
		typeToImage.put(Type.Alert.uuid +"-large",  R.drawable.icon_75_alerts);
		typeToImage.put(Type.Activity.uuid +"-large",  R.drawable.icon_75_activity);
		typeToImage.put(Type.Book.uuid +"-large",  R.drawable.icon_75_book);
		typeToImage.put(Type.Bookmark.uuid +"-large",  R.drawable.icon_75_bookmark);
		typeToImage.put(Type.Business.uuid +"-large",  R.drawable.icon_75_business);
		typeToImage.put(Type.Photographer.uuid +"-large",  R.drawable.icon_75_photographer);
		typeToImage.put(Type.Caterer.uuid +"-large",  R.drawable.icon_75_caterer);
		typeToImage.put(Type.Hotel.uuid +"-large",  R.drawable.icon_75_hotel);
		typeToImage.put(Type.Church.uuid +"-large",  R.drawable.icon_75_church);
		typeToImage.put(Type.Florist.uuid +"-large",  R.drawable.icon_75_florist);
		typeToImage.put(Type.CheckList.uuid +"-large", R.drawable.icon_75_checklist);
		typeToImage.put(Type.Contact.uuid +"-large",  R.drawable.icon_75_person);
		typeToImage.put(Type.Event.uuid +"-large",  R.drawable.icon_75_event);
		typeToImage.put(Type.File.uuid +"-large",  R.drawable.icon_75_list);
		typeToImage.put(Type.GeneralList.uuid +"-large", R.drawable.icon_75_checklist);
		typeToImage.put(Type.Group.uuid +"-large",  R.drawable.icon_75_list);
		typeToImage.put(Type.Milestone.uuid +"-large",  R.drawable.icon_75_milestone);
		typeToImage.put(Type.Movie.uuid +"-large",  R.drawable.icon_75_movie);
		typeToImage.put(Type.Music.uuid +"-large",  R.drawable.icon_75_musical_note);
		typeToImage.put(Type.MusicalArtist.uuid +"-large", R.drawable.icon_75_musical_note);
		typeToImage.put(Type.Place.uuid +"-large",  R.drawable.icon_75_map_pointer);
		typeToImage.put(Type.TVShow.uuid +"-large",  R.drawable.icon_75_television);
		typeToImage.put(Type.Note.uuid +"-large",  R.drawable.icon_75_note);
		typeToImage.put(Type.PackingList.uuid +"-large",  R.drawable.icon_75_packinglist);
		typeToImage.put(Type.Person.uuid +"-large",  R.drawable.icon_75_person);
		typeToImage.put(Type.Product.uuid +"-large",  R.drawable.icon_75_product);
		typeToImage.put(Type.Recipe.uuid +"-large",  R.drawable.icon_75_recipe);
		typeToImage.put(Type.Reminder.uuid +"-large",  R.drawable.icon_75_reminder);
		typeToImage.put(Type.Restaurant.uuid +"-large",  R.drawable.icon_75_restaurant);
		typeToImage.put(Type.ShoppingList.uuid +"-large",  R.drawable.icon_75_shoppinglist);
		typeToImage.put(Type.Task.uuid +"-large",  R.drawable.icon_75_task);
		typeToImage.put(Type.TaskList.uuid +"-large",  R.drawable.icon_75_tasklist);
		typeToImage.put(Type.Wine.uuid +"-large",  R.drawable.icon_75_wine);
		
		specialThumbs.put("R.drawable.audio_note", R.drawable.icon_75_audio_note);
		
		// The client uses a thread-safe connection manager because up to five executor threads
		// share it at once.
		HttpParams params = HttpManager.getDefaultHttpParams();
		httpConnMgr = new ThreadSafeClientConnManager(params, HttpManager.getSchemeRegistry());
		http = new DefaultHttpClient(httpConnMgr, params);
		// With a core size of 0, tasks are queued first and a single worker drains them; more
		// threads, up to 5, start only once the 15-slot queue is full. Beyond that,
		// DiscardOldestPolicy drops the oldest queued request, so the newest requests still run.
		executor = new ThreadPoolExecutor(0, 5, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(15));
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
		cacheDir = new File(application.getCacheDir(), CACHE_DIRECTORY);
		// The .nomedia marker keeps the Android media scanner from indexing cached images; it is
		// created only when the directory itself is new.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			try {
				new File(cacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				Log.e(LOG_TAG, "Error creating .nomedia file", e);
			}
		}
		
		// The message's "context" value is used as the cache key to purge; any failure is logged
		// and not passed on to the bus.
		EventBus.subscribe(new Subscription("spring.db.delete"){

			@Override
			public void receive(Map message) {
				try {
					delete((String)message.get("context"));
				} catch (Exception e) {
					Log.e(LOG_TAG, "error deleting from image library", e);
				}
			}
			
		});
		
	}
	
	/**
	 * Checks the memory and disk caches first; on a miss it shows the large type icon, then tries
	 * a special drawable, a local image, or a background download, in that order.
	 */
	public void setThumbnail(final Activity context, final ImageView imageView, final BlockCursor cursor) {
		
		Bitmap bitmap;
		final String imageUrl;
		String tempUrl = cursor.getThumbnail();
		final String thumbUrl = QualatecRpc.getThumbnailUrl(tempUrl, imageView.getWidth());
		final String cacheKey;
		if (thumbUrl != null) {
			// The cache key is the decimal hashCode of the URL-encoded thumbnail URL, for example
			// "-1234567". That string is also the file name in cacheDir, so it must stay stable
			// for cached files to be found again.
			cacheKey = String.valueOf(URLEncoder.encode(thumbUrl).hashCode());
		} else if (cursor != null && cursor.getUuid() != null) {
			// With no thumbnail URL, the uuid's hash is the key, so a file cached under that key
			// can still be found.
			cacheKey = String.valueOf(cursor.getUuid().hashCode());
		} else {
			cacheKey = null;
		}
		bitmap = getBitmapFromCache(cacheKey);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(getTypeIcon(SIZE_LARGE, cursor.getType()));
			// Only rows with a non-null thumbnail column go on to fetch anything; the type icon
			// set above remains otherwise.
			if (!cursor.isNull(cursor.getThumbnailIndex())) {
				// The view's tag is captured now so a late download is applied only if the view
				// still has this tag, which matters when list rows are reused for other items.
				final Object stateKey = imageView.getTag();
				// Thumbnail strings starting with "R.drawable" name a bundled resource; an unknown
				// one leaves the type icon in place.
				if (tempUrl != null && tempUrl.startsWith("R.drawable")) {
					Integer res = specialThumbs.get(tempUrl);
					if (res != null) {
						imageView.setImageResource(res);
					}
				} else {
					imageUrl = thumbUrl;
					// A local content or file image is decoded right away; a download is queued
					// only when that fails and the device is connected.
					if (!setFromLocalBitmap(context, imageView, tempUrl, null) && QualatecApplication.get().isConnected()) {
						executor.execute(new Runnable() {	
							@Override
							public void run() {
								try {
									asyncFetchBitmap(context, cacheKey, imageUrl, imageView, stateKey, THUMB_TIMEOUT, null);
								} catch (Exception e) {
									Log.e(LOG_TAG, "Error downloading image " + imageUrl);
								}
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Uses the block's large type icon as the placeholder.
	 */
	public void setThumbnail(final Activity context, final ImageView imageView, Block block) {
		setThumbnail(context, imageView, block, getTypeIcon(SIZE_LARGE, block.type));
	}
	
	/**
	 * Unlike the cursor variant, local images are tried before any cache lookup, and a separate
	 * memory check under the thumbnail URL runs before the placeholder and download.
	 */
	public void setThumbnail(final Activity context, final ImageView imageView, Block block, int defaultRes) {
	
		final String imageUrl;
		Bitmap bitmap;
		String tempUrl = block.getThumbnail();
		final String cacheKey;
		final String thumbUrl = QualatecRpc.getThumbnailUrl(tempUrl, imageView.getWidth());
		if (thumbUrl != null) {
			cacheKey = String.valueOf(URLEncoder.encode(thumbUrl).hashCode());
		} else if (block != null && block.getUuid() != null) {
			cacheKey = String.valueOf(block.getUuid().hashCode());
		} else {
			cacheKey = null;
		}
		if (setFromLocalBitmap(context, imageView, tempUrl, null)) {
			return;
		}
		bitmap = getBitmapFromCache(cacheKey);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap); 
		} else {
			tempUrl = block.getThumbnail();
			// fetchImage also stores small images in memory under the URL, so this catches entries
			// held only by that key.
			bitmap = getBitmapFromMemoryCache(thumbUrl);
	    	if (bitmap != null) {
	    		imageView.setImageBitmap(bitmap); 
	    	} else {
		    	imageView.setImageResource(defaultRes);
		    	if (tempUrl != null && QualatecApplication.get().isConnected()) {
		    		// Captured before queueing so the result is applied only if the view still has
		    		// this tag when the download ends.
		    		final Object stateKey = imageView.getTag();
		    		imageUrl = thumbUrl;
			    	executor.execute(new Runnable() {
			    		
						@Override
						public void run() {
							try {
								asyncFetchBitmap(context, cacheKey, imageUrl, imageView, stateKey, THUMB_TIMEOUT, null);
							} catch (Exception e) {
								Log.e(LOG_TAG, "Error downloading image " + imageUrl, e);
							}
						}
			    		
			    	});
		    	}
	    	}
		}
	}
	
	public void setBitmap(final Activity context, final View view, final String url) {
		setBitmap(context, view, url, null);
	}
	
	/**
	 * placeHolderResourceId of -1 or less means no placeholder. ImageViews get the image as their
	 * bitmap; other views get it as a repeating tiled background.
	 */
	public void setBitmap(final Activity context, final String cacheKey, final View view, final String url, UnaryProcedure<View> onSet, int placeHolderResourceId) {
		if (placeHolderResourceId > -1) {
			Bitmap bitmap;
			if (view instanceof ImageView) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), placeHolderResourceId);
				((ImageView)view).setImageBitmap(bitmap);					
			} else {
				BitmapDrawable background = (BitmapDrawable)context.getResources().getDrawable(placeHolderResourceId);
				background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				view.setBackgroundDrawable(background);
			}
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!setFromLocalBitmap(context, view, url, onSet)) {
			Bitmap bitmap;
		
			// Looks up the URL first, then the caller's cache key, which fetchImage writes to
			// disk.
			bitmap = getBitmapFromCache(url);
			if (bitmap == null && cacheKey != null) {
				bitmap = getBitmapFromCache(cacheKey);
			}
			if (bitmap != null) {
				// A cached image is shown now, but the task below is still queued; fetchImage then
				// finds the same entry in cache and sets it again without downloading.
				setImageInUiThread(context, view, null, onSet, bitmap);
			}
			// A null tag turns off the stale-view check, so the result is always applied.
			final Object stateKey = view.getTag();
			if (url != null && QualatecApplication.get().isConnected()) {
				executor.execute(new Runnable() {							
					@Override
					public void run() {
						try {
							asyncFetchBitmap(context, cacheKey, url, view, stateKey, IMAGE_TIMEOUT, onSet);
						} catch (Exception e) {
							Log.w(LOG_TAG, "Error downloading image " + url);
							// On failure, the callback still runs on the UI thread, so callers get
							// a call even when no image arrives.
							if (onSet != null) {
								context.runOnUiThread(new Runnable() {
									public void run() {
										onSet.run(view);
									}
								});
							}
						}
					}
				});
			}
		}
	}
	
	public void setBitmap(final Activity context, final View view, final String url, UnaryProcedure<View> onSet) {
		setBitmap(context, null, view, url, onSet, -1);
	}

	/**
	 * Runs on an executor thread and blocks until fetchImage returns.
	 */
	public void asyncFetchBitmap(Activity context, String cacheKey, String url, View view, final Object stateKey, int timeout, final UnaryProcedure<View> onSet) throws IOException {
		final Activity uiContext = context;
		final UnaryProcedure<Bitmap> onDownload = new UnaryProcedure<Bitmap>() {

			@Override
			public void run(Bitmap object) {				
				// A downloaded image is applied only if the view still has its original tag;
				// setImageInUiThread checks this again on the UI thread.
				if (stateKey == null || ObjectUtils.equals(stateKey, view.getTag())) {
					setImageInUiThread(uiContext, view, stateKey, onSet, object);
				}
			}
			
		};
		// A cached hit goes straight to setImageInUiThread, which still applies the same tag
		// check.
		UnaryProcedure<Bitmap> onFetchFromCache = new UnaryProcedure<Bitmap>() {

			@Override
			public void run(Bitmap object) {				
				setImageInUiThread(uiContext, view, stateKey, onSet, object);
			}
			
		};
		fetchImage(cacheKey, url, timeout, onDownload, onFetchFromCache);
	}
	
	/**
	 * Blocking fetch: waits while the URL is in flight, serves from the cache keys if possible,
	 * otherwise downloads. A 404 raises IOException; a 400 is only logged, and other non-200 codes
	 * do nothing.
	 */
	public void fetchImage(String cacheKey, String url, int timeout, UnaryProcedure onDownload, UnaryProcedure onFetchFromCache) throws IOException {  
		
		Bitmap bitmap;
		HttpEntity entity = null;
		int responseCode;
		bitmap = null;
		OutputStream fos = null;
		// The regex "\\n" matches newline characters, which are stripped before the URL is used as
		// a request and a cache key.
		url = url.replaceAll("\\n", "");
		int numTries = 0;
		// Waits at most 10 one-second sleeps, about 10 s, for another thread's download of the
		// same URL, then proceeds anyway.
		while(pendingDownloads.contains(url) && numTries < 10) {
			try {
				Thread.sleep(1000);
				numTries++;
			} catch (InterruptedException e) {
				Log.e(LOG_TAG, "Error waiting for download", e);
			}
		}
		bitmap = getBitmapFromCache(cacheKey);
		if (bitmap == null) {
			bitmap = getBitmapFromCache(url);
		}
		// A cache hit with no onFetchFromCache callback falls through to a fresh download.
		if (bitmap != null && onFetchFromCache != null) {
			onFetchFromCache.run(bitmap);
		} else {
			// Added before the request and removed in the finally block, so waiting threads are
			// released even when the download throws.
			pendingDownloads.add(url);
			try {
				HttpGet get = new HttpGet(url);
				HttpConnectionParams.setSoTimeout(get.getParams(), timeout);
				HttpResponse response = http.execute(get);
				responseCode = response.getStatusLine().getStatusCode();
				// The body of a non-200 response is consumed so its connection goes back to the
				// pooled manager.
				if (responseCode != HttpStatus.SC_OK && response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				if (responseCode == HttpStatus.SC_OK) {
					int contentLength = HttpManager.getContentLength(response);
					entity = response.getEntity();
					InputStream is = entity.getContent();
					try {
						Log.w(LOG_TAG, "getting bitmap from stream for " + url);
						bitmap = getBitmapFromStream(is, contentLength);
					} finally {
						IOUtilities.closeStream(is);
						entity.consumeContent();
					}
					// If decoding straight from the network stream yields nothing, the same
					// request is sent again and the body is saved to a temp file before decoding.
					if (bitmap == null) {
						Log.w(LOG_TAG, "bitmap from stream failed, downloading to a temp file for " + url);
						response = http.execute(get);
						responseCode = response.getStatusLine().getStatusCode();
						if (responseCode != HttpStatus.SC_OK && response.getEntity() != null) {
							response.getEntity().consumeContent();
						}
						if (responseCode == HttpStatus.SC_OK) {
							contentLength = HttpManager.getContentLength(response);
							entity = response.getEntity();
							try {
								is = entity.getContent();
								bitmap = getBitmapFromFile(is, contentLength, url);
							}finally {
								IOUtilities.closeStream(is);
								entity.consumeContent();
							}
						}
					}
					if (bitmap == null) {
						Log.e(LOG_TAG, "Error getting image for " + url);
					}
					// Cache tiers go by source size in bytes. Under 1 MB, the image is written to
					// disk as JPEG at quality 80 under cacheKey. Under 100000, it is also kept in
					// memory under both cacheKey and url. For example, a 500000-byte image goes to
					// disk only, and a 2 MB image is not cached.
					SoftReference<Bitmap> s = new SoftReference<Bitmap>(bitmap);
					if (shouldCache(contentLength)) {
						if (cacheKey != null) {
							try {
								fos = new FileOutputStream(new File(cacheDir, cacheKey));
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
							} finally {
								IOUtilities.closeStream(fos);
							}
							if (shouldMemoryCache(contentLength)) {
								imageCache.put(cacheKey, s);
							}
						}
						if (shouldMemoryCache(contentLength)) {
							imageCache.put(url, s);
						}
					} else {
						Log.d(LOG_TAG, "File isn't being added to cache because it is too large: " + contentLength);
					}
					if (onDownload != null) {
						onDownload.run(bitmap);
					}
				} else if (responseCode == HttpStatus.SC_NOT_FOUND) {
					throw new IOException("Image not found");
				} else if (responseCode == HttpStatus.SC_BAD_REQUEST) {
					Log.e(LOG_TAG, "Bad request for " + url);
				}
			} finally {
				pendingDownloads.remove(url);
			}
		}
	}
	
	/**
	 * Decodes straight from the network stream; sources over 250000 bytes are subsampled to reduce
	 * memory use.
	 */
	public Bitmap getBitmapFromStream(InputStream is, int contentLength) {
		Bitmap bitmap;
		BitmapFactory.Options options;
		if (contentLength > MAX_GALLARY_IMAGE_SIZE) {
			Log.w(LOG_TAG, "down sampling image, size detected as " + contentLength);
			options = createBitmapFactoryOptions();
			options.inSampleSize = Images.getSampleSize(contentLength, MAX_GALLARY_IMAGE_SIZE);
			bitmap = BitmapFactory.decodeStream(is, null, options);
			Log.i(LOG_TAG, "image sampled down by a scale of " + options.inSampleSize);
		} else {
			bitmap = BitmapFactory.decodeStream(is);
		}
		return bitmap;
	}
	
	/**
	 * Copies the stream to a temp file in cacheDir, named by the URL's checksum, decodes it with
	 * the same size-based subsampling, and then deletes the file.
	 */
	public Bitmap getBitmapFromFile(InputStream is, int contentLength, String url) throws IOException {
		Bitmap bitmap;
		BitmapFactory.Options options;
		Log.w(LOG_TAG, "down sampling image, size detected as " + contentLength);
		String fileName = StringUtils.checksum(url);
		Log.w(LOG_TAG, "downloading to temp file " + fileName);
		File tempFile = new File(cacheDir, fileName);
		OutputStream fos = new FileOutputStream(tempFile);
		try {
			IOUtilities.copy(is, fos);
		} finally {
			IOUtilities.closeStream(fos);
		}
		options = null;
		if (contentLength > MAX_GALLARY_IMAGE_SIZE) {
			options = createBitmapFactoryOptions();
			options.inSampleSize = Images.getSampleSize(contentLength, MAX_GALLARY_IMAGE_SIZE);
			Log.i(LOG_TAG, "image sampled down by a scale of " + options.inSampleSize);
		} 
		bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
		tempFile.delete();
		return bitmap;
	}
	
	/**
	 * Posts to the UI thread; a null stateKey means the bitmap is always applied, otherwise only
	 * while the view's tag still equals it.
	 */
	private void setImageInUiThread(Activity context, final View view, final Object stateKey, final UnaryProcedure<View> onSet, final Bitmap bitmap) {
		try {
			context.runOnUiThread(new Runnable() {
				public void run() {
					if (stateKey == null || ObjectUtils.equals(stateKey, view.getTag())) {
						if (view instanceof ImageView) {
							((ImageView)view).setImageBitmap(bitmap);
						} else {
							// Non-image views get the bitmap as a background that tiles in both
							// directions, matching the placeholder handling in setBitmap.
							BitmapDrawable background = new BitmapDrawable(bitmap);
							background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
							view.setBackgroundDrawable(background);
						}
						if (onSet != null) {
							onSet.run(view);
						}
					}
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
		}			
	}
	
	private boolean setFromLocalBitmap(final Activity context, final View view, String url, final UnaryProcedure<View> onSet) {
		boolean found = false;
		final Bitmap bitmap;
		long contentLength = 0;
		if (url != null) {
			if (url.startsWith("content://media")) {
				// Any error here, including a null cursor, leaves found false and the size at 0.
				Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), Uri.parse(url), null,  null, null);
				try {
					if (cursor.moveToNext()) {
						found = true;
						contentLength = cursor.getLong(cursor.getColumnIndex("_size"));
					}
				} catch (Exception e) {
					found = false;
					contentLength = 0;
				} finally {
					if (cursor != null) cursor.close();
				}
			} else if (url.startsWith("file://")) {
				try {
					File file = new File(new URI(url));
					if (file.exists()) {
						found = true;
						contentLength = file.length();
					}
				} catch (Exception e) {
					found = false;
				}
			}
		} 
		if (found) {
			BitmapFactory.Options options = null;
			if (contentLength > MAX_GALLARY_IMAGE_SIZE) {
				options = createBitmapFactoryOptions();
				options.inSampleSize = Images.getSampleSize(contentLength, MAX_GALLARY_IMAGE_SIZE);
			} 
			InputStream in = null;
			try {
				in = context.getContentResolver().openInputStream(Uri.parse(url));
				bitmap = BitmapFactory.decodeStream(in, null, options);
				setImageInUiThread(context, view, null, onSet, bitmap);
			} catch (Exception e) {
				return false;
			} finally {
				IOUtilities.closeStream(in);
			}
			return true;
		}
		return false;
	}

	private BitmapFactory.Options createBitmapFactoryOptions() {
		BitmapFactory.Options options;
		options = new BitmapFactory.Options();
		// A 16 KB scratch buffer for the decoder, used in each of the subsampled decode paths.
		options.inTempStorage = new byte[16384];
		return options;
	}
	
	/**
	 * Looks up the type uuid plus the size suffix. For example, a Note with SIZE_SMALL has no
	 * entry, so it gets the logo icon; BaseDataType has its own fallback.
	 */
	public int getTypeIcon(String size, Type type) {
		String key = type.uuid +"-" + size;
		Integer resourceId = typeToImage.get(key);
		int icon;
		if (resourceId != null) {
			icon = resourceId.intValue();
		} else if (type == Type.BaseDataType) {
			icon = R.drawable.ic_blocktype_72_collectionsbox;
		} else {
			icon = R.drawable.icon_32_qualatec_logo_plus_sign;
		}
		return icon;
	}
	
	/**
	 * Memory first, then a file in cacheDir named by the key; a file under 100000 bytes is put
	 * back into memory after decoding. A null or empty key returns null without touching the disk.
	 */
	public Bitmap getBitmapFromCache(String key) {
		Bitmap bitmap;
		if (TextUtils.isEmpty(key)) {
			bitmap = null;
		} else {
			bitmap = getBitmapFromMemoryCache(key);
			if (bitmap == null) {
				File cacheFile = new File(cacheDir,key);
				if (cacheFile.exists()) {
					bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
					if (bitmap != null) {
						if (shouldMemoryCache((int)cacheFile.length())) {
							imageCache.put(key, new SoftReference<Bitmap>(bitmap));
						}
						Log.d(LOG_TAG, "Found image for key " + key + " in local file cache");
					} else {
						bitmap = null;
					}
				} else {
					bitmap = null;
				}
			}
		}
		return bitmap;
	}
	
	private Bitmap getBitmapFromMemoryCache(String key) {
		Bitmap bitmap;
		if (TextUtils.isEmpty(key)) {
			bitmap = null;
		} else {
			SoftReference<Bitmap> ref = imageCache.get(key);
			if (ref != null) {
				bitmap = ref.get();
				if (bitmap != null) {
					return bitmap;
				} else if (bitmap == null || bitmap.isRecycled()) {
					imageCache.remove(key);
				}
			}
			bitmap = null;
		}
		return bitmap;
	}
	

	/**
	 * Removes the memory entry and the files named key, key-thumb.png and key-thumb.jpg; memory
	 * entries stored under a URL are not affected.
	 */
	public void delete(String key) {
		Log.i(LOG_TAG, "Deleting resources for key " + key);
		imageCache.remove(key);
		File f = new File(cacheDir,key);
		if (f.exists()) {
			f.delete();
		}
		
		f = new File(cacheDir,key);
		if (f.exists()) {
			f.delete();
		}
		f = new File(cacheDir, key + "-thumb.png");
		if (f.exists()) {
			f.delete();
		}
		f = new File(cacheDir, key + "-thumb.jpg");
		if (f.exists()) {
			f.delete();
		}
	}
	
	/**
	 * Deletes every file in cacheDir, .nomedia included, after emptying memory.
	 */
	public void reset() {
		clearCache();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for(File f : files) {
				f.delete();
			}
		}
	}
	
	public File getCacheDir() {
		return cacheDir;
	}

	public void clearCache() {
		imageCache.clear();
	}
	
	/**
	 * Closes the pooled HTTP connections; the client can't send requests after this.
	 */
	public void shutdown() {
		clearCache();
		httpConnMgr.shutdown();
	}
	
	/**
	 * Limit for the disk cache: sources of 1,048,576 bytes or more are neither written to disk nor
	 * kept in memory.
	 */
	private boolean shouldCache(int contentLength) {
		return contentLength < ONE_MEG;
	}
	
	private boolean shouldMemoryCache(int contentLength) {
		return contentLength < MAX_MEMORY_CACHE_SIZE;
	}

	/**
	 * Runs on a new thread, at most once per five minutes after a successful pass. Files are
	 * sorted newest first and their sizes added up; every file reached after the running total
	 * passes 5 MB is deleted. For example, newest files of 3 MB, 2.5 MB and 1 MB reach 5.5 MB at
	 * the second file, so the last two are removed.
	 */
	public void purgeCache() {
		if (lastPurge == -1 || System.currentTimeMillis() - lastPurge > (5 * 60 * 1000)) {
			new Thread() { 

				public void run() {
					try {
						// If listFiles returns null, the outer catch logs the error and lastPurge
						// stays unchanged, so the next call tries again.
						File[] files = cacheDir.listFiles();
						List<File> sortedFileList = new ArrayList<File>(files.length);
						Log.d(LOG_TAG, "There are " + files.length + " files in cache");
						for(File file : files) {
							sortedFileList.add(file);
						}
						// newest first, so the oldest files are the ones removed once the limit is passed
						Collections.sort(sortedFileList, new Comparator<File>() {
							@Override
							public int compare(File f1, File f2) {
								if (f1.lastModified() > f2.lastModified()) {
									return -1;
								} else if (f1.lastModified() < f2.lastModified()) {
									return 1;
								} 
								return 0;
							}
						});
						long totalSize = 0;
						for(File file : sortedFileList) {
							try {
								Log.d(LOG_TAG, "File dated " +  new Date(file.lastModified())  + " with size " + file.length() + ", overall size is " + totalSize);
								// Deleted files still count toward the total, so once the limit is
								// passed, every older file is removed too.
								totalSize = totalSize + file.length();
								if (totalSize > FIVE_MEGS) {
									Log.d(LOG_TAG, "Removing file from cache");
									file.delete();
								}
							} catch (Exception e) {
								Log.e(LOG_TAG, "Error purging a file from cache");
							}
						}
						lastPurge = System.currentTimeMillis();
					} catch (Exception e) {
						Log.e(LOG_TAG, "Error purging files from cache");
					}
				}
					
			}.start();
		}
	}

	
}
