/*
 * Pages a list of BlockLink entries in a ViewPager, building each page from whatever the link
 * carries. instantiateItem inflates a page, adds it straight to the pager and picks a type icon.
 * It then shows a sized image for NOTE blocks, a play button for AUDIO blocks, a sized preview
 * image in preview mode, or otherwise an HTML page wrapping the image URL in a web view. The page
 * view itself is the pager's key object, so isViewFromObject compares views and destroyItem
 * removes that same view. previewMode and callback are read by the click and touch listeners
 * attached here, which notify the callback or open the attachment gallery.
 */
package com.qualatec.adapters;

import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.alarms.ImageLibrary;
import com.qualatec.models.BlockLink;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.models.block.VideoItem;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.UiUtils;

import java.util.List;

public final class MediaPagerAdapter extends PagerAdapter {
   private ViewPager pager;
   /**
    * Raw list of BlockLink entries, cast on each access; it is null until setItems, and getCount
    * reports that as zero pages.
    */
   private List items;
   /**
    * Block handed to AttachmentGalleryActivity by the tap listeners; set only by the Block
    * constructor.
    */
   Block item;
   final QualatecActivity activity;
   private BlockPreviewModel preview;
   /**
    * Starts true; when false, pages with a URL and no NOTE or AUDIO block show a zoomable web view
    * instead of a fixed-size image.
    */
   public boolean previewMode = true;
   /**
    * When non-null, page taps go to this callback instead of opening the gallery.
    */
   public OnItemTapListener callback;

   public MediaPagerAdapter(QualatecActivity a, BlockPreviewModel item, ViewPager pager) {
      this.activity = a;
      this.preview = item;
      this.pager = pager;
   }

   public MediaPagerAdapter(QualatecActivity a, Block item, ViewPager pager) {
      this.activity = a;
      this.item = item;
      this.pager = pager;
   }

   @Override
   public final int getCount() {
      return this.items == null?0:this.items.size();
   }

   @Override
   public final int getItemPosition(Object object) {
      // Returns PagerAdapter.POSITION_NONE for every page, so notifyDataSetChanged, for instance
      // after setItems, destroys and rebuilds all pages rather than reusing them.
      return -2;
   }

   @Override
   public final Object instantiateItem(ViewGroup container, int position) {
      ViewGroup layout = (ViewGroup)this.activity.getLayoutInflater().inflate(R.layout.fpv_media_pager_item, (ViewGroup)null);
      ImageView previewImage = (ImageView)layout.findViewById(R.id.media_pager_image_preview);
      TextView typeText = (TextView)layout.findViewById(R.id.fpv_media_pager_type_icon);
      WebView webView = (WebView)layout.findViewById(R.id.media_pager_web_view);
      BlockLink link = (BlockLink)this.items.get(position);
      Block block = link.block;
      // The page is added to the pager itself rather than to the container argument; destroyItem
      // removes it from the pager to match.
      this.pager.addView(layout);
      ImageLibrary tq = QualatecApplication.getInstanceLegacy().getTaskQueue();
      if(link != null) {
         // Icon scope falls back in order: the block's type, the preview's scope, PHOTO when only
         // a URL is present, otherwise DATE_CONTEXT. E.g. a link with no block or preview but a
         // non-empty URL gets the PHOTO icon.
         ContentType scope = ContentType.DATE_CONTEXT;
         if(link.block != null) {
            scope = link.block.type;
         } else if(link.preview != null) {
            scope = link.preview.getScope();
         } else if(!TextUtils.isEmpty(link.getUrl())) {
            scope = ContentType.PHOTO;
         }

         // The task queue maps the scope to a string resource id, which the activity resolves to
         // the icon text.
         String iconText = this.activity.getString(tq.getTypeIconText(scope));
         typeText.setText(iconText);
      } else {
         typeText.setText("");
      }

      final QualatecActivity modelHolder = this.activity;

      typeText.setOnClickListener(null);
      String imgUrl;
      // Branches are tried in order, so a NOTE or AUDIO block is shown as an image or play button
      // regardless of previewMode.
      if(block != null && block.hasType(ContentType.NOTE)) {
         // A NOTE block is cast to VideoItem here, so any NOTE block reaching this point must be a
         // VideoItem or the cast throws ClassCastException.
         VideoItem wmSpacing = (VideoItem)block;
         typeText.setVisibility(View.GONE);
         float dh = QualatecApplication.density;
         int wmHeight = Math.round((float)this.pager.getMeasuredWidth() / dh);
         int wmWidth = Math.round((float)this.pager.getMeasuredHeight() / dh);
         previewImage.setVisibility(View.VISIBLE);
         webView.setVisibility(View.GONE);
         int targetDimension = modelHolder.getResources().getDimensionPixelSize(R.dimen.fpv_media_slide_height);
         imgUrl = wmSpacing.getImageUrl();
         // Requests the image as a square whose sides both equal the slide height resource.
         tq.loadSized(this.activity, (ImageView)previewImage, imgUrl, targetDimension, targetDimension);
         previewImage.setOnClickListener(new OpenLinkListener(this, wmSpacing));
      } else if(block != null && block.hasType(ContentType.AUDIO)) {
         webView.setVisibility(View.GONE);
         previewImage.setVisibility(View.VISIBLE);
         typeText.setVisibility(View.GONE);
         previewImage.setImageDrawable(modelHolder.getResources().getDrawable(R.drawable.sel_btn_play_150));
         previewImage.setScaleType(ImageView.ScaleType.CENTER);
         // Tapping the play icon plays the block's attachment in a dialog.
         previewImage.setOnClickListener(new PlayVideoListener(this, block));
      } else if(this.previewMode) {
         webView.setVisibility(View.GONE);
         typeText.setVisibility(View.VISIBLE);
         previewImage.setVisibility(View.VISIBLE);
         DisplayMetrics displayMetrics = new DisplayMetrics();
         modelHolder.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         int canvasWidth;
         // Phones size to the full screen width; tablets use the fixed tablet dialog width.
         if(!DeviceUtils.isTablet()) {
            canvasWidth = displayMetrics.widthPixels;
         } else {
            canvasWidth = modelHolder.getResources().getDimensionPixelSize(R.dimen.spring_dialog_width_tablet);
         }

         int maxHeight = modelHolder.getResources().getDimensionPixelSize(R.dimen.fpv_media_slide_height);
         int width = canvasWidth;
         int height = maxHeight;
         // Fits the image to the slide. E.g. a 1080 px canvas with a 400 px height: 1080 × 0.5625
         // = 607.5 > 400, so width becomes 400 × 1.4375 = 575 and height stays 400. With a 200 px
         // canvas instead: 400 × 0.5625 = 225 > 200, so height becomes 200 × 1.4375 = 287 and
         // width stays 200.
         if((float)canvasWidth * 0.5625F > (float)maxHeight) {
            width = (int)((float)maxHeight * 1.4375F);
         } else if((float)maxHeight * 0.5625F > (float)canvasWidth) {
            height = (int)((float)canvasWidth * 1.4375F);
         }

         String url = link.getUrl();
         UiUtils.loadImageWithExactSize(this.activity.getNavigator(), previewImage, url, width, height);
         // In preview mode a tap on the image goes through ItemClickListener to the callback or
         // the gallery.
         previewImage.setOnClickListener(new ItemClickListener(this, position));
      } else {
         typeText.setVisibility(View.GONE);
         previewImage.setVisibility(View.GONE);
         // An empty URL with a block leaves only the type icon visible; with neither, the page
         // shows nothing.
         if(link.getUrl().length() > 0) {
            webView.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.GONE);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            if(this.previewMode) {
               webView.getSettings().setSupportZoom(false);
               webView.getSettings().setBuiltInZoomControls(false);
            } else {
               webView.getSettings().setSupportZoom(true);
               webView.getSettings().setBuiltInZoomControls(true);
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                  webView.getSettings().setDisplayZoomControls(false);
               }

               webView.setBackgroundColor(-16777216);
               if(DeviceUtils.isHardwareAccelerated()) {
                  // A software layer, chosen when hardware acceleration is on.
                  webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
               }
            }

            // Taps are caught by ItemTouchListener, while events other than a finger lift still
            // reach the web view.
            webView.setOnTouchListener(new ItemTouchListener(this, position));
            imgUrl = link.getUrl();
            StringBuilder errorHtml = new StringBuilder();
            errorHtml.append("<html>");
            errorHtml.append("<head>");
            errorHtml.append("<meta name=\"viewport\" content=\"width=device-width, height=device-height, initial-scale=1.0\" />");
            String html1 = "<link rel=\"stylesheet\" href=\"css/media_page_adapter.css\" />";
            errorHtml.append(html1);
            errorHtml.append("</head>");
            errorHtml.append("<body>");
            String divClass = this.previewMode?"preview":"displayed";
            if(!this.previewMode) {
               errorHtml.append("<div class=\"container\">");
               errorHtml.append("<p class=\"displayed\">");
            }

            // The URL is HTML-encoded so quotes or angle brackets in it cannot break the src
            // attribute or the surrounding markup.
            errorHtml.append("<img class=\"").append(divClass).append("\" src=\"").append(TextUtils.htmlEncode(imgUrl)).append("\" /></p>");
            if(!this.previewMode) {
               errorHtml.append("</div>");
            }

            errorHtml.append("</body></html>");
            String html = errorHtml.toString();
            // The asset base URL lets the relative stylesheet path resolve to
            // css/media_page_adapter.css among the app's assets.
            String baseUrl = "file:///android_asset/";
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", (String)null);
         } else if(block != null) {
            webView.setVisibility(View.GONE);
            typeText.setVisibility(View.VISIBLE);
         } else {
            webView.setVisibility(View.GONE);
         }
      }

      return layout;
   }

   @Override
   public final void destroyItem(View container, int position, Object object) {
      WebView wv = (WebView)((View)object).findViewById(R.id.media_pager_web_view);
      // Loading a blank page stops whatever the web view was showing before its page is dropped;
      // every page layout contains this web view, even when it is hidden.
      wv.loadUrl("about:blank");
      this.pager.removeView((ViewGroup)object);
   }

   @Override
   public final boolean isViewFromObject(View currentImageView, Object object) {
      // Pages are keyed by the layout view that instantiateItem returns.
      return currentImageView.equals(object);
   }

   @Override
   public final Parcelable saveState() {
      // No pager state is saved, so restoreState has nothing to restore.
      return null;
   }

   public final BlockLink getItem(int position) {
      // Returns null for a position outside the list rather than throwing.
      return position >= 0 && position < this.items.size()?(BlockLink)this.items.get(position):null;
   }

   @Override
   public final void finishUpdate(View container) {
   }

   @Override
   public final void restoreState(Parcelable state, ClassLoader loader) {
   }

   @Override
   public final void startUpdate(View container) {
   }

   public final void setItems(List items) {
      // The list is held by reference, so later changes by the caller show up after the next
      // notifyDataSetChanged.
      this.items = items;
      this.notifyDataSetChanged();
   }
}
