/*
 * Handles a tap on a collaborator's remove control. It shows a confirmation with the uninvite text
 * and, on confirm, a delete request built for "/collab/members" with the fragment's block uuid and
 * this notebook's uuid. When that completes, UninviteConfirmCallback refreshes the member list.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.R;
import com.qualatec.models.block.Block;
import com.qualatec.util.widgets.DeleteDialogs;

final class CollaboratorRemoveClickListener implements View.OnClickListener {
    final CollaboratorsFragment fragment;
    final Block notebook;

    CollaboratorRemoveClickListener(CollaboratorsFragment collaboratorsFragment, Block block) {
        this.fragment = collaboratorsFragment;
        this.notebook = block;
    }

    @Override
    public final void onClick(View view) {
        DeleteDialogs.showConfirm(this.fragment.getQualatecActivity(),
                this.fragment.getQualatecActivity().getResources().getString(R.string.collab_uninvite_confirm),
                DeleteDialogs.createDeleteCallback(this.fragment.getQualatecActivity(),
                        this.fragment.block.uuid,
                        "/collab/members",
                        this.notebook.uuid,
                        new UninviteConfirmCallback(this)));
    }
}
