/*
 * Shows one block preview in a SpringFPV view, optionally with a bar whose button springs the
 * block or opens the user's own copy. newInstance packs the block, notebook, notebook UUID and
 * preview flag into arguments, and onCreate unpacks them. setupDialog looks up views, creates a
 * PersonalDataDao and either parses the stored block from the preview's JSON and loads personal
 * data, or starts an ExploreBlockFetchTask in the background. bindBlock then configures the view,
 * decides preview mode, sets padding, bar and button, and swaps the progress bar for the content.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.PersonalDataDao;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.PersonalDataModel;
import com.qualatec.models.block.Block;
import com.qualatec.util.BundleUtils;
import com.qualatec.views.SpringFPV;

public class ExploreBlockFragment extends QualatecFragment {
  /**
   * Created in setupDialog; bindBlock reads from it the personal data loaded for the block's
   * display name.
   */
  PersonalDataDao loader;
  /**
   * Full block parsed from the preview's JSON when the preview is selected.
   */
  Block storedBlock;
  BlockPreviewModel block;
  NotebookPreviewModel notebook;
  SpringFPV fpv;
  View springBar;
  View fpvContainer;
  TextView springButton;
  ProgressBar progressBar;
  /**
   * The user's own version of the block, looked up by UUID in bindBlock; when non-null the button
   * switches to its see-yours form.
   */
  Block yoursBlock;
  String notebookUuid;
  boolean displayAsPreview;
  ExploreAction listener;

  /**
   * Does nothing until both a block and a view exist.
   */
  static void bindBlock(final ExploreBlockFragment fragment) {
    final View view = fragment.getView();
    if (fragment.block != null && view != null) {
      MixpanelHelper.trackVisitBlockPreview((QualatecActivity) fragment.getActivity(), fragment.block);

      // Without a server id of its own the block can only be shown as a preview
      final BlockPreviewModel preview = fragment.block;
      final Block stored = fragment.storedBlock;
      // Preview mode is forced when the requested mode asks for it or when either the preview or
      // the stored block has an empty id.
      final boolean asPreview = fragment.displayAsPreview
          || (preview != null && TextUtils.isEmpty(preview.getId()))
          || (stored != null && TextUtils.isEmpty(stored.getId()));
      fragment.fpv.setDisplayAsPreview(asPreview);
      fragment.fpv.setQualatecFragment(fragment);
      fragment.fpv.setQualatecActivity((QualatecActivity) fragment.getActivity());
      fragment.fpv.setBlockPreview(fragment.block);
      fragment.fpv.setBlock(fragment.storedBlock);
      fragment.fpv.setNotebookUuid(fragment.notebookUuid);
      fragment.fpv.setListenerAdapter(new ExploreBlockCallbacks(fragment));
      fragment.fpv.bindViews();

      // May be null when nothing has been loaded for this display name; each use below checks for
      // that.
      final PersonalDataModel personalData = fragment.loader.getPersonalData(fragment.block.getDisplayName());
      // Preview mode drops the top padding and hides the bar; full mode reserves the bar's height
      // as top padding.
      if (asPreview) {
        fragment.fpvContainer.setPadding(fragment.fpvContainer.getPaddingLeft(), 0,
            fragment.fpvContainer.getPaddingRight(), fragment.fpvContainer.getPaddingBottom());
        fragment.springBar.setVisibility(View.GONE);
      } else {
        fragment.fpvContainer.setPadding(fragment.fpvContainer.getPaddingLeft(),
            fragment.getResources().getDimensionPixelSize(R.dimen.explore_block_springit_padding),
            fragment.fpvContainer.getPaddingRight(), fragment.fpvContainer.getPaddingBottom());
        fragment.springBar.setVisibility(View.VISIBLE);
        // yoursBlock is assigned only here, so without a user version it keeps whatever value it
        // already had.
        if (personalData != null && personalData.hasUsersVersion()) {
          fragment.yoursBlock = DataProvider.getDbHelper().findByUuid(personalData.getUsersVersion());
        }
        fragment.updateButton(Boolean.valueOf(fragment.yoursBlock != null));
        fragment.springButton.setOnClickListener(new ExploreBlockFpvClickListener(fragment));
        fragment.fpv.setHeartButtonSelected(personalData != null && personalData.isHearted());
      }
      fragment.progressBar.setVisibility(View.GONE);
      fragment.fpvContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Block-only instances always show as a preview; the notebook overloads show the full view
   * unless bindBlock forces preview mode.
   */
  public static ExploreBlockFragment newInstance(BlockPreviewModel block) {
    return newInstance(block, null, null, true /* displayAsPreview */);
  }

  public static ExploreBlockFragment newInstance(BlockPreviewModel block, NotebookPreviewModel notebook) {
    return newInstance(block, notebook, null, false /* displayAsPreview */);
  }

  public static ExploreBlockFragment newInstance(BlockPreviewModel block, String notebookUuid) {
    return newInstance(block, null, notebookUuid, false /* displayAsPreview */);
  }

  /**
   * A null block is rejected with IllegalArgumentException, since setupDialog and bindBlock read
   * it without a null check.
   */
  private static ExploreBlockFragment newInstance(BlockPreviewModel block, NotebookPreviewModel notebook, String notebookUuid, boolean displayAsPreview) {
    if (block == null) {
      throw new IllegalArgumentException("A block is required");
    }
    final Bundle args = new Bundle();
    BundleUtils.putParcelableIfPresent(args, "block", block);
    BundleUtils.putParcelableIfPresent(args, "notebook", notebook);
    BundleUtils.putStringOrEmpty(args, "notebookUuid", notebookUuid);
    args.putBoolean("displayAsPreview", displayAsPreview);
    final ExploreBlockFragment eb = new ExploreBlockFragment();
    eb.setArguments(args);
    return eb;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle args = getArguments();
    block = (BlockPreviewModel) BundleUtils.getParcelableOrNull(args, "block");
    notebook = (NotebookPreviewModel) BundleUtils.getParcelableOrNull(args, "notebook");
    // A notebook argument takes precedence over an explicit notebook UUID.
    if (notebook != null) {
      notebookUuid = notebook.getUuid();
    } else {
      notebookUuid = BundleUtils.getStringOrEmpty(args, "notebookUuid");
    }
    // The preview flag defaults to false when the argument is missing.
    displayAsPreview = args.getBoolean("displayAsPreview", false);
  }

  public final void setListener(ExploreAction callback) {
    this.listener = callback;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (isDialog())
      getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    final View v = inflater.inflate(R.layout.explore_block_fragment, container, false);
    // setupDialog reads block, so it depends on onCreate having run first, which the fragment
    // lifecycle provides.
    setupDialog(v);
    return v;
  }

  @Override
  protected final void setupDialog(View view) {
    super.setupDialog(view);
    progressBar = (ProgressBar) view.findViewById(R.id.explore_block_progress_bar);
    fpv = (SpringFPV) view.findViewById(R.id.spring_fpv);
    springBar = view.findViewById(R.id.explore_block_spring_bar);
    fpvContainer = view.findViewById(R.id.explore_block_fpv_container);
    springButton = (TextView) view.findViewById(R.id.explore_block_spring_button);

    loader = new PersonalDataDao();
    loader.addListener(new ExploreBlockDataListener(this));

    // A selected preview is parsed from its own JSON and its personal data loaded at once; any
    // other preview is fetched by a background task.
    if (block.isSelected()) {
      storedBlock = QualatecApplication.getInstanceLegacy().getDataManager().parseModel(block.getJson(), null, true);
      loader.loadPersonalData(block.getDisplayName());
    }
    else {
      runInBackground(new ExploreBlockFetchTask(this));
    }
  }

  /**
   * True picks the button_spring_it_see_yours text on a gray background, false the
   * button_spring_it text on orange; the button is made visible either way.
   */
  void updateButton(Boolean springdByUser) {
    springButton.setText(getResources().getString(springdByUser.booleanValue() ? R.string.button_spring_it_see_yours : R.string.button_spring_it));
    springButton.setBackgroundDrawable(getResources().getDrawable(springdByUser.booleanValue() ? R.drawable.sel_btn_rounded_gray : R.drawable.sel_btn_rounded_orange));
    springButton.setVisibility(View.VISIBLE);
  }
}
