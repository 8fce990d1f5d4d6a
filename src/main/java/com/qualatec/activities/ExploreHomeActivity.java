/*
 * Builds the explore home from the intent and opens any deep link over it. onCreate always
 * installs a new ExploreHomeFragment for the path from getPathSegments, which subclasses override
 * to pick another page. It wires the notebook and item click listeners, and on first creation
 * opens the deep-linked item, notebook or user. openBlock picks the tablet or phone presentation
 * for an item, both for deep links and for item clicks.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualatec.fragments.ExploreBlockFragment;
import com.qualatec.fragments.ExploreHomeFragment;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.QualatecNavigator;
import com.qualatec.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Explore home: an ExploreHomeFragment for the page its extras name. "intent.tag" gives the tag
 * page, "intent.category" or "category" the category page (the category is the third path
 * segment, the fragment's filter), anything else the explore start page. A deep-linked notebook,
 * item ("intent.notebook", "intent.block") or user ("intent.user") opens over it.
 */
public class ExploreHomeActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user has been sent to the splash screen.
        if (isFinishing()) {
            return;
        }
        final Intent intent = getIntent();

        // Replaced also after a restart: the fragment keeps its path and listeners only in fields.
        ExploreHomeFragment fragment = new ExploreHomeFragment(getPathSegments(intent));
        fragment.setNotebookClickListener(new OpenNotebookListener(this));
        fragment.setBlockClickListener(new OpenBlockListener(this));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();

        // Deep links open only on first creation, so restoring the activity does not open them a
        // second time. An item wins over a notebook, and a notebook wins over a user.
        if (savedInstanceState == null) {
            BlockPreviewModel block = (BlockPreviewModel) intent.getParcelableExtra("intent.block");
            NotebookPreviewModel notebook = (NotebookPreviewModel) intent.getParcelableExtra("intent.notebook");
            String user = intent.getStringExtra("intent.user");
            if (block != null) {
                openBlock(block);
            } else if (notebook != null) {
                QualatecNavigator.showNotebook(this, notebook);
            } else if (!TextUtils.isEmpty(user)) {
                QualatecNavigator.showUser2(this, user);
            }
        }
    }

    /**
     * The tag page's first segment is "explore/tag/<tag>", the form the explore visit tracking
     * reads the tag from.
     */
    List getPathSegments(Intent intent) {
        List segments = new ArrayList();
        String tag = intent.getStringExtra("intent.tag");
        // When the "intent.category" key is present its value is used even if it is null, and a
        // null value then counts as no category.
        String category = intent.hasExtra("intent.category") ? intent.getStringExtra("intent.category") : intent.getStringExtra("category");
        // Examples: tag "cooking" gives ["explore/tag/cooking"]; no tag with category "food" gives
        // ["explore", "category", "food"]; neither gives ["explore"]. A tag always wins over a
        // category.
        if (!TextUtils.isEmpty(tag)) {
            segments.add("explore/tag/" + tag);
        } else {
            segments.add("explore");
            if (!TextUtils.isEmpty(category)) {
                segments.add("category");
                segments.add(category);
            }
        }
        return segments;
    }

    /**
     * Tablets show the item over the explore home, dismissed when done; phones open it in
     * ExploreBlockActivity.
     */
    final void openBlock(BlockPreviewModel block) {
        if (DeviceUtils.isTablet()) {
            ExploreBlockFragment fragment = ExploreBlockFragment.newInstance(block, block.getNotebookUuid());
            fragment.setListener(new ExploreHomeBlockDismissListener(this, fragment));
            UiUtils.addFragmentWithAnimation(this, fragment, 0);
        } else {
            Intent intent = new Intent(this, ExploreBlockActivity.class);
            // Only the item is passed, so ExploreBlockActivity falls back to the item's own
            // notebook uuid.
            intent.putExtra("blockPreviewModel", block);
            startActivity(intent);
        }
    }
}
