/*
 * Builds a notebook's filter list from item maps, one row per map, each with an icon, a name, an
 * optional count and a FilterClickListener bound to this fragment. The values given to configure
 * travel in the arguments bundle and are read back in onCreate, so they survive recreation.
 * onViewCreated pads the scroll root, sets the progress and section views, and then starts a
 * FilterLoadTask with this fragment, the activity and the inflated view. The contentLoaded and
 * progressDone flags gate loading and the progress views, and both are cleared when the view is
 * destroyed.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.LayoutIds;
import com.qualatec.MiscResIds;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.models.blocks.ItemType;
import com.qualatec.models.blocks.ListNote;
import com.qualatec.util.ArgsBuilder;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.Preconditions;

import java.util.Map;

public class NotebookFilterFragment extends QualatecFragment {

	private int contentPaddingTop;
	private String viewName;
	private String sortName;
	private boolean hideCompleted;

	/**
	 * Puts all four values into the arguments so onCreate can restore them, so call it before the
	 * fragment is created. onCreate reads the arguments back and overwrites the fields set here.
	 */
	public NotebookFilterFragment configure(String viewName, String sortName, boolean hideCompleted, int
			contentPaddingTop) {
		setArguments(new ArgsBuilder().putString(ARG_STRING_VIEW_NAME, viewName).putString(ARG_STRING_SORT_NAME, sortName).putBoolean
				(ARG_BOOLEAN_HIDE_COMPLETED, hideCompleted).putInt(ARG_INT_CONTENT_PADDING_TOP, contentPaddingTop).build());
		this.viewName = viewName;
		this.sortName = sortName;
		return this;
	}

	/**
	 * Each argument key is prefixed with the class name to keep it apart from keys that other
	 * classes put in a bundle.
	 */
	private static final String ARG_INT_CONTENT_PADDING_TOP = NotebookFilterFragment.class.getName() + ".arg" +
			".INT_CONTENT_PADDING_TOP";
	private static final String ARG_STRING_VIEW_NAME = NotebookFilterFragment.class.getName() + ".arg.STRING_VIEW_NAME";
	private static final String ARG_STRING_SORT_NAME = NotebookFilterFragment.class.getName() + ".arg.STRING_SORT_NAME";
	private static final String ARG_BOOLEAN_HIDE_COMPLETED = NotebookFilterFragment.class.getName() + ".arg.BOOLEAN_HIDE_COMPLETED";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast when the activity does not implement FilterHost.
		Preconditions.checkState(activity instanceof FilterHost);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArgsBuilder args = ArgsBuilder.from(getArguments());
		// Reads back every value configure stored, and this is where contentPaddingTop and
		// hideCompleted get their values.
		contentPaddingTop = args.getInt(ARG_INT_CONTENT_PADDING_TOP);
		viewName = args.getString(ARG_STRING_VIEW_NAME);
		sortName = args.getString(ARG_STRING_SORT_NAME);
		hideCompleted = args.getBoolean(ARG_BOOLEAN_HIDE_COMPLETED);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.notebook_filter_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View scrollRoot = view.findViewById(ViewIds.notebook_filter_scroll_root);
		// Adds contentPaddingTop to the scroll root's existing top padding instead of replacing
		// it. For example, 16 px from the layout plus 56 px passed in gives 72 px, and the other
		// sides keep their padding.
		scrollRoot.setPadding(scrollRoot.getPaddingLeft(), scrollRoot.getPaddingTop()+contentPaddingTop, scrollRoot.getPaddingRight(), scrollRoot.getPaddingBottom());
		// Passing false makes the progress bar visible and the sections invisible before loading
		// starts.
		setLoadingState(false, view);
		loadContent(LayoutInflater.from(getActivity()), view);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that a view created again later reloads its rows and can change the progress
		// views again.
		contentLoaded = false;
		progressDone = false;
	}

	public int getContentPaddingTop() {
		return contentPaddingTop;
	}

	public String getViewName() {
		return viewName;
	}

	public String getSortName() {
		return sortName;
	}

	public boolean isHideCompleted() {
		return hideCompleted;
	}

	boolean contentLoaded;
	private boolean progressDone = false;

	private void loadContent(LayoutInflater inflater, View view) {
		// The guard stops a second call from starting another load task for the same view.
		if (!contentLoaded) {
			contentLoaded = true;
			// Since contentLoaded was just set, this passes false, so the progress bar stays
			// visible while the task runs.
			setLoadingState(!contentLoaded, view);
			loadItems(inflater, view);
		}
	}

	private void loadItems(LayoutInflater inflater, View view) {
		executeTask(new FilterLoadTask(this, getQualatecActivity(), view, inflater));
	}

	/**
	 * Picks the row's title and icon from the "select" string, which must be present. The first
	 * marker that matches wins, so a select holding both "?flagged=true" and "?type=" becomes a
	 * favorites row. Returns false and adds nothing when no marker matches.
	 */
	final boolean addFilterItem(LayoutInflater inflater, ViewGroup addTo, Map item) {
		boolean added = false;

		View.OnClickListener click = new FilterClickListener(this);

		String select = (String) item.get("select");

		if (select.contains("?flagged=true")) {
			// favorites
			addFilterRow(inflater, addTo, getFavoritesTitle(), MiscResIds.ic_heart, item, click);
			added = true;
		}
		else if (select.contains("?type=")) {
			// type
			String title = (String) item.get("name");
			int iconRes = QualatecApplication.getInstance().getTypeIcons().getIcon(
					(ItemType) item.get("type"));
			addFilterRow(inflater, addTo, title, iconRes, item, click);
			added = true;
		}
		else if (select.contains("?tag=")) {
			// tag
			String title = (String) item.get("name");
			int iconRes = MiscResIds.ic_tags;
			addFilterRow(inflater, addTo, title, iconRes, item, click);
			added = true;
		}
		else if (select.contains("?unfiled=")) {
			// unfiled
			String title = (String) item.get("name");
			int iconRes = MiscResIds.ic_tag;
			addFilterRow(inflater, addTo, title, iconRes, item, click);
			added = true;
		}
		return added;
	}

	private static String getFavoritesTitle() {
		return QualatecApplication.getInstance().getResources().getString(MiscResIds.favorites);
	}

	private void addFilterRow(LayoutInflater inflater, ViewGroup addTo, String title, int iconRes,
							  Map item, View.OnClickListener click) {
		// The "count" entry must be non-null because it is turned into text here. A count of -1
		// becomes "-1", which createItemView hides. The icon's text is filled in after
		// createItemView has colored it.
		View itemView = createItemView(addTo, inflater, title, item.get("count").toString(), item,
				click);
		((TextView) findView(itemView, ViewIds.notebook_filter_item_icon)).setText(getString(iconRes));
		addTo.addView(itemView);
	}

	private void resetLoading(View view) {
		contentLoaded = false;
		// Passing true hides the progress bar and shows the sections, then sets progressDone, so
		// later calls leave both views alone until the view is destroyed.
		setLoadingState(!contentLoaded, view);
	}

	private View createItemView(ViewGroup parent, LayoutInflater inflater, String title, String count, Object
			tag, View.OnClickListener itemClick) {

		// Inflated without attaching it to the parent, so addFilterRow adds it once the row is
		// filled in.
		View item = inflater.inflate(LayoutIds.notebook_filter_item, parent, false);

		ListNote notebook = getNotebook();

		TextView icon = (TextView) findView(item, ViewIds.notebook_filter_item_icon);

		if (icon != null) {
			// The icon takes the notebook's accent color, and the caller sets its text.
			icon.setTextColor(ColorUtils.getAccentColor(notebook));
		}

		item.setClickable(true);
		// The whole item map is stored as the row view's tag.
		item.setTag(tag);
		item.setOnClickListener(itemClick);

		TextView nameView = (TextView) findView(item, ViewIds.notebook_filter_item_name);

		if (nameView != null) {
			nameView.setText(title);
		}

		TextView countView = (TextView) findView(item, ViewIds.notebook_filter_item_count);

		if (countView != null) {
			// A null count or the value "-1" hides the count view with GONE, so the row takes no
			// space for it.
			if (count == null || "-1".equals(count)) {
				countView.setVisibility(View.GONE);
			}

			else {
				countView.setText(count);
			}
		}


		return item;
	}

	/**
	 * With show false, the progress bar is visible and the sections are invisible (4 is
	 * View.INVISIBLE, which keeps their layout space). With show true, the progress bar is gone
	 * and the sections are visible (0 is View.VISIBLE). The isAdded check keeps a detached
	 * fragment from touching the views.
	 */
	private void setLoadingState(boolean show, View view) {
		// once the sections have been shown, the progress state is not restored
		if (isAdded() && !progressDone) {
			view.findViewById(ViewIds.notebook_filter_progress_bar).setVisibility(show ? View.GONE : View.VISIBLE);
			view.findViewById(ViewIds.notebook_filter_sections).setVisibility(show ? 0 : 4);
		}
		// Once true has been passed, progressDone blocks further changes until onDestroyView
		// clears it.
		if (show) {
			progressDone = true;
		}
	}
}
