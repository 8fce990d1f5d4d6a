/*
 * List adapter that renders notebook previews with the notebook_item_slide layout, using the
 * loader's fragment activity and preview style.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.view.View;

import com.qualatec.R;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.NotebookWidgetUtil;

import java.util.List;

final class ExploreHomePreviewAdapter extends LayoutListAdapter {
    final ExploreHomePreviewsLoader loader;

    ExploreHomePreviewAdapter(ExploreHomePreviewsLoader explorehomepreviewsloader, Activity activity, List list) {
        super(activity, list, R.layout.notebook_item_slide, false);
        loader = explorehomepreviewsloader;
    }

    @Override
    protected final void bindView(int i, Object obj, View view) {
        NotebookPreviewModel notebookpreviewmodel = (NotebookPreviewModel)obj;
        // Called on every bind, not only the first, so the loading bar is hidden as soon as any
        // preview is drawn.
        ExploreHomeFragment.hideLoadingBar(loader.loadingView);
        // The three trailing flags are fixed at false, false, true for every preview in this list.
        NotebookWidgetUtil.bindNotebookView(loader.fragment.getQualatecActivity(), notebookpreviewmodel, view, loader.previewStyle, false, false, true);
    }
}
