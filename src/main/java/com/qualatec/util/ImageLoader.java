package com.qualatec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageLoader extends ImageWorker {

    /**
     * Chunk size for network reads and initial capacity of the buffers.
     */
    private static final int IO_BUFFER_SIZE = 1024;

    /**
     * Connect and read timeout, so a server that stops answering cannot hold a loading thread.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public ImageLoader(Context context) {
        super(context);
    }


    /**
     * This method and the next two wrap the URL and size in an ImageRequest and hand it to
     * different ImageWorker entry points.
     */
    public void loadImageForView(int id, Boolean cancelPrevious, String url, ImageView view, int reqWidth, int reqHeight) {
        loadResourceImage(new ImageRequest(url, reqWidth, reqHeight), view, id, cancelPrevious);
    }

    public void loadImageFromUrl(String url, ImageView view, int reqWidth, int reqHeight) {
        loadImageWithBitmap(new ImageRequest(url, reqWidth, reqHeight), view, loadingBitmap, null);
    }

    public void loadImageToView(String url, ImageView view, int reqWidth, int reqHeight) {
        loadImage(new ImageRequest(url, reqWidth, reqHeight), view);
    }

    /**
     * Checks memory only; returns null when the cache, the request or the URL is missing.
     */
    public Bitmap getBitmapFromCache(ImageRequest request) {
        return imageCache != null && request != null && !TextUtils.isEmpty(request.url)
                ? imageCache.getBitmapFromMemoryCache(request) : null;
    }

    public Bitmap fetchBitmap(ImageRequest request) {
        if (request == null || TextUtils.isEmpty(request.url)) return null;

        // Check disk cache, retrying while it is unavailable
        Bitmap bitmap = null;
        if (imageCache != null) {
            boolean done = false;
            // Retries every 30 ms while the disk read throws, which getBitmapFromDiskCache does
            // while its disk cache is disabled. The loop ends only when a read returns, possibly
            // with null.
            while (!done) {
                try {
                    bitmap = imageCache.getBitmapFromDiskCache(request.url);
                    done = true;
                } catch (IOException e) {
                    SystemClock.sleep(30);
                }
            }
        }

        // If the bitmap was not found in the cache, fetch and process the bitmap
        if (bitmap == null) {
            if (bitmap == null) {
                bitmap = processBitmap(request);
            }

            // Add final bitmap to caches
            if (bitmap != null && imageCache != null) {
                // Stores the result in memory and on disk, so the next request for this URL is
                // served from cache.
                imageCache.addBitmapToCache(request.url, bitmap);
            }
        }

        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(ImageRequest request) {
        Bitmap bitmap;
        if (request == null || TextUtils.isEmpty(request.url)) {
            Log.e("Qualatec-ImageFetcher", "Cannot fetch bitmap with invalid argument");
            bitmap = null;
        } else if (request.url.startsWith("file://")) {
            bitmap = decodeLocalFile(request);
        } else {
            bitmap = downloadBitmap(context, request);
        }

        return bitmap;
    }

    /**
     * Downloads request.url, following 302 redirects, and decodes the body. Bodies under 71680
     * bytes are decoded from memory; larger ones are spooled to a temp file in the "http" cache
     * directory and decoded with sampling. Returns null on any IOException, a final status other
     * than 200, or a directory or temp file that cannot be created. The connection, the streams
     * and the temp file are released in finally.
     */
    private static Bitmap downloadBitmap(Context context, ImageRequest request) {
        File file = null;

        HttpURLConnection httpURLConnection = null;

        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            final URL url = new URL(request.url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(TIMEOUT_MILLIS);
            httpURLConnection.setReadTimeout(TIMEOUT_MILLIS);

            int maxImageSize = 71680;
            int status = httpURLConnection.getResponseCode();

            // Follow up to 3 temporary (302) redirects
            int tries = 0;
            // Each hop opens a new connection with the same timeouts. After three hops the last
            // status is used as it is, so a fourth 302 ends in null. Other redirect codes are not
            // followed.
            while (status == HttpURLConnection.HTTP_MOVED_TEMP && tries < 3) {

                String location = httpURLConnection.getHeaderField("location");

                httpURLConnection.disconnect();

                //open a new connection
                httpURLConnection = (HttpURLConnection) new URL(location).openConnection();
                httpURLConnection.setConnectTimeout(TIMEOUT_MILLIS);
                httpURLConnection.setReadTimeout(TIMEOUT_MILLIS);

                status = httpURLConnection.getResponseCode();
                tries++;
            }

            if (status == HttpURLConnection.HTTP_OK) {
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream(), IO_BUFFER_SIZE);

                byteArrayOutputStream = new ByteArrayOutputStream(IO_BUFFER_SIZE);
                byte[] buffer = new byte[IO_BUFFER_SIZE];
                Bitmap b;

                int len = 0, totalBytes = 0;
                boolean isTooLarge = false;

                // Holds about maxImageSize bytes in memory at most; each read takes up to 1024
                // bytes, so the total can pass the limit by less than one buffer.
                while (totalBytes < maxImageSize && (len = bufferedInputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                    totalBytes += len;
                }

                // Decode in memory if the whole image fit under the size limit
                if (totalBytes < maxImageSize) {
                    byte[] imageData = byteArrayOutputStream.toByteArray();

                    // Without a positive size the image is decoded at full size.
                    if (request.width > 0 && request.height > 0) {
                        // Read the image bounds to decide whether to sample it down
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
                        int outWidth = options.outWidth;
                        int outHeight = options.outHeight;

                        // Samples only when either side exceeds the request, e.g. 800x600 against
                        // 400x400 goes to createSampleOptions, which gives round(800/400) = 2.
                        if (outWidth > request.width || outHeight > request.height) {
                            options = ImageHelper.createSampleOptions(request.width, request.height, outWidth, outHeight);
                            b = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
                        } else {
                            b = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        }
                    } else {
                        b = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    }

                    return b;
                } else isTooLarge = true; // Request is too large

                // The image is too large to decode into memory, so write to temp file and sample before loading
                if (isTooLarge) {
                    byteArrayOutputStream.flush();

                    // Check if the cache directory is available
                    File cacheFile = CacheUtils.getCacheFile(context, "http");
                    if (!cacheFile.exists())
                        if (!cacheFile.mkdir()) return null;

                    file = File.createTempFile("bitmap", null, cacheFile);
                    if (file == null) return null;

                    // Write the active buffer to the temp file before continuing
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file),
                            IO_BUFFER_SIZE);
                    // The bytes already buffered are written first and the rest of the stream
                    // follows, so the file holds the full body.
                    bufferedOutputStream.write(byteArrayOutputStream.toByteArray());

                    while ((len = bufferedInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, len);
                    }

                    bufferedOutputStream.flush();

                    // Decoding finishes before the finally block deletes the temp file.
                    b = ImageHelper.decodeSampledBitmap(Uri.fromFile(file), request.width,
                            request.height);
                    return b;
                }
            }
        } catch (final IOException e) {
            return null;
        } finally {
            if (httpURLConnection != null) httpURLConnection.disconnect();
            IoUtils.closeQuietly(bufferedInputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
            IoUtils.closeQuietly(bufferedOutputStream);
            if (file != null) {
                file.delete();
            }
        }

        return null;
    }

    /**
     * Synchronized on the class, so local decodes run one at a time across all loaders. A
     * bounds-only pass feeds calculateInSampleSize before the real decode.
     */
    private static synchronized Bitmap decodeLocalFile(ImageRequest request) {
        Uri uri = Uri.parse(request.url);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap b = null;

        if (request.width > 0 && request.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(), options);
            options.inSampleSize = calculateInSampleSize(options, request.width, request.height);
            options.inJustDecodeBounds = false;

            b = BitmapFactory.decodeFile(uri.getPath(), options);
        } else {
            b = BitmapFactory.decodeFile(uri.getPath(), options);
        }

        return b;
    }

    /**
     * Starts from the ratio of the shorter side, then raises the sample size until the decoded
     * pixel count is at most twice the requested pixels. E.g. 8000x1000 for 500x500:
     * round(1000/500) = 2 gives 2,000,000 pixels against a cap of 500,000; 3 gives about 888,889
     * and 4 gives exactly 500,000, so 4 is returned. An image within both requested sides keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. To combat this,
            // we'll increase the sample size until we hit a good amount of pixels.
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }
}
