/*
 * Opens one block full page. The static helpers build a view or edit intent whose last Uri segment
 * names the block. On tablets, openByUuid shows a stored block as a dialog fragment instead of
 * starting the activity. onCreate resolves the segment to a stored block and then calls showBlock.
 * When the block is not stored it either syncs and lets LoadFpvCallback decide, or shows
 * setUpSlideout's not-found screen. A new intent replaces the running screen, so each instance
 * shows only the block of its starting intent.
 */
package com.qualatec.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.qualatec.IdUtils;
import com.qualatec.R;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.FPVFragment;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.FpvDismissListener;
import com.qualatec.util.UiUtils;

/**
 * Shows one block full page: ACTION_VIEW on Block.CONTENT_URI/<uuid or id> (notifications and
 * widgets) or ACTION_EDIT for title edit mode, with an optional "notebookUuid" extra. A block not
 * stored yet is looked for by a sync first.
 */
public class FPVActivity extends QualatecActivity {

    /**
     * Set in onCreate; stays null when nothing stored matched the id.
     */
    Block block;

    /**
     * On tablets a stored block opens as a dialog over the caller; anything else starts this
     * activity.
     */
    public static void openByUuid(QualatecActivity activity, String uuid, String notebookUuid) {
        Intent intent = createIntent(activity, Intent.ACTION_VIEW, uuid);
        if (!TextUtils.isEmpty(notebookUuid)) {
            intent.putExtra("notebookUuid", notebookUuid);
        }
        // Queries the database on the calling thread. A block not yet stored always takes the
        // activity path, so onCreate can run its sync lookup.
        if (DeviceUtils.isTablet() && DataProvider.getDbHelper().findByUuid(uuid) != null) {
            FPVFragment fragment = new FPVFragment();
            fragment.setIntent(intent);
            fragment.setDialogMode(true);
            fragment.setCallback(new FpvDismissListener(fragment));
            UiUtils.addFragmentWithAnimation(activity, fragment, 0);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void open(QualatecActivity activity, BlockInfo item) {
        // A BlockInfo carries no notebook, so no notebookUuid extra is added.
        openByUuid(activity, item.getId(), null);
    }

    public static void open(QualatecActivity activity, BlockPreviewModel preview) {
        openByUuid(activity, preview.getId(), preview.getNotebookUuid());
    }

    public static void show(Context context, String uuid) {
        context.startActivity(createIntent(context, Intent.ACTION_VIEW, uuid));
    }

    public static void showInTitleEditMode(Context context, String uuid) {
        context.startActivity(createIntent(context, Intent.ACTION_EDIT, uuid));
    }

    private static Intent createIntent(Context context, String action, String uuid) {
        // Appends the id as one path segment. For example, uuid "abc" becomes Block.CONTENT_URI
        // followed by "/abc", and onCreate reads that last segment back.
        return new Intent(action, Uri.withAppendedPath(Block.CONTENT_URI, uuid), context, FPVActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        // The last path segment is a uuid or a numeric row id, as in LoadFpvCallback.
        Uri data = getIntent().getData();
        String itemId = data != null ? data.getLastPathSegment() : null;
        // With no Uri or an empty last segment there is nothing to load, so the not-found screen
        // is shown.
        if (TextUtils.isEmpty(itemId)) {
            setUpSlideout();
            return;
        }
        // Any segment that is not a uuid is parsed as a row id, so a segment that is neither makes
        // Integer.parseInt throw NumberFormatException.
        block = IdUtils.isUuid((Object) itemId)
                ? DataProvider.getDbHelper().findByUuid(itemId)
                : DataProvider.getDbHelper().getObject(Integer.parseInt(itemId));

        if (block != null) {
            showBlock();
        } else if (application.isNetworkConnected()) {
            // Not stored yet (a new shared item, for one): a sync brings it, then LoadFpvCallback
            // shows it or the fallback.
            application.startSyncForActivity(this, new LoadFpvCallback(this, itemId));
        } else {
            // Offline with no stored block, so the not-found screen is shown at once.
            setUpSlideout();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The block comes from the starting intent, so a new one restarts the screen.
        finish();
        // The restarted instance reads the new intent's Uri and loads that block from scratch.
        startActivity(intent);
    }

    final void showBlock() {
        setContentView(R.layout.fpv_activity);
        FragmentManager manager = getSupportFragmentManager();
        // After a restart the fragment manager restores the fragment in R.id.fpv_fragment, so a
        // new one is added only when none is there. The callback is set in both cases, because the
        // listener holds this activity instance.
        FPVFragment fragment = (FPVFragment) manager.findFragmentById(R.id.fpv_fragment);
        if (fragment == null) {
            fragment = new FPVFragment();
            manager.beginTransaction().add(R.id.fpv_fragment, fragment).commit();
        }
        fragment.setCallback(new FpvActivityFinishListener(this));
    }

    /**
     * No block to show: the not-found screen, whose button leads to My Stuff; the slideout
     * navigation stays at hand.
     */
    final void setUpSlideout() {
        setContentView(R.layout.fpv_notfound);
        findViewById(R.id.not_found).setOnClickListener(new OpenMyStuffClickListener(this));
    }
}
