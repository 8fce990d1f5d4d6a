/*
 * Full screen gallery of one item's media. The static start method opens it for a result with the
 * item's uuid and a start page. onCreate looks the item up in the background, and showGallery then
 * builds the pager from the item's assets, wires the previous, next and delete buttons, and moves
 * to the requested page. updateButtons runs on every page change and shows or hides the three
 * buttons for that page. showGallery needs the lookup to have set attachment first; showPage and
 * updateButtons need the adapter and views that showGallery creates.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.qualatec.Constants;
import com.qualatec.R;
import com.qualatec.adapters.MediaPagerAdapter;
import com.qualatec.models.BlockLink;
import com.qualatec.models.block.Block;

/**
 * Pages full screen through the media of one item (the same list as the full view's media
 * pager), with previous, next and delete.
 */
public class AttachmentGalleryActivity extends QualatecActivity {

    /**
     * Null until the background lookup fills it; it is also the item that updateButtons compares
     * each page's block against.
     */
    Block attachment;
    MediaPagerAdapter adapter;
    ViewPager pager;
    private View left;
    private View right;
    private View delete;

    /**
     * The item id travels as the "uuid" extra, which onCreate reads for the lookup; "position" is
     * read later by showGallery. Because the gallery is started for a result under
     * SHOW_ATTACHMENTS_GALLERY_REQUEST, the caller hears about it in onActivityResult when it
     * finishes.
     */
    public static void start(QualatecActivity activity, Block item, int position) {
        Intent intent = new Intent(activity, AttachmentGalleryActivity.class);
        intent.setAction(Constants.SHOW_ATTACHMENTS_GALLERY);
        intent.putExtra("uuid", item.getId());
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, Constants.SHOW_ATTACHMENTS_GALLERY_REQUEST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already started finishing, no layout is set and no lookup is
        // started.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.attachment_gallery);
        enableUpNavigation();
        // The item is loaded off the UI thread, so the pager can only be built once the lookup
        // calls showGallery.
        runInBackground(new AttachmentLookupTask(this, getIntent().getStringExtra("uuid")));
    }

    /**
     * Runs on the UI thread once the lookup has set the item; an item that is gone closes the
     * gallery.
     */
    final void showGallery() {
        if (attachment == null) {
            finish();
            return;
        }
        pager = (ViewPager) findViewById(R.id.attachment_gallery_pager);
        adapter = new MediaPagerAdapter(this, attachment, pager);
        adapter.previewMode = false;
        pager.setAdapter(adapter);
        adapter.setItems(attachment.getAssets());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons(position);
            }
        });

        left = findViewById(R.id.attachment_gallery_left);
        left.setOnClickListener(new PreviousPageClickListener(this));
        right = findViewById(R.id.attachment_gallery_right);
        right.setOnClickListener(new NextPageClickListener(this));
        delete = findViewById(R.id.attachment_gallery_delete);
        delete.setOnClickListener(new DeleteAttachmentClickListener(this));

        // An out-of-range start position is ignored and leaves the pager on its first page. For
        // example, position 5 with 3 pages shows page 0.
        showPage(getIntent().getIntExtra("position", 0));
        // Sets the buttons for whatever page is showing now, whether or not showPage moved the
        // pager, so the first page also gets its buttons.
        updateButtons(pager.getCurrentItem());
    }

    /**
     * Pages outside the list are ignored.
     */
    final void showPage(int page) {
        if (page >= 0 && page < adapter.getCount()) {
            pager.setCurrentItem(page);
        }
    }

    /**
     * Only media that is an item of its own can be deleted; an image link of the item cannot.
     */
    private void updateButtons(int page) {
        // link may be null, and the delete check below allows for that.
        BlockLink link = adapter.getItem(page);
        // Example with 3 pages: page 0 hides left, page 2 hides right, page 1 shows both. Left and
        // right use INVISIBLE so they keep their space, while delete uses GONE.
        left.setVisibility(page > 0 ? View.VISIBLE : View.INVISIBLE);
        right.setVisibility(page < adapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        delete.setVisibility(link != null && link.block != null && link.block != attachment ? View.VISIBLE : View.GONE);
    }
}
