/*
 * Takes a photo shared to the app or captured by the camera, shows it, and offers to save it as a
 * new photo item. onCreate resolves the source, preferring a Uri from the intent over a "file"
 * extra, and starts CopyImageTask, which leads to refreshImage. refreshImage shows the photo and a
 * single PHOTO row, and tapping that row starts SavePhotoTask. openBlockByUuid opens the saved
 * item in title edit mode, and startSync hands a listener to the application's sync. onDestroy
 * deletes the capture file and recycles the bitmap.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.async.SyncListener;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.ImageHelper;
import com.qualatec.util.widgets.AlertDialogs;

import java.io.File;

/**
 * Turns a shared or captured photo into a new item of a type the user picks, attaching the photo
 * to it.
 */
public class CreateFromImageActivity extends QualatecActivity {
    private static final String LOG_TAG = "CreateFromImage";

    ImageView imageView;
    View progressView;
    TextView statusText;

    View progressTypes;
    LinearLayout typeList;

    /**
     * Either imageUri is set by getPhotoUri, or imageFile is set from the "file" extra or by the
     * copy task; refreshImage reads the file whenever it is present.
     */
    Uri imageUri;
    File imageFile;
    /**
     * Set only when refreshImage decodes a file; onDestroy frees it.
     */
    private Bitmap photoBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_from_image);

        imageView = (ImageView) findViewById(R.id.image);
        progressView = findViewById(R.id.progress);
        statusText = (TextView) findViewById(R.id.text);

        typeList = (LinearLayout) findViewById(R.id.type_list);
        progressTypes = findViewById(R.id.progress_types);

        imageView.setVisibility(View.GONE);
        progressTypes.setVisibility(View.GONE);
        statusText.setText("Analyzing photo...");

        // Blocks the UI thread for 200 ms before reading the photo; an interrupt just ends the
        // wait early.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) { }

        // A content Uri, from EXTRA_STREAM or the intent data, takes priority; the "file" extra is
        // used only when no Uri is present.
        imageUri = getPhotoUri();
        if (imageUri == null && getIntent().hasExtra("file")) {
            imageFile = new File(getIntent().getStringExtra("file"));
        }

        // Finishes right away when there is no Uri and the file is missing or does not exist.
        if (imageUri == null && (imageFile == null || !imageFile.exists())) {
            // The message is shown first and the activity finishes at once, so no copy or save
            // task ever starts.
            AlertDialogs.showMessage(this, "Couldn't find photo, please try again");
            finish();
        } else {
            // The Uri content is copied to a temp file in the background, then refreshImage shows
            // the photo.
            runInBackground(new CopyImageTask(this, this));
        }
    }

    /**
     * Keeps the bitmap so onDestroy can recycle it, then lists the creatable type; a tap saves the
     * photo as a new item.
     */
    final void refreshImage() {
        statusText.setText("Save this photo as...");
        if (imageFile != null) {
            // The file is sampled down to the screen size; a content Uri is left to the view.
            this.photoBitmap = ImageHelper.decodeSampledBitmap(Uri.fromFile(imageFile), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            // The bitmap is decoded for the display's pixel size, for example 1080 by 1920 on such
            // a screen, rather than at the photo's full size, to limit memory.
            imageView.setImageBitmap(photoBitmap);
        } else {
            imageView.setImageURI(imageUri);
        }

        // A single row for the PHOTO type. removeAllViews runs first, so calling refreshImage
        // again does not add a second row.
        TextView typeRow = new TextView(this);
        typeRow.setText(ContentType.PHOTO.getDisplayName());
        typeList.removeAllViews();
        typeList.addView(typeRow);
        typeRow.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        // The save runs off the UI thread, so a tap never blocks the screen while
                        // the photo is stored.
                        runInBackground(new SavePhotoTask(CreateFromImageActivity.this, CreateFromImageActivity.this));
                    }
                });
    }

    /**
     * The new item opens in title edit mode.
     */
    final void openBlockByUuid(String uuid) {
        // Starts FPVActivity with ACTION_EDIT on the new block's content Uri.
        FPVActivity.showInTitleEditMode(this, uuid);
    }

    /**
     * Hands the listener to the application-wide sync, which reports back to it.
     */
    final void startSync(SyncListener listener) {
        getQualatecApplication().startSync(listener);
    }

    /**
     * EXTRA_STREAM is read when present; otherwise the intent data is used.
     */
    private Uri getPhotoUri() {
        // EXTRA_STREAM is where an ACTION_SEND share puts its content Uri; a plain view intent
        // carries the Uri as its data instead.
        Uri photosUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        return (photosUri != null) ? photosUri : getIntent().getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes any leftover camera capture file when the activity is destroyed.
        if (getQualatecApplication().getCaptureFile().exists()) {
            getQualatecApplication().getCaptureFile().delete();
        }

        // Stays null when refreshImage never ran or showed a Uri directly, so nothing is recycled
        // in those cases.
        if (photoBitmap != null) {
            photoBitmap.recycle();
        }
    }
}
