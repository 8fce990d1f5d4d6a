/*
 * Static helpers for files and streams: choosing an unused numbered file name in public external
 * storage or in an app-private directory, copying byte and character streams in chunks of 4096
 * units, closing streams while only logging failures, checking whether a content or file URL
 * points at something that exists, and checking external storage state and free space. The methods
 * share no state beyond constants.
 */
package com.qualatec.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.SpringEnvironment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;

public final class IOUtilities
{

    public static final int IO_BUFFER_SIZE = 4096;
    /**
     * Bytes in a megabyte, 1024 * 1024, used to turn byte counts into megabytes.
     */
    private static final int MEGABYTE_UNIT = 1048576;
    private static final String LOG_TAG = "IOUtilities";

    /**
     * Probes prefix-1.ext, prefix-2.ext and so on in the public directory of the given type and
     * returns the first path not on disk; the file itself is not created.
     */
    public static File getNewExternalPublicFile(String type, String prefix, String extension)
    {
        File parent = SpringEnvironment.safelyGetExternalStoragePublicDirectory(type);
        if (!parent.exists())
        {
            parent.mkdirs();
        }

        int i = 0;
        File filePath;
        do
        {
            i++;
            filePath = new File(parent, prefix + '-' + i + '.' + extension);
        }
        while (filePath.exists());

        return filePath;
    }

    public static File getNewFile(Context context, String type, String prefix, String extension)
    {
        // getDir creates the app-private directory if needed; numbering then works as in
        // getNewExternalPublicFile, e.g. with photo-1.jpg and photo-2.jpg present the result is
        // photo-3.jpg.
        File parent = context.getDir(type, Context.MODE_PRIVATE);
        if (!parent.exists())
        {
            parent.mkdirs();
        }

        int i = 0;
        File filePath;
        do
        {
            i++;
            filePath = new File(parent, prefix + '-' + i + '.' + extension);
        }
        while (filePath.exists());

        return filePath;
    }

    public static void copy(InputStream in, OutputStream out)
            throws IOException
    {
        // A null stream on either side makes this a silent no-op rather than an error; neither
        // stream is closed here.
        if (in == null || out == null)
            return;
        byte[] b = new byte[IO_BUFFER_SIZE];
        for (int read; (read = in.read(b)) != -1;)
            out.write(b, 0, read);
    }

    public static void copy(Reader in, Writer out)
            throws IOException
    {
        if (in == null || out == null)
            return;
        char buffer[] = new char[IO_BUFFER_SIZE];
        long count = 0L;
        int n;
        while (-1 != (n = in.read(buffer)))
        {
            out.write(buffer, 0, n);
            count += n;
        }
    }

    /**
     * Reads the reader to its end; the caller still owns it and must close it.
     */
    public static String toString(Reader in)
            throws IOException
    {
        StringWriter sw = new StringWriter();
        copy(in, sw);
        return sw.toString();
    }


    public static void closeStream(Closeable stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                Log.e(LOG_TAG, "Could not close stream", e);
            }
        }
    }
    
    public static boolean fileExists(String url)
    {
        return fileExists(null,  url);
    }
    
    public static boolean fileExists(Context context, String url)
    {
    	if (TextUtils.isEmpty(url))
    		return false;
    	
    	if (context != null && url.startsWith("content://media"))
    	{
    		Cursor metaCursor = MediaStore.Images.Media.query(context.getContentResolver(), Uri.parse(url), null, null, null);
            try
            {
                try
                {
                    if (metaCursor.moveToNext())
                    {
                        return true;
                    }
                    return false; // not found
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
    	else if (url.startsWith("file://"))
    	{
    		try
    		{    			
    			File file = new File(new URI(url));
    			if (file.exists())
    				return true;
    		}
    		catch (Exception e)
    		{
    			Log.e(LOG_TAG, "Error checking if file exists", e);
    		}
    	}
    	
    	return false;
    }
    
    public static boolean externalStorageExists() {
    	return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    public static boolean externalStorageSpaceExists()
    {
    	// Defaults the requirement to 10 megabytes.
    	return externalStorageSpaceExists(10);
    }
    
    public static boolean externalStorageSpaceExists(long megabytesNeeded) {
    	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	
    	// Casting before multiplying keeps the product in long arithmetic, e.g. 4096-byte blocks
    	// times 2,560 free blocks is 10,485,760 bytes, which divides to 10 megabytes.
    	long megFree = (long) stat.getBlockSize()*stat.getAvailableBlocks()/MEGABYTE_UNIT;
    	return megFree >= megabytesNeeded;
    }
    
    public static double megabytesForFile(File file) {
    	return ((double) file.length()) / MEGABYTE_UNIT;
    }
}
