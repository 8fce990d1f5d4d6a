/*
 * Records uncaught exceptions as stack-trace files in the app's files directory and later posts
 * them as form data to a configured URL. register fills the shared settings in G from the package
 * and device, checks for trace files left by an earlier run, and then, on a background thread,
 * submits and deletes those traces before installing DefaultExceptionHandler in front of the
 * previous default handler. Each trace file holds the Android release on its first line, the phone
 * model on its second and then the stack trace, and its name begins with the app version and a
 * dash, which submitStackTraces parses back out. The static writeStack does nothing until that
 * background thread has installed the handler.
 */
package com.qualatec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.qualatec.alarms.HttpHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class ExceptionHandler
{
    /**
     * Set only by register's background thread, and only when no DefaultExceptionHandler is
     * already the default; while it is null the static writeStack is a no-op.
     */
    public static DefaultExceptionHandler defaultExceptionHandler;
	public static String TAG = "com.nullwire.trace.ExceptionsHandler";
    
    /**
     * Settings shared by writing and submitting; register overwrites every field except URL and
     * TraceVersion, so the placeholder values stay until register has read the package info.
     */
    public static class G
    {

        public static String FILES_PATH = null;
        public static String APP_VERSION = "unknown";
        public static String APP_PACKAGE = "unknown";
        public static String PHONE_MODEL = "unknown";
        public static String ANDROID_VERSION = "unknown";
        public static String URL = "http://crashes.example/crash-report";
        public static String TraceVersion = "0.3.0";
    }

    /**
     * Wraps the previous default handler: it saves the trace to disk first and then hands the
     * exception to that handler, so the usual crash handling still follows.
     */
    public static class DefaultExceptionHandler
        implements Thread.UncaughtExceptionHandler
    {

        private static final String TAG = "UNHANDLED_EXCEPTION"; 
        private Thread.UncaughtExceptionHandler defaultExceptionHandler;

        public DefaultExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler)
        {
            defaultExceptionHandler = pDefaultExceptionHandler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e)
        {
            // Writing comes first because the delegate may end the process, and the trace would
            // then never reach disk.
            writeStack(e);
            defaultExceptionHandler.uncaughtException(t, e);
        }

        public void writeStack(Throwable e) {
            try
            {
                Writer result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);

                // The random suffix runs from 0 to 99998, e.g. version 1.2 gives a name like
                // 1.2-4711.stacktrace; the part before the first dash is later read back as the
                // version.
                int random = (new Random()).nextInt(99999);
                final String filename = G.APP_VERSION + "-" + Integer.toString(random);

                Log.d(TAG, "Writing unhandled exception to: " + G.FILES_PATH + "/" + filename
                        + ".stacktrace");
                BufferedWriter bos =
                    new BufferedWriter(new FileWriter(G.FILES_PATH + "/" + filename + ".stacktrace"));
                // These two header lines are read back by submitStackTraces as Android release and
                // phone model, in this order.
                bos.write(G.ANDROID_VERSION + "\n");
                bos.write(G.PHONE_MODEL + "\n");
                bos.write(result.toString());
                bos.flush();
                bos.close();                
            }
            catch (Exception ebos)
            {
                // A failure to write is only logged, and the original exception still reaches the
                // delegate afterwards.
                Log.e(TAG, "Error writing stack trace", ebos);
            }        	
        }
    }

    /**
     * Returns whether trace files from an earlier run were found; submission happens
     * asynchronously, so those files may still exist when this returns.
     */
    public static boolean register(Context context)
    {
        Log.i(TAG, "Registering default exceptions handler");
        boolean stackTracesFound = false;

        PackageManager pm = context.getPackageManager();

        try
        {
            PackageInfo pi;
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            G.APP_VERSION = pi.versionName;
            G.APP_PACKAGE = pi.packageName;
            G.FILES_PATH = context.getFilesDir().getAbsolutePath();
            G.PHONE_MODEL = android.os.Build.MODEL;
            G.ANDROID_VERSION = android.os.Build.VERSION.RELEASE;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error initializing", e);
            return false;
        }

        Log.i(TAG, "TRACE_VERSION: " + G.TraceVersion);
        Log.d(TAG, "APP_VERSION: " + G.APP_VERSION);
        Log.d(TAG, "APP_PACKAGE: " + G.APP_PACKAGE);
        Log.d(TAG, "FILES_PATH: " + G.FILES_PATH);
        Log.d(TAG, "URL: " + G.URL);

        try
        {
            // This first search also fills the cached file list that the background submission
            // reuses.
            stackTracesFound = searchForStackTraces().length > 0;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error searching for stack traces", e);
        }

        // Submission does network I/O off the calling thread, and the handler is installed only
        // after submitStackTraces has returned.
        new Thread()
        {

            @Override
            public void run()
            {
                try
                {
                    submitStackTraces();

                    Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
                    if (currentHandler != null)
                    {
                        Log.d(TAG, "current handler class=" + currentHandler.getClass().getName());
                    }
                    // don't register again if already registered
                    if (!(currentHandler instanceof DefaultExceptionHandler))
                    {
                        // Register default exceptions handler
                        
                        defaultExceptionHandler =
                            new DefaultExceptionHandler(currentHandler);
                         Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
                    }                    
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Error submitting stack traces", e);
                }
            }
        }.start();
    
    	return stackTracesFound;
	}
    
    /**
     * Lets callers save a caught exception the same way as an uncaught one, without rethrowing it.
     */
    public static void writeStack(Throwable e)
    {
    	if (defaultExceptionHandler != null)
    		defaultExceptionHandler.writeStack(e);
    }

    /**
     * Sets the upload target before registering, so the background submission already posts to
     * this URL.
     */
    public static void register(Context context, String url)
    {
    	Log.i(TAG, "Registering default exceptions handler: " + url);
        G.URL = url;
        register(context);
    }

    /**
     * Cache of the first directory listing; every later search returns this same array without
     * rereading the directory.
     */
    private static String[] stackTraceFileList = null;

    private static String[] searchForStackTraces()
    {
        String[] results;
        if (stackTraceFileList != null)
        {
            results = stackTraceFileList;
        }
        else
        {
            File dir = new File(G.FILES_PATH + "/");
            // Try to create the files folder if it doesn't exist
            dir.mkdir();
            // Filter for ".stacktrace" files
            FilenameFilter filter = new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String name)
                {
                    return name.endsWith(".stacktrace");
                }
            };
            results = dir.list(filter);
            stackTraceFileList = results;
        }

        return results;
    }

    /**
     * Posts at most the first ten listed trace files, then deletes every listed file whether or
     * not it was sent; exceptions are logged, not thrown.
     */
    public static void submitStackTraces()
    {
        try
        {
            Log.d(TAG, "Looking for exceptions in: " + G.FILES_PATH);
            String[] list = searchForStackTraces();
            if (list != null && list.length > 0)
            {
                Log.d(TAG, "Found " + list.length + " stacktrace(s)");

                // Limit stack traces to send
                int limit = 10;
                for (int i = 0; i < list.length && i < limit; i++)
                {
                    String filePath = G.FILES_PATH + "/" + list[i];
                    // The version comes from the file name, not the contents, e.g.
                    // 1.2-4711.stacktrace yields 1.2.
                    String[] parts = list[i].split("-");
                    String version = parts[0];

                    Log.d(TAG, "Stacktrace in file '" + filePath + "' belongs to version "
                            + version);

                    // Extract the stacktrace from the file. 
                    StringBuilder contents = new StringBuilder();
                    BufferedReader input = new BufferedReader(new FileReader(filePath));
                    String line = null;
                    String androidVersion = null;
                    String phoneModel = null;
                    // The first line read becomes the Android release and the second the phone
                    // model; only the lines after them go into the trace body.
                    while ((line = input.readLine()) != null)
                    {
                        if (androidVersion == null)
                        {
                            androidVersion = line;
                            continue;
                        }
                        else if (phoneModel == null)
                        {
                            phoneModel = line;
                            continue;
                        }

                        contents.append(line);
                        contents.append(System.getProperty("line.separator"));
                    }

                    input.close();

                    String stacktrace = contents.toString();

                    Log.d(TAG, "Transmitting stack trace: " + stacktrace);
                    // With a null URL the file is still read, and it is then deleted in the
                    // finally block without being sent.
                    if (G.URL != null)
                    {
                        // Transmit stack trace with POST request
                        HttpPost httpPost = new HttpPost(G.URL);
                        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                        nvps.add(new BasicNameValuePair("package_name", G.APP_PACKAGE));
                        nvps.add(new BasicNameValuePair("package_version", version));
                        nvps.add(new BasicNameValuePair("phone_model", phoneModel));
                        nvps.add(new BasicNameValuePair("android_version", androidVersion));
                        nvps.add(new BasicNameValuePair("stacktrace", stacktrace));
                        // Fields travel as a UTF-8 URL-encoded form body, and the request itself
                        // is executed by HttpHelper.
                        httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                        HttpHelper.execute(httpPost);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error posting stacks", e);
        }
        finally
        {
            try
            {
                // Delete all stack traces, even if we didn't submit them
                String[] list = searchForStackTraces();
                // This uses the cached listing, so it covers the same files that were considered
                // for sending, including any past the limit of ten.
                for (int i = 0; i < list.length; i++)
                {
                    File file = new File(G.FILES_PATH + "/" + list[i]);
                    file.delete();
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Error deleting local stacks", e);
            }            
        }
    }
}
