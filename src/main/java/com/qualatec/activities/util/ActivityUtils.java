/*
 * Static helpers used by the activities. They fill type-picker rows, map stored sort clauses and
 * add-action strings to labels, build launcher-shortcut and block-preview intents, compose the
 * workbook-themed bar background, convert between dips and pixels, and start photo and audio
 * capture flows. Most read shared application state through QualatecApplication.get(), such as the
 * selected workbook, the image library's bitmap cache and the screen density. Audio capture hands
 * off to AttachmentUtils to store the recording before opening the new note.
 */
package com.qualatec.activities.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.HoneycombHelper;
import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.dao.DataProvider;
import com.qualatec.dao.Transaction;
import com.qualatec.fragments.BlockPreviewFragment;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.services.ImageLibrary;
import com.qualatec.util.DateUtils;
import com.qualatec.util.ObjectUtils;
import com.qualatec.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for building activity views, intents and drawables; all methods read application
 * state through QualatecApplication.get().
 */
public class ActivityUtils {

    // Private constructor to prevent instantiation
	private ActivityUtils() {}
	
	private final static String LOG_TAG = "ActivityUtils";
	
	/**
	 * Appends one inflated row per type to typesView, in the iteration order of types. Each row
	 * carries its Type as the view tag, so the shared onClick listener can tell which type was
	 * tapped. With typeCounts null the count label is hidden; otherwise a row whose count is zero
	 * or less is hidden entirely.
	 */
	public static void fillTypeSelectionTable(final QualatecActivity context, Collection<Type> types, LinearLayout typesView, Map<Type,Integer> typeCounts, View.OnClickListener onClick) {
        for(Iterator<Type> i = types.iterator();i.hasNext();) {
        	final Type type = i.next();
            View row = context.getLayoutInflater().inflate(R.layout.type_list_item, null);
            ImageView iconView = (ImageView)row.findViewById(R.id.icon);
            iconView.setImageResource(context.getQualatecApplication().getImageLibrary().getTypeIcon("large", type));
            TextView nameView = (TextView)row.findViewById(R.id.name);
            // The base data type stands for all types, so it is labelled Everything rather than by
            // its own display name.
            nameView.setText(type.equals(Type.BaseDataType) ? "Everything" : type.getDisplayName());
            if (typeCounts == null) {
            	row.findViewById(R.id.count).setVisibility(View.GONE);
            }
            else {
            	TextView typeCount = ((TextView)row.findViewById(R.id.count));
            	int count = typeCounts.get(type);
            	if(count > 0) {
                	typeCount.setText(Integer.toString(count));
            	}
            	else {
            		row.setVisibility(View.GONE);
            	}
            }
            row.findViewById(R.id.action_icon).setVisibility(View.GONE);
            row.setTag(type);
            row.setOnClickListener(onClick);
            typesView.addView(row);
        }
	}
	
	/**
	 * Get a list of the Types that a user can create.
	 * @return the list of types.
	 */
	public static List<Type> getCreatableTypes() {
		// Copies the list so the removals below do not alter what Type.getMyStuffTypes() returned;
		// removing a type absent from the copy does nothing.
		List<Type> types = new ArrayList<Type>(Type.getMyStuffTypes());
		types.remove(Type.Event);
		types.remove(Type.Reminder);
		types.remove(Type.File);
		types.remove(Type.Milestone);
		types.remove(Type.Bookmark);
		types.remove(Type.Contact);
		types.remove(Type.Person);
		types.remove(Type.TaskList);
		types.remove(Type.Contact);
		types.remove(Type.Caterer);
		types.remove(Type.Photographer);
		types.remove(Type.Florist);
		types.remove(Type.Hotel);
		types.remove(Type.Church);
		types.remove(Type.Restaurant);
		types.remove(Type.MusicalArtist);
		types.remove(Type.Music);
		
		return types;
	}
	
	/**
	 * The owner is set before showing; any exception from show() is logged and swallowed, so
	 * callers get no signal that the dialog did not appear.
	 */
	public static void showDialog(Activity activity, Dialog dialog) {
        dialog.setOwnerActivity(activity);
        try {
        	dialog.show();
        }
        catch(Exception e) {
        	Log.e(LOG_TAG, "Error showing dialog", e);
        }
	}
	
	/**
	 * Maps a stored ORDER BY clause back to its menu label by exact string equality, so any change
	 * in spacing or case yields Unknown Sort. In the Date clause 9223372036854775807 is
	 * Long.MAX_VALUE, which sends null dates to the end of an ascending sort.
	 */
	public static String sortToDisplayName(String sortName) {
		return "typecount desc".equals(sortName) ? "Type" :
			"ifnull( value, '~Untagged') COLLATE NOCASE asc".equals(sortName) ? "Tag" :
			"originalTimesSprung desc".equals(sortName) ? "Popular" :
			"hasDate desc, overdue desc, happensTodayOrLater desc, CASE WHEN overdue=1 THEN ifnull(date1, 9223372036854775807) ELSE NULL END asc, CASE WHEN happensTodayOrLater=0 THEN ifnull(date1, 9223372036854775807) ELSE NULL END desc, IFNULL(fireDate, 9223372036854775807) asc".equals(sortName) ? "Date" :
			"created desc".equals(sortName) ? "Created" :
			"modified desc".equals(sortName) ? "Modified" :
			"name asc".equals(sortName) ? "Name" :
			"ifnull(category, 'Uncategorized') asc".equals(sortName) ? "Category" :
			"recent".equals(sortName) ? "Recent" :
			"Unknown Sort";
	}
	
	/**
	 * The exact NEW_BY_TYPE action is tested before the contains() case, so only parametrised
	 * forms reach the split: the action followed by "%" and a type id yields "Add " plus that
	 * type's display name, taking everything after the first "%" as the id. Unmatched input,
	 * including null, returns the NEW_BY_TYPE action string itself.
	 */
	public static String addTypeToDisplayName(String addType) {
		return "com.springpartners.qualatec.SEARCH_OR_CREATE".equals(addType) ? "Look It Up" :
				"com.qualatec.intent.action.NEW_BY_MEDIA".equals(addType) ? "Add Media Dialog" :
				"com.springpartners.qualatec.RECORD_AUDIO".equals(addType) ? "Record Audio" :
				"android.media.action.IMAGE_CAPTURE".equals(addType) ? "Take New Photo" :
				"com.springpartners.qualatec.CREATE_FROM_IMAGE".equals(addType) ? "Add Existing Photo" :
				"com.qualatec.intent.action.NEW_BY_BARCODE".equals(addType) ? "Scan Barcode" :
				"com.qualatec.intent.action.NEW_BY_NEARBY".equals(addType) ? "Search Nearby" :
				"com.qualatec.intent.action.NEW_BY_TYPE".equals(addType) ? "Add by Type Dialog" :
				addType != null && addType.contains("com.qualatec.intent.action.NEW_BY_TYPE") ? "Add " + Type.get(addType.split("%", 2)[1]).getDisplayName() :
				"com.qualatec.intent.action.NEW_BY_TYPE";
	}	
	
	/**
	 * Joins prefix and suffix into one name, e.g. "icon_" and "large" give "icon_large", and
	 * returns the int ObjectUtils.getIntValue finds under that name on resourceClass.
	 */
	public static int resourceIdForPrefix(Class<?> resourceClass, String prefix, String suffix) {
		return ObjectUtils.getIntValue(resourceClass, prefix + suffix);
	}
	
	/**
	 * Builds the result intent for a home-screen shortcut that views the block's content URI
	 * (CONTENT_URI plus its uuid), labelled with the block name.
	 */
	public static Intent createShortcutIntent(Context context, Block block) {
		Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, block.uuid);
		Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, uri);
		
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, block.name);
		
		ImageLibrary imageLibrary = QualatecApplication.get().getImageLibrary();
        
		// A bitmap cached under the block uuid becomes the icon; with none cached, the large icon
		// for the block's type is sent as a resource reference.
		Bitmap image = imageLibrary.getBitmapFromCache(block.uuid);
        if(image != null) {
    		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, image);

        }
        else {
    		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, imageLibrary.getTypeIcon("large", block.type));
    		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        }
	
		return intent;
	}
	
	public static void showBlockPreview(FragmentActivity activity, Block block) {
		showBlockPreview(activity, block, null, null);
	}
	
	@SuppressWarnings("unchecked")
	public static void showBlockPreview(FragmentActivity activity, Block block, Fragment previousFragment, String tag) {
		Intent intent = new Intent("com.springpartners.qualatec.SHOW_BLOCK_PREVIEW");
		// The copy lets the uuid be prepended without changing the list held by the block; with a
		// uuid it becomes element 0 of the services extra.
		List<String> services = new ArrayList((List<String>) block.get("metadata.services"));
		if(block.uuid != null) {
			services.add(0, block.uuid);
		}
		String[] servicesArray = new String[services.size()];
		services.toArray(servicesArray);
		intent.putExtra("services", servicesArray);
		intent.putExtra("type", block.type.uuid);
		intent.putExtra("name", block.name);
		intent.putExtra("image", block.getThumbnail());
		
		if(previousFragment != null) {
			BlockPreviewFragment fragment = new BlockPreviewFragment();
			fragment.setIntent(intent);
			fragment.setShowAsPopup(true);

			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

			// A previous dialog fragment has its dialog dismissed; any other fragment is hidden in
			// the same transaction that shows the popup, so it stays in the manager beneath it.
			if(previousFragment instanceof DialogFragment) {
				((DialogFragment) previousFragment).getDialog().dismiss();
			}
			else {
				fragmentTransaction.hide(previousFragment);
			}
			fragment.show(fragmentTransaction, tag);
		}
		else {
			activity.startActivityForResult(intent, 8);
		}
	}
	
	public static String selectedWorkbook() {
		return QualatecApplication.get().getSelectedWorkbook();
	}
	
	/**
	 * Returns null when no workbook is selected, its block is missing, it has no theme, or the
	 * theme's color lookup gives 0.
	 */
	private static String getWorkbookPatternUrl() {
		String patternUrl = null;
		if(selectedWorkbook() != null) {
			Block selectedNotebook = DataProvider.getDb().getBlock(selectedWorkbook());
			if(selectedNotebook != null && selectedNotebook.get("theme") != null && QualatecApplication.get().getWorkbookColor((String) selectedNotebook.get("theme"), null) != 0) {
				patternUrl = QualatecApplication.get().getWorkbookColorPatternUrl((String) selectedNotebook.get("theme"), null);
			}
		}
		return patternUrl;
	}
	
	/**
	 * Layers a flat color at the bottom, the workbook's tiled pattern if cached, then the shiny
	 * overlay on top, since LayerDrawable draws layers in array order. Pure white is swapped for
	 * the mystuff color resource.
	 */
	public static Drawable notebookDrawableForColor(final Activity activity, int color) {
		
		Resources resources = QualatecApplication.get().getResources();
		if(color == Color.WHITE) {
			color = QualatecApplication.get().getResources().getColor(R.color.mystuff);
		}
		ArrayList<Drawable> drawablesList = new ArrayList<Drawable>();
		
		// add the shiny overlay, setting the alpha to 35%
		Drawable shinyOverlay = resources.getDrawable(R.drawable.bg_control_bar_shiny_overlay);
		shinyOverlay.setAlpha(90);
		Drawable colorDrawable = new ColorDrawable(color);
		drawablesList.add(colorDrawable);
		
		String patternUrl = getWorkbookPatternUrl();
		if(patternUrl != null) {
	        // The pattern is read only from the cache, keyed by the MD5 of its URL; if it is not
	        // cached the layer is left out rather than fetched.
	        Bitmap bitmap = QualatecApplication.get().getImageLibrary().getBitmapFromCache("theme-pattern-" + StringUtils.md5(patternUrl));
	        if(bitmap != null) {
	        	final BitmapDrawable drawable = new BitmapDrawable(bitmap){
	        	    @Override
	        	    public int getIntrinsicHeight() {
	        	        if(SpringEnvironment.hasActionBarForActivity(activity)) {
	        	        	return HoneycombHelper.getHeight(activity);
	        	        }
	        	        else {
	        	        	return 56;
	        	        }
	        	    };
	        	};
	        	drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				drawablesList.add(drawable);
	        }
		}
		
		
		drawablesList.add(shinyOverlay);
		Drawable[] drawables = new Drawable[drawablesList.size()];
		drawablesList.toArray(drawables);
		LayerDrawable blend = new LayerDrawable(drawables);
		return blend;
	}
	
    /**
     * The cast truncates: at density 1.5, 3 dips give 4.5 and return 4.
     */
    public static int pixels(int dips) {
    	QualatecApplication.get();
    	return (int) (QualatecApplication.screenDensity * dips);
    }
	
	/**
	 * Inverse of pixels(), also truncating: at density 1.5, 15 pixels give 10 dips and 4 pixels
	 * give 2.
	 */
	public static int dip(int pixels) {
    	QualatecApplication.get();
		return (int) (pixels / QualatecApplication.screenDensity);
	}
	
	/**
	 * A result carrying a data URI is passed as EXTRA_STREAM; otherwise the application's
	 * image-capture file is sent by path and size, and nothing starts if that file does not exist.
	 */
	public static void startCreateFromImageIntent(Activity activity, Intent result) {
		Intent intent = new Intent("com.springpartners.qualatec.CREATE_FROM_IMAGE");
		if(result != null && result.getData() != null) {
			intent.putExtra(Intent.EXTRA_STREAM, result.getData());
			activity.startActivity(intent);
		}
		else {
			File cameraPicture = QualatecApplication.get().getImageCaptureFile();
			if(cameraPicture.exists()) {
				Log.d(LOG_TAG, "Photo taken, new size = " + cameraPicture.length());
				intent.putExtra("file", cameraPicture.getPath());
				intent.putExtra("fileSize", cameraPicture.length());
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Creates a Note titled with today's date and commits it, stores the recording through
	 * AttachmentUtils without adding it to the note's attachments, links it as the note's audio
	 * field, and opens the note on the UI thread. The method returns null on both paths.
	 */
	public static Block handleAudioCapture(final QualatecActivity activity, Intent intent) { 
		final Uri uri = intent.getData();
		long length = intent.getLongExtra("length", 0L);
		
		final Transaction transaction = activity.startTransaction();
		
		try {
			final Block post = transaction.create(Type.Note);
			String recordingTitle = activity.getResources().getString(R.string.recording_title, DateUtils.format(new Date(), "E, MMM dd yyyy"));
			transaction.set(post, "name", recordingTitle);
			transaction.commit();
	        final Block recording = AttachmentUtils.attachRecordingToBlock(activity, post, uri, length, false);
            
        	Transaction.set(activity, post, "audio", recording);
			
			activity.runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			FPVActivity.show(activity, post.uuid);
        		}
        	});
		}
		catch(Exception e) {
			// Failures are logged and the transaction aborted; nothing is rethrown.
			Log.e(LOG_TAG, e.toString());
			transaction.abort();
		}
		return null;
	}
}
