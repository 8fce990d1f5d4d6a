/*
 * Shows one notebook: its title, a subtitle with linked collaborator names, follower count,
 * category and tags, collaborator avatars, a grid of its blocks, and its theme colors and
 * background pattern. setNotebook stores the model, starts a personal-data load for published
 * notebooks to drive the follow button, then calls updateViews. setupDialog also calls
 * updateViews, so the screen is filled by whichever call runs while both a notebook and a view
 * exist. As a dialog it uses its own toolbar with dismiss and share buttons and shows the name in
 * the toolbar title; otherwise the toolbar is hidden. Block clicks open a block fragment on
 * tablets and an activity on phones.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.ExploreBlockActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.ExploreListAdapter;
import com.qualatec.adapters.PreviewClickListener2;
import com.qualatec.daos.PersonalDataDao;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.util.widgets.ViewAttributeUtils;
import com.qualatec.views.SpringListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreNotebookFragment extends QualatecFragment implements PreviewClickListener2 {
    /**
     * Null until setNotebook runs; updateViews returns early while it is null.
     */
    NotebookPreviewModel notebook;
    PersonalDataDao followDao;
    View followButton;
    private SpringListView blockList;
    private View navigationToolbar;
    private TextView titleView;
    private ExploreListAdapter blockAdapter;

    // Whether the follow button currently shows the "following" text
    static boolean isShowingFollowing(ExploreNotebookFragment fragment) {
        return ((TextView) fragment.followButton.findViewById(R.id.button_text)).getText().equals(fragment.getFollowButtonText(true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In dialog mode the window title is dropped, and the fragment's own toolbar shows the
        // name instead.
        if (isDialog())
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.explore_notebook_fragment, container, false);
        setupDialog(view);
        return view;
    }

    @Override
    protected final void setupDialog(View view) {
        super.setupDialog(view);

        this.titleView = ((TextView) view.findViewById(R.id.explore_notebook_title));
        navigationToolbar = view.findViewById(R.id.explore_notebook_navigation_toolbar);

        if (isDialog()) {
            // In dialog mode the left toolbar button dismisses, and the right one gets the share
            // icon and the open listener.
            View buttonView = this.navigationToolbar.findViewById(R.id.navigation_toolbar_left_button);
            buttonView.setOnClickListener(new ExploreNotebookDismissListener(this));

            ImageView shareButton = (ImageView) this.navigationToolbar.findViewById(R.id.navigation_toolbar_right_button);
            shareButton.setImageResource(R.drawable.ic_menu_share_holo_dark);
            shareButton.setOnClickListener(new ExploreNotebookOpenListener(this));
            // titleView is repointed to the toolbar title, so updateViews writes the name there
            // while the body title stays hidden.
            this.titleView.setVisibility(View.GONE);
            titleView = ((TextView) this.navigationToolbar.findViewById(R.id.navigation_toolbar_title));
            titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            this.navigationToolbar.setVisibility(View.GONE);
        }

        this.blockList = ((SpringListView) view.findViewById(R.id.explore_notebook_block_list));
        this.blockList.setIsGridView(true);

        // collaborator images
        view.findViewById(R.id.explore_notebook_collab_image_1).setOnClickListener(new ExploreNotebookCopyLinkListener(this));

        this.followButton = view.findViewById(R.id.explore_notebook_follow_button);
        // The button stays invisible until refreshFollowButton finds personal data.
        this.followButton.setVisibility(View.INVISIBLE);

        updateViews(view);
    }

    private void updateViews(View view) {
        // setNotebook passes null here. Before the view exists, getView also returns null, so the
        // method returns and setupDialog fills the screen later.
        if (view == null)
            view = getView();

        if ((this.notebook == null) || (view == null)) {
            return;
        }

        this.notebook.getName();

        if (this.titleView != null) {
            this.titleView.setText(this.notebook.getName());
        }

        TextView subTitle = (TextView) view.findViewById(R.id.explore_notebook_subtitle);
        List collabs = this.notebook.getMemberNames();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getResources().getText(R.string.explore_notebook_subtitle_prefix)).append(" ");

        // At most five names are shown, each spanned as a link, so members [a, b, c] give "prefix
        // a, b, c". Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at a span's edges
        // stays outside it.
        for (int i = 0; (i < 5) && (i < collabs.size()); i++) {
            if (i > 0)
                builder.append(", ");

            int offset = builder.length();

            String uname = (String) collabs.get(i);
            builder.append(uname);
            builder.setSpan(new ExploreNotebookLinkSpan(this, uname), offset, offset + uname.length(), 33);
        }

        // A missing or zero count adds no text; 12 appends " • 12 followers".
        int followers = this.notebook.getProperties().optInt("/workbook/follower_count", 0);

        if (followers > 0) {
            builder.append(' ').append('•').append(' ').append(String.valueOf(followers)).append(" followers");
        }

        // The category is looked up in the sync registry by the notebook's category key; it is
        // null when there is no entry.
        JSONObject category = QualatecApplication.getInstanceLegacy().getSyncRegistry().getItemByKey(this.notebook.getString3("/workbook/category"));
        JSONArray tags = this.notebook.getProperties().optJSONArray("tags");

        // One bullet separator goes before the category and tag group, and only when something
        // follows it.
        if ((category != null) || ((tags != null) && (tags.length() > 0))) {
            builder.append(' ').append('•').append(' ');
        }

        if (category != null) {
            int offset = builder.length();
            builder.append(category.optString("title"));
            builder.setSpan(new ExploreNotebookCategorySpan(this, category), offset, offset + category.optString("title").length(), 33);
        }

        int cnt;

        if ((tags != null) && (tags.length() > 0)) {
            for (cnt = 0; cnt < tags.length(); cnt++) {
                // A comma goes before each tag except the first one when no category precedes it;
                // category "Art" with tags [x, y] gives "Art, x, y".
                if ((cnt > 0) || (category != null)) {
                    builder.append(", ");
                }

                int offset = builder.length();
                String tag = tags.optString(cnt);
                builder.append(tag);
                builder.setSpan(new ExploreNotebookTagSpan(this, tag), offset, offset + tag.length(), 33);
            }
        }

        subTitle.setText(builder);
        // Link movement is what makes the name, category and tag spans respond to taps.
        ViewAttributeUtils.enableLinkMovement(subTitle);
        TextView collabMore = (TextView) view.findViewById(R.id.explore_notebook_collab_more_text);
        ViewGroup collabContainer = (ViewGroup) view.findViewById(R.id.explore_notebook_collab_images);
        // cnt is reused here as the number of avatar slots.
        cnt = collabContainer.getChildCount();

        for (int i = 0; i < cnt; i++) {
            View child = collabContainer.getChildAt(i);

            if (i < collabs.size()) {
                // All slots but the last show avatars, and the last shows the remainder. With 4
                // slots and 6 collaborators, three avatars appear, then "+ 3" from 6 - (4 - 1).
                // Avatar load exceptions are swallowed so the loop continues.
                if (i + 1 < cnt) {
                    try {
                        String slug = (String) collabs.get(i);
                        UiUtils.loadSilhouette(getTracker(), (ImageView) child, slug);
                    } catch (Exception ignored) {
                    }
                } else {
                    collabMore.setText("+ " + Integer.toString(collabs.size() - (cnt - 1)));
                }
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }

        // Each call builds a new adapter for the notebook's blocks, replacing the previous one.
        this.blockAdapter = new ExploreListAdapter((QualatecActivity) getActivity(), this, this.notebook);
        this.blockAdapter.setListener(this);
        blockList.setAdapter(this.blockAdapter);

        int accentColor = this.notebook.getAccentColor();
        View accentBar = view.findViewById(R.id.explore_notebook_accent_bar);
        accentBar.setBackgroundColor(accentColor);
        int backgroundColor = this.notebook.getThemeColor();
        View notebookLayout = view.findViewById(R.id.explore_notebook);
        notebookLayout.setBackgroundColor(backgroundColor);

        String backgroundPattern = this.notebook.getThemeName();
        // The pattern loads into the notebook layout at a square size taken from the dimension
        // resource; it is skipped when there is no theme name.
        if (backgroundPattern != null) {
            int bgSize = getResources().getDimensionPixelSize(R.dimen.size_background_pattern);
            QualatecApplication.getInstanceLegacy().getTaskQueue()
                    .loadSized((QualatecActivity) getActivity(), notebookLayout, backgroundPattern, bgSize, bgSize);
        }
    }

    @Override
    public final void onNotebookClicked(NotebookPreviewModel notebookPreviewModel) {
    }

    @Override
    public final void onBlockClicked(BlockPreviewModel blockPreviewModel) {
        if (DeviceUtils.isTablet()) {
            ExploreBlockFragment fragment = ExploreBlockFragment.newInstance(blockPreviewModel, this.notebook);
            // The dismiss callback is given both this fragment and the block fragment.
            fragment.setListener(new NotebookDismissCallback(this, fragment));
            showFragment(fragment);
        } else {
            Intent intent = new Intent(getActivity(), ExploreBlockActivity.class);
            // Both models travel to the block activity as intent extras under these keys.
            intent.putExtra("notebookPreviewModel", this.notebook);
            intent.putExtra("blockPreviewModel", blockPreviewModel);
            startActivity(intent);
        }
    }

    public final NotebookPreviewModel getNotebook() {
        return this.notebook;
    }

    public final void setNotebook(NotebookPreviewModel notebookPreviewModel) {
        // Requires a non-null model, since isPublished is called on it. Each call replaces the DAO
        // and its listener.
        this.notebook = notebookPreviewModel;
        this.followDao = new PersonalDataDao();
        this.followDao.addListener(new NotebookPersonalDataCallback(this));
        // Unpublished notebooks skip the load and refresh at once, which keeps the button hidden
        // while the DAO reports no entries.
        if (this.notebook.isPublished()) {
            this.followDao.loadPersonalData(this.notebook.getUuid());
        } else {
            this.refreshFollowButton();
        }

        this.updateViews(null);
    }

    private String getFollowButtonText(boolean following) {
        return (following ? getResources().getString(R.string.explore_notebook_following_button) : getResources().getString(R.string.explore_notebook_follow_button));
    }

    void updateFollowButton(Boolean following) {
        TextView buttonText = (TextView) followButton.findViewById(R.id.button_text);
        TextView buttonIcon = (TextView) followButton.findViewById(R.id.button_icon);
        buttonText.setText(getFollowButtonText(following));
        // Following shows the task icon on green; otherwise the plus icon on orange. Unboxing a
        // null Boolean here throws NullPointerException.
        buttonIcon.setText((following ? R.string.ic_task : R.string.ic_plus));
        buttonIcon.setBackgroundDrawable(getResources().getDrawable(following ?
                R.drawable.bg_btn_rounded_icon_green : R.drawable.bg_btn_rounded_icon_orange));
    }

    final void refreshFollowButton() {
        // With no personal data the button is hidden. Otherwise it shows the follow state for this
        // notebook's uuid, gets the toggle listener and is enabled.
        if (followDao.getCount() == 0) {
            if (followButton != null) {
                followButton.setVisibility(View.INVISIBLE);
            }
        } else {
            followButton.setVisibility(View.VISIBLE);
            updateFollowButton(this.followDao.getPersonalData(this.notebook.getUuid()).isFollowing());
            followButton.setOnClickListener(new ToggleFollowClickListener(this));
            followButton.setEnabled(true);
        }
    }
}
