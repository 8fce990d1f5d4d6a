/*
 * Connects the full preview's block view to its FPVFragment. Each callback forwards to one
 * fragment action, such as reloading the block, closing, sharing, or opening the tag, rating,
 * reminder and action screens. The options button is the only branching path: it shows either a
 * popup menu or a fallback dialog. Both end in FPVFragment.dispatchOptionsItem, through
 * FpvMenuItemClickListener or FpvOptionsMenuCallback, so one handler serves both routes.
 */
package com.qualatec.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.PopupMenu;

import com.qualatec.R;
import com.qualatec.activities.dialogs.MoreActionsDialog;
import com.qualatec.activities.dialogs.ShareDialog;
import com.qualatec.models.block.Block;
import com.qualatec.util.DeviceUtils;
import com.qualatec.views.BlockViewCallbacks;

final class FpvOptionsListener
extends BlockViewCallbacks {
    final FPVFragment fragment;

    FpvOptionsListener(FPVFragment fPVFragment) {
        this.fragment = fPVFragment;
    }

    @Override
    public final void onReload() {
        this.fragment.reloadBlock();
    }

    @Override
    public final void onClose() {
        FPVFragment.notifyCallback(this.fragment);
    }

    @Override
    public final void onShare() {
        new ShareDialog(this.fragment.getQualatecActivity(), this.fragment.getDatabase(), this.fragment.block).show2();
    }

    @Override
    public final void onOptionsClicked(View view) {
        // Where popup menus are supported, the menu is inflated and then passed to the fragment's
        // prepareOptionsMenu before it is shown. This lets the fragment adjust the items for the
        // current block before display.
        if (DeviceUtils.supportsPopupMenu()) {
            PopupMenu popupMenu = new PopupMenu(this.fragment.getActivity(), view);
            popupMenu.getMenuInflater().inflate(R.menu.fpv_options, popupMenu.getMenu());
            FPVFragment.prepareOptionsMenu(this.fragment, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new FpvMenuItemClickListener(this));
            popupMenu.show();
            return;
        }
        // Otherwise a MoreActionsDialog lists actions as text labels for the current block and its
        // editable state. The dialog is built and shown through the activity. The chosen label is
        // later mapped back to a menu id by FpvOptionsMenuCallback.
        MoreActionsDialog moreActionsDialog = new MoreActionsDialog(this.fragment.getQualatecActivity(), new FpvOptionsMenuCallback(this), this.fragment.block, this.fragment.isEditable());
        AlertDialog alertDialog = moreActionsDialog.builder.create();
        moreActionsDialog.activity.getSelf().showDialog(alertDialog);
    }

    @Override
    public final void onEdit() {
        this.fragment.showActions();
    }

    @Override
    public final void onStartEditing() {
        this.fragment.showTagDialog();
    }

    @Override
    public final void onNotebookChanged(Block block) {
        this.fragment.getQualatecActivity().openItemById(this.fragment.getBlockUuid());
    }

    @Override
    public final void onSelectionChanged() {
        this.fragment.showRatingDialog();
    }

    @Override
    public final void onItemsReordered() {
        this.fragment.showReminders();
    }
}
