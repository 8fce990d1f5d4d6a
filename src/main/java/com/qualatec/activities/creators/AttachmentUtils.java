/*
 * Turns a photo from a content URI or a file into a new photo item. Both public entry points wrap
 * their source in a StreamSource and pass it to attachFromSource. That method copies the bytes to
 * a new external picture file, re-encodes a downsampled copy, and writes a screen-sized preview
 * and a 48 by 48 thumbnail to the task queue's cache directory. It records all of this on a new
 * block through the activity's transaction and links the block to the owner's primary notebook or
 * the current one before flushing. getAttachmentUri separately resolves where an existing
 * attachment's bytes can be read.
 */
package com.qualatec.activities.creators;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.ImageHelper;
import com.qualatec.util.IoUtils;
import com.qualatec.util.MediaType;
import com.qualatec.util.StreamSource;
import com.qualatec.util.collect.AnalyticsEvent;
import com.qualatec.util.widgets.AlertDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public final class AttachmentUtils
{
	/**
	 * The URI variant has no size check. The source is opened only inside attachFromSource, so a
	 * document that cannot be opened surfaces there as a RuntimeException.
	 */
	public static Block attachPhoto(QualatecActivity activity, Block owner, Uri uri, boolean listItem, SyncListener listener)
    {
        Log.i("AttachmentUtils", (new StringBuilder()).append("Attaching photo with uri: ").append(uri).toString());
        return attachFromSource(activity, owner, listItem, new UriStreamSupplier(activity, uri), listener);
    }

	/**
	 * Files longer than 25000000 bytes get the max-upload message and a null result, without
	 * touching the transaction.
	 */
	public static Block attachPhoto(QualatecActivity activity, Block owner, File file, boolean listItem, SyncListener listener)
    {
        Block block;
        if (file.length() > 25000000L)
        {
            AlertDialogs.createMessageDialog(activity, activity.getString(R.string.error_max_upload)).show();
            block = null;
        } else
        {
            Log.i("AttachmentUtils", (new StringBuilder()).append("Attaching photo with uri: ").append(file).toString());
            block = attachFromSource(activity, owner, listItem, new FileStreamSupplier(file), listener);
        }
        return block;
    }

	/**
	 * Any Throwable, including an IoRuntimeException from the source, discards the transaction's
	 * changes and is rethrown wrapped in a RuntimeException. Failures therefore throw rather than
	 * return null.
	 */
	private static Block attachFromSource(QualatecActivity activity, Block owner, boolean listitem, StreamSource in, SyncListener listener)
    {
        Block block;
        Uri uri;
        Bitmap bitmap;
        File file2;
        File file3;
        File file4;
        Transaction transaction;
        String uri2;
        FileOutputStream fileoutputstream;
        int i;
        InputStream inputstream;
        long l;
        transaction = activity.getDataAccess();
        block = null;
        
        try {
            // The source bytes are first copied into a fresh external file. Both streams are
            // closed in the finally block even when the copy fails. If the source cannot be
            // opened, the exception escapes before the output stream is created.
            file4 = IoUtils.createExternalFile(MediaType.PICTURE);
            inputstream = (InputStream) in.get();
            fileoutputstream = new FileOutputStream(file4);
            try {
                IoUtils.copyStream(inputstream, fileoutputstream);
            } finally {
                IoUtils.closeQuietly(inputstream);
                IoUtils.closeQuietly(fileoutputstream);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ImageHelper.computePowerOfTwo picks the sample size from the copied file's length
            // against the 25000000 limit. The decoded bitmap is then recompressed into a second
            // external file, and file2 is the file the block refers to from here on.
            options.inSampleSize = ImageHelper.computePowerOfTwo(file4.length(), 25000000);
            bitmap = BitmapFactory.decodeFile(file4.getPath(), options);
            file3 = IoUtils.createExternalFile(MediaType.PICTURE);
            file2 = ImageHelper.compressAndSave(bitmap, file4, file3, true);
            
            block = transaction.createItem(ContentType.PHOTO);
            uri = Uri.fromFile(file2);
            uri2 = activity.getString(R.string.from_android);
            transaction.setProperty(block, "/meta/clientApp", uri2);
            transaction.setProperty(block, "mimeType", "images/jpeg");
            l = file2.length();
            // A positive EXIF rotation adds a "rotate" entry to the attach-photo command. Zero or
            // a negative value sends the command without it.
            i = ImageHelper.getExifRotation(uri);
            if (i <= 0) {
                transaction.addCommand(block, Transaction.buildCommandJson(new AnalyticsEvent("cmd", "attach-photo", "this", block, "mimeType", "images/jpeg", "uri", uri.toString(), "length", Long.valueOf(l)), true));
            } else {
                transaction.addCommand(block, Transaction.buildCommandJson(new AnalyticsEvent("cmd", "attach-photo", "this", block, "mimeType", "images/jpeg", "uri", uri.toString(), "length", Long.valueOf(l), "rotate", Integer.valueOf(i)), true));
            } 
            transaction.setProperty(block, "droidLocalImage", Uri.fromFile(file2).toString());
             
            
            // The preview is decoded at about screen size and passed through
            // ImageHelper.rotateBitmap with the file URI. It is saved as "<uuid>-preview.jpg" in
            // the cache directory, and the bitmap is recycled once written.
            Uri preview = Uri.fromFile(file2);
            int screenWidth = DeviceUtils.getScreenWidth(activity);
            int screenHeight = DeviceUtils.getScreenHeight(activity);
            Bitmap previewBitmap = ImageHelper.decodeSampledBitmap(preview, screenWidth, screenHeight);
            previewBitmap = ImageHelper.rotateBitmap(previewBitmap, preview);
            File cacheDir = activity.getQualatecApplication().getTaskQueue().cacheDir;
            File previewFile = new File(cacheDir, (new StringBuilder()).append(block.uuid).append("-preview.jpg").toString());
            previewFile = ImageHelper.compressAndSave(previewBitmap, file2, previewFile, false);
            previewBitmap.recycle();
            String previewFileString = Uri.fromFile(previewFile).toString();
            Log.i("Notely_ImageUtils", (new StringBuilder()).append("Setting local thumbnail for block: ").append(block.uuid).append(" to ").append(previewFileString).toString());
            transaction.setProperty(block, "droidLocalPreview", previewFileString);
            
            
            // The thumbnail repeats the preview steps with a 48 by 48 target and is saved as
            // "<uuid>-thumb.jpg". The uuid in both names keeps the cache files separate for each
            // block.
            Uri thumb = Uri.fromFile(file2);
            Bitmap thumbBitmap = ImageHelper.decodeSampledBitmap(thumb, 48, 48);
            thumbBitmap = ImageHelper.rotateBitmap(thumbBitmap, thumb);
            File cacheDir2 = activity.getQualatecApplication().getTaskQueue().cacheDir;
            File thumbFile = new File(cacheDir2, (new StringBuilder()).append(block.uuid).append("-thumb.jpg").toString());
            thumbFile = ImageHelper.compressAndSave(thumbBitmap, file2, thumbFile, false);
            thumbBitmap.recycle();
            String thumbFileString = Uri.fromFile(thumbFile).toString();
            Log.i("Notely_ImageUtils", (new StringBuilder()).append("Setting local thumbnail for block: ").append(block.uuid).append(" to ").append(thumbFileString).toString());   
            transaction.setProperty(block, "droidLocalThumbnail", thumbFileString);
            
            
            // With an owner, the photo becomes an attachment in the owner's primary notebook;
            // without one, it goes to the current notebook.
            if (owner != null) {
                transaction.setProperty(block, "isAttachment", Boolean.valueOf(true));
                transaction.attachWorkbook(com.qualatec.util.BlockUtils.getPrimaryWorkbook(owner), block);
                if (listitem)
                    transaction.moveToFront(owner, "attachments", block); 
            } else {
                transaction.attachWorkbook(QualatecApplication.getInstanceLegacy().getCurrentNotebook(), block);
            }
            
            // The flush comes before the listener is attached, so a listener is registered only
            // after this block's changes have been committed.
            transaction.flushChanges();
            activity.attachListener(listener);
        } catch(Throwable e) {
            transaction.discardChanges();
            Log.e("AttachmentUtils", "Error when attaching photo: ", e);
            throw new RuntimeException(e);
        }
        return block;
    }

    /**
     * Resolution order: first the "droidLocalFile" URI, if it parses and the file exists; then the
     * "url" property; then a storage URL ending in "encodedKey", or in "key" when encodedKey is
     * null.
     */
    public static Uri getAttachmentUri(Block block)
    {
    	String encoded = block.getString("encodedKey");
    	String key = block.getString("key");
        String filepath = block.getString("droidLocalFile");
        
        if (filepath != null)
        {
            try
            {
                // File(URI) throws IllegalArgumentException for a URI that is not an absolute file
                // URI. That case and an unparsable string are both treated as having no local
                // file.
                File file = new File(new URI(filepath));
                if (!file.exists())
                {
                    filepath = null;
                }
            } 
            catch (URISyntaxException | IllegalArgumentException e)
            {
            	filepath = null;
            }
        }

        if (filepath == null)
        {
            filepath = block.getString("url");
        }
        
        Uri uri = Uri.parse(filepath == null ?
            (new StringBuilder()).append("https://user-data.storage.example/").append((String)(encoded != null ? encoded : key)).toString() : filepath);
        
        return uri;
    }
}
