/*
 * Supplies the search grid's tiles: the cached widget layouts from the sync registry, followed by
 * a fixed Explore tile. Each tile is a JSONObject bound to its title and to either an icon-font
 * glyph or a loaded image. The constructor fills the list at once. When the cache timestamp is at
 * least six hours old, it also starts ExploreRefreshTask, which later clears the shared items
 * list, calls loadItems again, redraws and reports to the listener.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.daos.WidgetLayout;
import com.qualatec.util.IconFontUtil;
import com.qualatec.util.UiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IntentSearchGridAdapter extends LayoutListAdapter implements SpinnerAdapter {

    public IntentSearchGridAdapter(final Activity activity) {
        super(activity, new ArrayList(), R.layout.intent_search_grid_item, true);

        // The grid first shows whatever the cache already holds, which may be only the Explore
        // tile.
        loadItems();

        notifyDataSetChanged();

        // Refresh the cached layouts at most every six hours
        final WidgetLayout widgetLayoutCache = QualatecApplication.getInstance()
                .getSyncRegistry();
        // 21600000 ms is 6 × 60 × 60 × 1000, which is six hours.
        if (System.currentTimeMillis() - widgetLayoutCache.timestamp >= 21600000L) {
            // Make sure that widgetLayoutCache doesn't refresh constantly
            widgetLayoutCache.timestamp = System.currentTimeMillis();
            
            // Refresh in the background and display what we have while
            // we wait for the refresh
            new ExploreRefreshTask(this).execute();
        }
    }

    /**
     * Only appends to items and never clears them, so callers that reload must clear first, as
     * ExploreRefreshTask does. Array entries that are not JSON objects are skipped, and a null
     * layouts array still yields the lone Explore tile.
     */
    public final void loadItems() {
        // Load user layouts from the cache
        try {
            JSONArray layouts = QualatecApplication.getInstanceLegacy().getSyncRegistry().layouts; 
            if (layouts != null) {
                for (int counter = 0; counter < layouts.length(); counter++) {
                    JSONObject widgetLayout = layouts.optJSONObject(counter);
                    if (widgetLayout != null) {
                        items.add(widgetLayout);
                    }
                }
            }

            // Add the explore entry at the end
            JSONObject explore = new JSONObject();
            // The title and image-name set here are what bindView reads and what
            // HomeSearchItemClickListener matches to open the explore screen.
            explore.put("title", "Explore");
            explore.put("image-name", "world");
            items.add(explore);
        } catch (JSONException e) {
        }
        
    }

    @Override
    public final Object getItem(final int position) {
        return getJsonItem(position);
    }

    /**
     * This is an unchecked cast; loadItems adds only JSONObjects, so every item it put in the list
     * will cast.
     */
    public final JSONObject getJsonItem(final int position) {
        return (JSONObject) super.getItem(position);
    }

    @Override
    protected final void bindView(final int position, final Object item,
            final View view) {
        JSONObject iconData = (JSONObject) item;
        final TextView txt = (TextView) view
                .findViewById(R.id.intent_search_title);
        txt.setText(iconData.optString("title"));
        
        // First set the icon glyph named by the item, or the default one
        String glyph = IconFontUtil.getIconString(iconData.has("image-name") ?
                iconData.optString("image-name") : "");
        TextView iconTextView = (TextView) view.findViewById(R.id.intent_search_icon);
        // If no glyph resolves, the ic_qualatec string is used instead, so the text icon never
        // shows blank.
        iconTextView.setText(!TextUtils.isEmpty(glyph) ? glyph : 
            QualatecApplication.getInstanceLegacy().getResources().getString(R.string.ic_qualatec));
        iconTextView.setVisibility(View.VISIBLE);
        
        // Without a glyph, load the image url instead
        ImageView iconView = (ImageView) view.findViewById(R.id.intent_search_icon_image);
        // Both views have their visibility set on every bind, so an earlier tile's image or glyph
        // state never carries over.
        iconView.setVisibility(View.GONE);
        // The image replaces the glyph only when no glyph resolved and the item has an image-url
        // key. In that case the text icon is hidden.
        if (TextUtils.isEmpty(glyph) && iconData.has("image-url")) {
            iconTextView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            UiUtils.loadImage(iconView, iconData.optString("image-url"));
        }
    }
}
