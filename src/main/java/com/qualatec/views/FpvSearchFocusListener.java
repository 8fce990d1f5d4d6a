/*
 * Swaps the owner's options and comment panels as focus changes. Gaining focus shows the comment
 * panel and the keyboard. Losing it hides the keyboard, empties the comment text, hides the review
 * text and shows the options again.
 */
package com.qualatec.views;

import android.view.View;

final class FpvSearchFocusListener implements View.OnFocusChangeListener {
    final SpringFPV owner;

    FpvSearchFocusListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onFocusChange(View view, boolean flag) {
        owner.optionsContainer.setVisibility(flag ? View.GONE : View.VISIBLE);
        owner.commentContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (!flag) {
            owner.activity.hideKeyboard(owner.commentText);
            owner.commentText.setText("");
            owner.reviewText.setVisibility(View.GONE);
            owner.commentText.clearFocus();
        } else {
            owner.activity.showKeyboard(owner.commentText);
        }
    }
}
