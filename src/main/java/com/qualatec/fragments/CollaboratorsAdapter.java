/*
 * Binds each member map to a collaborators_member row. The row shows the username, or the email
 * when the username is empty, and a silhouette image loaded through the fragment's tracker and
 * keyed by that same name.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.util.UiUtils;

import java.util.List;
import java.util.Map;

final class CollaboratorsAdapter extends LayoutListAdapter {
    final InviteCollaboratorsFragment fragment;

    CollaboratorsAdapter(final InviteCollaboratorsFragment fragment, final Activity activity,
            final List members) {
        super(activity, members, R.layout.collaborators_member);
        this.fragment = fragment;
    }
    
    @Override
    protected final void bindView(final int position, final Object item, final View view) {
        final Map collaborator = (Map) item;
        final TextView name = (TextView) view
                .findViewById(R.id.collab_member_name);
        final ImageView image = (ImageView) view
                .findViewById(R.id.collab_member_image);

        String collaboratorName = (String) collaborator
                .get("username");
        // TextUtils.isEmpty treats a missing key (null) and an empty string alike, so both fall
        // back to the email. If the email is also absent, the name passed on below is null.
        if (TextUtils.isEmpty(collaboratorName)) {
            collaboratorName = (String) collaborator.get("email");
        }
        name.setText(collaboratorName);

        UiUtils.loadSilhouette(fragment.getTracker(), image, collaboratorName);

        // This row type never offers a status or an uninvite control, so both are set to GONE on
        // every bind rather than left to a view's earlier state.
        view.findViewById(R.id.collab_member_status).setVisibility(View.GONE);
        view.findViewById(R.id.uninvite_btn).setVisibility(View.GONE);
    }
}
