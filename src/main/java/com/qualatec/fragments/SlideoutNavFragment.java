/*
 * Builds the slide-out navigation drawer: a search box with suggestions, the user's profile image
 * and name, a settings button and a list of navigation items. loadNavItems rebuilds the item list,
 * a SlideoutNavAdapter shows it, and bindNavItem fills one row from an item. While resumed, the
 * fragment is registered on the event bus, and each DefaultPriority event rebuilds the list
 * through refreshNavItems. Outside code supplies navListener and accountListener through setters.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.adapters.SearchDropdownAdapter;
import com.qualatec.models.block.Block;
import com.qualatec.util.UiUtils;
import com.qualatec.util.widgets.RoundedImageView;
import com.qualatec.values.DefaultPriority;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SlideoutNavFragment extends QualatecFragment {

	private LayoutListAdapter navAdapter;

	List navItems;

	IntentHandler navListener;

	NavItemMarker accountListener;

	private Bus eventBus;

	// Shows the title of the item in the text view that matches its style, and sets up icons and divider
	static void bindNavItem(View view, SlideoutNavItem item) {
		view.findViewById(R.id.slideout_nav_item_content).setVisibility(View.VISIBLE);
		TextView heading = (TextView) view.findViewById(R.id.slideout_nav_item_heading);
		TextView subheading = (TextView) view.findViewById(R.id.slideout_nav_item_subheading);
		TextView notebookName = (TextView) view.findViewById(R.id.slideout_nav_item_notebook_name);
		// All three title views are hidden first, so a reused row shows only the one for this
		// item.
		heading.setVisibility(View.GONE);
		subheading.setVisibility(View.GONE);
		notebookName.setVisibility(View.GONE);

		NavItemType style = item.getType();
		TextView titleView = heading;
		// HEADING keeps the heading view, and any type other than the three title types shows no
		// title.
		if (style != NavItemType.HEADING) {
			if (style == NavItemType.SUBHEADING) {
				titleView = subheading;
			} else if (style == NavItemType.NOTEBOOK_NAME) {
				titleView = notebookName;
			} else {
				titleView = null;
			}
		}
		if (titleView != null) {
			titleView.setText(item.getName());
			titleView.setVisibility(View.VISIBLE);
		}

		TextView icon = (TextView) view.findViewById(R.id.slideout_nav_item_icon);
		// The lock label fills the right icon and the description fills the left one; each icon is
		// hidden when its text is null or empty.
		if (!TextUtils.isEmpty(item.getLockLabel())) {
			icon.setText(item.getLockLabel());
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}

		TextView leftIcon = (TextView) view.findViewById(R.id.slideout_nav_item_icon_left);
		if (!TextUtils.isEmpty(item.getDescription())) {
			leftIcon.setText(item.getDescription());
			// getIconRes is passed to setTextColor as a color value; when it is null, the current
			// color stays.
			if (item.getIconRes() != null) {
				leftIcon.setTextColor(item.getIconRes().intValue());
			}
			leftIcon.setVisibility(View.VISIBLE);
		} else {
			leftIcon.setVisibility(View.GONE);
		}

		// The bottom divider shows only for highlighted items, and the accent is always hidden.
		view.findViewById(R.id.slideout_nav_divider_bottom).setVisibility(item.isHighlighted() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.slideout_nav_item_accent).setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.eventBus = this.app.getBus();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.slideout_nav_fragment, container, false);

		loadNavItems();

		final ListView navList = (ListView) view.findViewById(R.id.slideout_nav_list);

		AutoCompleteTextView accountTextView = (AutoCompleteTextView) view.findViewById(R.id.search_edittext);
		accountTextView.setThreshold(0);
		SearchDropdownAdapter adapter = new SearchDropdownAdapter((QualatecActivity) getActivity());
		accountTextView.setAdapter(adapter);

		UiUtils.setEditorActionHandler(accountTextView, new SearchSubmitListener2(this, accountTextView));
		accountTextView.setOnItemClickListener(new SuggestionClickListener(this, adapter, accountTextView));

		bindProfile(view);

		final View settingsButton = view.findViewById(R.id.slideout_nav_settings_icon);
		settingsButton.setOnClickListener(new HomeNavClickListener(this));

		navAdapter = new SlideoutNavAdapter(this, getActivity(), navItems, view);
		navList.setAdapter(navAdapter);
		navList.setOnItemClickListener(new NavItemClickListener(this));

		// Clears the list's cache color hint and built-in divider; rows rely on their own bottom
		// divider view, set in bindNavItem.
		navList.setCacheColorHint(0);
		navList.setDivider(null);
		navList.setDividerHeight(0);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with unregister in onPause, so DefaultPriority events refresh the list only while
		// the fragment is resumed.
		eventBus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		eventBus.unregister(this);
	}

	/**
	 * Rebuilds the list from scratch: Home, the notebooks heading, then each of the user's
	 * workbooks, then All My Stuff. A workbook whose /collab/status is "pending" is left out, and
	 * one with no status is kept. Without a user block, only the first two items are added.
	 */
	private void loadNavItems() {
		navItems = new ArrayList();

		navItems.add(new HomeNavItem(this));

		navItems.add(new NotebooksHeadingNavItem(this));

		final QualatecApplication theApp = (QualatecApplication) getActivity().getApplication();
		if (theApp != null && theApp.getUserBlock() != null) {

			final List<Block> notebooks = theApp.getUserBlock().getWorkbooks();
			for (int i = 0; i < notebooks.size(); i++) {
				Block notebook = notebooks.get(i);
				if (!"pending".equals(notebook.getProperty("/collab/status"))) {
					navItems.add(new NotebookNavItem(this, notebook));
				}
			}

			navItems.add(new AllMyStuffNavItem(this));
		}
	}

	/**
	 * Does nothing once the activity is gone or destroyed, or before onCreateView has made the
	 * adapter; otherwise it reloads the items and gives the new list to the adapter.
	 */
	public final void refreshNavItems() {
		QualatecActivity activity = (QualatecActivity) getActivity();

		if(activity == null || activity.isDestroyed())
			return;

		if (navAdapter != null) {
			loadNavItems();
			// The adapter's items field is replaced directly, because loadNavItems creates a new
			// list instead of filling the old one.
			navAdapter.items = navItems;
			navAdapter.notifyDataSetChanged();
		}
	}

	public final void setNavListener(IntentHandler navListener) {
		this.navListener = navListener;
	}

	public final void setAccountListener(NavItemMarker accountListener) {
		this.accountListener = accountListener;
	}

	void bindProfile(View view) {
		RoundedImageView profileImage = (RoundedImageView) view.findViewById(R.id.slideout_nav_profile_image);
		UiUtils.loadRoundedSilhouette(getTracker(), profileImage, getApp().getUsername());
		profileImage.setOnClickListener(createProfileClickListener());

		TextView username = (TextView) view.findViewById(R.id.slideout_nav_username);
		username.setText(getApp().getUsername());
		username.setOnClickListener(createProfileClickListener());
	}

	private View.OnClickListener createProfileClickListener() {
		return new ExploreUserClickListener(this);
	}

	@Subscribe
	public void syncProgressSparse(DefaultPriority event) {
		refreshNavItems();
	}

}
