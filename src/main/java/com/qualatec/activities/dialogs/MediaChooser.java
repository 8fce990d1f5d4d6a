/*
 * Offers photo and audio sources for a note and launches the matching capture or pick activity.
 * The constructor builds the options from the image and audio flags. createDialog then shows a
 * chooser, or acts at once when only one option exists. onMediaChosen needs at least 10 MB free on
 * external storage before starting anything; otherwise it explains a missing SD card or a full
 * device. The static starters choose one of two request codes depending on whether noteId is null.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.qualatec.Constants;
import com.qualatec.QualatecApplication;
import com.qualatec.util.ActivityCallbacks;
import com.qualatec.util.widgets.AlertDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaChooser {

    /**
     * Labels in display order; onMediaChosen compares against the same literal strings.
     */
    final CharSequence[] items;
    private ActivityCallbacks activity;
    private final String noteId;
    /**
     * Built only when there are at least two options; otherwise it stays null.
     */
    private AlertDialog.Builder builder;

    public MediaChooser(ActivityCallbacks activity, String noteId, boolean isImage, boolean isAudio) {
        this.activity = activity;
        this.noteId = noteId;
        List<String> options = new ArrayList<String>();
        if (isImage) {
            options.add("Take New Photo");
            options.add("Choose Existing Photo");
        }
        // With both flags set there are three options, in the order take photo, choose photo,
        // record audio.
        if (isAudio) options.add("Record Audio");
        items = new CharSequence[options.size()];
        options.toArray(items);
        // A single option needs no chooser, because createDialog launches it directly.
        if (items.length > 1) {
            builder = new AlertDialog.Builder(activity.getSelf());
            builder.setTitle(isAudio ? "Add Media" : "Add Photo");
            builder.setItems(items, new ShareLinkClickListener(this, noteId, activity));
        }
    }

    /**
     * Item handler for both the chooser and the single-option path.
     */
    final void onMediaChosen(DialogInterface dialogInterface, CharSequence item, String noteId, ActivityCallbacks activity) {
        File root = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(root.getPath());
        // Free space in MB. The cast to long keeps the product from overflowing int. For example,
        // 4096-byte blocks with 5120 available give 20,971,520 bytes, or 20 MB, which passes the
        // check.
        long remainingMb = (long) stat.getBlockSize() * stat.getAvailableBlocks() / (1024 * 1024);
        if (remainingMb >= 10) {
            // Compared by reference. This matches when item is an element of items, since the same
            // string literals fill that array; anything else falls through to the photo picker.
            if (item == "Record Audio") {
                startRecordAudio(this.activity, noteId);
            }
            else if (item == "Take New Photo") {
                startCamera(this.activity, noteId);
            }
            else {
                startPhotoPick(this.activity, noteId);
            }
        }
        else if (activity != null && activity.getSelf() != null) {
            // An unmounted card is reported as a missing SD card; a mounted but full one as no
            // free space.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                AlertDialogs.showMessage(activity.getSelf(), "Sorry, adding media requires a SD card. Please mount the SD card.");
            }
            else {
                AlertDialogs.showMessage(activity.getSelf(), "Sorry, you do not have any free space left on your device.");
            }
        }

        // Null when called from createDialog for a single option, where no chooser was shown.
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
    }

    /**
     * Returns the shown chooser, or null after launching the single option directly.
     */
    public final Dialog createDialog() {
        if (items.length == 1) {
            onMediaChosen(null, items[0], noteId, activity);
        }
        else {
            final AlertDialog dialog = builder.create();
            activity.getSelf().showDialog(dialog);
            return dialog;
        }
        return null;
    }

    public static void startRecordAudio(ActivityCallbacks activity, String noteId) {
        Intent intent = new Intent("com.springpartners.qualatec.RECORD_AUDIO");
        // Passing a noteId selects the attach request code; null selects the new-note code.
        activity.startActivityForResult(intent, noteId != null ? Constants.ATTACH_AUDIO_CAPTURE_REQUEST : Constants.NEW_AUDIO_CAPTURE_REQUEST);         
    }

    public static void startCamera(ActivityCallbacks activity, String noteId) {
        // Removes any old file at the shared capture location so the camera's output, written to
        // captureUri through EXTRA_OUTPUT, replaces it.
        QualatecApplication.getInstanceLegacy().getCaptureFile().delete();
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
        camera.putExtra(MediaStore.EXTRA_OUTPUT, QualatecApplication.getInstanceLegacy().captureUri);
        // Lets the camera app write to the capture URI.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(camera, noteId != null ? Constants.ATTACH_IMAGE_CAPTURE_REQUEST : Constants.NEW_IMAGE_CAPTURE_REQUEST);
    }

    public static void startPhotoPick(ActivityCallbacks activity, String noteId) {
        Intent photo = new Intent(Intent.ACTION_PICK);
        photo.setType("image/*");
        activity.startActivityForResult(photo, noteId != null ? Constants.ATTACH_IMAGE_PICK_REQUEST : Constants.NEW_IMAGE_PICK_REQUEST);
    }

}
