/*
 * Binds notebooks to rows of the notebook selector list. Each row view carries a
 * NotebookItemViewHolder in its tag, made on the first bind and reused afterwards. Each row shows
 * the notebook name, a lock icon, a check mark for the selected notebook and an accent swatch.
 * Entries that are not Blocks leave the row's views as they were.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.models.block.Block;
import com.qualatec.util.UiUtils;

import java.util.List;

public final class NotebookSelectorAdapter extends LayoutListAdapter {
    /**
     * Null means no notebook is selected, so no row shows the check mark.
     */
    private Block selectedNotebook;

    public NotebookSelectorAdapter(final Activity activity, final List notebooks) {
        super(activity, notebooks, R.layout.notebook_selector_item, true);
    }

    public final void setSelectedNotebook(final Block notebook) {
        this.selectedNotebook = notebook;
    }

    @Override
    protected final void bindView(final int position, final Object data, final View parentView) {
        NotebookItemViewHolder holder = new NotebookItemViewHolder();
        // Recycled row views already hold a holder in their tag, so findViewById runs only for
        // fresh views.
        if (parentView.getTag() != null && parentView.getTag() instanceof NotebookItemViewHolder) {
            holder = (NotebookItemViewHolder)parentView.getTag();
        } else {
            holder.accentView = parentView.findViewById(R.id.notebook_selector_item_accent);
            holder.titleView = (TextView)parentView.findViewById(R.id.notebook_selector_item_title);
            holder.lockIconView = parentView.findViewById(R.id.notebook_selector_item_lock_icon);
            holder.accentView = parentView.findViewById(R.id.notebook_selector_item_accent);
            holder.checkIconView = parentView.findViewById(R.id.notebook_selector_item_check_icon);
            parentView.setTag(holder);
        }
        if (data instanceof Block) {
            final Block notebook = (Block)data;
            holder.titleView.setText(notebook.getString("name"));
            // Published notebooks hide the lock icon; every other notebook shows it.
            if (notebook.published) {
                holder.lockIconView.setVisibility(View.GONE);
            } else {
                holder.lockIconView.setVisibility(View.VISIBLE);
            }
            // Rows are matched to the selection with isSameAs rather than ==.
            holder.checkIconView.setVisibility((this.selectedNotebook != null && this.selectedNotebook.isSameAs(notebook)) ? View.VISIBLE : View.GONE);
            String accentKey = notebook.getAccent();
            // An empty accent key falls back to the application's default accent key.
            if (TextUtils.isEmpty(accentKey)) {
                accentKey = QualatecApplication.getInstanceLegacy().getDefaultAccentKey();
            }
            UiUtils.getThemeAccentColor(accentKey);
            holder.accentView.setBackgroundColor(UiUtils.getThemeAccentColor(notebook.getStringOrEmpty("accent")));
        }
    }
}
