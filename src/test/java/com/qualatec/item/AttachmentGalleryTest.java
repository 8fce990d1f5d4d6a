/*
 * Robolectric tests of the attachment gallery. The first test writes a JPEG to the capture file
 * itself and hands the page's fragment a result as the camera would, waits until the photo is
 * synced and shown, then opens the gallery from the preview and deletes the photo, checking the
 * stored item and the queued command. The second opens the gallery for an unknown uuid and expects
 * it to close.
 */
package com.qualatec.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.AttachmentGalleryActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.io.FileOutputStream;
import java.util.UUID;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The attachment gallery: the photos of an item, full screen, with delete. */
@RunWith(AppRunner.class)
public class AttachmentGalleryTest {
    @Rule public ServerRule server = new ServerRule();

    /**
     * Every test runs as a freshly signed-up user.
     */
    @Before
    public void signUp() {
        Steps.signUp("photos@example.com");
    }

    @Test
    public void photoOfAnItemOpensInTheGalleryAndIsDeleted() throws Exception {
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Trip", "text", "beach");
        Steps.sync();
        Activity page = Steps.openItem(note.getId());
        // The camera wrote its picture to the capture file and returns to the page without data.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(Steps.app().getCaptureFile())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.fpv_fragment)
                .onActivityResult(18, Activity.RESULT_OK, new Intent());
        // The photo is uploaded by the sync that follows; then the page shows it.
        ViewPager media = (ViewPager) page.findViewById(R.id.fpv_media_pager);
        // Waits until the pager holds one photo and the first ten commands loaded from the store
        // include none pending, so the upload has been sent.
        Steps.await(() -> media.getAdapter().getCount() == 1
                && DataProvider.getDbHelper().loadCommands(0, 10).pending.length() == 0);
        media.getChildAt(0).findViewById(R.id.media_pager_image_preview).performClick();
        // Tapping the preview starts the gallery; the captured intent is launched by hand.
        Activity gallery = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(AttachmentGalleryActivity.class, gallery.getClass());
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.attachment_gallery_pager)).getAdapter().getCount());

        gallery.findViewById(R.id.attachment_gallery_delete).performClick();
        // Deleting the only photo closes the gallery, clears the item's attachments and queues a
        // delete command.
        assertTrue(gallery.isFinishing());
        assertEquals(0, Steps.stored(note).getRawList("attachments").size());
        assertTrue(Steps.queued().contains("\"cmd\":\"delete\""));
    }

    @Test
    public void galleryOfAnItemThatIsGoneCloses() throws Exception {
        Activity gallery = AppHost.launch(new Intent(Steps.app(), AttachmentGalleryActivity.class)
                .putExtra("uuid", UUID.randomUUID().toString()));
        // No item has a random uuid, so the gallery is expected to finish; the test waits rather
        // than checking at once.
        Steps.await(gallery::isFinishing);
    }
}
