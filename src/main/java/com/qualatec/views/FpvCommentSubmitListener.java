/*
 * On a tap, reads the comment text, shows the loading view at the top of the feed, and starts a
 * new thread that runs FpvCommentPostRunnable with that text.
 */
package com.qualatec.views;

import android.view.View;
import android.widget.LinearLayout;

final class FpvCommentSubmitListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvCommentSubmitListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        String commentText = owner.commentText.getText().toString();

        // Removing the view first lets a second tap re-add it at index 0, because Android rejects
        // adding a view that already has a parent.
        if (owner.feedLoadingView.getParent() != null) {
            owner.feedItemsContainer.removeView(owner.feedLoadingView);
        }
        owner.feedItemsContainer.addView(owner.feedLoadingView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        (new Thread(new FpvCommentPostRunnable(this, commentText))).start();
        owner.commentText.clearFocus();
    }

}
