/*
 * Shows the full-page view of one block, optionally within a notebook. onCreate finds the block
 * from saved state or the launch intent's URI and the notebook from saved state or the
 * "notebookUuid" extra, and dismisses when no block is found. onViewCreated binds a SpringFPV to
 * the block and sets the completed checkbox. Menu preparation and item handling go through static
 * helpers that the listener classes call. onActivityResult turns recorded audio or captured or
 * picked photos into attachments and starts a sync; the block and notebook ids are saved with the
 * instance state and read again on recreation.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Toast;

import com.qualatec.Constants;
import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.creators.ActivityUtils;
import com.qualatec.activities.creators.AttachmentUtils;
import com.qualatec.activities.dialogs.MediaChooser;
import com.qualatec.activities.dialogs.NotebookPickerDialog;
import com.qualatec.activities.dialogs.Reminders;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.BundleUtils;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.IoUtils;
import com.qualatec.util.widgets.AlertDialogs;
import com.qualatec.util.widgets.DeleteDialogs;
import com.qualatec.views.SpringFPV;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class FPVFragment extends QualatecFragment {

	/**
	 * Keys carry the class name as a prefix so they stay apart from other entries in the same
	 * bundle.
	 */
	private static final String EXTRA_BLOCK_UUID = FPVFragment.class.getName() + ".extra.STRING_BLOCK_UUID";
	private static final String EXTRA_NOTEBOOK_UUID = FPVFragment.class.getName() + ".extra.STRING_NOTEBOOK_UUID";

	/**
	 * Stays null when no block is found, in which case fpvView is never bound.
	 */
	Block block;
	private NotebookBlock notebook;
	SpringFPV fpvView;
	/**
	 * When set, a deleted block is reported through onDismiss instead of closing the fragment.
	 */
	FragmentListener callback;

	// Entry points used by the listener classes of this fragment
	static void notifyCallback(FPVFragment fragment) {
		if (fragment.callback != null) {
			fragment.callback.onDismiss();
		}
	}

	/**
	 * Every checklist option is hidden first and shown again only for checklist subtypes, so other
	 * block types never see them.
	 */
	static void prepareOptionsMenu(FPVFragment fragment, Menu menu) {
		menu.findItem(R.id.fpv_options_add_photo).setVisible(QualatecApplication.hasCamera);
		menu.findItem(R.id.fpv_options_add_audio).setVisible(QualatecApplication.hasMicrophone);
		menu.findItem(R.id.fpv_options_edit).setVisible(fragment.isEditable());
		menu.findItem(R.id.fpv_options_hide_checked_items).setVisible(false);
		menu.findItem(R.id.fpv_options_show_checked_items).setVisible(false);
		menu.findItem(R.id.fpv_options_uncheck_all_items).setVisible(false);
		menu.findItem(R.id.fpv_options_delete_checked_items).setVisible(false);
		menu.findItem(R.id.fpv_options_reorder_items).setVisible(false);

		if (fragment.block.type.isSubtypeOf(ContentType.CHECKLIST)) {
			// The block's filter flag picks which of the two opposite options is offered: filtered
			// shows "show checked", unfiltered shows "hide checked".
			if (fragment.block.getFlag("filterCompletedOn")) {
				menu.findItem(R.id.fpv_options_show_checked_items).setVisible(true);
			} else {
				menu.findItem(R.id.fpv_options_hide_checked_items).setVisible(true);
			}
			menu.findItem(R.id.fpv_options_uncheck_all_items).setVisible(true);
			menu.findItem(R.id.fpv_options_delete_checked_items).setVisible(true);
			menu.findItem(R.id.fpv_options_reorder_items).setVisible(true);
		}

		// isSameType matches EVENT exactly, so reminders are hidden only for that type.
		boolean showReminders = !fragment.block.type.isSameType(ContentType.EVENT);
		menu.findItem(R.id.fpv_options_reminders).setVisible(showReminders);
		// Rating is offered only for blocks the current user owns.
		boolean showRate = BlockUtils.isOwnedByCurrentUser(fragment.block);
		menu.findItem(R.id.fpv_options_rate).setVisible(showRate);
	}

	static boolean dispatchOptionsItem(FPVFragment fragment, int itemId) {
		return fragment.handleOptionsItem(itemId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);

		// Saved ids take priority, so a recreated fragment reopens the same block and notebook.
		if (savedInstanceState != null) {
			final String blockUuid = BundleUtils.getStringOrEmpty(savedInstanceState, EXTRA_BLOCK_UUID);
			block = DataProvider.getDbHelper().findByUuid(blockUuid);
			
			final String notebookUuid = BundleUtils.getStringOrEmpty(savedInstanceState, EXTRA_NOTEBOOK_UUID);
			notebook = DataProvider.getDbHelper().getWorkbook(notebookUuid);

		}

		// When nothing was restored, the last path segment of the launch URI is read as a uuid if
		// it has that form and otherwise parsed as an integer id; for example a segment "42" loads
		// the object with id 42.
		if(block==null){
			final Uri data = getLaunchIntent().getData();
			if(data!=null){
				String id = data.getLastPathSegment();
				block = IdUtils.isUuid(id) ? DataProvider.getDbHelper().findByUuid(id) 
						: DataProvider.getDbHelper().getObject(Integer.parseInt(id));
			}
		}
		
		// The notebook falls back to the "notebookUuid" extra on the launch intent.
		if (notebook == null) {
			final String notebookUuid = getLaunchIntent().getStringExtra("notebookUuid");
			notebook = DataProvider.getDbHelper().getWorkbook(notebookUuid);
		}

		// With no block the user is told the item can't be viewed and the fragment is dismissed.
		if (block == null) {
			Toast.makeText(getActivity(), getString(R.string.error_item_not_viewable), Toast.LENGTH_LONG).show();
			this.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fpv_fragment, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupDialog(view);

		// The view is only wired when a block was found. onResume and onPause check fpvView for
		// null.
		if (block != null) {
			MixpanelHelper.trackVisitBlock((QualatecActivity) getActivity(), getDatabase(), block);

			fpvView = (SpringFPV) view.findViewById(R.id.spring_fpv);
			fpvView.setQualatecFragment(this);
			fpvView.setQualatecActivity((QualatecActivity) getActivity());
			fpvView.setBlock(block);
			// getSessionId gives the notebook's id when a notebook was found and the superclass
			// value otherwise.
			fpvView.setNotebookUuid(getSessionId());
			fpvView.setListenerAdapter(new FpvOptionsListener(this));
			fpvView.bindViews();

			// The title is the notebook name, or the "all my stuff" label when there is no
			// notebook.
			if(this.getDatabase()!=null){
				((QualatecActivity)this.getActivity()).setFragmentTitle(this, getDatabase().name);
			} else {
				((QualatecActivity)this.getActivity()).setFragmentTitle(this, ((QualatecActivity)this.getActivity()).getResources().getString(R.string.all_my_stuff));
			}

			//checkbox
			CheckBox completedButton = (CheckBox) view.findViewById(R.id.fpv_title_card_checkbox);
			// The completed checkbox is shown only for blocks of exactly the BASIC_LIST type,
			// starting from the block's current completion state.
			if(block.type.isSameType(ContentType.BASIC_LIST)){
				completedButton.setVisibility(View.VISIBLE);
				completedButton.setChecked(block.isComplete());
				completedButton.setOnCheckedChangeListener(new FpvCompleteCheckListener(this));
			} else {
				completedButton.setVisibility(View.GONE);
			}

			// After this, later reads of the launch intent see ACTION_VIEW.
			if (Intent.ACTION_EDIT.equals(getLaunchIntent().getAction())) {
				// Switch the launch action from edit to view
				getLaunchIntent().setAction(Intent.ACTION_VIEW);
			}
		}
	}

	@Override
	public void onResume() {
		// On tablets hasMenu is cleared before super.onResume runs.
		if(DeviceUtils.isTablet()) {
			this.hasMenu = false;
		}

		super.onResume();
		if (fpvView != null) {
			// Media is refreshed on every resume, which includes returning from the camera, picker
			// or recorder.
			fpvView.updateMedia();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (fpvView != null) {
			// Leaving the screen drops focus from the title field.
			fpvView.clearTitleFocus();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Each key is written only when its object exists.
		if (block != null) {
			BundleUtils.putStringOrEmpty(outState, EXTRA_BLOCK_UUID, block.getId());
		}
		if (notebook != null) {
			BundleUtils.putStringOrEmpty(outState, EXTRA_NOTEBOOK_UUID, notebook.getId());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results for the attach requests (photo, picked image, audio) are handled here, and
		// only for a block that has an id. Everything else goes to the superclass.
		if (resultCode == Activity.RESULT_OK
				&& (requestCode == Constants.ATTACH_IMAGE_CAPTURE_REQUEST || requestCode == Constants.ATTACH_IMAGE_PICK_REQUEST || requestCode == Constants.ATTACH_AUDIO_CAPTURE_REQUEST)
				&& block != null && !TextUtils.isEmpty(block.getId())) {

			//audio then append
			if(requestCode == Constants.ATTACH_AUDIO_CAPTURE_REQUEST){
				// Audio path: a new AUDIO item is created and added to this block's attachments.
				Block target = block;
				Uri uri = data.getData();
				// The recorder reports the file length in the "length" extra; 0 is used when it is
				// missing.
				long length = data.getLongExtra("length", 0L);
				QualatecActivity activity = (QualatecActivity) getActivity();
				SyncListener listener = createUploadCallback();
				Log.i("AttachmentUtils", "Attaching audio with file length: " + length);
				// Limit of 25,000,000 bytes, checked with ">": a 30,000,000-byte recording shows
				// the upload error and nothing is saved, while exactly 25,000,000 is accepted.
				if (length > 25000000L) {
					AlertDialogs.showMessage(activity, activity.getString(R.string.error_max_upload));
				} else {
					// The properties are set, the attachment linked and the file attached inside
					// one transaction, and flushChanges runs before the sync starts.
					Transaction transaction = QualatecActivity.getDataAccess();
					Block audio = transaction.createItem(ContentType.AUDIO);
					transaction.setProperty(audio, "description",
							activity.getString(R.string.recording_title,
							DateFormatter.formatDate(new Date(), "E, MMM dd yyyy")));
					transaction.setProperty(audio, "filename", uri.getLastPathSegment());
					transaction.setProperty(audio, "isAttachment", true);
					transaction.setProperty(audio, "/meta/clientApp", activity.getString(R.string.from_android));
					// The audio copies the target block's workbooks, so it lands in the same
					// notebooks.
					transaction.setProperty(audio, "workbooks", target.getRawList("workbooks"));
					transaction.setProperty(audio, "mimeType", "audio/mp4");
					transaction.setProperty(audio, "size", length);
					transaction.setProperty(audio, "droidLocalFile", uri.toString());
					transaction.addProperty(target, "attachments", audio);
					transaction.attachFile(audio, "audio/mp4", uri, length);
					transaction.flushChanges();
					activity.getQualatecApplication().startSyncForActivity(activity, listener);
				}
			}
			else {
				// Photo path: a result URI is used when present; without one, the app's capture
				// file is where the camera wrote the picture.
				Uri uri = data != null ? data.getData() : null;
				File file = uri == null ? getApp().getCaptureFile() : null;

				// A capture file counts only if it exists and is not empty; otherwise it is
				// dropped.
				final boolean fileValid = file != null && file.exists() && file.length() > 0;

				if (!fileValid) {
					file = null;
				}
				
				//attempt to use intent data if we didn't find anything else
				if(uri == null && !fileValid && data != null && data.getExtras() != null && data.getExtras().containsKey("data")){
					try{
						getApp().getCaptureFile().delete();
						if(data.getExtras().get("data") instanceof Bitmap){
							Bitmap bitmap = (Bitmap) data.getExtras().get("data");
							FileOutputStream out = new FileOutputStream(getApp().getCaptureFile());
							try {
								if (bitmap != null) {
									bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
								}
							}
							finally{
								// The stream is closed in finally even when compress throws.
								IoUtils.closeQuietly(out);
							}
							file = getApp().getCaptureFile();

							// The rewritten file is checked the same way, existing and non-empty,
							// before it is used.
							final boolean fileValid2 = file != null && file.exists() && file.length() > 0;

							if (!fileValid2) {
								file = null;
							}
						}
					}
					catch(Exception e){
						Log.e("Qualatec-FPVFragment", "File not found");
					}
				}
				
				// With neither a URI nor an existing file the user is told and the fragment
				// closes.
				if(uri == null && (file == null || !file.exists())){
					//notify the user
					AlertDialogs.showMessage((QualatecActivity)getActivity(), "Couldn't find photo, please try again");
					
					//close the dialog
					closeFragment();
				}
				else {
					try {
						// A file is used first; the URI branch runs only when no file was set,
						// which is always so when the result carried a URI.
						if (file != null) {
							AttachmentUtils.attachPhoto((QualatecActivity) this.getActivity(), block, file, true, createUploadCallback());
						} else if (uri != null) {
							AttachmentUtils.attachPhoto((QualatecActivity) this.getActivity(), block, uri, true, createUploadCallback());
						}
					}
					catch(Exception ex){
						Log.e("Qualatec-FPVFragment", "error attaching photo", ex);
						AlertDialogs.showMessage((QualatecActivity)getActivity(), "Error attaching photo. An error has been logged.");
					}
				}
			}
		} else {
			// Results other than OK, other request codes, and blocks without an id go to the
			// superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The notebook found in onCreate takes priority over the superclass's database.
	 */
	@Override
	public final NotebookBlock getDatabase() {
		return notebook != null ? notebook : super.getDatabase();
	}

	@Override
	public final String getSessionId() {
		return notebook != null ? notebook.getId() : super.getSessionId();
	}

	/**
	 * The tag list is shown in dialog mode, with a callback that reports back to this fragment.
	 */
	public final void showTagDialog() {
		TagListFragment dialog = TagListFragment.newInstance(block, new FpvViewCallback(this));
		dialog.dialogMode = true;
		dialog.show(this.getFragmentManager(), "dialog");
	}

	/**
	 * After the user picks notebooks, the done runnable refreshes this fragment.
	 */
	public final void showActions() {
		NotebookPickerDialog dialog = new NotebookPickerDialog((QualatecActivity)getActivity(), block);
		dialog.onDone = new FpvRefreshRunnable(this);
		dialog.showNotebookPicker();
	}

	/**
	 * False until onViewCreated has bound fpvView, and false for a view without edit fields.
	 */
	public final boolean isEditable() {
		return fpvView != null && fpvView.hasEditFields();
	}

	/**
	 * Shows a centered, focusable popup of five whole-step stars. An existing rating is
	 * preselected only when it is above 0, so an unrated block starts empty.
	 */
	public final void showRatingDialog() {
		final float rating = block.getPersonalRating();
		RatingBar ratingBar = new RatingBar((QualatecActivity)getActivity());
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(1f);
		if (rating > 0) {
			ratingBar.setRating(rating);
		}

		PopupWindow popupWindow = new PopupWindow((QualatecActivity)getActivity());
		popupWindow.setFocusable(true);
		popupWindow.setContentView(ratingBar);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

		ratingBar.setOnRatingBarChangeListener(new FpvRatingChangeListener(this, popupWindow));
	}

	/**
	 * Puts the bound view into editing; does nothing before the view is bound.
	 */
	public final void refreshView() {
		if (fpvView != null) {
			fpvView.beginEditing();
		}
	}

	public final void setCallback(FragmentListener callback) {
		this.callback = callback;
	}

	/**
	 * After the reminder dialog, the runnable reloads the block.
	 */
	public final void showReminders() {
		Reminders.showReminderDialog((QualatecActivity)getActivity(), block, true, new FpvReloadRunnable(this));
	}

	/**
	 * Reads the block again; a block that is gone closes the view.
	 */
	final void reloadBlock() {
		// Looks the block up again by the id of the block held now. If it is missing or marked
		// deleted, the callback is told or the fragment closes; otherwise the view is rebound to
		// the fresh copy.
		block = DataProvider.getDbHelper().findByUuid(getBlockUuid());
		if (block == null || block.isDeleted()) {
			if (callback != null) {
				notifyCallback(this);
			} else {
				closeFragment();
			}
		} else {
			fpvView.setBlock(block);
			fpvView.bindViews();
		}
	}

	final String getBlockUuid() {
		// Returns an empty string when there is no block.
		return block != null ? block.getId() : "";
	}

	/**
	 * Returns false for ids it does not know, so the caller can pass them on. Checklist and edit
	 * options each make one SpringFPV call, and only once the view is bound.
	 */
	private boolean handleOptionsItem(int itemId) {
		boolean handled = true;

		if (itemId == R.id.fpv_options_add_photo) {
			MediaChooser c =new MediaChooser(this,this.getBlockUuid(),true,false);
			c.createDialog();
		} else if(itemId == R.id.fpv_options_add_audio){
			// Starts the recorder with the audio request code, so its result goes to the audio
			// branch of onActivityResult.
			startActivityForResult(new Intent("com.springpartners.qualatec.RECORD_AUDIO"), Constants.ATTACH_AUDIO_CAPTURE_REQUEST);
		} else if (itemId == R.id.fpv_options_reminders) {
			showReminders();
		} else if (itemId == R.id.fpv_options_rate) {
			showRatingDialog();
		} else if (itemId == R.id.fpv_options_tags) {
			showTagDialog();
		} else if (itemId == R.id.fpv_options_create_shortcut) {
			QualatecActivity activity = (QualatecActivity)this.getActivity();
			// The shortcut intent for this block is broadcast with the launcher's install-shortcut
			// action.
			Intent shortCut = ActivityUtils.createShortcut(getActivity(), block);
			shortCut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			activity.sendBroadcast(shortCut);
		}
		else if (itemId == R.id.fpv_options_hide_checked_items || itemId == R.id.fpv_options_show_checked_items) {
			if (fpvView != null) {
				fpvView.cancelEdits();
			}
		}
		else if (itemId == R.id.fpv_options_uncheck_all_items) {
			if (fpvView != null) {
				fpvView.finishEditing();
			}
		}
		else if (itemId == R.id.fpv_options_delete_checked_items) {
			// Deleting checked items asks first; only the positive button acts, and cancel just
			// closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.dialog_message_delete_checked_items));
			builder.setPositiveButton(getString(R.string.delete), new FpvDialogClickListener(this));
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.create().show();
		}
		else if (itemId == R.id.fpv_options_reorder_items) {
			if (fpvView != null) {
				fpvView.applyEdits();
			}
		}
		else if (itemId == R.id.fpv_options_edit) {
			if (fpvView != null) {
				fpvView.showEditDialog();
			}
		}
		else if (itemId == R.id.fpv_options_delete) {
			// The uuid is taken before the dialog opens, so the listener registration refers to
			// this block even if block changes later.
			final String blockUuid = getBlockUuid();
			DeleteDialogs.confirmRemoveOrDelete((QualatecActivity)getActivity(), blockUuid, new FpvListenerRegistration(this, blockUuid));
		}
		else {
			handled = false;
		}

		return handled;
	}

	/**
	 * Each call returns a new callback bound to this fragment.
	 */
	private SyncListener createUploadCallback() {
		return new FpvLoadCallback(this);
	}

}
