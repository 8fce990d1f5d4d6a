/*
 * Entry screen for previewing a block to add, gated on the user being logged in. onCreate either
 * shows an OK dialog that cancels and finishes the activity, or calls initialize. On
 * Honeycomb-or-later tablets initialize shows a BlockPreviewFragment as a popup dialog over this
 * activity; on other devices it inflates the block_preview layout as a full screen.
 */
package com.qualatec.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.QualatecApplication;
import com.qualatec.fragments.BlockPreviewFragment;
import com.qualatec.model.Block;
import com.qualatec.util.Procedure;
import com.qualatec.util.widgets.SpringDialog;

public class BlockPreview extends QualatecActivity {
    private static final String LOG_TAG = "BlockPreview";

    private View titleCard;
    private TextView titleView;
    private EditText titleEdit;
    private TextView subtitleView;
    private ImageView imageView;
    private View blockContainerProgress;
    private View detailsNotFound;
    private LinearLayout detailsContainer;

    private View tagsNotebooksContainer;
    private View tagsView;
    private View notebooksView;

    private Button springItBtn;
    private TextView alreadyAddedBtn;

    private Block tempBlock;

    private static final int TAG_ACTIVITY = 10000;

    private boolean initialized = false;

    private boolean initialFetchComplete = false;

    private boolean didFetch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QualatecApplication app = getQualatecApplication();
        // Without a login no content view is set, and the dialog's callback reports
        // RESULT_CANCELED to the caller before finishing.
        if (app.isLoggedIn()) {
            initialize();
        } else {
            SpringDialog.showOk(this, "You must launch Qualatec and login or register to be able to add items.", new Procedure() {
                public void run() {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    private void initialize() {
        if (SpringEnvironment.isHoneycombTabletOrBetter()) {
            // The result is set to cancelled up front, so closing the popup without anything else
            // setting a result reports a cancel.
            setResult(Activity.RESULT_CANCELED);
            BlockPreviewFragment fragment = new PopupFragment();
            fragment.setShowAsPopup(true);
            // The fragment reads the launching intent, so it sees the same data this activity was
            // started with.
            fragment.setIntent(getIntent());
            fragment.show(getSupportFragmentManager(), "BlockPreviewFragmentDialog");
        } else {
            setContentView(R.layout.block_preview);
        }
    }

    /**
     * The popup, public and static so that the system can recreate it with its activity.
     */
    public static final class PopupFragment extends BlockPreviewFragment {
        /**
         * Dismissing or cancelling the popup finishes the host activity, which has no content view
         * of its own on this path.
         */
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            getActivity().finish();
        }

        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            getActivity().finish();
        }
    }
}
