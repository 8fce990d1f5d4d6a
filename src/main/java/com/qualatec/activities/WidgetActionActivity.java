/*
 * Launch activity that turns widget intents into the matching capture, create or search screen,
 * then closes itself. Each intent, whether it arrives on create or on reuse, first resets state
 * and closes child screens left from an earlier action, then dispatches on the action string.
 * awaitingResult records that a screen was started for a result, and onRestart finishes the
 * activity while it is set.
 */
package com.qualatec.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.qualatec.Constants;
import com.qualatec.IdUtils;
import com.qualatec.activities.dialogs.MediaChooser;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.AddWorkbookIntents;

public class WidgetActionActivity extends LaunchActivity {

    private final String logTag = WidgetActionActivity.class.getName();

    boolean awaitingResult;

    @Override
    public void onCreate(final Bundle args) {
        super.onCreate(args);

        Log.i(logTag, "onCreate");

        reset();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        Log.i(logTag, "onNewIntent");
        super.onNewIntent(intent);

        reset();
        handleIntent(intent);
    }

    private void reset() {
        Log.i(logTag, "resetting");
        // Cleared first so that a flag left from the previous action cannot finish the activity on
        // the next restart.
        awaitingResult = false;

        // Close any screens that may still be open from an earlier widget action.
        finishActivity(3);
        finishActivity(4);
        finishActivity(7);
        finishActivity(11);
        finishActivity(9);
        finishActivity(7);
    }

    private void handleIntent(final Intent intent) {
        final String action = intent.getAction();
        final String workbookUuid = intent.getStringExtra("workbook");

        Dialog dialog = null;
        // Actions are checked in order and only the first match runs; a null or unmatched action
        // launches nothing.
        if ("com.qualatec.intent.action.NEW_BY_MEDIA".equals(action)) {
            dialog = new MediaChooser(this, null, true, true).createDialog();
        } else if ("com.springpartners.qualatec.RECORD_AUDIO".equals(action)) {
            MediaChooser.startRecordAudio(this, null);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            MediaChooser.startCamera(this, null);
        } else if ("com.springpartners.qualatec.CREATE_FROM_IMAGE".equals(action)) {
            MediaChooser.startPhotoPick(this, null);
        } else if ("com.qualatec.intent.action.NEW_BY_BARCODE".equals(action)) { // Show barcode scanner.
            startActivityForResult(new Intent("com.qualatec.zxing.client.android.spring.SCAN"),
                    Constants.BARCODE_SCAN_REQUEST);
        } else if ("com.springpartners.qualatec.SEARCH_OR_CREATE".equals(action)) { // Show search and create UI.
            AddWorkbookIntents.startAddActivity(this, null, workbookUuid);
        } else if ("com.qualatec.intent.action.NEW_BY_TYPE".equals(action)) { // Show search and create UI.
            AddWorkbookIntents.startAddActivity(this, null, workbookUuid);
        } else if ("com.qualatec.intent.action.NEW_BY_NEARBY".equals(action)) {
            AddWorkbookIntents.startAddActivity(this, ContentType.SUBTYPE_ROOT, workbookUuid);
        } else if (action != null && action.contains("com.qualatec.intent.action.NEW_BY_TYPE")) {
            final String[] actionParts = action.split("%", 2);
            final String typeName = actionParts[1];

            // Only a type name in UUID form is resolved through ContentType.fromName; any other
            // name falls back to DATE_CONTEXT.
            final ContentType contentType = (typeName != null && IdUtils.isUuid((Object) typeName))
                    ? ContentType.fromName(typeName)
                    : ContentType.DATE_CONTEXT;

            // Core types get a block created and opened at once; any other type opens the add
            // screen for that type.
            if (ContentType.getCoreTypes().contains(contentType)) {
                final Block block = Block.create(this, contentType, workbookUuid, null);
                openItem(workbookUuid, block.uuid);
            } else {
                AddWorkbookIntents.startAddActivity(this, contentType, workbookUuid);
            }
        }

        // Only the media chooser branch creates a dialog, so only that branch gets the dismiss
        // listener.
        if (dialog != null) {
            dialog.setOnDismissListener(new WidgetDismissListener(this));
        }
    }

    @Override
    public void startActivityForResult(final Intent i, final int requestCode) {
        // Set before delegating, so every launch through this override marks the activity as
        // waiting for a result.
        awaitingResult = true;
        super.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.i(logTag, "onActivityResult (resultCode=" + resultCode + ")");

        // For request 26 the activity always finishes. Result code 12 with a uuid extra first
        // opens that notebook home, using the workbook extra when present.
        if (requestCode == 26) {
            if (resultCode == 12) {
                if (data.hasExtra("uuid")) {
                    super.openNotebookHome(
                            data.hasExtra("workbook") ? data.getStringExtra("workbook") : null,
                            data.getStringExtra("uuid"), false
                    );
                }
            }
            finish();
        } else if (resultCode != Activity.RESULT_CANCELED) {
            Log.i(logTag, "processing activity result from widget");
            super.onActivityResult(requestCode, resultCode, data);
            finish();
        }
    }

    @Override
    protected void onRestart() {
        Log.i(logTag, "onRestart");
        super.onRestart();

        // Returning here after a screen was started for a result ends the activity instead of
        // showing it again.
        if (awaitingResult) {
            finish();
        }
    }
}
