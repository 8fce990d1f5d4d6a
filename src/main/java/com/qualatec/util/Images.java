/*
 * Decodes images into bitmaps at reduced resolution, from file paths or content URIs, and reads
 * image metadata such as MIME type and dimensions. The sampling paths first decode only the
 * bounds, then pick a sample size and decode again with it; for URIs each pass opens a fresh
 * stream, since the first decode consumes the stream it reads. It can also layer a small icon onto
 * the bottom-right corner of an ImageView's current drawable.
 */
package com.qualatec.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import com.qualatec.activities.QualatecActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Images
{
    private static final String LOG_TAG = "Images";

    private Images()
    {
    }

    /**
     * The sample size here is chosen from the file's byte length rather than its pixel dimensions;
     * see getSampleSize.
     */
    public static Bitmap sample(File file, int maxSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = getSampleSize(file.length(), maxSize);
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Returns the smallest power of two, at least 2, that brings contentLength down to maxSize or
     * below; e.g. 1,000,000 bytes with maxSize 200,000 gives 500,000, then 250,000, then 125,000,
     * so 8. It never returns 1, even for tiny content.
     */
    public static int getSampleSize(long contentLength, int maxSize)
    {
        int sampleIncrement = 2;
        int sampleSize = 2;
        long newContentLength = contentLength / sampleIncrement;
        while (newContentLength > maxSize)
        {
            sampleIncrement *= 2;
            newContentLength = contentLength / sampleIncrement;
            sampleSize = sampleIncrement;
        }
        return sampleSize;
    }

    public static Bitmap sample(String filePath, int maxWidth, int maxHeight)
    {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(filePath, bounds);

        int dimens[] =
            { bounds.outWidth, bounds.outHeight };
        // Images within both limits are decoded at full size; exceeding either limit triggers
        // sampling.
        boolean withinBounds = dimens[0] <= maxWidth && dimens[1] <= maxHeight;
        Bitmap bitmap;
        if (!withinBounds)
        {
            BitmapFactory.Options resample = getSamplingOptions(maxWidth, maxHeight, dimens[0], dimens[1]);
            bitmap = BitmapFactory.decodeFile(filePath, resample);
        }
        else
        {
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        return bitmap;
    }

    /**
     * Works like the path version, except that a URI which cannot be opened gives null, and each
     * decode opens its own stream.
     */
    public static Bitmap sample(QualatecActivity context, Uri uri, int maxWidth, int maxHeight)
    {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream input = null;

        try
        {
            input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, bounds);
        }
        catch (FileNotFoundException fne)
        {
            return null;
        }
        finally
        {
            IOUtilities.closeStream(input);
        }

        int dimens[] =
            { bounds.outWidth, bounds.outHeight };
        boolean withinBounds = dimens[0] <= maxWidth && dimens[1] <= maxHeight;
        Bitmap bitmap;
        if (!withinBounds)
        {
            BitmapFactory.Options resample = getSamplingOptions(maxWidth, maxHeight, dimens[0], dimens[1]);
            bitmap = decodeStream(context, uri, resample);
        }
        else
        {
            bitmap = decodeStream(context, uri);
        }
        return bitmap;
    }

    /**
     * Takes Desired image width, the desired Image Height, the actual image
     * width, and the actual image height and produces the approporiate
     * Bitmap.Options which can then be passed to a BitmapFactory fucntion
     */
    private static BitmapFactory.Options getSamplingOptions(int maxWidth, int maxHeight, int realWidth, int realHeight)
    {
        float largerSide = 0;
        int scale = 1;
        if (realWidth > realHeight)
        {// The width is the longer side
            largerSide = ((float) realWidth) / maxWidth;
        }
        else
        {
            largerSide = ((float) realHeight) / maxHeight;
        }
        // The sample size is the ratio of the longer side to its limit, rounded to the nearest
        // integer; e.g. 3000x2000 against a width limit of 1024 gives 2.93, so 3.
        scale = Math.round(largerSide);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return options;

    }

    
    /**
     * Returns null when the URI cannot be opened; the stream is closed in every case by the
     * finally block.
     */
    private static Bitmap decodeStream(QualatecActivity context, Uri uri)
    {
        InputStream input = null;
        try
        {
            input = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(input);
        }
        catch (FileNotFoundException fne)
        {
            return null;
        }
        finally
        {
            IOUtilities.closeStream(input);
        }
    }
    
    private static Bitmap decodeStream(QualatecActivity context, Uri uri, BitmapFactory.Options options)
    {
        InputStream input = null;
        try
        {
            input = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(input, null, options);
        }
        catch (FileNotFoundException fne)
        {
            return null;
        }
        finally
        {
            IOUtilities.closeStream(input);
        }
    }
    
    /**
     * Unlike the decodeStream helpers, a source that cannot be opened reaches the caller as an
     * IOException instead of becoming null.
     */
    public static Bitmap getBitmap(Context context, Uri source)
            throws IOException
    {
        InputStream input = null;
        try
        {
            input = context.getContentResolver().openInputStream(source);
            return BitmapFactory.decodeStream(input);            
        }
        finally
        {
            IOUtilities.closeStream(input);
        }
        
    }
    
    /**
     * Falls back to image/jpeg for a null URI, an empty query result or a cursor read error;
     * otherwise returns the mime_type column of the first row.
     */
    public static String getMimeType(QualatecActivity context, Uri uri)
    {
        String results = "image/jpeg";
        if (uri != null)
        {
            Cursor metaCursor = MediaStore.Images.Media.query(context.getContentResolver(), uri, null, null, null);
            try
            {
                try
                {
                    if (metaCursor.moveToNext())
                    {
                        return metaCursor.getString(metaCursor.getColumnIndex("mime_type"));
                    }
                }
                catch (Exception e)
                {
                    Log.e(LOG_TAG, "Couldn't read image metadata", e);
                }
            }
            finally
            {
                if (metaCursor != null) metaCursor.close();
            }            
        }
        return results;
    }
    

    /**
     * Treats the URI's path as a file path, so it suits file URIs; the returned options carry only
     * the decoded bounds and type, with no bitmap.
     */
    public static BitmapFactory.Options getImageDimensions(Uri uri)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        return options;
    }

    public static void addFaviconOverlay(ImageView imageView, BitmapDrawable favicon)
    {
        Drawable d = imageView.getDrawable();
        Drawable[] drawables = new Drawable[] {d, favicon};
        // With a gravity set, the icon is drawn at its own size in the bottom-right corner instead
        // of being stretched over the whole layer.
        favicon.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        LayerDrawable composite = new LayerDrawable(drawables);
        // Insets the base image by 5 pixels on the right and bottom, so the icon overlaps its
        // corner slightly past the image edge.
        composite.setLayerInset(0, 0, 0, 5, 5);
        imageView.setImageDrawable(composite);
    }
}
