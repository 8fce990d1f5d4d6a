/*
 * Decodes a drawable resource off the UI thread for an image view, sized to the screen, and then
 * fades it in. The view's tag marks the task that currently owns the view. The task checks the tag
 * before decoding, after decoding and before showing, and drops its work if another tag has
 * replaced it.
 */
package com.qualatec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewPropertyAnimator;

final class ResourceBitmapTask extends AsyncTask {
   final Context context;
   final int resId;
   final ImageView imageView;

   ResourceBitmapTask(ImageView imageView, Context context, int resId) {
      this.imageView = imageView;
      this.context = context;
      this.resId = resId;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      Object drawable;
      if(this == this.imageView.getTag()) {
         int width;
         // The target box is 600 dp wide on large screens, or the screen width otherwise, and as
         // tall as the screen.
         if(DeviceUtils.isLargeScreen()) {
            width = UiUtils.dpToPx(this.context.getResources(), 600.0F);
         } else {
            width = DeviceUtils.getScreenWidth(this.context);
         }

         int height = DeviceUtils.getScreenHeight(this.context);
         Bitmap bitmap;
         if(width > 0 && height > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the resource's size first, without allocating its pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.context.getResources(), this.resId, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // Example: a 2000 by 1200 resource on a screen 1080 wide exceeds the width, so it is
            // decoded with sample options.
            if(outWidth > width || outHeight > height) {
               // scale resources larger than the screen down while decoding
               BitmapFactory.Options sampleOptions = ImageHelper.createSampleOptions(width, height, outWidth, outHeight);
               bitmap = BitmapFactory.decodeResource(this.context.getResources(), this.resId, sampleOptions);
            } else {
               bitmap = BitmapFactory.decodeResource(this.context.getResources(), this.resId);
            }
         } else {
            // A screen size of zero or less in either direction decodes the resource at full size.
            bitmap = BitmapFactory.decodeResource(this.context.getResources(), this.resId);
         }

         if(this == this.imageView.getTag()) {
            drawable = new BitmapDrawable(this.context.getResources(), bitmap);
            return drawable;
         }
      }

      drawable = null;
      return drawable;
   }

   @Override
   protected final void onPostExecute(Object result) {
      BitmapDrawable drawable = (BitmapDrawable)result;
      if(this == this.imageView.getTag() && drawable != null) {
         // The zero-length fade to transparent gives FadeInListener its end event, where the
         // drawable is swapped in and faded back in.
         ViewPropertyAnimator.animate(this.imageView).alpha(0.0F).setDuration(0L).setListener(new FadeInListener(this, drawable));
      }

   }
}
