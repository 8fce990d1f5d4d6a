/*
 * Finishes ResourceBitmapTask's fade: once the view has faded out, it swaps in the decoded
 * drawable and fades the view back in over 200 ms.
 */
package com.qualatec.util;

import android.graphics.drawable.BitmapDrawable;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

final class FadeInListener extends AnimatorListenerAdapter {
   final BitmapDrawable drawable;
   final ResourceBitmapTask task;

   FadeInListener(ResourceBitmapTask task, BitmapDrawable drawable) {
      this.task = task;
      this.drawable = drawable;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      this.task.imageView.setImageDrawable(this.drawable);
      // Clearing the listener stops the end of this fade-in from calling onAnimationEnd again.
      ViewPropertyAnimator.animate(this.task.imageView).alpha(1.0F).setDuration(200L).setListener((AnimatorListener)null);
   }
}
