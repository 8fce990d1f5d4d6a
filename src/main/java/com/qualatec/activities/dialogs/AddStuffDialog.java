/*
 * Builds the main add menu as a list of maps, each holding a display name, an icon and an action
 * key, and dispatches a tap by that key. Which entries appear depends on the given type, camera
 * support and location support. On a Honeycomb-or-later tablet, note, lookup and nearby open as
 * popup fragments; elsewhere they start activities for a result. Other entries open the type or
 * media dialogs, create a task or start a barcode scan, and the menu closes after any choice.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.Transaction;
import com.qualatec.fragments.AddNoteFragment;
import com.qualatec.fragments.NearbyFragment;
import com.qualatec.fragments.SearchOrCreateFragment;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.collections.ArrayMap;
import com.qualatec.util.widgets.SpringDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddStuffDialog {
	private static final String ACTION = "action";

    private static final String LOG_TAG = "AddStuffDialog";
	private QualatecActivity context;
	private AlertDialog.Builder builder;

	public AddStuffDialog(QualatecActivity context) {
		this(context, null);
	}

	public AddStuffDialog(QualatecActivity context, Type type) {
		this.context = context;
		builder = new AlertDialog.Builder(context);

		// With no workbook selected the title is the add-stuff title; otherwise it is the
		// notebooks title.
		if (context.getQualatecApplication().getSelectedWorkbook()==null)
			builder.setTitle(R.string.add_stuff_dialog_title);
		else
			builder.setTitle(R.string.notebooks);

		// The capacity is only a starting size; the list can reach eight entries when every
		// optional one is added.
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(4);


		if (hasContextualAdd(type)) {
			// This entry appears only for a non-null type that passes hasContextualAdd, and the
			// create_type branch relies on that when it reads type.uuid.
			items.add(new ArrayMap("name", "Create " + type.getDisplayName(), "image", R.drawable.ic_menu_add, ACTION, "create_type"));
		}

				items.add(new ArrayMap("name", context.getResources().getString(R.string.add_note), "image", R.drawable.ic_menu_sticky_note, ACTION, "add_note"));
		items.add(new ArrayMap("name", context.getResources().getString(R.string.add_task), "image", R.drawable.ic_menu_task, ACTION, "add_task"));
		items.add(new ArrayMap("name", context.getResources().getString(R.string.lookup), "image", R.drawable.ic_menu_search, ACTION, "lookup"));

		items.add(new ArrayMap("name", context.getResources().getString(R.string.search_create), "image", R.drawable.ic_menu_plus, ACTION, "search_create"));
        if (QualatecApplication.hasCamera) {
            items.add(new ArrayMap("name", context.getResources().getString(R.string.add_media), "image", R.drawable.ic_menu_camera, ACTION, "add_media"));
            items.add(new ArrayMap("name", context.getResources().getString(R.string.add_by_barcode), "image", R.drawable.ic_menu_barcode, ACTION, "add_by_barcode"));
        }
        if (QualatecApplication.hasLocation) {
            items.add(new ArrayMap("name", context.getResources().getString(R.string.add_nearby), "image", R.drawable.ic_menu_compass, ACTION, "search_nearby"));
        }

		// The adapter shows the name and image keys in each row; only the click handler reads the
		// action key.
		SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.list_item_with_image, new String[] {"name", "image"}, new int[] {R.id.name, R.id.image});

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which indexes items in the same order the adapter shows them.
				String action = (String)items.get(which).get(ACTION);
				if (action.equals("add_note")) {
					Intent intent = new Intent("com.springpartners.qualatec.ADD_NOTE");
                    if (SpringEnvironment.isHoneycombTabletOrBetter()) {
                        AddNoteFragment fragment = new AddNoteFragment();
                        fragment.setShowAsPopup(true);
                        fragment.setCancelable(false);
                        fragment.setIntent(intent);
                        // Request code 6 matches the activity path below.
                        fragment.setTargetFragment(context.getFragment(),6);
                        fragment.show(context.getSupportFragmentManager(), "addNoteFragmentDialog");
                    }else{
                        context.startActivityForResult(intent,6);
                    }

				} else if (action.equals("add_task")) {
					// The task is committed before it opens, so title edit mode gets a block that
					// already exists.
					Transaction transation = context.startTransaction();
					Block task = transation.create(Type.Task);
					transation.commit();
					FPVActivity.showInTitleEditMode(context,task.uuid);
				} else if (action.equals("create_type")) {
					Intent intent = new Intent("com.springpartners.qualatec.SEARCH_OR_CREATE");
					intent.putExtra("type", type.uuid);
					context.startActivityForResult(intent, 7);
				} else if (action.equals("lookup")) {
                    if (SpringEnvironment.isHoneycombTabletOrBetter()) {
                        SearchOrCreateFragment fragment = new SearchOrCreateFragment();
                        fragment.setShowAsPopup(true);
                        // The popup gets its type from the host activity's own intent, which keeps
                        // this extra afterward.
                        context.getIntent().putExtra("type", Type.BaseDataType.uuid);
                        fragment.show(context.getSupportFragmentManager(),"searchOrCreateFragmentDialog");

                    }else{
                        Intent intent = new Intent("com.springpartners.qualatec.LOOKUP");
                        context.startActivityForResult(intent, 17);
                    }

				} else if (action.equals("search_create")) {
					new AddByTypeDialog(context).show();
				} else if (action.equals("add_media")) {
					// Opens with no block uuid, no note entry, and both the image and audio
					// entries.
					new AddMediaDialog(context, null, false, true,true).show();
				} else if (action.equals("add_by_barcode")) {
					scanbarcodeActivity();
				} else if (action.equals("search_nearby")) {
                    if (SpringEnvironment.isHoneycombTabletOrBetter()) {
                        NearbyFragment nearbyFragment = new NearbyFragment();
                        nearbyFragment.setShowAsPopup(true);
                        nearbyFragment.show(context.getSupportFragmentManager(),"nearByDialog");

                    }else{
                        Intent intent = new Intent("com.springpartners.qualatec.SEARCH_NEARBY");
                        context.startActivityForResult(intent, 7);
                    }

				}
				// The menu closes after every action, including an unrecognised key.
				dialog.cancel();
			}
		});
	}

	/**
	 * Starts free-form speech recognition with request code 15. If starting fails, for example
	 * when no recognizer is installed, the error is logged and an OK message is shown instead.
	 */
	public static void launchSpeechToNote(QualatecActivity activity) {
		try {
	         Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getResources().getString(R.string.speak_to_record_note));
	            activity.startActivityForResult(intent, 15);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Couldn't launch speech recognizer", e);
			SpringDialog.showOk(activity, activity.getResources().getString(R.string.error_launching_speach));
		}
	}

	/**
	 * Returns true only for a non-null type that is not the base data type and is not an instance
	 * of any of the seven listed families. For example, a null type or a Person subtype gives
	 * false.
	 */
	private boolean hasContextualAdd(Type type) {
		if (type == null) {
			return false;
		} else if (type.equals(Type.BaseDataType)) {
			return false;
		} else if (type.isInstanceOf(Type.Person)) {
			return false;
		} else if (type.isInstanceOf(Type.Reminder)) {
			return false;
		} else if (type.isInstanceOf(Type.Event)) {
			return false;
		} else if (type.isInstanceOf(Type.TaskList)) {
			return false;
		} else if (type.isInstanceOf(Type.Milestone)) {
			return false;
		} else if (type.isInstanceOf(Type.File)) {
			return false;
		} else if (type.isInstanceOf(Type.Bookmark)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shows the prepared builder through the activity, which returns the dialog.
	 */
	public Dialog show() {
		return context.show(builder);
	}


	/**
	 * Starts the scanner activity with request code 9, so the result returns to the activity.
	 */
	protected void scanbarcodeActivity() {
		 Intent intent = new Intent("com.qualatec.zxing.client.android.spring.SCAN");
		context.startActivityForResult(intent, 9);

	}
}
