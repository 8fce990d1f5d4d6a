/*
 * Builds the explore or following home screen as a scrolling list whose header rows come from
 * widget descriptions held in the sync registry, looked up by the path segments joined with "/".
 * Each widget's layout and type pick a view type: a web frame, a section header, or a horizontal
 * slide of notebook previews. A slide's preview loader is queued and started only after all
 * headers are added. An adapter over the same path then fills the list body, and notebook or block
 * clicks from it go to the listeners set on the fragment. Static helpers let the scroll, loader
 * and observer classes hide progress bars and show the following section's empty state.
 */
package com.qualatec.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.ExploreListAdapter;
import com.qualatec.adapters.PreviewClickListener2;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.NotebookPreviewDao;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.MoveTouchListener;
import com.qualatec.util.ProgressWebViewClient;
import com.qualatec.util.UiUtils;
import com.qualatec.util.ViewType;
import com.qualatec.util.widgets.HorizontalListView;
import com.qualatec.views.SpringListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreHomeFragment extends QualatecFragment implements PreviewClickListener2 {
    /**
     * Both click listeners may stay null; the click callbacks then drop the event.
     */
    private BlockPreviewSelectionListener blockClickListener;
    NotebookPreviewSelectionListener notebookClickListener;
    SpringListView listView;
    /**
     * Joined with "/" to key the widget lookup, and passed on to the loaders and the adapter;
     * index 0 names the section, and index 2, when present, is the filter.
     */
    public List pathSegments = new ArrayList();
    String filter;
    /**
     * Preview loaders created while the headers are built; they start in a second pass, once every
     * header is in the list.
     */
    private List pendingLoaders = new ArrayList();

    public ExploreHomeFragment() {
    }

    /**
     * For example, segments ["explore", "all", "science"] give the filter "science"; with two or
     * fewer segments the filter stays null and analytics reports "all".
     */
    public ExploreHomeFragment(List list) {
        this.pathSegments = list;
        if ((list != null) && (list.size() > 2)) {
            this.filter = ((String) list.get(2));
        }
    }

    public final void setNotebookClickListener(NotebookPreviewSelectionListener listener) {
        this.notebookClickListener = listener;
    }

    public final void setBlockClickListener(BlockPreviewSelectionListener listener) {
        this.blockClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.explore_home_fragment, container, false);
        setupDialog(view);
        return view;
    }

    @Override
    protected final void setupDialog(View localView) {
        super.setupDialog(localView);

        this.listView = ((SpringListView) localView.findViewById(R.id.explore_home_list_view));
        this.listView.setOnScrollListener(new ExploreHomeScrollListener(this));
        // Progress is shown before any headers or adapter are attached.
        this.listView.showProgress();

        // Only the explore section is tracked, and an empty filter is reported as "all".
        if ("explore".equals(getSection())) {
            MixpanelHelper.trackVisitExplore(getActivity(), TextUtils.isEmpty(this.filter) ? "all" : this.filter, this.pathSegments);
        }

        // For example, segments ["explore", "all"] look up "explore/all"; a null or empty result
        // leaves the list with its progress display and no headers or adapter.
        JSONArray widgets = getApp().getSyncRegistry().getWidgets(TextUtils.join("/", this.pathSegments));
        if ((widgets != null) && (widgets.length() > 0)) {
            for (int i = 0; i < widgets.length(); i++) {
                JSONObject widget = widgets.optJSONObject(i);
                String layout = widget.optString("layout");
                String type = widget.optString("type");
                ViewType viewType = null;

                // "frame" gives a web view whatever the type; highlight, feature, and empty or
                // "normal" layouts give workbook slides only when the type is "workbook"; an empty
                // layout with type "block" gives the infinite-scroll header. Any other pair stays
                // null and is logged and skipped.
                if (layout.equals("frame"))
                    viewType = ViewType.WEBVIEW;
                else if ((layout.equals("highlight")) && (type.equals("workbook")))
                    viewType = ViewType.WORKBOOK_HIGHLIGHT;
                else if ((layout.equals("feature")) && (type.equals("workbook")))
                    viewType = ViewType.WORKBOOK_FEATURE;
                else if (((TextUtils.isEmpty(layout)) || ("normal".equals(layout))) && (type.equals("workbook")))
                    viewType = ViewType.WORKBOOK_DEFAULT;
                else if ((TextUtils.isEmpty(layout)) && (type.equals("block"))) {
                    viewType = ViewType.BLOCK_INFINITE_SCROLL;
                }

                if (viewType == null) {
                    Log.e("ExploreHomeFragment", "Can not display invalid widget: " + widget);
                } else {
                    View view = null;
                    switch (viewType) {
                        case WEBVIEW:
                            QualatecActivity activity = (QualatecActivity) getActivity();

                            LayoutInflater inflater = activity.getLayoutInflater();
                            view = inflater.inflate(R.layout.webview_progress, null);

                            WebView webView = (WebView) view.findViewById(R.id.webview);

                            // The page loads the widget's "frame" URL with JavaScript enabled, and
                            // the progress client is handed the container view and the activity.
                            webView.loadUrl(widget.optString("frame"));
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebViewClient(new ProgressWebViewClient(view, webView, activity));

                            webView.setHorizontalScrollBarEnabled(false);
                            webView.setVerticalScrollBarEnabled(false);
                            webView.setOnTouchListener(new MoveTouchListener());

                            // A header in an AbsListView needs AbsListView.LayoutParams.
                            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                            // set height from widget
                            String frameHeight = widget.optString("frame_height");
                            // frame_height is in dp, so "150" becomes 150 dp converted to pixels;
                            // without it the frame wraps its content. A non-numeric value makes
                            // parseFloat throw NumberFormatException, which ends the header
                            // building.
                            if (!TextUtils.isEmpty(frameHeight)) {
                                float px = Float.parseFloat(frameHeight);
                                view.getLayoutParams().height = UiUtils.dpToPx(activity.getResources(), px);
                            }

                            break;
                        case BLOCK_INFINITE_SCROLL:
                            // Block widgets only get a titled header row here; the list adapter
                            // supplies the blocks themselves.
                            view = getInflater().inflate(R.layout.explore_section_layout_header, null);
                            break;
                        case WORKBOOK_HIGHLIGHT:
                        case WORKBOOK_FEATURE:
                        case WORKBOOK_DEFAULT:
                            view = getInflater().inflate(R.layout.explore_section_layout_slide, null);
                            HorizontalListView slideView = (HorizontalListView) view.findViewById(R.id.explore_section_layout_slide_view);
                            // The slide's height is set to the block width for its view type, so
                            // one row fits the preview size.
                            slideView.getLayoutParams().height = UiUtils.getBlockWidth((QualatecActivity) getActivity(), viewType);

                            ProgressBar progress = (ProgressBar) view.findViewById(R.id.explore_section_layout_progress_bar);

                            if (progress != null) {
                                progress.setVisibility(View.VISIBLE);
                            }

                            // The widget's "name" becomes the loader's id, and is passed back as
                            // notebookId when loading starts.
                            NotebookPreviewDao previewDao = new NotebookPreviewDao(this, widget.optString("name"));
                            this.pendingLoaders.add(previewDao);
                            // The listener gets this row's view and slide, so each loader's
                            // results land in its own header.
                            previewDao.addListener(new ExploreHomePreviewsLoader(this, view, slideView, viewType));
                            break;
                        default:
                            Log.w("ExploreHomeFragment", "No view found for widget type " + viewType);
                            // None of the mapped types reach this branch; continue skips adding a
                            // header when there is no view.
                            continue;
                    }

                    // Views without the header text view get no title.
                    TextView titleView = (TextView) view.findViewById(R.id.explore_section_layout_header_text);

                    if (titleView != null) {
                        titleView.setText(widget.optString("title"));
                    }

                    // Headers are added in widget order, before the adapter is set below.
                    this.listView.addHeaderView2(view);
                }
            }

            // Loading starts only after every header exists, so each listener's view is already in
            // the list.
            for (Iterator loadIterator = this.pendingLoaders.iterator(); loadIterator.hasNext(); ) {
                NotebookPreviewDao previewDao = (NotebookPreviewDao) loadIterator.next();
                previewDao.loadWidgetPreviews(this.pathSegments, previewDao.notebookId);
            }

            // The adapter is created only when widgets exist. It gets this fragment as its click
            // listener, and the observer watches its data changes.
            ExploreListAdapter listAdapter = new ExploreListAdapter((QualatecActivity) getActivity(), this, this.pathSegments);
            listAdapter.setListener(this);
            listAdapter.registerDataSetObserver(new ExploreHomeDataObserver(this));
            this.listView.setAdapter(listAdapter);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-notifying the adapter makes its rows rebuild after rotation or another configuration
        // change.
        if ((this.listView != null) && ((this.listView.getAdapter() instanceof ExploreListAdapter)))
            ((ExploreListAdapter) this.listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void onNotebookClicked(NotebookPreviewModel notebookPreviewModel) {
        if (this.notebookClickListener != null)
            this.notebookClickListener.onNotebookSelected(notebookPreviewModel);
    }

    @Override
    public final void onBlockClicked(BlockPreviewModel blockPreviewModel) {
        if (this.blockClickListener != null)
            this.blockClickListener.onBlockSelected(blockPreviewModel);
    }

    /**
     * The section is found by substring in the first segment, so "my_following" gives "following".
     * "following" is checked first, so a segment containing both words counts as following.
     */
    final String getSection() {
        if ((this.pathSegments == null) || (this.pathSegments.isEmpty())) return "";
        if (((String) this.pathSegments.get(0)).contains("following")) return "following";
        if (((String) this.pathSegments.get(0)).contains("explore")) return "explore";
        return "";
    }

    // Hides the section's progress bar; on the following page the list is replaced by the empty state
    static void showFollowingEmptyView(ExploreHomeFragment fragment, View view) {
        hideLoadingBar(view);
        if (fragment.getSection().equals("following")) {
            View emptyView = fragment.getInflater().inflate(R.layout.explore_following_empty, null);
            ((LinearLayout) emptyView.findViewById(R.id.explore_following_empty_button))
                    .setOnClickListener(new ExploreHomeCategoryClickListener(fragment));
            fragment.listView.removeAllViews();
            fragment.listView.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Does nothing when the view has no progress bar.
     */
    static void hideLoadingBar(View view) {
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.explore_section_layout_progress_bar);
        if (bar != null)
            bar.setVisibility(View.GONE);
    }
}
