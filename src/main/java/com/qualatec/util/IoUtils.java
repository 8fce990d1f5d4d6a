package com.qualatec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;

public final class IoUtils {

    public static File createExternalFile(MediaType type) {
        File f = null;

        switch (type) {
            case PICTURE:
                f = newUniqueFile(Environment.DIRECTORY_PICTURES, "qualatec-photo", "jpg");
                break;
            case RECORDING:
                f = newUniqueFile("Recordings", "qualatec-recording", "3gp");
                break;
            default:
                Log.e("IOUtilities", "Cannot get new external public file- invalid type.");
                break;
        }

        return f;
    }

    /**
     * Picks the first free name counting from 1, e.g. qualatec-photo-1.jpg, then
     * qualatec-photo-2.jpg. Only the name is chosen; the file itself is not created here.
     */
    private static File newUniqueFile(String dir, String name, String extension) {
        final File root = DeviceUtils.getPublicDirectory(dir);
        // mkdirs also creates any missing parent directories.
        if (!root.exists()) root.mkdirs();
        int i = 0;
        File file = null;
        do {
            file = new File(root, name + "-" + ++i + "." + extension);
        } while (file.exists());
        return file;
    }

    /**
     * Copies all bytes from the input stream to the output stream.
     *
     * @param from the input stream to read from
     * @param to   the output stream to write to
     * @throws IOException if an I/O error occurs
     */
    public static void copyStream(InputStream from, OutputStream to) throws IOException {
        // Null streams make this a no-op. Neither stream is closed here; the caller owns both.
        if (from == null || to == null) return;

        byte[] buf = new byte[4096];
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                return;
            }
            to.write(buf, 0, r);
        }
    }

    /**
     * Copies all characters from the input Reader to the output Writer.
     *
     * @param from the input Reader to read from
     * @param to   the output Writer to write to
     * @throws IOException if an I/O error occurs
     */
    public static void copyChars(Reader from, Writer to) throws IOException {
        // Same rules as copyStream: null arguments do nothing and the caller closes both.
        if (from == null || to == null) return;

        char[] buf = new char[4096];
        while (true) {
            int r = from.read(buf);
            if (-1 == r) {
                return;
            }
            to.write(buf, 0, r);
        }
    }

    /**
     * Null is ignored and a failing close is logged, never thrown, so it can run in finally blocks
     * without replacing an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;

        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("IOUtilities", "Could not close stream", e);
        }
    }

    /**
     * Only media content URIs and file URIs can be reported available; any other scheme, an empty
     * string, or a null context with a content URI yields false.
     */
    public static boolean isUriAvailable(Context context, String uriString) {
        boolean isAvailable = false;

        if (TextUtils.isEmpty(uriString)) {
            return false;
        }

        if (context != null && uriString.startsWith("content://media")) {

            Uri uri = Uri.parse(uriString);
            ContentResolver cursorLoader = context.getContentResolver();

            Cursor cursor = MediaStore.Images.Media.query(cursorLoader, uri, null, null, null);

            try {
                // A single row from the query is enough to count the image as present.
                if (cursor.moveToNext()) {
                    isAvailable = true;
                }
            } catch (Exception e) {
                Log.e("IOUtilities", "Couldn't read image metadata", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        } else if (uriString.startsWith("file://")) {
            try {
                // A malformed URI is logged and treated as unavailable.
                if (new File(new URI(uriString)).exists()) {
                    isAvailable = true;
                }
            } catch (Exception e) {
                Log.e("IOUtilities", "Error checking if file exists", e);
            }

        }

        return isAvailable;
    }
}
