/*
 * Runs the quick-add overlay: onCreate settles the target notebook (the "workbook" extra, else the
 * application's current one), shows the add tray, and may open a search at once for a shared
 * content type or start a background fetch for the "services" extra. Package-level static helpers
 * let the listener objects on the tray, search, save and notebook-selector fragments drive the
 * activity. Most ways of adding end in finishWithUuid, which sets result code 12 with the new uuid
 * and the notebook uuid, then plays the fade-out close. Media, notebook and Facebook authorization
 * results arrive in onActivityResult.
 */
package com.qualatec.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qualatec.Constants;
import com.qualatec.R;
import com.qualatec.alarms.FacebookManager;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.activities.creators.ActivityUtils;
import com.qualatec.activities.dialogs.MediaChooser;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.GlobalAddSaveFragment;
import com.qualatec.fragments.GlobalAddSearchFragment;
import com.qualatec.fragments.GlobalAddTrayFragment;
import com.qualatec.fragments.NotebookSelectorFragment;
import com.qualatec.fragments.NotebookSelectorCallback;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.UiUtils;

public class AddActivity extends AbstractDialogFragmentActivity
{
  private FacebookManager activityResultHandler;
  /**
   * Target notebook for new items; it can stay null, and then blocks are created with a null
   * notebook uuid and the result carries no notebook extra.
   */
  Block workbook;

  /**
   * Stacks the save screen for the chosen preview in the current notebook; its three listeners
   * handle saving, closing and dismissal.
   */
  static void showSaveFragment(AddActivity activity, BlockPreviewModel preview)
  {
    GlobalAddSaveFragment saveFragment = new GlobalAddSaveFragment(preview, activity.workbook);
    saveFragment.setSaveListener(new QuickAddListener(activity));
    saveFragment.setCloseListener(new SaveRequestListener(activity, saveFragment));
    saveFragment.setDismissListener(new BlockPreviewListener(activity));
    UiUtils.addFragmentWithAnimation((FragmentActivity)activity, (Fragment)saveFragment, R.id.overlay_activity_container);
  }

  static void openSearch(AddActivity activity, ContentType contentType, Block notebook)
  {
    activity.showSearch(contentType, notebook);
  }

  /**
   * Creates the block straight from the entered text in the current notebook and closes with its
   * uuid.
   */
  static void createAndFinish(AddActivity activity, ContentType contentType, String text)
  {
    activity.finishWithUuid(Block.create(activity, contentType, activity.workbook != null ? activity.workbook.uuid : null, text).uuid);
  }

  static void finishWithResult(AddActivity activity, String uuid)
  {
    activity.finishWithUuid(uuid);
  }

  static void showCameraChooser(AddActivity activity)
  {
    new MediaChooser(activity, null, true, false).createDialog();
  }

  static void showAudioChooser(AddActivity activity)
  {
    new MediaChooser(activity, null, false, true).createDialog();
  }

  static void startBarcodeScan(AddActivity activity)
  {
    // The scan starts as a separate activity while this overlay closes with the fade-out, so no
    // scan result comes back here.
    activity.startActivity(new Intent("com.qualatec.zxing.client.android.spring.SCAN"));
    activity.finish();
  }

  @Override
  protected final void fadeIn()
  {
    super.fadeIn();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // This request code is handed to the Facebook session to complete its authorization; nothing
    // else is done with it.
    if (requestCode == 32665)
    {
      this.activityResultHandler.getFacebook().authorizeCallback(requestCode, resultCode, data);
      return;
    }
    if (requestCode == 25)
    {
      switch (resultCode)
      {
      // Result 1 carries a notebook uuid in the "workbook" extra; the fragment currently in the
      // container is then refreshed through AddFragmentUpdateRunnable.
      case 1:
        {
          String notebookUuid = data.getStringExtra("workbook");
          this.workbook = DataProvider.getDbHelper().getWorkbook(notebookUuid);
          Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.overlay_activity_container);
          runOnUiThread(new AddFragmentUpdateRunnable(this, fragment));
          return;
        }
      case 2:
        Toast.makeText(this, getString(R.string.error_creating_notebook), Toast.LENGTH_LONG).show();
        return;
      // Any other result code for request 25 falls through to the media checks below.
      default:
        break;
      }
    }
    // Image pick and image capture both go to the else branch; audio capture creates a block and
    // closes with its uuid, while a null block leaves the overlay open.
    if ((requestCode != Constants.NEW_IMAGE_PICK_REQUEST) && (requestCode != Constants.NEW_IMAGE_CAPTURE_REQUEST))
    {
      if (requestCode == Constants.NEW_AUDIO_CAPTURE_REQUEST)
      {
        Block audioBlock = ActivityUtils.createAudioBlock(this, data);
        if (audioBlock != null)
          finishWithUuid(audioBlock.uuid);
      }
    }
    else if (ActivityUtils.attachCapturedPhoto((Activity)this, data))
    {
      // A successful photo attach closes with the fade-out but without finishWithUuid, so no
      // result intent is set on this path.
      showLoggingOutDialog();
    }
  }

  @Override
  public void onBackPressed()
  {
    // On the tray, which onCreate adds first, back closes the whole overlay with the animation; on
    // any stacked fragment it uses the base handling, which hides the keyboard first.
    if ((getSupportFragmentManager().findFragmentById(R.id.overlay_activity_container) instanceof GlobalAddTrayFragment))
      finish();
    else
      super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Created before any early return, so onActivityResult can always reach it.
    this.activityResultHandler = new FacebookManager();
    Intent intent = getIntent();
    // Without an intent only the tray is shown, with no notebook resolved, and the background tint
    // and analytics are skipped.
    if (intent == null)
    {
      hideSlideout();
      return;
    }
    // backgroundView was set by fadeIn inside super.onCreate, so it is non-null here.
    this.backgroundView.setBackgroundColor(getResources().getColor(R.color.translucent_screen));
    MixpanelHelper.trackSimpleEvent(this, getActivityOrigin(), "QuickAdd - Select");
    if (intent.hasExtra("services"))
    {
      String[] services = intent.getStringArrayExtra("services");
      // An empty service list starts nothing; a non-empty one shows a progress dialog while
      // SbrFetchTask runs in the background.
      if (services.length > 0)
      {
        showProgress(getString(R.string.searching), getString(R.string.searching_for_result));
        runInBackground(new SbrFetchTask(this, services));
      }
    }
    if (!TextUtils.isEmpty(getIntent().getStringExtra("workbook")))
    {
      String notebookUuid = getIntent().getStringExtra("workbook");
      this.workbook = DataProvider.getDbHelper().getWorkbook(notebookUuid);
    }
    // The notebook must be settled before hideSlideout, which passes it to the tray fragment.
    if (this.workbook == null)
      this.workbook = getQualatecApplication().getCurrentNotebook();
    hideSlideout();
    // For a shared content type the search screen is stacked on top of the tray, so back returns
    // to the tray.
    if (!TextUtils.isEmpty(getIntent().getStringExtra("type")))
    {
      ContentType contentType = ContentType.fromName(getIntent().getStringExtra("type"));
      if ((contentType != null) && (ContentType.isShared(contentType)))
        showSearch(contentType, this.workbook);
    }
  }

  @Override
  public void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Stores the new intent so later getIntent calls see its extras; onCreate does not rerun, so
    // the tray and notebook stay as they were.
    setIntent(intent);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode)
  {
    // Requests whose action is the attachments gallery are dropped without starting anything;
    // every other intent, null included, goes to the platform.
    if ((intent == null) || (TextUtils.isEmpty(intent.getAction())) || (!intent.getAction().equals("com.springpartners.qualatec.SHOW_ATTACHMENTS_GALLERY")))
      super.startActivityForResult(intent, requestCode);
  }

  @Override
  public final void createNotebook()
  {
    // Removes the top stacked fragment before the base class starts notebook creation.
    getSupportFragmentManager().popBackStack();
    super.createNotebook();
  }

  public final void showNotebookSelector(NotebookSelectorCallback callback)
  {
    // The selector opens on the current notebook; AddTrayCallback wraps the caller's callback.
    NotebookSelectorFragment selectorFragment = new NotebookSelectorFragment(this.workbook);
    selectorFragment.setListener(new AddTrayCallback(this, callback));
    UiUtils.addFragmentWithAnimation((FragmentActivity)this, (Fragment)selectorFragment, R.id.overlay_activity_container);
  }

  private void finishWithUuid(String uuid)
  {
    Intent result = new Intent();
    result.putExtra("uuid", uuid);
    if (this.workbook != null)
      result.putExtra("workbook", this.workbook.uuid);
    // 12 is the result code callers receive; the uuid extra is always set, the notebook extra only
    // when a notebook is known.
    setResult(12, result);
    showLoggingOutDialog();
  }

  private void hideSlideout()
  {
    GlobalAddTrayFragment trayFragment = new GlobalAddTrayFragment(this.workbook);
    trayFragment.setNotebookSelectorListener(new TrayAddListener(this, trayFragment));
    trayFragment.setItemListener(new AddTypeSelectedListener(this, trayFragment));
    UiUtils.addFragmentWithAnimation(this, trayFragment, R.id.overlay_activity_container);
  }

  void showSearch(ContentType contentType, Block notebook)
  {
    // OBJECT is handled like null: it is logged and no search screen is added.
    if ((contentType == null) || (contentType.isSameType(ContentType.OBJECT)))
    {
      Log.e("Qualatec-AddActivity", "Error - could not search for null type");
      return;
    }
    GlobalAddSearchFragment searchFragment = new GlobalAddSearchFragment(contentType, notebook);
    searchFragment.setSelectListener(new BlockSelectListener(this));
    searchFragment.setManualCreateListener(new SearchQueryListener(this, contentType));
    searchFragment.setCancelListener(new BarcodeScanListener(this));
    UiUtils.addFragmentWithAnimation((FragmentActivity)this, (Fragment)searchFragment, R.id.overlay_activity_container);
  }
}
