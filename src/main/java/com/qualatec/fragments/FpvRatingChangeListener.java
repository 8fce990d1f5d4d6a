/*
 * Saves a new rating from the rating popup into the block, redraws the rating display and closes
 * the popup.
 */
package com.qualatec.fragments;

import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.qualatec.daos.Transaction;

final class FpvRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final FPVFragment fragment;
    final PopupWindow window;

    FpvRatingChangeListener(FPVFragment fPVFragment, PopupWindow popupWindow) {
        this.fragment = fPVFragment;
        this.window = popupWindow;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // With no block loaded, nothing is written, but the display is still updated and the popup
        // still closed. The stored value is read from the bar rather than taken from the rating
        // argument.
        if (this.fragment.block != null) {
            Transaction transaction = FPVFragment.newTransaction();
            transaction.setProperty(this.fragment.block, "personalRating", Float.valueOf(ratingBar.getRating()));
            transaction.flushChanges();
        }
        this.fragment.fpvView.updateRating();
        this.window.dismiss();
    }
}
