/*
 * Static helpers for the app's views. They load remote images through a scaling endpoint with
 * sizes rounded to steps of 50 px, and size notebook and block tiles from the screen width. They
 * resolve theme and accent colors and patterns from maps held by the application, falling back to
 * default keys. They also show fragments, attach Enter and search handlers, place new canvas items
 * and turn part of a text into a link. The silhouette size and the notebook width are cached in
 * static fields once computed, so later calls reuse the first result.
 */
package com.qualatec.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.alarms.HttpUrls;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.models.CanvasDataModel;
import com.qualatec.models.CanvasItemModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.rpc.QualatecRpc2;

import java.net.URLEncoder;
import java.util.List;

public final class UiUtils {
	private static final String TAG = "Qualatec_UIUtils";
	/**
	 * Pixel size of silhouette avatars; 0 until first computed from 50 dp, and never reset here.
	 */
	private static int silhouetteSize;
	
	/**
	 * imageSize is a dimension resource id; it is converted to pixels and rounded up to a multiple
	 * of 50 for both sides.
	 */
	public static void loadImageWithSize(ImageLoader imageLoader, ImageView imageView, String imageUrl, int imageSize) {
		int dimension = getScaledDimension(imageLoader.context, imageSize);
		
		// Only the literal text "null" is rejected here; everything else goes to the scaling URL
		// builder.
		if (TextUtils.equals(imageUrl, "null")) {
			Log.e(TAG, "loadImageSize(): image URL is 'null'");
		} else {
			String actualImageUrl = imageUrl;
			
			imageLoader.loadImageFromUrl(getScaledImageUrl(imageLoader.context, actualImageUrl, dimension, dimension), imageView, dimension, dimension);
		}
	}
	
	public static void loadGalleryImage(ImageLoader imageLoader, ImageView imageView, String imageUrl) {
		// A square target, rounded up to a multiple of 50 px.
		int dimension = getScaledDimension(imageLoader.context, R.dimen.block_gallery_image_size);
		loadImageWithExactSize(imageLoader, imageView, imageUrl, dimension, dimension);
	}
	
	/**
	 * The sizes are given in pixels; getScaledImageUrl rounds them up only inside the URL, while
	 * the loader receives them unchanged.
	 */
	public static void loadImageWithExactSize(ImageLoader imageLoader, ImageView imageView, String imageUrl, int dimensionX, int dimensionY) {
		if (TextUtils.equals(imageUrl, "null")) {
			Log.e(TAG, "loadImageSize(): image URL is 'null'");
		} else {
			String actualImageUrl = imageUrl;
			
			imageLoader.loadImageToView(getScaledImageUrl(imageLoader.context, actualImageUrl, dimensionX, dimensionY), imageView, dimensionX, dimensionY);
		}
	}
	
	/**
	 * Uses the application's shared loader directly, without the scaling URL.
	 */
	public static void loadImage(ImageView imageView, String imageUrl) {
		QualatecApplication.getInstanceLegacy().getImageLoader().loadImage(new ImageRequest(imageUrl, 0, 0), imageView);
	}
	
	public static void loadSilhouette(ImageLoader imageLoader, ImageView imageView, String blockUuid) {
		// Computed once from 50 dp; for example, at density 2.0 this gives 100 px.
		if (silhouetteSize == 0) {
			silhouetteSize = dpToPx(imageLoader.context.getResources(),  50);
		}
		
		// The silhouette drawable is passed together with a URL built from the id and the pixel
		// size.
		imageLoader.loadImageForView(R.drawable.icon_75_silhouette_blue, null, HttpUrls.toHttp(blockUuid, silhouetteSize), imageView, silhouetteSize, silhouetteSize);
	}
	
	/**
	 * A member's avatar is an image URL, or else a user name whose photo the server serves.
	 */
	public static void loadAvatar(QualatecActivity activity, ImageView imageView, String avatar) {
		// Any value starting with "http", including "https", is loaded as-is; null or anything
		// else goes to the silhouette path as an id.
		if (avatar != null && avatar.startsWith("http")) {
			loadImage(imageView, avatar);
		} else {
			loadSilhouette(activity.getNavigator(), imageView, avatar);
		}
	}
	
	public static void loadRoundedSilhouette(ImageLoader loader, ImageView imageView, String blockUuid) {
		loadRoundedSilhouetteSized(loader, imageView, blockUuid, null);
	}
	
	public static void loadRoundedSilhouetteSized(ImageLoader loader, ImageView imageView, String blockUuid, Integer size) {
		// A null size falls back to the shared silhouette size, computing it on first use.
		if (size == null) {
			if (silhouetteSize == 0) {
				silhouetteSize = dpToPx(loader.context.getResources(), 50.0f);
			}
			size = silhouetteSize;
		}
		
		// The explicit size only changes the URL; the loader is always given silhouetteSize for
		// both target dimensions.
		loader.loadImageForView(R.drawable.icon_75_silhouette_blue_rounded, false, HttpUrls.toHttp(blockUuid, size), imageView, silhouetteSize, silhouetteSize);
	}
	
    public static String getScaledImageUrl(Context context, String url, int width, int height) {
    	String encodedUrl;

    	// Only absolute http(s) URLs that do not contain the app's own host are rewritten; all
    	// others are returned unchanged.
    	if (!StringUtils.isBlank(url) && url.startsWith("http") && !url.contains(context.getString(R.string.app_host))) {
    		try
	        {
	            if (DeviceUtils.needsLegacyUrlEncoding())
	            {
	                // Newlines are removed before the URL is encoded as a single query value.
	                encodedUrl = new org.apache.commons.codec.net.URLCodec().encode(url.replaceAll("\n", ""), "UTF-8" );
	            }
	            else
	            {
	                encodedUrl = URLEncoder.encode(url.replaceAll("\n", ""), "UTF-8");
	            }
	        }
	        catch (Exception e)
	        {
	            // If encoding fails, the original URL is returned without scaling.
	            return url;
	        }

            // Sizes of 0 or less fall back to 250 by 250; sizes of 2000 or more are only logged
            // and kept.
            if (width <= 0 || height <= 0) {
                Log.e(TAG, "getImageScalerUrl(): " + "Bad size for " + url + " width " + width + " height " + height);
                width = 250;
                height = 250;
            } else if (height >= 2000 || width >= 2000) {
                Log.e(TAG, "getImageScalerUrl(): " + "Large size height " + height + " width " + width);
            }

            // Rounding up means that, for example, a 120 by 200 request asks the server for 150 by
            // 200.
            width = roundUpToMultipleOf50(width);
            height = roundUpToMultipleOf50(height);

            // The result has the shape
            // endpoint?url=<encoded>&maxw=150&maxh=200&w=-1&h=-1&c=no&roe=false.
            url = QualatecRpc2.getScaleEndpoint() + "?url="
                + encodedUrl + "&maxw=" + width + "&maxh=" + height
                + "&w=-1" + "&h=-1"
                + "&c=" + "no"
                + "&roe=false";
        }

        return url;
    }


    /**
     * Rounds a positive size up to the next multiple of 50.
     * Sizes of 0 or less become 0.
     */
    public static int roundUpToMultipleOf50(int size) {
        if (size <= 0) {
            size = 0;
        } else {
            if ((size % 50) > 0) {
                // For example, 120 gives (120 + 50) / 50 = 3 and then 150, while 100 has no
                // remainder and stays 100.
                size = (50 * ((size + 50) / 50));
            }
        }
        return size;
    }
    
    private static int getScaledDimension(Context context, int dimensionResId) {
        // -1 is passed through as is; otherwise the pixel size is rounded up, so 72 px becomes
        // 100.
        return dimensionResId != -1 ? roundUpToMultipleOf50(context.getResources().getDimensionPixelSize(dimensionResId)) : -1;
    }
    
    public static void showDialogFragment(FragmentActivity activity, DialogFragment dialogFragment, int targetResourceId) {
        // A target id of 0 shows a floating dialog; any other id embeds the fragment in that
        // container.
        boolean isDialogFragment = targetResourceId == 0;

        // The fragment is told its mode before it is shown or added.
        if (dialogFragment instanceof QualatecFragment) {
            ((QualatecFragment) dialogFragment).setDialogMode(isDialogFragment);
        }

        if (isDialogFragment) {
            dialogFragment.show(activity.getSupportFragmentManager(), "");
        } else {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(targetResourceId, dialogFragment);
            // The embedded fragment is not put on the back stack, so Back does not remove it
            // through this transaction.
            transaction.commit();
        }
    }

    public static int addFragmentWithAnimation(FragmentActivity activity, Fragment fragment, int containerId) {
        // The Rect only holds four animation ids: left is enter, top is exit, right is pop enter
        // and bottom is pop exit. setTransactionAnimations reads them in that order.
        Rect animations = new Rect(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(containerId);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        // Custom animations apply to the operations added after them, so they must be set before
        // add and hide.
        setTransactionAnimations(ft, animations);

        ft.add(containerId, fragment);
        if (currentFragment != null) {
            // The previous fragment is hidden rather than removed, so popping the back stack shows
            // it again with its state.
            ft.hide(currentFragment);
        }
        ft.addToBackStack(null);

        // Returns the back-stack entry id from commit.
        return ft.commit();
    }

    public static Rect getFadeAnimations() {
        // Same field order as in addFragmentWithAnimation: enter, exit, pop enter, pop exit.
        return new Rect(R.anim.slide_up, R.anim.fade_out, R.anim.fade_in, R.anim.slide_down);
    }

    public static void setTransactionAnimations(FragmentTransaction ft, Rect animations) {
        ft.setCustomAnimations(animations.left, animations.top, animations.right, animations.bottom);
    }
    
    /**
     * The computed width is cached in QualatecApplication.sessionCounter; any positive value
     * there is returned without recalculating.
     */
    public static int getNotebookWidth2(Context context) {
        if (QualatecApplication.sessionCounter > 0) {
            return QualatecApplication.sessionCounter;
        }

        Resources resources = context.getResources();
        int minWidth = resources.getDimensionPixelSize(R.dimen.notebook_item_min_width);

        // Three columns are tried first; if the result falls below the minimum item width, it is
        // recomputed with two columns.
        final int numberOfColumns = 3;
        QualatecApplication.sessionCounter = computeNotebookColumnWidth(context, numberOfColumns);
        if (QualatecApplication.sessionCounter < minWidth) {
            QualatecApplication.sessionCounter = computeNotebookColumnWidth(context, numberOfColumns - 1);
        }

        Log.d(TAG, "getNotebookWidth(): " + QualatecApplication.sessionCounter);

        return QualatecApplication.sessionCounter;
    }

    /**
     * Uses the smallest screen width, so the result is the same in both orientations. The argument
     * only sets the lowest column count; wider screens get more columns.
     */
    private static int computeNotebookColumnWidth(Context context, int maxColumns) {
        Resources resources = context.getResources();
        int maxColumnWidth = resources.getDimensionPixelSize(R.dimen.notebook_item_max_width);
        int padding = resources.getDimensionPixelSize(R.dimen.notebook_item_spacing) * 2;
        int adjustedTotalWidth = Math.round(QualatecApplication.smallestScreenWidthDp * QualatecApplication.density);

        // Example: smallest width 360 dp at density 2.0 is 720 px; with max width 300 and spacing
        // 8 (padding 16), 720 / 316 gives 2 columns.
        int minNumberOfColumns = adjustedTotalWidth / (maxColumnWidth + padding);
        int numberOfColumns = Math.max(minNumberOfColumns, maxColumns);
        int availableWidth = adjustedTotalWidth / numberOfColumns;
        availableWidth -= padding;

        // Continuing the example: max(2, 3) is 3 columns, 720 / 3 = 240, minus 16 is 224, and
        // min(224, 300) is 224 px.
        return Math.min(availableWidth, maxColumnWidth);
    }

    public static int getBlockWidth(QualatecActivity context, ViewType viewType) {
    	boolean isWorkbook = viewType == ViewType.WORKBOOK_FEATURE;
        // Workbook features scale the notebook width by 1.1 and are sized as two columns;
        // everything else scales by 1.05 as one column.
        int modifiedNotebookWidth = isWorkbook ? Math.round(getNotebookWidth2(context) * 1.1f) :
        					Math.round(getNotebookWidth2(context) * 1.05f);
        int columns = isWorkbook ? 2 : 1;

        // For a 224 px notebook width, a workbook gives round(246.4) = 246, then (int)(246 × 1.5)
        // = 369. Any other type gives 235, then (int)(235 × 1.35) = 317.
        return getBlockSizeForType(context, columns, modifiedNotebookWidth);
    }

    public static int getBlockSizeForType(Context context, int numberOfColumns, int modifiedNotebookWidth) {
        Resources resources = context.getResources();

        // One and two columns scale the given width and truncate it. Any other count ignores the
        // width and returns a fixed 130 dp on large screens or 120 dp otherwise.
        switch (numberOfColumns) {
            case 1:
                return (int) (modifiedNotebookWidth * 1.35f);

            case 2:
                return (int) (modifiedNotebookWidth * 1.50f);

            default:
                return dpToPx(resources, DeviceUtils.isLargeScreen() ? 130 : 120);
        }
    }
    
    public static String getCheckboxIcon(ContentType blockType, boolean isChecked) {
        // Returns an empty string for a null type or for types that are not a BASIC_LIST subtype;
        // otherwise it returns the checked or unchecked icon string.
        String checkboxIcon = "";
        if (blockType != null) {
            if (blockType.isSubtypeOf(ContentType.BASIC_LIST)) {
                checkboxIcon = isChecked ? QualatecApplication.getInstanceLegacy().getString(R.string.ic_checkbox_checked) : 
                		QualatecApplication.getInstanceLegacy().getString(R.string.ic_checkbox);
            }
        }

        return checkboxIcon;
    }
    
    public static void setEditorActionHandler(EditText editText, ViewAction action) {
        // Both listeners share one action, so either the keyboard search action or a hardware
        // Enter press fires it. Any listeners set on the field before are replaced.
        editText.setOnEditorActionListener(new EditorDoneListener(action));
        editText.setOnKeyListener(new EnterKeyListener(action));
    }
    
    public static Point getNewItemPosition(NotebookBlock notebook, Resources resources) {
        Point pos;
        // The start point is the negated canvas offset; with no canvas data, the origin is used.
        CanvasDataModel canvasData2 = notebook.getCanvasData2();
        if (canvasData2 == null) {
            pos = new Point(0, 0);
        } else {
            pos = new Point(-canvasData2.getX(), -canvasData2.getY());
            // Every id in the list must have a canvas item, because each one is read without a
            // null check.
            List canvasItems = notebook.getCanvasItems();
            if (canvasItems.size() != 0) {
                // 30 is treated as pixels and converted to dp; at 480 dpi this gives 30 / 3 = 10.
                int spacing = UiUtils.pxToDp(resources, 30);
                label0: for (int i = 0; i < canvasItems.size(); i++) {
                    String id = (String) canvasItems.get(i);
                    CanvasItemModel item = notebook.getCanvasItem(id);
                    if (pos.x == item.getX() && pos.y == item.getY()) {
                        // occupied: shift and check all items again
                        pos.x += spacing;
                        pos.y += spacing;
                        // Setting i to -1 restarts the scan at 0 after the loop increment, so a
                        // shift that lands on another item is also caught. The position is
                        // returned only after a full pass finds no item there.
                        i = -1;
                    } else {
                        continue label0;
                    }
                }
            }
        }
        return pos;
    }
    
    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param resources resources for a particular view
     * @param dp value in density-independent pixels
     */
    public static int dpToPx(Resources resources, float dp) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The result is truncated, not rounded; for example, 50 dp at density 1.5 gives 75 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
    
    public static int pxToDp(Resources resources, float f) {
        // densityDpi / 160 is the scale factor; for example, 30 at 480 dpi gives 30 / 3 = 10, with
        // any fraction dropped.
        int px2dp = (int)(f / (((float)resources.getDisplayMetrics().densityDpi) / 160.0f));
        return px2dp;
    }
    
    /**
     * Determines an appropriate black or white text color based on the passed in hex color code.
     *
     * @param hexColor hex color string, expected to be a full 6 or 8 digit hex color code.
     * @return whether the perceived brightness of the color is at least 128
     */
    public static boolean isBrightColor(String hexColor) {
        boolean bright = false;

        try {
        	
            // An 8-character input is taken as AARRGGBB with no '#', and its alpha pair is
            // dropped.
            if (hexColor.length() == 8) {
            	hexColor = hexColor.substring(2, 8);
            }
            if (hexColor.contains("#")) {
            	hexColor = hexColor.replace("#", "");
            }

            // Example: "#FFCC00" parses to 255, 204 and 0, giving (76245 + 119748 + 0) / 1000 =
            // 195, which counts as bright.
            Integer red = Integer.parseInt(hexColor.substring(0, 2), 16);
            Integer green = Integer.parseInt(hexColor.substring(2, 4), 16);
            Integer blue = Integer.parseInt(hexColor.substring(4, 6), 16);

            // perceived brightness
            int uiDelta = ((red * 299) + (green * 587) + (blue * 114)) / 1000;
            // True means the color is bright, at or above 128. Unparsable input returns false.
            bright = uiDelta >= 128;
        } catch (Exception e) {
            Log.w(TAG, "Could not parse color", e);
        }
        return bright;
    }
    
    public static void applyBackground(QualatecActivity context, View view, String theme) {
        // A theme with an empty or missing pattern gets its solid color; otherwise the pattern is
        // loaded with the "pattern" style, so BackgroundStyler tiles it.
        String pattern = getThemePattern(theme);

        if (TextUtils.isEmpty(pattern)) {
            view.setBackgroundColor(getThemeOrder(theme));
        } else {
            applyBackgroundPattern(context, view, "pattern", pattern);
        }
    }
    
    public static void applyBackgroundPattern(QualatecActivity context, View view, String style, String url) {
        // The styler goes to the task queue together with the view, so tiling is set on the bitmap
        // background there.
        ViewAction styler = new BackgroundStyler(style);
        Resources resources = QualatecApplication.getInstanceLegacy().getResources();

        int dimensionResId = R.dimen.size_background_pattern;
        // The MD5 of the URL is passed as the key, and the target is a square sized from the
        // pattern dimension resource.
        QualatecApplication.getInstanceLegacy().getTaskQueue().setBitmap2(context, StringUtils.md5Hash(url), view, url, styler, resources.getDimensionPixelSize(dimensionResId), resources.getDimensionPixelSize(dimensionResId));
    }
    
    public static void applyThemeBackground(Activity context, Block notebook, View background) {
        // A null notebook gets the off-white resource, and the method stops there.
        if (notebook == null) {
            if (background != null) {
                background.setBackgroundResource(R.color.off_white);
            }

            return;
        }

        notebook.getProperty("accent");
        if (background != null) {
            // The theme's solid color is always set; a pattern, when the theme has one, is then
            // requested for the same view.
            background.setBackgroundColor(UiUtils.getThemeOrder((String) notebook.getProperty("theme")));
            String pattern = UiUtils.getThemePattern((String) notebook.getProperty("theme"));
            if (pattern != null) {
                QualatecApplication.getInstanceLegacy().getTaskQueue().loadSized(context, background, pattern,
                		context.getResources().getDimensionPixelSize(R.dimen.size_background_pattern), context.getResources().getDimensionPixelSize(R.dimen.size_background_pattern));
            }
        }

    }


    public static int getThemeOrder(String style) {
        // The background color comes from the map of theme colors, keyed by the theme or the
        // default theme key. A missing entry falls back to Integer.MAX_VALUE.
        Integer backgroundColor = (Integer) QualatecApplication.getInstanceLegacy().getThemeBackgroundColors().get(getOrDefaultTheme(style));
        return backgroundColor != null ? backgroundColor : Integer.MAX_VALUE;
    }

    public static int getThemeTextColor(String style) {
        // A theme with no foreground entry gets a fixed fallback color.
        Integer themeTextColor = (Integer) QualatecApplication.getInstanceLegacy().getThemeForegroundColors().get(getOrDefaultTheme(style));
        return themeTextColor != null ? themeTextColor : -13421773;
    }

    public static int getCanvasTextColor(NotebookBlock notebook) {
        // The theme key resolves through getCanvasTheme, so it is never empty. The color is then
        // read from the aside foreground map.
        String accent = UiUtils.getCanvasTheme(notebook);
        Integer themeTextColor = (Integer) QualatecApplication.getInstanceLegacy().getThemeAsideForegroundColors().get(getOrDefaultTheme(accent));
        return themeTextColor != null ? themeTextColor : -13421773;
    }

    public static int getThemeAccentColor(String style) {
        // Accent keys resolve through the default accent key, not the default theme key.
        Integer accentColor = (Integer) QualatecApplication.getInstanceLegacy().getAccentBackgroundColors().get(getOrDefaultStyle(style));
        return accentColor != null ? accentColor : -11776;
    }

    public static int getCanvasAccentColor(NotebookBlock notebook) {
        // The accent key resolves through getCanvasStyle, then is read from the accent foreground
        // map, with a fixed fallback color.
        String accent = UiUtils.getCanvasStyle(notebook);
        Integer accentColorFromThemeMap = (Integer) QualatecApplication.getInstanceLegacy().getAccentForegroundColors().get(getOrDefaultStyle(accent));
        return accentColorFromThemeMap != null ? accentColorFromThemeMap : -13421773;
    }

    public static String getThemePattern(String style) {
        // Returns null when the theme has no pattern entry.
        return (String) QualatecApplication.getInstanceLegacy().getThemeBackgroundPatterns().get(getOrDefaultTheme(style));
    }

    public static String getCanvasTheme(NotebookBlock notebook) {
        String theme = null;
        if (notebook != null) {
            theme = notebook.getTheme();
        }

        // Falls back in three steps: the notebook's theme, the app's default theme key, then the
        // literal "default".
        if (TextUtils.isEmpty(theme)) {
            theme = QualatecApplication.getInstanceLegacy().getDefaultThemeKey();
        }
        if (TextUtils.isEmpty(theme)) {
            theme = "default";
        }

        return theme;
    }

    public static String getCanvasStyle(NotebookBlock notebook) {
        String style = null;
        if (notebook != null) {
            style = notebook.getAccent2();
        }

        // Falls back in three steps: the notebook's accent, the app's default accent key, then the
        // literal "default".
        if (TextUtils.isEmpty(style)) {
            style = QualatecApplication.getInstanceLegacy().getDefaultAccentKey();
        }
        if (TextUtils.isEmpty(style)) {
            style = "default";
        }

        return style;
    }

    public static String getOrDefaultTheme(String theme) {
        // Only the app default is substituted, so the result can still be empty or null when no
        // default exists.
        if (TextUtils.isEmpty(theme)) {
            theme = QualatecApplication.getInstanceLegacy().getDefaultThemeKey();
        }
        return theme;
    }

    private static String getOrDefaultStyle(String style) {
        if (TextUtils.isEmpty(style)) {
            style = QualatecApplication.getInstanceLegacy().getDefaultAccentKey();
        }
        return style;
    }

    public static boolean supportsPatterns(NotebookBlock notebook) {
        // Patterns need a notebook, a large screen and the device check to all pass.
        return notebook != null && DeviceUtils.isLargeScreen() && DeviceUtils.canDrawPatterns();
    }
    
    public static void linkifyText(TextView textView, String searchString, ClickCallback onClick) {
        CharSequence visibleText = textView.getText();
        String fullText = visibleText.toString();

        LinkSpan linkSpan = new LinkSpan(onClick);

        // Only the first occurrence of the search string becomes a link; the end index is used
        // only when a match is found.
        int startIndex = fullText.indexOf(searchString);
        int endIndex = startIndex + searchString.length();

        if (startIndex != -1) {
            // Text that is already spannable gets the span in place; otherwise it is copied into a
            // SpannableString and set back on the view.
            if (visibleText instanceof Spannable) {
                ((Spannable) visibleText).setSpan(linkSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                SpannableString spannedVisibleText = SpannableString.valueOf(visibleText);
                spannedVisibleText.setSpan(linkSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannedVisibleText);
            }

            MovementMethod movementMethod = textView.getMovementMethod();
            // ClickableSpan only receives taps under LinkMovementMethod, so it is installed unless
            // already present.
            if (movementMethod == null || !(movementMethod instanceof LinkMovementMethod)) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
