/*
 * Builds a pick list of attachment actions from three flags and routes the choice to an activity
 * started for a result. A note needs no storage check. Audio and photos run only when external
 * storage has free space; otherwise an OK message says whether storage is missing or full. Each
 * action uses one request code when a block uuid is given and another when it is null. The static
 * helpers let other code start audio, camera or gallery directly.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.qualatec.QualatecApplication;
import com.qualatec.util.ActivityStarter;
import com.qualatec.util.IOUtilities;
import com.qualatec.util.widgets.SpringDialog;

import java.util.ArrayList;
import java.util.List;

public class AddMediaDialog {
    private static final String TAKE_NEW_PHOTO = "Take New Photo";
    private static final String RECORD_AUDIO = "Record Audio";
    private static final String CHOOSE_EXISTING_PHOTO = "Choose Existing Photo";
    private static final String ADD_NOTE = "Add Note";

	private ActivityStarter context;
	private AlertDialog.Builder builder;

	public AddMediaDialog(final ActivityStarter context, final String blockUuid, boolean addNote, boolean addLocalImage, boolean addAudio ) {
		this.context = context;
		List<CharSequence> displayList = new ArrayList<CharSequence>();

		if (addNote) {
			displayList.add(ADD_NOTE);
        }
        if (addLocalImage) {
            displayList.add(TAKE_NEW_PHOTO);
            displayList.add(CHOOSE_EXISTING_PHOTO);
        }
        if (addAudio) {
            displayList.add(RECORD_AUDIO);
        }

        // With all three flags false the array is empty and the dialog shows no choices.
        final CharSequence[] items = new CharSequence[displayList.size()];
		displayList.toArray(items);


		builder = new AlertDialog.Builder(context.getQualatecActivity());
		builder.setTitle(addNote ? "Attach" : "Add Media");
		builder.setItems(items,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reference comparison matches here because items holds these same constant
				// objects.
				if (items[which] == ADD_NOTE) {
					Intent intent = new Intent("com.springpartners.qualatec.ADD_NOTE");
					// A non-null blockUuid picks code 20 and a null one picks code 6; the helpers
					// below follow the same pattern.
					context.startActivityForResult(intent, blockUuid != null ? 20 : 6);
				} else if (IOUtilities.externalStorageSpaceExists()) {
					if (items[which] == RECORD_AUDIO) {
						recordAudio(context, blockUuid);
					} else if (items[which] == TAKE_NEW_PHOTO) {
						capturePhoto(context, blockUuid);
					} else {
						// Only Choose Existing Photo reaches this branch.
						chooseExistingPhoto(context, blockUuid);
					}
				} else {
					if (!IOUtilities.externalStorageExists()) {
						SpringDialog.showOk(context.getQualatecActivity(), "Sorry, attaching photos requires SD card. Please mount the SD card.");
					} else {
						SpringDialog.showOk(context.getQualatecActivity(), "Sorry, you do not have any free space left on your device. Please delete some files to continue.");
					}
				}
				// The list closes after every pick, including when a storage message was shown.
				dialog.cancel();
			}
		});
	}

	public Dialog show() {
		return context.getQualatecActivity().show(builder);
	}

	public static void recordAudio(ActivityStarter context, String blockUuid) {
		Intent recordIntent = new Intent("com.springpartners.qualatec.RECORD_AUDIO");
		context.startActivityForResult(recordIntent, blockUuid != null ? 21 : 11);
	}

	public static void capturePhoto(ActivityStarter context, String blockUuid) {
		// Removes any earlier file at the shared capture location before the camera is told to
		// write there.
		QualatecApplication.get().getImageCaptureFile().delete();

		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, QualatecApplication.get().imageCaptureUri);
		// Lets the camera app write to the output URI it is handed.
		captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
		context.startActivityForResult(captureIntent, blockUuid != null ? 18 : 3);
	}

	public static void chooseExistingPhoto(ActivityStarter context, String blockUuid) {
		Intent pickerIntent = new Intent(Intent.ACTION_PICK);
		pickerIntent.setType("image/*");
		context.startActivityForResult(pickerIntent, blockUuid != null ? 19 : 4);
	}
}
