/*
 * Covers the two media paths into the app. A photo, taken from the overlay's camera option or
 * shared in by ACTION_SEND, goes through CreateFromImageActivity and becomes a photo item. A
 * recording made in the recorder screen comes back to the overlay as an audio item. The Before
 * method fakes a camera, a microphone and a mounted card with free space, then opens the overlay.
 * Camera and recorder results are fed back by hand with receiveResult, and every success path ends
 * by syncing and checking the server holds the item.
 */
package com.qualatec.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.CreateFromImageActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A photo becomes an item (CREATE_FROM_IMAGE), a recording becomes an audio item (RECORD_AUDIO). */
@RunWith(AppRunner.class)
public class MediaTest {
    @Rule public ServerRule server = new ServerRule();

    QualatecApplication app;
    /**
     * The overlay opened in the Before method; the camera and audio tests click its tiles and
     * deliver results to it.
     */
    QualatecActivity add;

    @Before
    public void openAdd() throws Exception {
        app = Steps.signUp("media@example.com");
        // a device with a camera, a microphone and a mounted card with room on it
        QualatecApplication.hasCamera = true;
        QualatecApplication.hasMicrophone = true;
        // The card reports mounted, and registerStats gives the storage directory 100000 total,
        // free and available blocks, so any free-space check sees room.
        ShadowEnvironment.setExternalStorageState("mounted");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        add = (QualatecActivity) AppHost.launch(new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD"));
    }

    @Test
    public void cameraPhotoBecomesItemOnServer() throws Exception {
        AddItemTest.clickable(add.getWindow().getDecorView(), ContentType.PHOTO.getDisplayName().toLowerCase()).performClick();
        // The photo tile shows a choice dialog; item 0 is the option that starts the camera, as
        // the next assertion proves.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its picture to the capture file
        File capture = app.getCaptureFile();
        capture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(capture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null data intent with RESULT_OK matches a camera that wrote to the requested file. The
        // overlay then starts CREATE_FROM_IMAGE instead of saving the item itself.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.springpartners.qualatec.CREATE_FROM_IMAGE", create.getAction());
        // Robolectric only records started intents, so the test launches the recorded one itself.
        Activity screen = AppHost.launch(create);
        Steps.await(() -> AppHost.visibleTexts(screen).contains("Save this photo as..."));
        AddItemTest.clickable(screen.getWindow().getDecorView(), ContentType.PHOTO.getDisplayName()).performClick();
        Steps.await(screen::isFinishing);
        // The success message is checked after isFinishing, so it must still be visible while the
        // screen closes.
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.success_saved_photo)));
        // the new item opens in its full page
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The item page opens with a data URI whose last path segment is the new item's uuid.
        String uuid = opened.getData().getLastPathSegment();
        assertTrue(ContentType.PHOTO.isSameType(DataProvider.getDbHelper().findByUuid(uuid).type));
        Steps.sync();
        assertNotNull(app.getDataManager().getOwnedBlockByUuid2(uuid));
    }

    /**
     * Writes a 20x20 PNG to the cache directory and returns a file URI to it, the image another
     * app would hand over.
     */
    Uri sharedPng() throws Exception {
        File png = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoSharedFromAnotherAppIsSavedAndUploaded() throws Exception {
        // The image arrives as EXTRA_STREAM, the usual ACTION_SEND file extra, and the launch must
        // land on CreateFromImageActivity.
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, sharedPng()));
        assertEquals(CreateFromImageActivity.class, screen.getClass());
        Steps.await(() -> AppHost.visibleTexts(screen).contains("Save this photo as..."));
        AddItemTest.clickable(screen.getWindow().getDecorView(), ContentType.PHOTO.getDisplayName()).performClick();
        Steps.await(screen::isFinishing);

        String uuid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getLastPathSegment();
        assertTrue(ContentType.PHOTO.isSameType(DataProvider.getDbHelper().findByUuid(uuid).type));
        Steps.sync();
        assertNotNull(app.getDataManager().getOwnedBlockByUuid2(uuid));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoSharedAsIntentDataWithoutExtrasOffersTheItemTypes() throws Exception {
        // Passes the same image as the intent's data with no EXTRA_STREAM. The save-as prompt
        // appearing shows the data URI is read as well.
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_SEND).setDataAndType(sharedPng(), "image/png"));
        Steps.await(() -> AppHost.visibleTexts(screen).contains("Save this photo as..."));
    }

    @Test
    public void missingPhotoIsReported() throws Exception {
        Intent create = new Intent("com.springpartners.qualatec.CREATE_FROM_IMAGE");
        // Points at a file that was never written. The screen finishes during launch and leaves a
        // dialog behind.
        create.putExtra("file", new File(app.getCacheDir(), "gone.jpg").getPath());
        Activity screen = AppHost.launch(create);
        assertTrue(screen.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recordingBecomesAudioItem() throws Exception {
        AddItemTest.clickable(add.getWindow().getDecorView(), ContentType.AUDIO.getDisplayName().toLowerCase()).performClick();
        // The audio tile starts the recorder for a result; Steps.open runs that request as its own
        // activity.
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity recorder = Steps.open(request);
        // The first click starts recording. Once the button text reads finish_recording, the
        // second click stops it and sets RESULT_OK.
        recorder.findViewById(R.id.record_button).performClick();
        Steps.await(() -> AppHost.visibleTexts(recorder).contains(recorder.getString(R.string.finish_recording)));
        recorder.findViewById(R.id.record_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The recorder's result intent is passed to the overlay unchanged; the overlay saves the
        // item and finishes with result code 12.
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        Steps.await(() -> shadowOf(add).getResultCode() == 12);
        String uuid = shadowOf(add).getResultIntent().getStringExtra("uuid");
        Block item = DataProvider.getDbHelper().findByUuid(uuid);
        assertTrue(ContentType.AUDIO.isSameType(item.type));
        Steps.sync();
        // Compares names rather than checking presence alone, so the server must hold the name the
        // device gave the recording.
        assertEquals(item.name, app.getDataManager().getOwnedBlockByUuid2(uuid).name);
    }
}
