/*
 * ClickCallback that passes the feed's activity and its stored text to QualatecNavigator.showUser2
 * when triggered; OpenTextClickListener does the same for view clicks.
 */
package com.qualatec.adapters;

import com.qualatec.util.ClickCallback;
import com.qualatec.util.QualatecNavigator;

final class OpenTextCallback implements ClickCallback {
   final FeedListAdapter feed;
   final String text;

   OpenTextCallback(FeedListAdapter feed, String text) {
      this.feed = feed;
      this.text = text;
   }

   @Override
   public final void onTriggered() {
      QualatecNavigator.showUser2(FeedListAdapter.getActivity(this.feed), this.text);
   }
}
