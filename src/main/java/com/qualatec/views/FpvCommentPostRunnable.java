/*
 * Posts a comment on the owner's block from a background thread, after choosing an author name.
 * With a network connection it calls postFeedComment, and when that returns non-null it attaches a
 * callback that refreshes the feed on success. Without a connection it writes a TRACK item in a
 * local transaction and refreshes the feed directly. Either way the comment is then reported to
 * analytics.
 */
package com.qualatec.views;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.ActivityOrigin;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

final class FpvCommentPostRunnable implements Runnable {
    final FpvCommentSubmitListener parent;
    final String commentText;

    FpvCommentPostRunnable(FpvCommentSubmitListener parent, String text) {
        this.parent = parent;
        this.commentText = text;
    }

    @Override
    public final void run() {
        if (parent.owner.block != null) {
            String username = parent.owner.block.username;
            // The name becomes "me" when the block's username equals the current user's name, or
            // when the block's timestamp field equals the current user's uuid.
            if (QualatecApplication.getInstanceLegacy().getUsername().equals(parent.owner.block.username) ||
                    QualatecApplication.getInstanceLegacy().getUserUuid().equals(parent.owner.block.timestamp)) {
                username = "me";
            }
            // Falls back to the block's userId only when the block has no username and the "me"
            // rule did not apply.
            if (username == null) {
                username = parent.owner.block.userId;
            }
            if (QualatecApplication.getInstanceLegacy().isNetworkConnected()) {
                if (
                        QualatecApplication.getInstanceLegacy()
                                .getDataManager()
                                .postFeedComment(commentText, username, parent.owner.notebookUuid, parent.owner.getBlockUuid())
                                != null
                        ) {
                    // The refresh callback is attached only for a non-null post result, so a null
                    // result leaves the feed as it was.
                    parent.owner.activity.attachListener(new FpvCommentPostCallback(this));
                }
            } else {
                Transaction dataAccess = QualatecActivity.getDataAccess();
                Block item;
                try {
                    item = dataAccess.createItem(ContentType.TRACK);
                    dataAccess.setProperty(item, "/alert/from_workbook", parent.owner.notebookUuid);
                    dataAccess.setProperty(item, "$message", commentText);
                    dataAccess.addProperty(item, "blocks", parent.owner.getBlockUuid());
                    // An exception from creating the item, setting any property, flushing or
                    // refreshing lands in the catch, which calls discardChanges on the same
                    // transaction.
                    dataAccess.flushChanges();
                    parent.owner.refreshFeed();
                } catch (Exception e) {
                    dataAccess.discardChanges();
                }
            }
            // Runs whether the comment went online, was stored offline, or the offline write
            // threw. It needs only the block and the workbook looked up by notebook uuid.
            MixpanelHelper.trackCommentMade(parent.owner.activity, parent.owner.block, DataProvider.getDbHelper().getWorkbook(parent.owner.notebookUuid), ActivityOrigin.MY_STUFF);
        }
    }
}
