/*
 * Click handler that shows a progress indicator and starts a SpringBlockRunnable in the background
 * for one item. The item is passed by its id or, when the id is empty, by its title with a prefix;
 * the callback goes to the runnable.
 */
package com.qualatec.util.feed;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockInfo;
import com.qualatec.util.SpringBlockRunnable;
import com.qualatec.util.ViewAction;

import java.util.ArrayList;
import java.util.List;

public final class SpringClickListener implements View.OnClickListener {
    final QualatecActivity activity;
    final ViewAction callback;
    final BlockInfo item;

    public SpringClickListener(QualatecActivity activity, BlockInfo item, ViewAction callback) {
        this.activity = activity;
        this.item = item;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String id = this.item.getId();
        String title = this.item.getTitle();
        // Progress is shown on every tap, before the id and title checks below.
        this.activity.showProgress("Springing", this.item.getSubtitle());
        List<String> springIds = new ArrayList<>();
        // The id wins over the title when both are present, so at most one entry is ever added.
        if (!TextUtils.isEmpty(id)) {
            springIds.add(id);
        } else if (!TextUtils.isEmpty(title)) {
            springIds.add("sbr:" + title);
        }
        // Nothing is started when both id and title are empty.
        if (springIds.size() != 0) {
            this.activity.runInBackground(new SpringBlockRunnable(springIds, this.activity, this.callback));
        }
    }
}
