/*
 * Lists the users who follow, or are followed by, one user name, one row per UserPreviewModel held
 * in a UserPreviewList. The constructor attaches UserFollowListener and requests the first page at
 * once; later pages come from loadMore, and the listener clears the loading flag and refreshes the
 * list when a page arrives. Each row shows the user name and a silhouette and hands clicks to a
 * UserPreviewClickListener built for that user.
 */
package com.qualatec.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.UserPreviewList;
import com.qualatec.daos.UserPreviewListLoader;
import com.qualatec.models.UserPreviewModel;
import com.qualatec.util.UiUtils;

public final class ExploreUserFollowListAdapter extends BaseAdapter implements Refreshable {
    private QualatecActivity activity;
    private UserPreviewList followDao;
    private String userName;
    private String type;
    UserPreviewSelectListener listener;
    private final int itemLayout = 0, emptyLayout = 1;
    private final String tag = "ExploreUserFollowListAdapter";
    /**
     * Set while a page request is in flight so loadMore starts no second one; UserFollowListener
     * clears it.
     */
    boolean loading = false;

    public ExploreUserFollowListAdapter(QualatecActivity activity2, String userName2, String type2) {
        super();

        this.type = "";
        this.activity = activity2;
        this.userName = userName2;
        this.type = type2;
        this.followDao = new UserPreviewList();
        this.followDao.addListener(new UserFollowListener(this));
        this.loadMore();
    }

    public final void setListener(UserPreviewSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void loadMore() {
        // Pages until the list's nextToken equals "__done__"; any type other than "followers"
        // requests the "following" list.
        if (!this.loading && this.followDao != null && !this.followDao.nextToken.equals("__done__")) {
            this.loading = true;
            if (this.type.equals("followers")) new UserPreviewListLoader(this.followDao, this.followDao).execute(new String[]{this.userName, "followers"});
            else new UserPreviewListLoader(this.followDao, this.followDao).execute(new String[]{this.userName, "following"});
        }
    }

    @Override
    public final Object getItem(int position) { return this.followDao != null && position < this.followDao.size().intValue()? this.followDao.getPreview(Integer.valueOf(position)): null; }

    @Override
    public final boolean isEnabled(int position) { return false; }

    @Override
    public final long getItemId(int position) { return position; }

    @Override
    public final int getCount() { return followDao != null && followDao.size().intValue() > 0? followDao.size().intValue(): 0; }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            int layout = getItemViewType(position) == 1? R.layout.preview_list_item: R.layout.explore_section_layout_item_empty;
            view = this.activity.getLayoutInflater().inflate(layout, parent, false);
            // Subtitle and follow button are hidden once, when the row is inflated, and stay
            // hidden when the row is reused.
            view.findViewById(R.id.preview_list_item_subtitle_1).setVisibility(View.GONE);
            view.findViewById(R.id.preview_list_item_follow_button).setVisibility(View.GONE);
        }

        // Type 1 means at least one user is loaded; only then is the row bound, with a fresh click
        // listener for the user now shown.
        if (getItemViewType(position) == 1) {
            UserPreviewModel item = (UserPreviewModel)getItem(position);
            ((TextView)view.findViewById(R.id.preview_list_item_title)).setText(item.getUsername());
            ImageView icon = (ImageView)view.findViewById(R.id.preview_list_item_image);
            UiUtils.loadSilhouette(activity.getNavigator(), icon, item.getUsername());
            view.findViewById(R.id.preview_list_item_notebook_preview).setVisibility(View.GONE);
            view.setOnClickListener(new UserPreviewClickListener(this, item));
        }

        return view;
    }

    /**
     * 0 selects the empty layout in getView, 1 the user row.
     */
    @Override
    public final int getItemViewType(int position) { return this.followDao != null && this.followDao.size().intValue() > 0? 1: 0; }

    @Override
    public final int getViewTypeCount() { return 1; }
}
