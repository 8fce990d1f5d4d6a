package com.qualatec.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.util.ActivityUtils;
import com.qualatec.activities.util.AttachmentUtils;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Note;
import com.qualatec.model.Type;
import com.qualatec.util.ExceptionHandler;
import com.qualatec.util.IOUtilities;
import com.qualatec.util.Images;
import com.qualatec.util.widgets.SpringDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Turns a shared or captured photo into a new item of a type the user picks, attaching the photo
 * to it.
 */
public class CreateFromImage extends QualatecActivity {
    private static final String LOG_TAG = "CreateFromImage";

    private ImageView imageView;
    private View progressView;
    private TextView textView;

    private View progressTypesView;
    private LinearLayout typesView;

    private Uri photoUri;
    private File photoFile;
    private Bitmap photoBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_from_image);

        imageView = (ImageView) findViewById(R.id.image);
        progressView = (View) findViewById(R.id.progress);
        textView = (TextView) findViewById(R.id.text);

        typesView = (LinearLayout) findViewById(R.id.type_list);
        progressTypesView = (View) findViewById(R.id.progress_types);

        imageView.setVisibility(View.GONE);
        progressTypesView.setVisibility(View.GONE);
        textView.setText("Analyzing photo...");

        // Blocks the UI thread for 200 ms before reading the photo; an interrupt just ends the
        // wait early.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) { }

        // A content Uri, from EXTRA_STREAM or the intent data, takes priority; the "file" extra is
        // used only when no Uri is present.
        photoUri = getPhotoUri();
        if (photoUri == null && getIntent().hasExtra("file")) {
            photoFile = new File(getIntent().getStringExtra("file"));
        }

        // Finishes right away when there is no Uri and the file is missing or does not exist.
        if (photoUri == null && (photoFile == null || !photoFile.exists())) {
            SpringDialog.ok(this, "Couldn't find photo, please try again");
            finish();
        } else {
            execute(new Async<Bitmap>(this) {
                public Bitmap execute() throws Exception {
                    // The Uri content is copied to a uniquely named temp file in the image cache
                    // directory so it can be sampled from a file.
                    if (photoUri != null) {
                        OutputStream os = null;
                        InputStream is = null;
                        File imageLibraryCacheDir = getQualatecApplication().getImageLibrary().getCacheDir();
                        File file = new File(imageLibraryCacheDir, UUID.randomUUID().toString() + ".jpg");
                        try {
                            os = new FileOutputStream(file);
                            is = getContentResolver().openInputStream(photoUri);
                            IOUtilities.copy(is, os);
                        } catch (Throwable e) {
                            try {
                            IOUtilities.closeStream(is);
                            IOUtilities.closeStream(os);
                            } finally {
                                file.delete();
                            }
                            throw e;
                        }

                        // Streams are closed before sampling so the file is fully written; the
                        // temp file is deleted whether sampling succeeds or fails.
                        try {
                            IOUtilities.closeStream(is);
                            IOUtilities.closeStream(os);
                            // The 250000 argument is passed to Images.sample for both the Uri and
                            // file paths.
                            return Images.sample(file, 250000);
                        } finally {
                            file.delete();
                        }
                    } else if (photoFile != null) {
                        return Images.sample(photoFile, 250000);
                    } else {
                        throw new FileNotFoundException();
                    }
                }

                public void onResult(Bitmap bitmap) {
                    imageView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    textView.setText("Save this photo as...");

                    onBitmap(bitmap);
                }

                public void onException(Exception e) {
                    imageView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    textView.setText("Sorry, there was an error accessing photo.");

                    SpringDialog.showOk(CreateFromImage.this, "Oops, there was an error accessing the photo you selected.");

                    ExceptionHandler.writeStack(e);
                }
            });
        }
    }

    /**
     * Keeps the bitmap so onDestroy can recycle it, then lists creatable types; a tap creates a
     * block of that type and attaches the photo.
     */
    private void onBitmap(final Bitmap photoBitmap) {
        // TODO bitmap is only sampled, but could be larger then imageview, scale bitmap to improve memory usage?
        this.photoBitmap = photoBitmap;
        imageView.setImageBitmap(photoBitmap);

        ActivityUtils.fillTypeSelectionTable(
                this,
                ActivityUtils.getCreatableTypes(),
                typesView,
                null,
                new View.OnClickListener() {
                    public void onClick(final View view) {
                        execute(new Async<Block>(CreateFromImage.this) {
                            public Block execute() throws Exception {
                                // execute() runs off the UI thread, so the progress state is
                                // posted back to it.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        typesView.setVisibility(View.GONE);
                                        progressTypesView.setVisibility(View.VISIBLE);
                                        textView.setText("Saving photo...");
                                    }
                                });

                                // Each type row carries its Type as the view tag, set by
                                // fillTypeSelectionTable.
                                Type template = (Type) view.getTag();

                                // The block is committed before the photo is attached, so it stays
                                // saved even if attaching fails.
                                Transaction chdb = startTransaction();
                                Block block = chdb.create(template);
                                chdb.commit();

                                // if the photo is on the SD card or the photo was selected from gallery
                                if (photoUri != null
                                        || photoFile != null) {
                                    // For notes the photo becomes the block's "photo" field; for
                                    // other types the last attachPhoto argument is true.
                                    boolean isNote = (block instanceof Note);
                                    try {
                                        Block photo;
                                        if (photoFile != null) {
                                            photo = AttachmentUtils.attachPhoto(CreateFromImage.this, block, photoFile, !isNote);
                                        } else {
                                            photo = AttachmentUtils.attachPhoto(CreateFromImage.this, block, photoUri, !isNote);
                                        }

                                        if (isNote) {
                                            Transaction.set(CreateFromImage.this, block, "photo", photo);
                                        }
                                        // The attachment's local thumbnail is copied onto the
                                        // block when attachPhoto returns a photo.
                                        if (photo != null) {
                                            block.set("droidLocalThumbnail", photo.get("droidLocalThumbnail"));
                                        }
                                    } catch (Exception e) {
                                        Log.e(LOG_TAG, "error attaching photo", e);
                                        SpringDialog.showOk(CreateFromImage.this, "Error attaching photo. An error has been logged.");
                                    }
                                } else {
                                    throw new FileNotFoundException();
                                }

                                return block;
                            }

                            public void onResult(Block block) {
                                textView.setText("Saved photo!");

                                // Finishes before opening the new item, so back from the item view
                                // does not return here.
                                finish();

                                FPVActivity.showInTitleEditMode(CreateFromImage.this, block.uuid);
                            }

                            public void onException(Exception e) {
                                textView.setText("Sorry, there was an error saving. Try again?");

                                typesView.setVisibility(View.VISIBLE);
                                progressTypesView.setVisibility(View.GONE);

                                SpringDialog.showOk(CreateFromImage.this, "Oops, there was an error attaching your photo. We will look into it.");

                                Log.e(LOG_TAG, "Photo couldn't be attached to block", e);
                                ExceptionHandler.writeStack(e);
                            }
                        });
                    }
                });
    }

    /**
     * getExtras() is dereferenced directly, so an intent with no extras fails here.
     */
    private Uri getPhotoUri() {
        Uri photosUri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
        return (photosUri != null) ? photosUri : getIntent().getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes any leftover camera capture file when the activity is destroyed.
        if (getQualatecApplication().getImageCaptureFile().exists()) {
            getQualatecApplication().getImageCaptureFile().delete();
        }

        if (photoBitmap != null) {
            photoBitmap.recycle();
        }
    }
}
