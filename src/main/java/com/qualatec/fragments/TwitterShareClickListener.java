/*
 * Handles a tap on the Twitter share control of the add/save screen. It searches the signed-in
 * user's integration accounts for Twitter. If one is found it toggles the share checkbox; if not,
 * it shows a not-linked message and leaves the checkbox alone.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.CheckBox;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.models.block.Block;
import com.qualatec.util.widgets.AlertDialogs;

import java.util.Collections;
import java.util.Iterator;

final class TwitterShareClickListener implements View.OnClickListener {
    final GlobalAddSaveFragment fragment;
    final CheckBox checkBox;

    TwitterShareClickListener(GlobalAddSaveFragment globalAddSaveFragment, CheckBox checkBox) {
        this.fragment = globalAddSaveFragment;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        Block userData = QualatecApplication.getInstanceLegacy().getUserDataModel();
        // Missing user data or a missing integrationAccounts key gives an empty list, so the user
        // is treated as not linked rather than the lookup failing.
        Iterator iterator = (userData != null && userData.containsKey("integrationAccounts") ? userData.getBlocks("integrationAccounts") : Collections.emptyList()).iterator();
        boolean twitterLinked = false;
        while (iterator.hasNext()) {
            Block account = (Block) iterator.next();
            // An account matches when its internalName equals "twitter" in lower case; the first
            // match stops the scan.
            if (account.containsKey("internalName") && account.getProperty("internalName").equals("Twitter".toLowerCase())) {
                twitterLinked = true;
                break;
            }
        }
        if (!twitterLinked) {
            AlertDialogs.createMessageDialog(this.fragment.getQualatecActivity(), this.fragment.getQualatecActivity().getString(R.string.twitter_not_linked_for_share)).show();
            return;
        }
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
