/*
 * Static helpers for the creation screens. They show a dialog without letting a show failure
 * escape, and they turn sort clauses and intent action strings into display labels. They also
 * build a launcher shortcut intent for a block, pass a captured photo on to the create-from-image
 * activity, and create an audio item from a recording result. The helpers keep no state of their
 * own. The photo and audio paths read the application singleton for the capture file and the
 * current notebook. The audio path writes through the activity's data-access transaction, flushing
 * on success and discarding on any exception.
 */
package com.qualatec.activities.creators;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.alarms.ImageLibrary;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.widgets.AlertDialogs;

import java.io.File;
import java.util.Date;

public final class ActivityUtils
{

	/**
	 * The owner activity is set before show(). Any exception from show() is logged and swallowed,
	 * so callers get no signal when the dialog did not appear.
	 */
	public static void showDialogSafely(Activity activity, Dialog dialog)
    {
        dialog.setOwnerActivity(activity);
        try
        {
        	dialog.show();
        }
        catch(Exception e)
        {
            Log.e("ActivityUtils", "Error showing dialog", e);
        }
    }

    /**
     * The sort clause must match exactly, including case and whitespace, or the result is "Unknown
     * Sort"; null also gives "Unknown Sort". The first two clauses differ only by a trailing
     * space, so "created desc " gives "Manual" and "created desc" gives "Created".
     */
    public static String sortLabel(String sort)
    {
        String label;
        if ("created desc ".equals(sort))
        {
            label = "Manual";
        } else
        {
        if ("created desc".equals(sort))
        {
            label = "Created";
        } else
        {
        if ("modified desc".equals(sort))
        {
            label = "Modified";
        } else
        {
        if ("originalTimesSprung desc".equals(sort))
        {
            label = "Popular";
        } else
        {
        if ("name asc".equals(sort))
        {
            label = "Name";
        } else
        {
        if ("hasDate desc, overdue desc, happensTodayOrLater desc, CASE WHEN overdue=1 THEN ifnull(date1, 9223372036854775807) ELSE NULL END asc, CASE WHEN happensTodayOrLater=0 THEN ifnull(date1, 9223372036854775807) ELSE NULL END desc, IFNULL(fireDate, 9223372036854775807) asc".equals(sort))
        {
            label = "Date";
        } else
        {
        if ("typecount desc".equals(sort))
        {
            label = "Type";
        } else
        {
        if ("ifnull( value, '~Untagged') COLLATE NOCASE asc".equals(sort))
        {
            label = "Tag";
        } else
        {
            label = "Unknown Sort";
        }
        }
        }
        }
        }
        }
        }
        }
        return label;
    }

    /**
     * Exact matches are tried first, so the bare NEW_BY_TYPE action gets the dialog label before
     * the contains test. Only longer actions that embed it reach the per-type branch. Any other
     * action, null included, returns the NEW_BY_TYPE action string itself.
     */
    public static String actionLabel(String action)
    {
        String label;
        if ("com.springpartners.qualatec.SEARCH_OR_CREATE".equals(action))
        {
            label = "Look It Up";
        } else
        {
        if ("com.qualatec.intent.action.NEW_BY_MEDIA".equals(action))
        {
            label = "Add Media Dialog";
        } else
        {
        if ("com.springpartners.qualatec.RECORD_AUDIO".equals(action))
        {
            label = "Record Audio";
        } else
        {
        if ("android.media.action.IMAGE_CAPTURE".equals(action))
        {
            label = "Take New Photo";
        } else
        {
        if ("com.springpartners.qualatec.CREATE_FROM_IMAGE".equals(action))
        {
            label = "Add Existing Photo";
        } else
        {
        if ("com.qualatec.intent.action.NEW_BY_BARCODE".equals(action))
        {
            label = "Scan Barcode";
        } else
        {
        if ("com.qualatec.intent.action.NEW_BY_NEARBY".equals(action))
        {
            label = "Search Nearby";
        } else
        {
        if ("com.qualatec.intent.action.NEW_BY_TYPE".equals(action))
        {
            label = "Add by Type Dialog";
        } else
        {
        // A per-type action carries a content type name after its first percent sign. For example,
        // an action ending in "NEW_BY_TYPE%X" splits into two parts, and the label is "Add " plus
        // the display name that ContentType.fromName returns for "X". With no percent sign, split
        // returns one element and type[1] throws ArrayIndexOutOfBoundsException.
        if (action != null && action.contains("com.qualatec.intent.action.NEW_BY_TYPE"))
        {
            String type[] = action.split("%", 2);
            label = (new StringBuilder()).append("Add ").append(ContentType.fromName(type[1]).getDisplayName()).toString();
        } else
        {
            label = "com.qualatec.intent.action.NEW_BY_TYPE";
        }
        }
        }
        }
        }
        }
        }
        }
        }
        return label;
    }

    /**
     * The result carries the shortcut extras: a VIEW intent on Block.CONTENT_URI with the block
     * uuid appended, the block name as the label, and an icon.
     */
    public static Intent createShortcut(Context context, Block block)
    {
        Uri data = Uri.withAppendedPath(Block.CONTENT_URI, block.uuid);
        
        Intent intent = new Intent("android.intent.action.VIEW", data);
        Intent shortcut = new Intent();
        shortcut.putExtra("android.intent.extra.shortcut.INTENT", intent);
        shortcut.putExtra("android.intent.extra.shortcut.NAME", block.name);
        QualatecApplication app = QualatecApplication.getInstanceLegacy();
        ImageLibrary ih = app.getTaskQueue();
        Bitmap bitmap = ih.getBitmap2(block.uuid);
        // A bitmap for the block, when getBitmap2 returns one, is sent as the icon itself.
        // Otherwise the block type's icon resource is sent as a ShortcutIconResource built from
        // this context.
        if (bitmap != null)
        {
            shortcut.putExtra("android.intent.extra.shortcut.ICON", bitmap);
        } else
        {
            int resource = ih.getTypeIcon(block.type);
            Intent.ShortcutIconResource sir = Intent.ShortcutIconResource.fromContext(context, resource);
            shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", sir);
        }
        
        return shortcut;
    }

    /**
     * Returns true when the create-from-image activity was started, and false when the capture
     * file is missing or too large. A result with a data URI is forwarded as EXTRA_STREAM. A null
     * result, or one without a data URI, falls back to the application's capture file, which is
     * passed by path and size.
     */
    public static boolean attachCapturedPhoto(Activity activity, Intent data)
    {
        boolean result = true;
        String filepath;
        long filesize;
        Intent intent = new Intent("com.springpartners.qualatec.CREATE_FROM_IMAGE");
        if (data == null || data.getData() == null)
        {
        	QualatecApplication app = QualatecApplication.getInstanceLegacy();
        	File file = app.getCaptureFile();
            if (file.exists())
            {
                Log.d("ActivityUtils", (new StringBuilder()).append("Photo taken, new size = ").append(file.length()).toString());
                // Files longer than 25000000 bytes get the max-upload message and are not
                // forwarded. The same limit is checked in createAudioBlock and
                // AttachmentUtils.attachPhoto(File).
                if (file.length() > 25000000L)
                {
                    AlertDialogs.createMessageDialog(activity, activity.getString(R.string.error_max_upload)).show();
                    result = false;
                } else
                {
                    filepath = file.getPath();
                    filesize = file.length();
                    intent.putExtra("file", filepath);
                    intent.putExtra("fileSize", filesize);
                    activity.startActivity(intent);
                }
            } else
            {
                result = false;
            }
        } else
        {
            intent.putExtra("android.intent.extra.STREAM", data.getData());
            activity.startActivity(intent);
        }
        return result;
    }

    /**
     * Returns the new audio block, or null in three cases: the intent's data cannot be read, the
     * recording is over the size limit (only a message is shown), or any later step throws.
     * Reading data.getData() inside a try makes a null intent return null instead of crashing.
     */
    public static Block createAudioBlock(QualatecActivity activity, Intent data)
    {
        Block block = null;
        Uri uri;
        try
        {
            uri = data.getData();
        }
        catch (Exception e)
        {
            return block;
        }
        // The recording length comes from the "length" extra and defaults to 0 when absent. It
        // drives both the size check and the stored "size" and attachFile length.
        long l = data.getLongExtra("length", 0L);
        // This object is fetched before the try so the catch can call discardChanges on it; the
        // writes below go through a second getDataAccess() result.
        Transaction outerTransaction = activity.getDataAccess();
        try
        {
        	Transaction transaction;
            if (l > 25000000L)
            {
                AlertDialogs.createMessageDialog(activity, activity.getString(R.string.error_max_upload)).show();
            } else
            {
                transaction = activity.getDataAccess();
                block = transaction.createItem(ContentType.AUDIO);
                Resources resources = activity.getResources();
                String dateText = DateFormatter.formatDate(new Date(), "E, MMM dd yyyy");
                // Name and description both use recording_title filled with today's date. The date
                // is formatted twice, so the two texts can differ if the calls straddle midnight.
                String name = resources.getString(R.string.recording_title, new Object[] {dateText});
                transaction.setProperty(block, "name", name);
                String description = activity.getString(R.string.recording_title, new Object[] {
                    DateFormatter.formatDate(new Date(), "E, MMM dd yyyy")
                });
                transaction.setProperty(block, "description", description);
                transaction.setProperty(block, "/media/file_name", uri.getLastPathSegment());
                String clientApp = activity.getString(R.string.from_android);
                transaction.setProperty(block, "/meta/clientApp", clientApp);
                transaction.setProperty(block, "size", Long.valueOf(l));
                // Both the URI's last path segment and its full string are stored. attachFile then
                // registers the same URI with the "audio/mp4" type and the recorded length.
                transaction.setProperty(block, "droidLocalFile", uri.toString());
                QualatecApplication app = QualatecApplication.getInstanceLegacy();
                transaction.attachWorkbook(app.getCurrentNotebook(), block);
                transaction.attachFile(block, "audio/mp4", uri, l);
                // The properties set above are committed by this flush, and the creation is
                // tracked only after the flush succeeds.
                transaction.flushChanges();
                MixpanelHelper.trackCreateBlock(activity, activity.getActivityOrigin(), "Audio", block);
            }
        }
        catch (Exception e)
        {
        	Log.e("ActivityUtils", e.toString());
            outerTransaction.discardChanges();
            block = null;
        }
        
        return block;
    }
}
