/*
 * Static helpers that decode files at reduced size, re-save bitmaps as JPEG with the source
 * orientation, rotate by EXIF orientation, and start a resource bitmap load into an ImageView.
 * decodeSampledBitmap reads the bounds first and then uses createSampleOptions, which ImageLoader
 * also calls for downloaded bytes. rotateBitmap relies on getExifRotation, whose -1 result means
 * no rotation.
 */
package com.qualatec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.qualatec.QualatecApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageHelper {

    /**
     * Doubles a divisor starting from 2 until input divided by it is at most maxValue, e.g. input
     * 1000 with maxValue 200 passes through 500 and 250, reaches 125 and returns 8. The result is
     * never below 2.
     */
    public static int computePowerOfTwo(long input, int maxValue) {
        long x = input / 2;
        int power = 2;

        while (x > maxValue) {
            power <<= 1;
            x = input / power;
        }

        return power;
    }

    public static Bitmap decodeSampledBitmap(Uri uri, int reqWidth, int reqHeight) {
        // A non-positive requested size means decode at full size.
        if (reqWidth <= 0 || reqHeight <= 0) return BitmapFactory.decodeFile(uri.getPath());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass that fills outWidth and outHeight without allocating pixels, so b is
        // null here.
        options.inJustDecodeBounds = true;
        Bitmap b = BitmapFactory.decodeFile(uri.getPath(), options);

        final int width = options.outWidth;
        final int height = options.outHeight;

        if (width <= reqWidth && height <= reqHeight) {
            return BitmapFactory.decodeFile(uri.getPath());
        } else {
            options = createSampleOptions(reqWidth, reqHeight, width, height);
            b = BitmapFactory.decodeFile(uri.getPath(), options);
        }

        return b;
    }

    /**
     * Divides the longer side by its requested size and rounds, e.g. 4000x3000 with reqWidth 1000
     * gives 4, while 1200 against 1000 rounds to 1, which means no sampling.
     */
    static BitmapFactory.Options createSampleOptions(int reqWidth, int reqHeight, int width, int height) {
        int inSampleSize = Math.round(width > height ? (float) width / (float) reqWidth
                : (float) height / (float) reqHeight);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Writes the bitmap as JPEG at quality 70 to fileSaved and recycles it, so the caller must not
     * use the bitmap afterwards. If the saved file is missing or empty, fileCompressed is
     * returned. Otherwise fileSaved is returned; with maintainExif, the orientation tag is first
     * copied from fileCompressed, which is then deleted.
     */
    public static File compressAndSave(Bitmap bitmap, File fileCompressed, File fileSaved, boolean maintainExif) throws IOException {
        FileOutputStream fo = new FileOutputStream(fileSaved);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fo);
        IoUtils.closeQuietly(fo);
        bitmap.recycle();

        // If file was not saved, fall back to original.
        if (fileSaved == null || !fileSaved.exists() || fileSaved.length() <= 0L) {
            Log.e("Qualatec_ImageUtils", "Processed image could not be saved. Returning original.");
        } else {
            // Check for file and transfer required metadata
            if (maintainExif) {
                Uri originalImageUri = Uri.fromFile(fileCompressed);
                Uri saveImageUri = Uri.fromFile(fileSaved);
                ExifInterface oldexif = new ExifInterface(originalImageUri.getPath());
                ExifInterface newexif = new ExifInterface(saveImageUri.getPath());
                newexif.setAttribute(ExifInterface.TAG_ORIENTATION, oldexif.getAttribute(ExifInterface.TAG_ORIENTATION));
                newexif.saveAttributes();
                fileCompressed.delete();
            }
            fileCompressed = fileSaved;
        }

        return fileCompressed;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, Uri uri) throws IOException {
        int orientation = getExifRotation(uri);

        // -1 means no known rotation, so the bitmap is returned unchanged; otherwise a rotated
        // copy is made and the input stays with the caller.
        if (orientation != -1) {
            // This is the requested orientation of the image, rotate
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Matrix mtx = new Matrix();
            mtx.setRotate(orientation);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
        }

        return bitmap;
    }

    public static int getExifRotation(Uri uri) throws IOException {
        int orientation = -1;
        ExifInterface exif = new ExifInterface(uri.getPath());

        // Only the four plain rotations map to degrees; flipped or transposed orientations,
        // undefined, and a missing tag all give -1.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)) {
            case ExifInterface.ORIENTATION_NORMAL:
                orientation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                orientation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                orientation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                orientation = 270;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
                orientation = -1;
                break;
        }

        return orientation;
    }

    public static void showLoadingImage(ImageView imageView, int resId) {
        final Context c = QualatecApplication.getInstanceLegacy()
                .getApplicationContext();

        AsyncTask task = new ResourceBitmapTask(imageView, c, resId);
        // The task is stored as the view's tag before it runs.
        imageView.setTag(task);
        task.execute();
    }
}
