/*
 * Sets a drawable resource, such as ImageLoadTask's placeholder, on an ImageView. It skips the
 * update when a non-null tag no longer matches the view's tag by UUID, so a view reused for
 * another item keeps its newer image.
 */
package com.qualatec.alarms;

import android.widget.ImageView;

import com.qualatec.util.EntityUtil;

final class SetImageResourceRunnable implements Runnable {
  final ImageLibrary library;
  final Object tag;
  final ImageView imageView;
  final int resId;

  SetImageResourceRunnable(ImageLibrary paramImageLibrary, Object paramObject, ImageView paramImageView, int paramInt) {
    this.library = paramImageLibrary;
    this.tag = paramObject;
    this.imageView = paramImageView;
    this.resId = paramInt; }

  public final void run() {
    if ((this.tag == null) || (EntityUtil.equalByUuid(this.tag, this.imageView.getTag())))
      this.imageView.setImageResource(this.resId);
  }
}
