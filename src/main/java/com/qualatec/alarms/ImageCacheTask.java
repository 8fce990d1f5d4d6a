/*
 * Runnable that fills a view with an image, trying in turn a local bitmap under cacheKey, the
 * cache under imageUrl, the cache under fallbackCacheKey, and finally a download. It stops early
 * when the view's tag no longer matches the task's tag. A failed download still fires the callback
 * on the UI thread through SetCallbackRunnable.
 */
package com.qualatec.alarms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.qualatec.QualatecApplication;
import com.qualatec.util.EntityUtil;
import com.qualatec.util.ViewAction;

final class ImageCacheTask
  implements Runnable
{
  final ImageLibrary library;
  final Object tag;
  final View view;
  final Activity activity;
  final String cacheKey;
  final ViewAction callback;
  final String imageUrl;
  final String fallbackCacheKey;

  ImageCacheTask(ImageLibrary paramImageLibrary, Object paramObject, View paramView, Activity paramActivity, String paramString1, ViewAction paramViewAction, String paramString2, String paramString3)
  {
    this.library = paramImageLibrary;
    this.tag = paramObject;
    this.view = paramView;
    this.activity = paramActivity;
    this.cacheKey = paramString1;
    this.callback = paramViewAction;
    this.imageUrl = paramString2;
    this.fallbackCacheKey = paramString3;
  }

  public final void run()
  {
    // A non-null tag that differs by UUID from the view's current tag means the view now shows
    // something else, so nothing is loaded for it.
    if (((this.tag != null) && (!EntityUtil.equalByUuid(this.tag, this.view.getTag()))) || (this.library.setFromLocalBitmap2(this.activity, this.view, this.cacheKey, this.callback)))
      return;
    Log.d("ImageLibrary", "checking caches for " + this.imageUrl);
    Bitmap localBitmap = this.library.getBitmap2(this.imageUrl);
    if ((localBitmap == null) && (this.fallbackCacheKey != null))
      localBitmap = this.library.getBitmap2(this.fallbackCacheKey);
    if (localBitmap != null){
        this.library.postBitmap(this.activity, this.view, this.tag, this.callback, localBitmap);
     }else if ((this.imageUrl != null) && (QualatecApplication.getInstanceLegacy().isNetworkConnected()))
      try
      {
        // The download is given fallbackCacheKey as its key and 60000 as its limit, against 10000
        // in ImageLoadTask.
        this.library.downloadBitmap(this.activity, this.fallbackCacheKey, this.imageUrl, this.view, this.tag, 60000, this.callback);
        return;
      }catch (Exception localException){
    	Log.w("ImageLibrary", "Error downloading image " + this.imageUrl, localException);
        if ((this.callback != null) && (this.activity != null))
          this.activity.runOnUiThread(new SetCallbackRunnable(this));
      }
  }
}
