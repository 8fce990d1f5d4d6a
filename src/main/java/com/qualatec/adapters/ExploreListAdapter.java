/*
 * Feeds a list of notebook or block preview cards from one of two paged sources: a
 * NotebookPreviewDao when the section found for the item path has type "workbook", or a
 * BlockPreviewList for type "block" or for a notebook model with no section. The fetch listeners
 * clear the loading flag and, on success, call notifyDataSetChanged, which also drops the cached
 * column count. Under an ExploreHomeFragment each list row is a horizontal strip holding
 * computeColumns() cards; elsewhere each row is one card. Clicks go from per-card listeners to the
 * PreviewClickListener2 given to setListener.
 */
package com.qualatec.adapters;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.BlockPreviewList;
import com.qualatec.daos.NotebookPreviewDao;
import com.qualatec.fragments.ExploreHomeFragment;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.feed.BlockItemBinder;
import com.qualatec.util.DeviceUtils;
import com.qualatec.views.NotebookView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExploreListAdapter extends BaseAdapter implements Refreshable {
	private QualatecActivity activity;
	private NotebookPreviewModel notebookModel;
	private NotebookPreviewDao workbookDao;
	private BlockPreviewList blockDao;
	private List items;
	/**
	 * Read by NotebookClickListener2 and BlockClickListener on every click; it must be set before
	 * any card can be clicked, since they call it without a null check.
	 */
	PreviewClickListener2 listener;
	private JSONObject section;
	private final int gridColumns = 1, galleryColumns = 2, sectionColumns = 2;
	/**
	 * Cached cards per strip; 0 means not yet measured, so computeColumns measures again.
	 */
	private int columnCount;
	private QualatecFragment fragment;
	private final String tag = "ExploreListAdapter";
	/**
	 * True while a fetch is in flight; loadMore starts nothing while it is set, and the fetch
	 * listeners reset it.
	 */
	boolean loading = false;

	public ExploreListAdapter(QualatecActivity activity, QualatecFragment fragment, NotebookPreviewModel notebookModel) {
		super();

		this.items = new ArrayList();
		this.activity = activity;
		this.fragment = fragment;
		this.notebookModel = notebookModel;
		this.loadData();
	}

	public ExploreListAdapter(QualatecActivity activity, QualatecFragment fragment, List items) {
		super();

		this.items = new ArrayList();
		this.activity = activity;
		this.fragment = fragment;
		this.items = items;

		// Looks up the widget sections registered under the items joined with "/" (["a","b"] gives
		// "a/b") and keeps only the last one, which picks the source in loadData; with none found,
		// section stays null and, lacking a notebook model, nothing is fetched.
		JSONArray sections = activity.getQualatecApplication().getSyncRegistry().getWidgets(TextUtils.join("/", this.items));
		if (sections.length() > 0) this.section = sections.optJSONObject(sections.length() - 1);

		this.loadData();
	}

	public final void setListener(PreviewClickListener2 listener) {
		this.listener = listener;
	}

	/**
	 * Returns 0 outside ExploreHomeFragment. Otherwise each card takes its width plus one padding,
	 * with one extra padding reserved: a 1080px screen with 300px cells and 16px padding gives
	 * floor((1080 - 16) / 316) = 3. The result stays cached until notifyDataSetChanged clears it.
	 */
	private int computeColumns() {
		if (!(this.fragment instanceof ExploreHomeFragment)) return 0;

		if (this.columnCount == 0) {
			float cellWidth, cellPadding, availableWidth;

			cellWidth = this.activity.getResources().getDimension(R.dimen.block_gallery_image_size);
			cellPadding = this.activity.getResources().getDimension(R.dimen.block_gallery_item_padding);
			if (DeviceUtils.isTablet() && !(this.fragment instanceof ExploreHomeFragment))
				availableWidth = this.activity.getResources().getDimension(R.dimen.spring_dialog_width_tablet);
			else {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				availableWidth = (float)displayMetrics.widthPixels;
			}
			columnCount = (int)Math.floor((availableWidth - cellPadding) / (cellWidth + cellPadding));
		}

		return columnCount;
	}

	/**
	 * A workbook section loads notebook previews for the item path and section name; a block
	 * section fetches blocks by that same context, and with no section the notebook model's
	 * creator and display name select the blocks.
	 */
	private void loadData() {
		this.columnCount = this.computeColumns();
		if (this.section != null && this.section.optString("type").equals("workbook")) {
			this.workbookDao = new NotebookPreviewDao(this.fragment);
			this.workbookDao.addListener(new NotebookFetchListener(this));
			this.workbookDao.loadWidgetPreviews(this.items, this.section.optString("name"));
		}
		else if (this.section == null ? this.notebookModel != null : this.section.optString("type").equals("block")) {
			this.blockDao = new BlockPreviewList();
			this.blockDao.addListener(new BlockFetchListener(this));
			this.loading = true;
			if (this.section != null) this.blockDao.fetchByContext(this.items, this.section.optString("name"));
			else this.blockDao.fetchByUsername(this.notebookModel.getCreatorUsername(), this.notebookModel.getDisplayName());
		}
	}

	/**
	 * Requests the next page from whichever source exists, with the same arguments as the first
	 * load, only when no fetch is in flight and the source reports more.
	 */
	@Override
	public final void loadMore() {
		if (!this.loading) {
			if (this.workbookDao != null && this.workbookDao.hasMore()) {
				this.loading = true;
				this.workbookDao.loadWidgetPreviews(this.items, this.section.optString("name"));
			} else if (this.blockDao != null && this.blockDao.hasMore()) {
				this.loading = true;
				if (this.section != null) this.blockDao.fetchByContext(this.items, this.section.optString("name"));
				else this.blockDao.fetchByUsername(this.notebookModel.getCreatorUsername(), this.notebookModel.getDisplayName());
			}
		}
	}

	/**
	 * Notebook previews take precedence over block previews; a position past the end of the
	 * source, or no source at all, yields null, which a strip in getView shows as an invisible
	 * card.
	 */
	@Override
	public final Object getItem(int position) {
		return this.workbookDao != null && position < this.workbookDao.getPreviewCount().intValue()? this.workbookDao.getPreview(Integer.valueOf(position)):
            this.blockDao != null && position < this.blockDao.size().intValue()? this.blockDao.getPreview(Integer.valueOf(position)): null;
	}

	private NotebookPreviewModel getNotebookItem(int position) { return (NotebookPreviewModel)getItem(position); }

	private BlockPreviewModel getBlockItem(int position) { return (BlockPreviewModel)getItem(position); }

	@Override
	public final boolean isEnabled(int position) { return false; }

	@Override
	public final long getItemId(int position) { return position; }

	/**
	 * Under ExploreHomeFragment this counts strips, not cards: 7 cards over 3 columns gives 7 / 3
	 * + 1 = 3 strips, the last holding one card.
	 */
	@Override
    public final int getCount() {
        int count = this.workbookDao != null && this.workbookDao.getPreviewCount().intValue() > 0? this.workbookDao.getPreviewCount().intValue():
                this.blockDao != null && this.blockDao.size().intValue() > 0? this.blockDao.size().intValue(): 0;
        if (count > 0 && this.fragment instanceof ExploreHomeFragment)
            count = (count / this.computeColumns()) + 1;
        return count;
    }

	/**
	 * All card properties are set between suspendLayout and resumeLayout; collaborators are only
	 * set when the model's member list is not null.
	 */
	private void bindNotebook(View view, NotebookPreviewModel notebook) {
		NotebookView notebookView = (NotebookView)view.findViewById(R.id.notebook_item);
		notebookView.suspendLayout();
		notebookView.setTitle(notebook.getName());
		notebookView.setBindingColor(notebook.getAccentColor());
		notebookView.setThemeColor(notebook.getThemeColor());
		List memberNames = notebook.getMemberNames();
		if (memberNames != null) notebookView.setCollaborators(memberNames);
		notebookView.setCoverImages(notebook.getRecentImages2());
		notebookView.setItemCount(notebook.getBlockCount());
        // The click listener is replaced on every bind so a recycled view reports the model it now
        // shows.
        view.setOnClickListener(new NotebookClickListener2(this, notebook));
		notebookView.resumeLayout();
	}

	private void bindBlock(View blockView, BlockPreviewModel block) {
	    NotebookPreviewModel notebookPreview = this.notebookModel;
		BlockItemBinder.bind(blockView, block);
        blockView.setOnClickListener(new BlockClickListener(this, block));
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (this.fragment instanceof ExploreHomeFragment) {
			if (view == null) view = activity.getLayoutInflater().inflate(R.layout.explore_section_layout_infinite_scroll, parent, false);

			LinearLayout innerView = (LinearLayout)view.findViewById(R.id.explore_section_layout_infinite_scroll);
			// Adds cards until the strip holds computeColumns() children; a recycled strip that
			// already has enough keeps its cards.
			for (int i = innerView.getChildCount(); i < this.computeColumns(); i++) {
				ViewGroup v = (ViewGroup)activity.getLayoutInflater().inflate(getItemLayout(position), null);
				innerView.addView(v, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
				view.requestLayout();
			}

			// i - position is the column index, and card k of strip p is item columns * p + k:
			// strip 2 with 3 columns shows items 6, 7 and 8. A missing item leaves its card
			// invisible, so it still takes its share of the width.
			for (int i = position; i - position < this.computeColumns(); i++) {
				if (this.getItemViewType(position) == 1) {
                    NotebookPreviewModel preview2 = this.getNotebookItem(this.computeColumns() * position + (i - position));
					View v = innerView.getChildAt(i - position);
					if (preview2 != null) {
						bindNotebook(v, preview2);
						v.setVisibility(View.VISIBLE);
					}
					else
						v.setVisibility(View.INVISIBLE);
					continue;
				}
                BlockPreviewModel preview3 = this.getBlockItem(this.computeColumns() * position + (i - position));
                View v = innerView.getChildAt(i - position);
                if (preview3 != null) {
                    bindBlock(v, preview3);
                    v.setVisibility(View.VISIBLE);
                }
                else
                    v.setVisibility(View.INVISIBLE);
			}
			// Hides cards beyond the current column count, left over when a recycled strip was
			// built for more columns.
			for (int i = this.computeColumns(); i < innerView.getChildCount(); i++) {
                View v = innerView.getChildAt(i);
                v.setVisibility(View.GONE);
            }
		}
		else {
			// A recycled view is reused as is and only rebound.
			if (view == null) view = activity.getLayoutInflater().inflate(this.getItemLayout(position), parent, false);
			if (this.getItemViewType(position) == 1) bindNotebook(view, this.getNotebookItem(position));
			else bindBlock(view, this.getBlockItem(position));
		}

		return view;
	}

	private int getItemLayout(int position) {
	    return this.getItemViewType(position) == 1? R.layout.notebook_item_grid: R.layout.block_item_gallery;
	}

	/**
	 * 1 while notebook previews exist, otherwise 2; getItemLayout and getView use 1 to pick the
	 * notebook layout and binder.
	 */
	@Override
	public final int getItemViewType(int position) { return this.workbookDao != null && this.workbookDao.getPreviewCount().intValue() > 0? 1: this.blockDao != null && this.blockDao.size().intValue() > 0? 2: 2; }

	@Override
	public final int getViewTypeCount() { return 1; }

    /**
     * Clearing the cached column count makes the next computeColumns measure the width again.
     */
    @Override
	public final void notifyDataSetChanged() {
		this.columnCount = 0;
        super.notifyDataSetChanged();
	}
}
