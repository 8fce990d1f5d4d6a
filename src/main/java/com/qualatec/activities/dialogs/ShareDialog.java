/*
 * Controller for the share sheet of a notebook or a single item, built either from full models or
 * from preview models. show2 inflates the dialog, hides everything but a progress indicator, and
 * wires its buttons to listener classes in this package. Once the dialog is shown,
 * ShowShareListener fetches the link, and ShareIntentCallback and the callbacks after it fill in
 * the views. Those classes read and write the package-private view fields directly, so show2 must
 * run before any of them. The getter methods derive the ids, title, type and ownership flags that
 * the server calls and analytics events need, from whichever models are set.
 */
package com.qualatec.activities.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.rpc.QualatecRpc2;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.ViewAction;

@SuppressWarnings("unchecked")
public final class ShareDialog {

    QualatecActivity activity;

    /**
     * itemModel and item are set only by the first constructor; notebookPreview and blockPreview
     * only by the second.
     */
    NotebookBlock itemModel;
    Block item;
    private NotebookPreviewModel notebookPreview;
    BlockPreviewModel blockPreview;
    /**
     * Created in show2; null before it runs.
     */
    Dialog shareDialog;
    View privacyContainer;
    private View privacyLock;
    private TextView privacyText;
    View publishContainer;
    private View publishCancel;
    private View publishConfirm;
    View linkCreateButton;
    EditText linkText;
    View linkChangeButton;
    View linkProgress;
    View changeLinkContainer;
    private View changeLinkCancel;
    private View changeLinkRemove;
    private View changeLinkNew;
    View targetsContainer;
    View targetsText;
    ListView targetsList;

    /**
     * block may be null, which makes this a notebook share.
     */
    public ShareDialog(QualatecActivity activity, NotebookBlock notebook, Block block) {
        this.activity = activity;
        this.itemModel = notebook;
        this.item = block;
    }

    public ShareDialog(QualatecActivity activity, NotebookPreviewModel notebook, BlockPreviewModel block) {
        this.activity = activity;
        this.notebookPreview = notebook;
        this.blockPreview = block;
    }

    final boolean isNotebookShare() {
        // True only when no item of either kind is set, meaning a notebook is being shared.
        return item == null && blockPreview == null;
    }

    final boolean isShared() {
        // Checks the full notebook first, then the notebook preview, then the block preview; with
        // none of them set the result is false. A full item with no notebook also yields false.
        return itemModel != null ? itemModel.published :
            notebookPreview != null ? notebookPreview.isPublished() :
            blockPreview != null ? BlockUtils.isPublic(blockPreview) : false;
    }

    final boolean canCreateLink() {
        // A notebook share needs the current user to own the notebook; an item share needs the
        // current user to own the item.
        if(isNotebookShare()) {
            return BlockUtils.isOwnedByCurrentUser(itemModel) || BlockUtils.isOwnedByCurrentUser(notebookPreview);
        }
        return BlockUtils.isOwnedByCurrentUser(item) || BlockUtils.isOwnedByCurrentUser(blockPreview);
    }

    final ContentType getItemType() {
        // The full item is checked before the notebook, so an item share reports the item's type.
        return item != null ? item.type :
            itemModel != null ? itemModel.type :
            blockPreview != null ? blockPreview.getScope() :
            notebookPreview.getType();
    }

    final String getShareKey() {
        // Notebook shares are keyed by the notebook uuid, item shares by the item id.
        return isNotebookShare() ? getLinkId() : getItemId();
    }

    /**
     * The item's uuid or id; "" for a notebook.
     */
    final String getItemId() {
        return item != null ? item.uuid :
            blockPreview != null ? blockPreview.getId() :
            "";
    }

    /**
     * For a public preview block the notebook uuid is used. Otherwise, with no notebook set, the
     * result is "".
     */
    final String getLinkId() {
        return itemModel != null ? itemModel.uuid :
            notebookPreview != null ? notebookPreview.getUuid() :
            BlockUtils.isPublic(blockPreview) ? blockPreview.getNotebookUuid() :
            "";
    }

    final String getLinkUrlSource() {
        // A notebook preview contributes its display name; every other case uses the link id.
        return notebookPreview != null ? notebookPreview.getDisplayName() :
            getLinkId();
    }

    final String getDisplayTitle() {
        return item != null ? item.getSubtitle() :
            itemModel != null ? itemModel.getSubtitle() :
            blockPreview != null ? blockPreview.getSubtitle() :
            notebookPreview.getName();
    }

    /**
     * Asks the server for the link (a new one when create is set, else the existing one) and hands
     * the share intent built from it to the callback; errors close the dialog.
     */
    static void createShareIntent(ShareDialog dialog, ViewAction callback, boolean create) {
        QualatecRpc2 rpc = QualatecApplication.getInstanceLegacy().getDataManager();
        // The url source, link id and item id are the same three keys that RemoveLinkClickListener
        // sends when deleting.
        String link = dialog.getLinkUrlSource();
        String linkId = dialog.getLinkId();
        String itemId = dialog.getItemId();
        // create chooses between asking for a new link and fetching the current one; success
        // passes through ShareResultCallback to ShareIntentCallback, and failure goes to
        // ShareErrorHandler.
        dialog.activity.trackTask(create ? rpc.createSpringmeUrl(link, linkId, itemId) : rpc.getSpringmeUrl(link, linkId, itemId),
                new ShareResultCallback(dialog, new ShareIntentCallback(dialog, callback), new ShareErrorHandler(dialog)));
    }

    /**
     * Lets the user pick the app to share with, then closes the share sheet.
     */
    static void startIntent(ShareDialog dialog, Intent intent) {
        dialog.activity.startActivity(Intent.createChooser(intent, dialog.activity.getString(R.string.share_this)));
        dialog.shareDialog.dismiss();
    }

    static void trackAction(ShareDialog dialog, String action) {
        // Records a sharing-link event tagged with the given action and the dialog's current keys
        // and flags.
        MixpanelHelper.trackSharingLink(dialog.activity, dialog.getShareKey(), dialog.getDisplayTitle(),
                dialog.getItemType().simpleName, dialog.canCreateLink(), dialog.isShared(), action);
    }

    public final void show2() {
        // A new Dialog is created on every call and replaces any earlier one held in shareDialog.
        shareDialog = new Dialog(activity, R.style.slide_dialog);

        shareDialog.getWindow().setGravity(Gravity.CENTER);
        shareDialog.setCanceledOnTouchOutside(true);

        shareDialog.setContentView(R.layout.share_dialog);

        // The view fields are filled here; the callbacks in this package reach them through this
        // object.
        privacyContainer = shareDialog.findViewById(R.id.share_dialog_privacy_container);
        privacyLock = shareDialog.findViewById(R.id.share_dialog_privacy_lock);
        privacyText = (TextView) shareDialog.findViewById(R.id.share_dialog_privacy_text);

        publishContainer = shareDialog.findViewById(R.id.share_dialog_publish_container);
        publishCancel = shareDialog.findViewById(R.id.share_dialog_publish_cancel);
        publishConfirm = shareDialog.findViewById(R.id.share_dialog_publish_confirm);

        linkCreateButton = shareDialog.findViewById(R.id.share_dialog_springme_link_create_button);
        linkText = (EditText) shareDialog.findViewById(R.id.share_dialog_springme_link_text);
        linkChangeButton = shareDialog.findViewById(R.id.share_dialog_springme_link_change_button);
        linkProgress = shareDialog.findViewById(R.id.share_dialog_springme_link_progress);

        changeLinkContainer = shareDialog.findViewById(R.id.share_dialog_change_link_container);
        changeLinkCancel = shareDialog.findViewById(R.id.share_dialog_change_link_cancel);
        changeLinkRemove = shareDialog.findViewById(R.id.share_dialog_change_link_remove);
        changeLinkNew = shareDialog.findViewById(R.id.share_dialog_change_link_new);

        targetsContainer = shareDialog.findViewById(R.id.share_dialog_targets_container);
        targetsText = shareDialog.findViewById(R.id.share_dialog_targets_text);
        targetsList = (ListView) shareDialog.findViewById(R.id.share_dialog_targets_list);


        TextView title = (TextView) shareDialog.findViewById(R.id.navigation_toolbar_title);

        // The title is the share_this string plus the type's display name, picked in the same
        // order as getItemType.
        title.setText(activity.getString(R.string.share_this) + " " +
                (item != null ? item.type.getDisplayName() :
                        itemModel != null ? itemModel.type.getDisplayName() :
                                blockPreview != null ? blockPreview.getScope().getDisplayName() :
                        notebookPreview.getType().getDisplayName()));

        // The left toolbar button is hidden but keeps its space; the right one gets
        // CancelClickListener2.
        shareDialog.findViewById(R.id.navigation_toolbar_left_button).setVisibility(View.INVISIBLE);
        shareDialog.findViewById(R.id.navigation_toolbar_right_button)
                .setOnClickListener(new CancelClickListener2(this));

        boolean shared = isShared();
        boolean canCreateLink = canCreateLink();

        // The privacy explanation text differs for a notebook and for an item.
        privacyText.setText(isNotebookShare() ? activity.getString(R.string.private_sharing_with_link_notebook_detail) :
                activity.getString(R.string.private_sharing_with_link_item_detail));

        // The privacy toggle is wired only when the share is unshared and the current user owns
        // the full notebook; when it is shared, the lock is hidden.
        if (!shared) {
            if (canCreateLink && BlockUtils.isOwnedByCurrentUser(itemModel)) {
                privacyLock.setOnClickListener(new ShowProgressClickListener(this));
                publishCancel.setOnClickListener(new HideProgressClickListener(this));
                publishConfirm.setOnClickListener(new PrivacyToggleClickListener(this));
            }
        } else {
            privacyLock.setVisibility(View.GONE);
        }

        linkCreateButton.setOnClickListener(new CreateClickListener(this));
        linkChangeButton.setOnClickListener(new ShowPanelClickListener(this));
        // All link and target views start hidden, and only the progress indicator shows until the
        // fetch started in ShowShareListener completes.
        changeLinkContainer.setVisibility(View.GONE);
        changeLinkCancel.setOnClickListener(new HidePanelClickListener(this));
        changeLinkRemove.setOnClickListener(new RemoveLinkClickListener(this));
        changeLinkNew.setOnClickListener(new CreateLinkClickListener(this));
        privacyContainer.setVisibility(View.GONE);
        linkCreateButton.setVisibility(View.GONE);
        linkChangeButton.setVisibility(View.GONE);
        linkText.setVisibility(View.GONE);
        targetsText.setVisibility(View.GONE);
        targetsContainer.setVisibility(View.GONE);

        linkProgress.setVisibility(View.VISIBLE);

        // The show listener is set before show() so that the first fetch starts once the dialog is
        // on screen.
        shareDialog.setOnShowListener(new ShowShareListener(this));

        shareDialog.show();
    }
}
