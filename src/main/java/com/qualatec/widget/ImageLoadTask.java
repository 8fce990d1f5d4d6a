/*
 * Fetches the bitmap for an ImageRequest on AsyncTask's background thread through the
 * application's image loader. Then, on the main thread, it sets that bitmap into one view of the
 * RemoteViews, or the block type's icon when the fetch returned null, and republishes the views
 * for widgetId.
 */
package com.qualatec.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.qualatec.QualatecApplication;
import com.qualatec.models.block.Block;
import com.qualatec.util.ImageRequest;

/**
 * Loads a block's image off the main thread, then puts it into one image view of a widget and
 * pushes the views again. Without an image the block's type icon is shown.
 */
final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final Context context;
    final Block block;
    final ImageRequest request;
    final RemoteViews views;
    final int viewId;
    final int widgetId;

    ImageLoadTask(Context context, Block block, ImageRequest request, RemoteViews views, int viewId, int widgetId) {
        this.context = context;
        this.block = block;
        this.request = request;
        this.views = views;
        this.viewId = viewId;
        this.widgetId = widgetId;
    }

    @Override
    protected final Bitmap doInBackground(Void... params) {
        return QualatecApplication.getInstanceLegacy().getImageLoader().fetchBitmap(request);
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            views.setImageViewBitmap(viewId, bitmap);
        } else {
            views.setImageViewResource(viewId, QualatecApplication.getInstanceLegacy().getTaskQueue().getTypeIcon(block.type));
        }
        // This runs after either branch, so the fallback icon is published too; the whole
        // RemoteViews is sent, including anything else already set on it.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
    }
}
