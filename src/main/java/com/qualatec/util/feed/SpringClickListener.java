package com.qualatec.util.feed;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockInfo;
import com.qualatec.util.SpringBlockRunnable;
import com.qualatec.util.ViewAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a background "spring" of one item, shown with a progress dialog meanwhile.
 */
public final class SpringClickListener implements View.OnClickListener {
    final QualatecActivity activity;
    final ViewAction callback;
    final BlockInfo item;

    public SpringClickListener(QualatecActivity spActivity, BlockInfo spItem, ViewAction actionCallback) {
        this.activity = spActivity;
        this.item = spItem;
        this.callback = actionCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        QualatecActivity spActivity = this.activity;
        BlockInfo spItem = this.item;
        ViewAction actionCallback = this.callback;
        String spId = spItem.getId();
        String spTitle = spItem.getTitle();
        spActivity.showProgress("Springing", spItem.getSubtitle());
        List<String> springIds = new ArrayList<>();
        // An id wins; without one the title is sent with an "sbr:" prefix, e.g. title "Soup"
        // becomes "sbr:Soup".
        if (!TextUtils.isEmpty(spId)) {
            springIds.add(spId);
        } else if (!TextUtils.isEmpty(spTitle)) {
            springIds.add("sbr:" + spTitle);
        }
        // When both id and title are empty nothing runs, and the progress shown above is left for
        // the caller to dismiss.
        if (springIds.size() != 0) {
            spActivity.runInBackground(new SpringBlockRunnable(springIds, spActivity, actionCallback));
        }
    }
}
