/*
 * Grid source for notebook previews. NotebookWidgetUtil binds each slot, and a plain click opens
 * the notebook while long-click is turned off. Columns are sized from the notebook width and
 * spacing passed to the float constructor. The string "__done__" in nextCursor means no more
 * pages.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.NotebookWidgetUtil;
import com.qualatec.util.UiUtils;
import com.qualatec.util.ViewType;

public final class NotebookDataSource extends BlockListAdapter {

    public String nextCursor = "";
    boolean loading = false;
    public boolean selectable = false;
    boolean compact = false;

    public NotebookDataSource(QualatecActivity activity) {
        super(activity, UiUtils.getNotebookWidth2(activity), activity.getResources().getDimensionPixelSize(R.dimen.notebook_item_spacing));
    }

    @Override
    protected final void bindView(int position, Object item, View view) {
        NotebookPreviewModel model = (NotebookPreviewModel) item;
        NotebookWidgetUtil.bindNotebookView((QualatecActivity) this.activity, model, view, ViewType.WORKBOOK_DEFAULT, this.compact, true, false);
        NotebookViewHolder holder = (NotebookViewHolder) view.getTag();
        // Without a NotebookViewHolder tag, the slot gets no click handler.
        if (holder != null) {
            holder.notebookView.setLongClickable(false);
            holder.notebookView.setOnClickListener(new NotebookClickListener3(this, model));
        }

    }

    public final boolean hasMore() {
        return !"__done__".equals(this.nextCursor);
    }


    @Override
    protected final boolean isPreviewEnabled() {
        // It has no effect here, because the float constructor used by this class registers its
        // listener without checking this.
        return false;
    }

}
