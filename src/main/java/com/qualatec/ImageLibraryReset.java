/*
 * Calls delete on each entry in the task queue's cache directory, then resets the database helper,
 * then runs the callback.
 */
package com.qualatec;

import android.util.Log;

import com.qualatec.daos.DataProvider;

import java.io.File;

final class ImageLibraryReset
	implements Runnable
{
    final QualatecApplication application;
    final Runnable callback;
    
    ImageLibraryReset(QualatecApplication application, Runnable callback)
    {
    	this.application = application;
    	this.callback = callback;
    }

	    public final void run() {
	      try
	      {
	        File[] files = application.getTaskQueue().cacheDir.listFiles();
	        // listFiles returns null when the directory is missing or unreadable, and then nothing
	        // is deleted.
	        if (files != null)
	        {
	          int i = 0;
	          int l = files.length;
	          while (i < l)
	          {
	            files[i].delete();
	            i += 1;
	          }
	        }
	      }
	      catch (Exception localException)
	      {
	        Log.e("QualatecApplication", "Error resetting image library", localException);
	      }
	      DataProvider.getDbHelper().reset();
	      this.callback.run();
	    }
	  }
