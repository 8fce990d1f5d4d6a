/*
 * Opens one block either as a full-screen activity or, on tablets, inside another screen. onCreate
 * reads the block reference from the intent data's last path segment or from the blockUuid extra.
 * On tablets it forwards that reference and a notebook uuid to the my-stuff activity and finishes.
 * On phones it looks the block up locally and shows the viewer, shows a not-found layout for a
 * deleted block, or asks the application to fetch the block. The static open methods choose
 * between this activity, a tablet fragment and the explore-preview screen.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.qualatec.Checks;
import com.qualatec.LayoutIds;
import com.qualatec.MiscResIds;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.fragments.ExploreBlockFragment;
import com.qualatec.fragments.FPVFragment;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.Model;
import com.qualatec.models.block.Block;
import com.qualatec.providers.DataProvider;
import com.qualatec.util.ColorUtils;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.IntentUtils;
import com.qualatec.widget.Toaster;

public class FullPageViewActivity extends QualatecActivity {

    /**
     * Block shown on phones, set in onCreate from loadBlock; it is null when the local lookup
     * found nothing.
     */
    Block block;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final Uri content = intent.getData();
        // Taken from the data URI first, then the extra, else the empty string, so later code
        // never receives null here.
        final String blockUuid;

        if (content != null) {
            Log.w("Qualatec-FullPageViewActivity",
                    "FullPageViewActivity created via Intent.ACTION_VIEW.  Use explicit intents instead.");
            // For a VIEW URI the reference is the final path segment, e.g. a path ending in /42
            // gives "42", which then takes the numeric-id branch.
            blockUuid = content.getLastPathSegment();
        } else if (intent.hasExtra("blockUuid")) {
            blockUuid = intent.getStringExtra("blockUuid");
        } else {
            blockUuid = "";
        }

        if (DeviceUtils.isTablet()) {
            final Intent myStuffIntent = IntentUtils.createIntent(this, MiscResIds.activity_my_stuff);

            // A numeric reference is resolved to the block's uuid through the database before
            // forwarding; a number with no stored block adds no blockUuid extra.
            if (Checks.isUuid((Object) blockUuid) == true) {
                myStuffIntent.putExtra("blockUuid", blockUuid);
            } else {
                try {
                    Block block = DataProvider.getDatabase().getBlock(Integer.parseInt(blockUuid));
                    if (null != block) {
                        myStuffIntent.putExtra("blockUuid", block.getUuid());
                    }
                } catch (NumberFormatException e) {
                    Log.e("Qualatec-FullPageViewActivity", "block uuid extra is invalid", e);
                }
            }

            if (intent.hasExtra("notebookUuid") == true) {
                myStuffIntent.putExtra("notebookUuid", intent.getStringExtra("notebookUuid"));
            } else {
                // With no notebook given, the forwarded screen is scoped to the allmystuff value.
                myStuffIntent.putExtra("notebookUuid", "allmystuff");
            }

            startActivity(myStuffIntent);
            finish();
        } else {
            if (intent.hasExtra("fromWidget")) {
                // Opening from the widget clears the application's pending uuid before the block
                // is loaded.
                QualatecApplication.getInstance().setPendingUuid((String) null);
            }

            block = loadBlock(blockUuid);
            if (block != null) {
                if (block.isDeleted()) {
                    showNotFound();
                } else { //already got block
                    showFullPageView();
                }
            } else { //block not available locally yet, request it
                // No layout is set on this path; the listener gets this activity and the reference
                // so it can act once the block arrives.
                QualatecApplication.getInstance().requestBlock(this, new BlockLoadListener(this, blockUuid));
            }
        }
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // Finishing and restarting with the new intent makes onCreate run again, so a new block
        // reference goes through the full resolution path.
        finish();
        startActivity(intent);
    }

    final void showFullPageView() {
        setContentView(LayoutIds.fpv_activity);
        // The fragment comes from the layout just inflated, so setContentView must run first.
        final FPVFragment fragment = (FPVFragment) getSupportFragmentManager().findFragmentById(ViewIds.fpv_fragment);
        fragment.setReadyCallback(new FragmentReadyCallback(this));
    }

    final void showNotFound() {
        setContentView(LayoutIds.fpv_notfound);
        final View notFound = findViewById(ViewIds.not_found);
        notFound.setOnClickListener(new NotFoundClickListener(this));
    }

    private FPVFragment getFragment() {
        return (FPVFragment) getSupportFragmentManager().findFragmentById(ViewIds.fpv_fragment);
    }

    /**
     * Dispatches on model type: a Block opens by uuid; a preview opens the stored block if the
     * database has one, otherwise the explore preview; any other model only shows a not-found
     * toast.
     */
    public static void openModel(QualatecActivity origin, Model model, String notebookUuid) {
        if (model instanceof Block) {
            openBlockById(origin, model.getUuid(), notebookUuid);
        } else if (model instanceof BlockPreviewModel) {
            Block block = DataProvider.getDatabase().findBlockByUuid(model.getUuid());
            if (block != null) {
                openBlock(origin, block, notebookUuid);
            } else {
                openPreview(origin, (BlockPreviewModel) model);
            }
        } else {
            Toaster.showToast(origin, QualatecApplication.getAppContext().getString(MiscResIds.oops_block_not_found));
        }
    }

    public static void openBlockById(QualatecActivity origin, String blockUuid, String notebookUuid) {
        final Block data = DataProvider.getDatabase().findBlockByUuid(blockUuid);
        if(data == null) {
           Toaster.showToast(origin, QualatecApplication.getAppContext().getString(MiscResIds.oops_block_not_found));
        } else {
            openBlock(origin, data, notebookUuid);
        }
    }

    public static void openBlock(QualatecActivity origin, Block block, String notebookUuid) {
        final Intent intent = IntentUtils.createIntent(origin, MiscResIds.activity_full_page_view);

        if (!TextUtils.isEmpty(block.uuid)) {
            intent.putExtra("blockUuid", block.uuid);
        }
        if (!TextUtils.isEmpty(notebookUuid)) {
            intent.putExtra("notebookUuid", notebookUuid);
        }

        // Tablets show the viewer as a fragment in the calling activity, except when called from
        // search or the widget action screen, which get the standalone activity as phones do.
        if (DeviceUtils.isTablet() && !(origin instanceof SearchActivity) && !(origin instanceof WidgetActionActivity)) {
            startFragment(origin, intent);
        } else {
            if(block == null) {
                Toaster.showToast(origin, QualatecApplication.getAppContext().getString(MiscResIds.oops_block_not_found));
            } else {
                origin.startActivity(intent);
            }
        }
    }

    public static void openPreview(final QualatecActivity origin, final BlockPreviewModel preview) {
        if (DeviceUtils.isTablet()) {
            ColorUtils.showFragment(origin, new ExploreBlockFragment().createFor(preview, preview.getNotebookUuid()));
        } else {
            final Intent intent = IntentUtils.createIntent(origin, MiscResIds.activity_explore_block);
            intent.putExtra("blockPreviewModel", preview);
            intent.putExtra("notebookUuid", preview.getNotebookUuid());
            origin.startActivity(intent);
        }
    }

    /*
     * Shows the full page view as a fragment on tablets
     */
    private static void startFragment(QualatecActivity origin, Intent intent) {
        // The fragment gets the same intent the activity would have received, so it reads the same
        // blockUuid and notebookUuid extras.
        final FPVFragment frag = new FPVFragment();
        frag.setIntent(intent);
        frag.setLoadCallback(new FragmentLoadCallback(frag));
        ColorUtils.showFragment(origin, frag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // findFragmentById gives null when the current layout has no viewer fragment, such as the
        // not-found layout, and then nothing is forwarded.
        if (getFragment() != null) {
            getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks the block up by uuid when Checks.isUuid accepts the string, otherwise by integer id; a
     * string that does not parse is logged and gives null, which sends onCreate to the remote
     * request.
     */
    private static Block loadBlock(String blockUuid) {
        Block block;

        if (Checks.isUuid((Object) blockUuid) == true) {
            block = DataProvider.getDatabase().findBlockByUuid(blockUuid);
        } else {
            try {
                block = DataProvider.getDatabase().getBlock(Integer.parseInt(blockUuid));
            } catch (NumberFormatException e) {
                Log.e("Qualatec-FullPageViewActivity", "Block uuid is invalid.", e);
                block = null;
            }
        }

        return block;
    }

}
