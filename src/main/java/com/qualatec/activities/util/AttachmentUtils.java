/*
 * Stores media as attachment blocks and plays it back. Recording and photo attachment each open a
 * transaction on the activity, create a File or Photo block flagged as an attachment with the
 * owner's public flag, optionally insert it at the head of the owner's attachments, attach the
 * bytes, commit and then sync. Photos are first copied into a new public Pictures file, downsized
 * when larger than MAX_FILE_SIZE megabytes, and given a JPEG thumbnail in the image cache. For
 * playback, getMediaName and getMediaUri pick a label and source, and playMedia plays it under a
 * dialog.
 */
package com.qualatec.activities.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.DateUtils;
import com.qualatec.util.Function;
import com.qualatec.util.IOUtilities;
import com.qualatec.util.Images;
import com.qualatec.util.RuntimeIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

public class AttachmentUtils {

    // Private constructor to prevent instantiation
	private AttachmentUtils() {}
	
	private final static String LOG_TAG = "AttachmentUtils";
	
    /**
     * Limit in megabytes, compared with IOUtilities.megabytesForFile before a photo is attached.
     */
    private final static float MAX_FILE_SIZE = 10.0f;
	
	//Creates a new file block object to model the recording object
	public static Block attachRecordingToBlock(final QualatecActivity context, final Block owner, Uri file, long length, boolean doAttach) {
		// The recording gets its own transaction; the URI's last path segment becomes the filename
		// and its full string is kept as droidLocalFile, which getMediaUri prefers while that file
		// exists.
		final Transaction transaction = context.startTransaction();
		final Block recording = transaction.create(Type.File);
		String recordingTitle = context.getString(R.string.recording_title, DateUtils.format(new Date(), "E, MMM dd yyyy"));		
		transaction.set(recording, "description", recordingTitle);
       	transaction.set(recording, "filename", file.getLastPathSegment());
       	transaction.set(recording, "isAttachment", true);
       	transaction.setMetadata(recording, "clientApp", context.getString(R.string.from_android));
       	transaction.setPublic(recording, owner.isPublic);
    	transaction.set(recording, "mimeType", "audio/mp4");
	    transaction.set(recording, "size", length);
	    transaction.set(recording, "droidLocalFile", file.toString());
	    // With doAttach the recording goes to index 0, ahead of the owner's existing attachments.
	    if(doAttach) {
			transaction.insert(owner, "attachments", recording, 0);
	    }
		transaction.attachFile(recording, "audio/mp4", file, length);

        transaction.commit();
        context.sync();
        
        return recording;
	}
	
	// Attach the passed photo to the passed block.
	public static Block attachPhoto(final QualatecActivity context, final Block owner, final Uri photoUri, boolean doAttach) {
		Log.i(LOG_TAG, "Attaching photo to block: " + owner.name + ", uri: " + photoUri);
    	// Opening the stream is deferred into a Function so it happens inside the core method's
    	// try; a missing source surfaces as RuntimeIOException, which aborts the transaction
    	// there.
    	return attachPhoto(context, owner, doAttach, new Function<InputStream>() {
    		@Override
    		public InputStream evaluate() {
				try {
    				return context.getContentResolver().openInputStream(photoUri);
				} catch (FileNotFoundException e) {
					throw new RuntimeIOException(e);
				}
    		}}
    	);
	}
	
// Attach the passed photo to the passed block.
	public static Block attachPhoto(final QualatecActivity context, final Block owner, final File photoFile, boolean doAttach) {
		Log.i(LOG_TAG, "Attaching photo to block: " + owner.name + ", uri: " + photoFile);
    	// Same deferred opening as the URI variant, reading from a local file instead.
    	return attachPhoto(context, owner, doAttach, new Function<InputStream>() {
    		@Override
    		public InputStream evaluate() {
				try {
    				return new FileInputStream(photoFile);
				} catch (FileNotFoundException e) {
					throw new RuntimeIOException(e);
				}
    		}}
    	);
	}
		
	/**
	 * Copies the source stream into a new public Pictures file, downsizes it if needed, attaches
	 * it with a thumbnail to a new Photo block, then commits and syncs. Any exception aborts the
	 * transaction and is rethrown wrapped in RuntimeException.
	 */
	public static Block attachPhoto(final QualatecActivity context, final Block owner, boolean doAttach, Function<InputStream> getPhotoReader) {

		final Transaction transaction = context.startTransaction();
		
	    try {
				
			final Block imageFile = transaction.create(Type.Photo);
			transaction.set(imageFile, "isAttachment", true);
			transaction.setMetadata(imageFile, "clientApp", context.getString(R.string.from_android));
			transaction.setPublic(imageFile, owner.isPublic);
			transaction.set(imageFile, "mimeType", "images/jpeg");
			File file = IOUtilities.getNewExternalPublicFile("Pictures", "qualatec-photo", "jpg");
			Uri fileUri = Uri.fromFile(file);
            
            InputStream photoReader = getPhotoReader.evaluate();
			FileOutputStream photoWriter = new FileOutputStream(file);
			// Both streams are closed in finally, so a failed copy still releases them before the
			// exception reaches the outer catch.
			try 
			{
				IOUtilities.copy(photoReader, photoWriter);
			} finally {
				IOUtilities.closeStream(photoReader);
				IOUtilities.closeStream(photoWriter);
			}
		    
		    if(doAttach) {
       			transaction.insert(owner, "attachments", imageFile, 0);
		    }

            double fileFootprint = IOUtilities.megabytesForFile(file);
            // Scale is the ceiling of the square root of the size ratio, since inSampleSize
            // divides each side and so the pixel count by its square: a 25 MB file gives ratio
            // 2.5, sqrt 1.58, scale 2, about a quarter of the pixels.
            if (fileFootprint > MAX_FILE_SIZE) {
                double footprintRatio = fileFootprint / MAX_FILE_SIZE;
                int scale = (int) Math.ceil(Math.sqrt(footprintRatio));
                file = createDownsizedImage(context, file, scale);
                fileUri = Uri.fromFile(file);
            }

            // The size is read after any downsizing, so it matches the file at fileUri; the
            // thumbnail below is likewise made from that final file.
            transaction.attachPhoto(imageFile, "images/jpeg", fileUri, file.length());
            transaction.set(imageFile, "droidLocalImage", fileUri.toString());
			transaction.set(imageFile, "droidLocalThumbnail", createThumbnail(context, imageFile, file));

            transaction.commit();
            context.sync();
            
			return imageFile;

		} catch(Exception e) {
		    transaction.abort();
		    throw new RuntimeException(e);
		}
	}
	
	/**
	 * Samples the photo with Images.sample at 48 by 48, writes it as JPEG quality 70 into the
	 * image cache as the block uuid plus -thumb.jpg, and returns that file's URI string. The
	 * bitmap is recycled only after the write; a repeated uuid overwrites the earlier thumbnail.
	 */
	public static String createThumbnail(final QualatecActivity context, final Block imageFile, Uri photoUri) throws FileNotFoundException {

		Bitmap sampled = Images.sample(context, photoUri, 48, 48);
	
		File dir = context.getQualatecApplication().getImageLibrary().getCacheDir();
       	File imageThumbFile = new File(dir, imageFile.uuid + "-thumb.jpg");
		FileOutputStream imageThumbStream = new FileOutputStream(imageThumbFile);
		try {
   		  	sampled.compress(Bitmap.CompressFormat.JPEG, 70, imageThumbStream);
		} finally {
			IOUtilities.closeStream(imageThumbStream);
		}
			
		String imageThumbnailString = Uri.fromFile(imageThumbFile).toString();
		Log.i(LOG_TAG, "Setting local thumbnail for block: " + imageFile.uuid + " to " + imageThumbnailString);
		sampled.recycle();
    	return imageThumbnailString;
	}

	/**
	 * Same as the URI overload, but samples from the file path rather than a URI.
	 */
	public static String createThumbnail(final QualatecActivity context, final Block imageFile, File photoFile) throws FileNotFoundException {

		Bitmap sampled = Images.sample(photoFile.getPath(), 48, 48);
	
		File dir = context.getQualatecApplication().getImageLibrary().getCacheDir();
       	File imageThumbFile = new File(dir, imageFile.uuid + "-thumb.jpg");
		FileOutputStream imageThumbStream = new FileOutputStream(imageThumbFile);
		try {
   		  	sampled.compress(Bitmap.CompressFormat.JPEG, 70, imageThumbStream);
		} finally {
			IOUtilities.closeStream(imageThumbStream);
		}
			
		String imageThumbnailString = Uri.fromFile(imageThumbFile).toString();
		Log.i(LOG_TAG, "Setting local thumbnail for block: " + imageFile.uuid + " to " + imageThumbnailString);
		sampled.recycle();
    	return imageThumbnailString;
	}

	/**
	 * Decodes with inSampleSize = scale, so scale 2 halves width and height, and re-encodes as
	 * JPEG quality 70 into a new Pictures file. The original is deleted only when the new file
	 * exists and is non-empty; otherwise the original is returned unchanged.
	 */
	public static File createDownsizedImage(QualatecActivity context, File originalFile, int scale) throws FileNotFoundException
	{
		final String originalFilePath = originalFile.getPath();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(originalFilePath, options);
		File downsizedFile =  IOUtilities.getNewExternalPublicFile("Pictures", "qualatec-photo", "jpg");			
		FileOutputStream fOut = new FileOutputStream(downsizedFile);
		try 
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
		} finally {
			IOUtilities.closeStream(fOut);
		}
		bitmap.recycle();
        boolean fileOk = downsizedFile != null && downsizedFile.exists() && downsizedFile.length() > 0;
        if (fileOk) {
            originalFile.delete();
        } else {
	        downsizedFile = originalFile;   
	    }
	    
	    return downsizedFile;
	}

	/**
	 * Falls back from description to block name to url; the result is null or empty when all three
	 * are.
	 */
	public static String getMediaName(Block block) {
		String name = (String)block.getString("description");
		if(TextUtils.isEmpty(name)) {
			name = block.name;
		}
		if(TextUtils.isEmpty(name)) {
			name = (String)block.getString("url");
		}
		
		return name;
	}
	

	/**
	 * Prefers droidLocalFile when it parses as a file URI and the file still exists; parse errors
	 * are ignored and fall through. Otherwise the URI is built on the user-media host from
	 * encodedKey, or from key when encodedKey is null; if both are null the path ends in the text
	 * null.
	 */
	public static Uri getMediaUri(Block block) {
		String encodedKey = block.getString("encodedKey");
        String key = block.getString("key");
        
		String localFile = block.getString("droidLocalFile");
        String uri = null;
        if(localFile != null) {
	        File file;
			try {
				file = new File(new URI(localFile));
		        if(file.exists()) {
		        	uri = localFile;
		        }
			} catch (URISyntaxException | IllegalArgumentException e) {
				// do nothing
			}
        }
        if(uri == null) {
	        uri = "https://user-media.example/" + (encodedKey != null ? encodedKey : key);
        }
        
        return Uri.parse(uri);
	}
	
	/**
	 * MediaPlayer.create returns null when the source cannot be prepared, and then no dialog is
	 * shown. Cancel and Done both stop and release the player; stop() is guarded because it throws
	 * IllegalStateException when the player is not in a stoppable state.
	 */
	public static void playMedia(Context context, String mediaName, Uri mediaUri) {
		final MediaPlayer mp = MediaPlayer.create(context, mediaUri);
		if(mp != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					try {
						if(mp.isPlaying()) {
							mp.stop();
						}
						
					} catch(IllegalStateException e) {}
					mp.release();
				}
			});
			
			alert.setTitle("Playing " + mediaName);
			alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						mp.stop();
					} catch(IllegalStateException e) {}
					mp.release();
					dialog.cancel();
				}
			});
			alert.create().show();
			// Playback starts only after the dialog is showing, so the dialog's controls are there
			// to stop it.
			mp.start();
		}
	}
}
