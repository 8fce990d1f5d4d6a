/*
 * Backs a profile list showing either a user's notebooks (modes "userNotebooks" and
 * "userFollowing") or a user's items ("userItems"); the mode fixed in the constructor decides
 * which fetcher exists. loadMore starts the next page, guarded by the loading flag that the fetch
 * callbacks clear. Notebooks load in two stages: once previews arrive, refreshNotebookList loads
 * personal data for every listed notebook, and only that callback redraws and clears the flag.
 * Follow button taps run through NotebookFollowClickListener, FollowTask and FollowResultTask back
 * into updateFollowButton.
 */
package com.qualatec.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.BlockPreviewList;
import com.qualatec.daos.BlockSearchLoader;
import com.qualatec.daos.NotebookFetchTask;
import com.qualatec.daos.NotebookPreviewDao;
import com.qualatec.daos.PersonalDataDao;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.UserPreviewModel;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

import java.util.ArrayList;
import java.util.List;

public final class ExploreUserListAdapter extends BaseAdapter
  implements Refreshable
{
  QualatecActivity activity;
  private final int typeBlock = 2;
  private final int typeEmpty = 0;
  private final int typeNotebook = 1;
  private String mode = "";
  /**
   * True while a fetch is running; set in loadMore and cleared by the callbacks, except on
   * notebook preview success, which leaves it for the personal data load.
   */
  boolean loading = false;
  /**
   * Per-notebook personal data such as follow state, looked up by notebook uuid; created only in
   * the notebook modes.
   */
  PersonalDataDao notebookLoader;
  ExploreItemListener listener;
  private BlockPreviewList blockFetcher;
  private NotebookPreviewDao notebookFetcher;
  private QualatecFragment fragment;
  private final String logTag = "ExploreUserListAdapter";
  private UserPreviewModel user;

  public ExploreUserListAdapter(QualatecActivity activity, QualatecFragment fragment, UserPreviewModel user, String mode)
  {
    this.activity = activity;
    this.fragment = fragment;
    this.user = user;
    this.mode = mode;
    // Any other mode creates no fetcher, so the list stays empty and loadMore does nothing.
    if ((this.mode.equals("userNotebooks")) || (this.mode.equals("userFollowing")))
    {
      this.notebookLoader = new PersonalDataDao();
      this.notebookLoader.addListener(new NotebookFetchCallback(this));
      this.notebookFetcher = new NotebookPreviewDao(this.fragment);
      this.notebookFetcher.addListener(new NotebookPreviewFetchCallback(this));
    }
    else if (this.mode.equals("userItems"))
    {
      this.blockFetcher = new BlockPreviewList();
      this.blockFetcher.addListener(new BlockPreviewFetchCallback(this));
    }
  }

  public final void setListener(ExploreItemListener listener)
  {
    this.listener = listener;
  }

  public final void refreshNotebookList()
  {
    if (this.notebookFetcher != null)
    {
      // Collects the uuids of every preview loaded so far, not just the newest page, so each call
      // reloads personal data for the whole list.
      List uuids = new ArrayList<>();
      for (NotebookPreviewModel preview : (List<NotebookPreviewModel>)this.notebookFetcher.previews)
        uuids.add(preview.getUuid());
      this.notebookLoader.loadPersonalDataList(uuids);
    }
  }

  @Override
  public final void loadMore()
  {
    // Only one fetch at a time; calls made while loading are ignored.
    if (this.loading)
      return;
    // A mode has only one fetcher, so at most one branch applies, and only while that fetcher
    // reports more pages.
    if ((this.blockFetcher != null) && (this.blockFetcher.hasMore()))
    {
      this.loading = true;
      BlockPreviewList fetcher = this.blockFetcher;
      String username = this.user.getUsername();
      new BlockSearchLoader(fetcher, fetcher, false).execute(new String[] { username });
    }
    else if ((this.notebookFetcher != null) && (this.notebookFetcher.hasMore()))
    {
      this.loading = true;
      // userNotebooks loads through the dao, userFollowing runs NotebookFetchTask with the user's
      // name; the flag is set before either starts.
      if ((this.user != null) && (this.mode.equals("userNotebooks")))
        this.notebookFetcher.loadNotebookPreviews(this.user.getUsername());
      else if ((this.mode != null) && (this.mode.equals("userFollowing")))
      {
        NotebookPreviewDao fetcher = this.notebookFetcher;
        String username = this.user.getUsername();
        new NotebookFetchTask(fetcher, fetcher).execute(new String[] { username });
      }
    }
  }

  @Override
  public final Object getItem(int position)
  {
    // Notebooks are checked before blocks; a position past the loaded previews yields null.
    if ((this.notebookFetcher != null) && (position < this.notebookFetcher.getPreviewCount().intValue()))
      return this.notebookFetcher.getPreview(Integer.valueOf(position));
    if ((this.blockFetcher != null) && (position < this.blockFetcher.size().intValue()))
      return this.blockFetcher.getPreview(Integer.valueOf(position));
    return null;
  }

  @Override
  public final int getCount()
  {
    // Example: 5 notebook previews give a count of 5; with no notebook previews the block count is
    // used, and with neither the list is empty.
    if ((this.notebookFetcher != null) && (this.notebookFetcher.getPreviewCount().intValue() > 0))
      return this.notebookFetcher.getPreviewCount().intValue();
    if ((this.blockFetcher != null) && (this.blockFetcher.size().intValue() > 0))
      return this.blockFetcher.size().intValue();
    return 0;
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View view, ViewGroup parent)
  {
    // The layout is chosen only when a new view is inflated; the row type depends on the adapter
    // as a whole, so every row in one list uses the same layout.
    if (view == null)
    {
      int layoutId = R.layout.explore_section_layout_item_empty;
      if ((getItemViewType(position) == 1) || (getItemViewType(position) == 2))
        layoutId = R.layout.preview_list_item;
      view = this.activity.getLayoutInflater().inflate(layoutId, parent, false);
    }
    if (getItemViewType(position) == 1)
    {
      NotebookPreviewModel notebook = (NotebookPreviewModel)getItem(position);
      ((TextView)view.findViewById(R.id.preview_list_item_title)).setText(notebook.getName());
      ((TextView)view.findViewById(R.id.preview_list_item_subtitle_1)).setText(Integer.toString(notebook.getInt("/workbook/block_count")) + " " + this.activity.getResources().getString(R.string.explore_user_list_items));
      QualatecFragment owner = this.fragment;
      ImageView image = (ImageView)view.findViewById(R.id.preview_list_item_image);
      // Image and cover are both hidden first, since a reused row may still show either from its
      // previous notebook.
      image.setVisibility(View.GONE);
      RelativeLayout notebookPreview = (RelativeLayout)view.findViewById(R.id.preview_list_item_notebook_preview);
      notebookPreview.setVisibility(View.GONE);
      List recentImages = notebook.getRecentImages2();
      // Without a loadable recent image, a themed notebook cover is shown instead
      cover:
      {
        if (recentImages.size() > 0)
        {
          try
          {
            UiUtils.loadImageWithSize(owner.getTracker(), image, (String)recentImages.get(0), R.dimen.large_block_icon_size);
            image.setVisibility(View.VISIBLE);
            // Leaves the labeled block, skipping the cover setup below.
            break cover;
          }
          catch (Exception e)
          {
          }
        }
        notebookPreview.setVisibility(View.VISIBLE);
        FrameLayout accent = (FrameLayout)notebookPreview.findViewById(R.id.notebook_accent);
        accent.setBackgroundColor(notebook.getAccentColor());
        LinearLayout theme = (LinearLayout)notebookPreview.findViewById(R.id.notebook_theme);
        theme.setBackgroundColor(notebook.getThemeColor());
        String pattern = UiUtils.getThemePattern(notebook.getTheme());
        // A theme without a pattern keeps only its plain colour.
        if (pattern != null)
          UiUtils.applyBackgroundPattern(owner.getQualatecActivity(), theme, "pattern", pattern);
        SpringTextView privacy = (SpringTextView)notebookPreview.findViewById(R.id.notebook_privacy);
        privacy.setVisibility(View.GONE);
        privacy.setTextColor(notebook.getThemeStyle());
      }
      View followButton = view.findViewById(R.id.preview_list_item_follow_button);
      String uuid = notebook.getUuid();
      // The tag carries the notebook uuid that FollowTask and FollowResultTask read back to act on
      // and update the right notebook.
      followButton.setTag(uuid);
      // Hidden for notebooks created by the signed-in user, so no one is offered their own
      // notebook to follow.
      followButton.setVisibility(notebook.getCreatorUsername().equals(QualatecApplication.getInstanceLegacy().getUsername()) ? View.GONE : View.VISIBLE);
      // Until personal data for this notebook has loaded, the button stays invisible but still
      // takes up its space, so the row layout does not shift.
      if (this.notebookLoader.personalData.containsKey(uuid))
      {
        // The label comes from the stored follow state, and the click listener is attached only
        // here, once that state is known.
        updateFollowButton(followButton, Boolean.valueOf(this.notebookLoader.getPersonalData(uuid).isFollowing()));
        followButton.setVisibility(!notebook.getCreatorUsername().equals(QualatecApplication.getInstanceLegacy().getUsername()) ? View.VISIBLE : View.GONE);
        followButton.setOnClickListener(new NotebookFollowClickListener(this, notebook));
      }
      else
      {
        followButton.setVisibility(View.INVISIBLE);
      }
      // The whole row opens the notebook preview.
      view.setOnClickListener(new NotebookPreviewClickListener(this, notebook));
    }
    else if (getItemViewType(position) == 2)
    {
      BlockPreviewModel block = (BlockPreviewModel)getItem(position);
      ((TextView)view.findViewById(R.id.preview_list_item_title)).setText(block.getSubtitle());
      // Block rows hide the email, second subtitle, cover and follow views of the shared layout.
      view.findViewById(R.id.preview_list_item_email_container).setVisibility(View.GONE);
      ((TextView)view.findViewById(R.id.preview_list_item_subtitle_1)).setText(block.getOwner());
      view.findViewById(R.id.preview_list_item_subtitle_2).setVisibility(View.GONE);
      ImageView image = (ImageView)view.findViewById(R.id.preview_list_item_image);
      UiUtils.loadImageWithSize(this.fragment.getTracker(), image, block.getImageUrl(), R.dimen.large_block_icon_size);
      view.findViewById(R.id.preview_list_item_notebook_preview).setVisibility(View.GONE);
      view.findViewById(R.id.preview_list_item_follow_button).setVisibility(View.GONE);
      view.setOnClickListener(new BlockPreviewClickListener(this, block));
    }
    return view;
  }

  /**
   * Shows the unfollow label, minus icon and red while following, and the follow label, plus icon
   * and orange otherwise.
   */
  final void updateFollowButton(View button, Boolean following)
  {
    TextView text = (TextView)button.findViewById(R.id.button_text);
    TextView icon = (TextView)button.findViewById(R.id.button_icon);
    text.setText(followButtonText(following.booleanValue()));
    int iconText;
    if (following.booleanValue())
      iconText = R.string.ic_minus;
    else
      iconText = R.string.ic_plus;
    icon.setText(iconText);
    icon.setTextColor(this.activity.getResources().getColor(following.booleanValue() ? R.color.red : R.color.orange));
  }

  /**
   * FollowTask compares the button label with this text to choose between follow and unfollow, so
   * the label and this method must stay in step.
   */
  String followButtonText(boolean following)
  {
    if (following)
      return this.activity.getResources().getString(R.string.explore_notebook_unfollow_button);
    return this.activity.getResources().getString(R.string.explore_notebook_follow_button);
  }

  @Override
  public final int getItemViewType(int position)
  {
    // Depends on which list has content, not on the position: 1 for notebooks, 2 for blocks, 0
    // when both are empty.
    if ((this.notebookFetcher != null) && (this.notebookFetcher.getPreviewCount().intValue() > 0))
      return 1;
    if ((this.blockFetcher != null) && (this.blockFetcher.size().intValue() > 0))
      return 2;
    return 0;
  }

  @Override
  public final int getViewTypeCount()
  {
    return 1;
  }

  @Override
  public final boolean isEnabled(int position)
  {
    // Turns off list-level selection and item clicks for every row; clicks come from the listeners
    // set on each row view in getView.
    return false;
  }
}
