/*
 * Lists the followers or followed users of one user name. setUserList stores the name and list
 * type and calls updateList, and setupDialog also calls updateList, so the list is built once both
 * the name and the view exist. Selecting a user opens that profile as a fragment on tablets or an
 * activity on phones.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qualatec.R;
import com.qualatec.activities.ExploreUserActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.ExploreUserFollowListAdapter;
import com.qualatec.adapters.UserPreviewSelectListener;
import com.qualatec.models.UserPreviewModel;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.views.SpringListView;

public class ExploreUserFollowFragment extends QualatecFragment implements UserPreviewSelectListener {
    SpringListView userList;
    private String listType;
    private ExploreUserFollowListAdapter userAdapter;
    private String userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isDialog())
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.explore_user_follow_fragment, container, false);
        setupDialog(view);
        return view;
    }

    @Override
    protected final void setupDialog(View view) {
        super.setupDialog(view);

        this.userList = ((SpringListView) view.findViewById(R.id.explore_user_follow_list_view));

        updateList(view);
    }

    private void updateList(View view) {
        if (view == null)
            view = getView();

        // Called with null from setUserList, before any view may exist; it returns until both a
        // name and a view are present.
        if ((this.userName == null) || (view == null))
            return;

        String followerTitlePart = getResources().getString(R.string.explore_user_follows_title);
        // For "followers" the capitalized resource text comes before the name; any other type puts
        // the name first. listType must be set along with the name.
        String titleText = this.listType.equals("followers") ? StringUtils.capitalize(followerTitlePart) + " " + this.userName : this.userName + " " + followerTitlePart;

        // On tablets the activity title is left unchanged.
        if (!DeviceUtils.isTablet())
            ((QualatecActivity) getActivity()).setTitle(titleText);

        this.userAdapter = new ExploreUserFollowListAdapter((QualatecActivity) getActivity(), this.userName, this.listType);
        this.userAdapter.setListener(this);
        this.userAdapter.registerDataSetObserver(new ExploreUserFollowObserver(this));
        this.userList.setAdapter(this.userAdapter);
        this.userList.showProgress();
    }

    public final void setUserList(String userName, String listType) {
        this.userName = userName;
        this.listType = listType;

        updateList(null);
    }

    @Override
    public final void onUserPreviewSelected(UserPreviewModel userPreviewModel) {
        // On tablets the profile opens as a fragment, and on phones as an activity with the user
        // name as an extra.
        if (DeviceUtils.isTablet()) {
            ExploreUserFragment fragment = new ExploreUserFragment();
            fragment.setUserName(userPreviewModel.getUsername());
            showFragment(fragment);
        } else {
            Intent intent = new Intent(getActivity(), ExploreUserActivity.class);
            intent.putExtra("userName", userPreviewModel.getUsername());
            startActivity(intent);
        }
    }
}
