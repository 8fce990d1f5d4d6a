/*
 * Shows one user's profile header (name, silhouette, follower and following counts, per-tab
 * counts), a follow-all button and a tabbed list of that user's notebooks, followed notebooks or
 * items. setupDialog wires the views, creates the preview list with a count callback and starts
 * loading. setUserName and setUser feed in the name and the loaded preview, and setUser rebuilds
 * the list for the notebooks tab. The static helpers let the separate listener classes reach this
 * fragment's state. Opening a follow list, notebook or block shows a fragment on tablets and
 * starts an activity on phones.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.ExploreBlockActivity;
import com.qualatec.activities.ExploreNotebookActivity;
import com.qualatec.activities.ExploreUserFollowActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.ExploreItemListener;
import com.qualatec.adapters.ExploreUserListAdapter;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.PersonalDataDao;
import com.qualatec.daos.SingleUserPreviewLoader;
import com.qualatec.daos.UserPreviewList;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.UserPreviewModel;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringListView;

public class ExploreUserFragment extends QualatecFragment implements ExploreItemListener {

	/**
	 * Either the name passed to setUserName or, when that was the current user's own uuid, the
	 * current username.
	 */
	String userName;
	/**
	 * Null until setUser runs; updateUserInfo draws nothing while it is null, and each new tab
	 * adapter is built from it.
	 */
	UserPreviewModel userPreview;

	SpringListView listView;
	ExploreUserListAdapter adapter;
	/**
	 * Created only in setupDialog, so a setUserName call made before the view exists just stores
	 * the name, and the later loadUser in setupDialog does the loading.
	 */
	private UserPreviewList userDao;
	/**
	 * Replaced with a new instance on each loadUser, so setupFollowAllButton reads the most
	 * recently started load.
	 */
	PersonalDataDao followDao;
	View followAllButton;
	TextView followAllText;

	// Entry points used by the listener classes of this fragment
	static void showFollowAllState(ExploreUserFragment fragment, Boolean following) {
		fragment.updateFollowAllButton(following);
	}

	static void selectTab(ExploreUserFragment fragment, String tabName) {
		fragment.showTab(tabName);
	}

	/**
	 * Both paths carry the same two values: the user name and "followers" or "following" from
	 * listTypeName.
	 */
	static void showFollowList(ExploreUserFragment fragment, boolean followers) {
		if(DeviceUtils.isTablet()) {
			ExploreUserFollowFragment followFragment = new ExploreUserFollowFragment();
			followFragment.setUserList(fragment.userName, listTypeName(followers));
			fragment.showFragment(followFragment);
		} else {
			Intent intent = new Intent(fragment.getActivity(), ExploreUserFollowActivity.class);
			intent.putExtra("userName", fragment.userName);
			intent.putExtra("listType", listTypeName(followers));
			fragment.startActivity(intent);
		}
	}

	/**
	 * The button's label is the state: it counts as following all only when the shown text equals
	 * the label that updateFollowAllButton sets for true.
	 */
	static boolean isFollowingAll(ExploreUserFragment fragment) {
		return fragment.followAllText.getText().equals(fragment.getFollowAllText(true));
	}

	static void setupFollowAllButton(ExploreUserFragment fragment) {
		// the button is only offered for other users who have something to follow
		if(fragment.followDao.getCount().intValue() != 0 && !TextUtils.equals(QualatecApplication.getInstance().getUsername(), fragment.userName)) {
			fragment.followAllButton.setVisibility(View.VISIBLE);
			fragment.updateFollowAllButton(Boolean.valueOf(fragment.followDao.getPersonalData(fragment.userName).isFollowing()));
			fragment.followAllButton.setOnClickListener(new UserFollowClickListener(fragment));
			fragment.followAllButton.setEnabled(true);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			fragment.followAllButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(this.isDialog())	{
			this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View rootView = inflater.inflate(R.layout.explore_user_fragment,container, false);

		setupDialog(rootView);

		return rootView;
	}

	@Override
	protected final void setupDialog(View rootView) {
		super.setupDialog(rootView);
		this.listView =(SpringListView) rootView.findViewById(R.id.explore_user_list_view);
		// The list shows its progress state from the start, and showTab sets it again each time it
		// swaps in an adapter.
		listView.showProgress();
		followAllButton = rootView.findViewById(R.id.explore_user_follow_all_button);
		// Hidden until setupFollowAllButton decides whether it applies to this user.
		followAllButton.setVisibility(View.INVISIBLE);
		followAllText = (TextView) followAllButton.findViewById(R.id.button_text);
		userDao = new UserPreviewList();
		// The count callback is added before loadUser starts the loader, so the loader's result
		// has a listener to reach.
		userDao.addListener(new UserCountCallback(this));
		loadUser();

		//tabs
		((View)rootView.findViewById(R.id.user_profile_button_notebooks)).setOnClickListener(new UserNotebooksClickListener(this));
		((View)rootView.findViewById(R.id.user_profile_button_following)).setOnClickListener(new UserFollowingClickListener(this));
		((View)rootView.findViewById(R.id.user_profile_button_items)).setOnClickListener(new UserItemsClickListener(this));

		// rootView is passed in because getView() still returns null while onCreateView has not
		// returned.
		updateUserInfo(rootView);
	}

	public final void refresh() {
		// Passing null makes updateUserInfo use getView(), which is set once the view exists.
		updateUserInfo(null);
	}

	/**
	 * Does nothing until both the preview and a view exist. Each call that draws also records a
	 * user visit in analytics and attaches new click listeners.
	 */
	private void updateUserInfo(View v) {
		if(v == null) {
			v = this.getView();
		}

		if(userPreview != null && v != null) {
			MixpanelHelper.trackVisitUser((QualatecActivity) getActivity(), userPreview);
			((TextView)v.findViewById(R.id.explore_user_name)).setText(userPreview.getUsername());
			ImageView imageView = (ImageView) v.findViewById(R.id.explore_user_image);
			UiUtils.loadSilhouette(getTracker(), imageView, userPreview.getUsername());
			TextView followers = ((TextView)v.findViewById(R.id.explore_user_followers_text));
			// Example: 12 followers gives "12 " followed by the followers label from resources.
			followers.setText(Integer.toString(userPreview.getFollowers()) + " " + getResources().getString(R.string.explore_user_followers_text));
			followers.setOnClickListener(new UserEnableClickListener(this));
			TextView following = ((TextView)v.findViewById(R.id.explore_user_following_text));
			following.setText(Integer.toString(userPreview.getFollowing()) + " " + getResources().getString(R.string.explore_user_following_text));
			following.setOnClickListener(new UserDisableClickListener(this));
			((TextView)v.findViewById(R.id.explore_user_notebooks_button_text)).setText(Integer.toString(userPreview.getPublicWorkbooks()));
			((TextView)v.findViewById(R.id.explore_user_following_button_text)).setText(Integer.toString(userPreview.getFollowedWorkbooks()));
			((TextView)v.findViewById(R.id.explore_user_items_button_text)).setText(Integer.toString(userPreview.getPublicBlocks()));
		}
	}


	/**
	 * The result is the listType value that the follow list screen receives.
	 */
	private static String listTypeName(boolean followers) {
		return followers ? "followers" : "following";
	}

	/**
	 * true gives the "following all" label and false the "follow all" label; isFollowingAll
	 * compares against the true form.
	 */
	final String getFollowAllText(boolean toggle) {
		return toggle ? getResources().getString(R.string.explore_user_following_all_button) 
				: getResources().getString(R.string.explore_user_follow_all_button);
	}

	/**
	 * true shows the task glyph on a green rounded background; false shows the plus glyph on an
	 * orange one.
	 */
	private void updateFollowAllButton(Boolean toggle) {
		TextView text = (TextView)followAllButton.findViewById(R.id.button_text);
		TextView icon = (TextView)followAllButton.findViewById(R.id.button_icon);

		text.setText(getFollowAllText(toggle));
		icon.setText(toggle ? R.string.ic_task : R.string.ic_plus);
		icon.setBackgroundDrawable(getResources().getDrawable(toggle ? R.drawable.bg_btn_rounded_icon_green : R.drawable.bg_btn_rounded_icon_orange));
	}

	public final void setUserName(String userName) {
		// A uuid that matches the current user's uuid becomes the username, so the header and the
		// own-profile check in setupFollowAllButton compare names, not ids.
		this.userName = (IdUtils.isUuid(userName) && TextUtils.equals(userName, QualatecApplication.getInstance().getUserUuid()))
				? QualatecApplication.getInstance().getUsername()
						: userName;
		if(this.getView()!=null){
			((TextView)this.getView().findViewById(R.id.explore_user_name)).setText(this.userName);	
		}
		loadUser();
	}

	/**
	 * Skips loading when there is no name or when setupDialog has not yet created userDao. The
	 * same list object is passed to the loader in both argument positions.
	 */
	private void loadUser() {
		if(!TextUtils.isEmpty(userName) && userDao!= null) {
			new SingleUserPreviewLoader(this.userDao,this.userDao).execute(new String[] {userName});
			followDao = new PersonalDataDao();
			followDao.addListener(new UserRefreshCallback(this));
			followDao.loadPersonalData(userName);
		}
	}

	/**
	 * Draws the header from the new preview, then opens the notebooks tab, which needs the preview
	 * for its adapter.
	 */
	public final void setUser(UserPreviewModel model) {
		userPreview = model;
		updateUserInfo(null);
		showTab("userNotebooks");
	}

	/**
	 * Needs an existing view. Only the selection bar whose name matches is shown; a name other
	 * than the three known ones hides all three. Each call builds a new adapter for the tab, with
	 * this fragment as item listener and a data observer.
	 */
	private void showTab(String tabName){	
		View v=this.getView();
		View notebooksSelect = v.findViewById(R.id.user_profile_button_notebooks_selection);
		View followingSelect = v.findViewById(R.id.user_profile_button_following_selection);
		View itemsSelect = v.findViewById(R.id.user_profile_button_items_selection);

		notebooksSelect.setVisibility( tabName.equals("userNotebooks") ? View.VISIBLE : View.INVISIBLE);
		followingSelect.setVisibility( tabName.equals("userFollowing") ? View.VISIBLE : View.INVISIBLE);
		itemsSelect.setVisibility( tabName.equals("userItems") ? View.VISIBLE : View.INVISIBLE);
		adapter = new ExploreUserListAdapter((QualatecActivity)getActivity(),this,userPreview,tabName);
		adapter.setListener(this);
		adapter.registerDataSetObserver(new UserListObserver(this));
		listView.setAdapter(adapter);
		listView.showProgress();
	}

	/**
	 * A tablet opens the notebook inside this fragment's container; a phone passes the model as an
	 * intent extra.
	 */
	@Override
	public final void onNotebookPreviewClicked(NotebookPreviewModel notebookPreviewModel) {
		if(DeviceUtils.isTablet()) {
			ExploreNotebookFragment fragment = new ExploreNotebookFragment();
			fragment.setNotebook(notebookPreviewModel);
			this.showFragment(fragment);
		} else {
			Intent intent = new Intent(this.getActivity(),ExploreNotebookActivity.class);
			intent.putExtra("notebookPreviewModel", notebookPreviewModel);
			startActivity(intent);
		}

	}

	/**
	 * On a tablet the block fragment gets a dismiss callback tied to this fragment; the phone path
	 * passes the block model and its notebook uuid as extras.
	 */
	@Override
	public final void onBlockPreviewClicked(BlockPreviewModel blockPreviewModel) {
		if(DeviceUtils.isTablet()) {
			ExploreBlockFragment fragment = ExploreBlockFragment.newInstance(blockPreviewModel, blockPreviewModel.getNotebookUuid());
			fragment.setListener(new UserDismissCallback(this,fragment));
			this.showFragment(fragment);
		} else {
			Intent intent = new Intent(this.getActivity(),ExploreBlockActivity.class);
			intent.putExtra("blockPreviewModel", blockPreviewModel);
			intent.putExtra("notebookUuid", blockPreviewModel.getNotebookUuid());
			startActivity(intent);
		}
	}
}
