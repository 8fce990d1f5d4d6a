/*
 * Runnable that puts an image into an ImageView. It tries the local bitmap for fallbackUrl, then
 * the cache under cacheKey; otherwise it posts a placeholder and starts a download. Unlike
 * ImageCacheTask it carries no callback and does not compare tags itself; the tag check for the
 * placeholder happens in SetImageResourceRunnable.
 */
package com.qualatec.alarms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;

public final class ImageLoadTask
  implements Runnable
{
  final ImageLibrary library;
  final Activity activity;
  final ImageView imageView;
  final String fallbackUrl;
  final String cacheKey;
  final Object tag;
  final int placeholderRes;
  final String imageUrl;

  public ImageLoadTask(ImageLibrary paramImageLibrary, Activity paramActivity, ImageView paramImageView, String paramString1, String paramString2, Object paramObject, int paramInt, String paramString3)
  {
    this.library = paramImageLibrary;
    this.activity = paramActivity;
    this.imageView = paramImageView;
    this.fallbackUrl = paramString1;
    this.cacheKey = paramString2;
    this.tag = paramObject;
    this.placeholderRes = paramInt;
    this.imageUrl = paramString3;
  }

  @Override
  public final void run()
  {
    // A true result means the image was already set from local storage, so no further work is
    // done.
    if (!this.library.setFromLocalBitmap2(this.activity, this.imageView, this.fallbackUrl, null)){
      Bitmap localBitmap = this.library.getBitmap2(this.cacheKey);
      if (localBitmap != null){
        this.library.postBitmap(this.activity, this.imageView, this.tag, null, localBitmap);
      }else{
        ImageLibrary localImageLibrary1 = this.library;
        Activity localActivity1 = this.activity;
        ImageView localImageView1 = this.imageView;
        Object localObject1 = this.tag;
        int i = this.placeholderRes;
        // A placeholder id of 0 falls back to the transparent colour resource, so the view is
        // blanked while the download runs.
        if (i == 0)
          i = R.color.transparent;
        try{
          localActivity1.runOnUiThread(new SetImageResourceRunnable(localImageLibrary1, localObject1, localImageView1, i));
        }catch (Exception localException1){
          Log.e("ImageLibrary", localException1.toString());
        }
        // The download is gated on fallbackUrl, yet it fetches imageUrl and stores it under
        // cacheKey with a limit of 10000. A failure is only logged, leaving the placeholder in
        // place.
        if ((this.fallbackUrl != null) && (QualatecApplication.getInstanceLegacy().isNetworkConnected()))
          try{
            ImageLibrary localImageLibrary2 = this.library;
            Activity localActivity2 = this.activity;
            String str1 = this.cacheKey;
            String str2 = this.imageUrl;
            ImageView localImageView2 = this.imageView;
            Object localObject2 = this.tag;
            localImageLibrary2.downloadBitmap(localActivity2, str1, str2, localImageView2, localObject2, 10000, null);
          }catch (Exception localException2){
            Log.w("ImageLibrary", "Error downloading image " + this.imageUrl, localException2);
          }
      }
    }
  }
}
