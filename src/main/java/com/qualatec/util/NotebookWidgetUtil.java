/*
 * Binds a notebook preview model into a reusable list row, and builds a dismissable web dialog.
 * bindNotebookView creates a NotebookViewHolder on the first bind and keeps it in the view's tag.
 * On every bind, it fills the notebook view between suspendLayout and resumeLayout from the model
 * and the sync registry. Highlight rows also fill a detail panel with the creator's name, avatar
 * and a follow button, and start a personal-data load whose callback gets the button.
 * updateFollowState sets the button's label and clickable state for a follow result.
 */
package com.qualatec.util;

import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.NotebookViewHolder;
import com.qualatec.daos.PersonalDataDao;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.views.NotebookView;
import com.qualatec.views.SpringTextView;

import java.net.URI;
import java.util.List;

import org.json.JSONObject;

public final class NotebookWidgetUtil {
   public static View bindNotebookView(QualatecActivity activity, NotebookPreviewModel model, View view, ViewType viewType, boolean simpleStyle, boolean fixedWidth, boolean fixedHeight) {
      NotebookViewHolder holder = (NotebookViewHolder)view.getTag();
      boolean bound;
      // Only a fresh row goes through this setup; a recycled row reuses its holder and skips the
      // style, width and height set here.
      if(holder == null) {
         holder = new NotebookViewHolder();
         NotebookView notebookView = (NotebookView)view.findViewById(R.id.notebook_item);
         holder.notebookView = notebookView;
         notebookView.suspendLayout();
         // The style set here does not last, because further down every bind sets the style again
         // from simpleStyle.
         switch(viewType) {
         case WORKBOOK_DEFAULT:
            notebookView.setNotebookStyle(1);
            break;
         case WORKBOOK_FEATURE:
            notebookView.setNotebookStyle(2);
            break;
         case WORKBOOK_HIGHLIGHT:
            notebookView.setNotebookStyle(2);
            break;
         default:
            break;
         }

         // These branches resize the existing layout params in place, and do so only once per row
         // view.
         if(fixedWidth) {
            LayoutParams widthParams = notebookView.getLayoutParams();
            int width = UiUtils.getNotebookWidth2(activity);
            widthParams.width = width;
         }

         if(fixedHeight) {
            LayoutParams heightParams = notebookView.getLayoutParams();
            int height = UiUtils.getBlockWidth(activity, viewType);
            heightParams.height = height;
         }

         view.setTag(holder);
      } else {
         // A recycled row still calls suspendLayout, so its bind is bracketed by the resumeLayout
         // call at the end.
         holder.notebookView.suspendLayout();
      }

      if(viewType == ViewType.WORKBOOK_HIGHLIGHT) {
         View detail = view.findViewById(R.id.notebook_item_detail);
         // A layout without the detail panel only logs a warning; the rest of the row is still
         // bound.
         if(detail == null) {
            Log.w("Qualatec_MetaWidgetUtil", "Cannot set detail data on view without R.id.notebook_item_detail");
         } else {
            // The follow button is wired up only for highlight rows, and again on every bind.
            detail.setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.notebook_item_detail_title)).setText(model.getName());
            ((TextView)view.findViewById(R.id.notebook_item_detail_username)).setText(model.getCreatorUsername());
            ((TextView)view.findViewById(R.id.notebook_item_detail_description)).setText(model.getProperties().optString("description"));
            ImageView avatar = (ImageView)view.findViewById(R.id.notebook_item_detail_avatar);
            UiUtils.loadSilhouette(activity.getNavigator(), avatar, model.getCreatorUsername());
            SpringTextView followButton = (SpringTextView)view.findViewById(R.id.notebook_item_follow_button);
            followButton.setText(activity.getString(R.string.explore_notebook_follow_button) + " " + model.getCreatorUsername());
            FollowTouchListener touchListener = new FollowTouchListener(activity, model, followButton);
            followButton.setOnTouchListener(touchListener);
            // The load is keyed by the model's uuid, and its result goes to the callback, which
            // also holds the dao and the button.
            PersonalDataDao dao = new PersonalDataDao();
            PersonalDataCallback callback = new PersonalDataCallback(dao, model, activity, followButton);
            dao.addListener(callback);
            dao.loadPersonalData(model.getUuid());
         }
      }

      holder.notebookView.setVisibility(View.VISIBLE);
      holder.notebookView.setTitle(model.getName());
      holder.notebookView.setPrivate(false);
      NotebookView notebook = holder.notebookView;
      // simpleStyle gives style 0; otherwise the style is 1.
      if(simpleStyle) {
         bound = false;
      } else {
         bound = true;
      }

      int style;
      if(bound) {
         style = 1;
      } else {
         style = 0;
      }

      notebook.setNotebookStyle(style);
      // The category key is read from the model and looked up in the sync registry; a missing
      // entry shows an empty category.
      JSONObject category = QualatecApplication.getInstanceLegacy().getSyncRegistry().getItemByKey(model.getString3("/workbook/category"));
      String categoryTitle;
      if(category != null) {
         categoryTitle = category.optString("title");
      } else {
         categoryTitle = "";
      }

      holder.notebookView.setCategory(categoryTitle);
      int accentColor = model.getAccentColor();
      holder.notebookView.setBindingColor(accentColor);
      int themeColor = model.getThemeColor();
      holder.notebookView.setThemeColor(themeColor);
      List memberNames = model.getMemberNames();
      holder.notebookView.setCollaborators(memberNames);
      int blockCount = model.getBlockCount();
      holder.notebookView.setItemCount(blockCount);
      String followerUri = "/workbook/follower_count";
      int followerCount = model.getInt(followerUri);
      holder.notebookView.setFollowersCount(followerCount);
      List recentImages = model.getRecentImages2();
      holder.notebookView.setCoverImages(recentImages);
      holder.notebookView.resumeLayout();
      return view;
   }

   /**
    * Labels the follow button by the follow state, as FollowUserTask does; a followed creator's
    * button can no longer be clicked.
    */
   static void updateFollowState(QualatecActivity activity, NotebookPreviewModel model, SpringTextView followButton, boolean following) {
      // Example: following set to true gives the following string, a space and the creator name,
      // on a button that ignores clicks.
      followButton.setText(activity.getString(following ? R.string.explore_notebook_following_button : R.string.explore_notebook_follow_button) + " " + model.getCreatorUsername());
      followButton.setClickable(!following);
   }

   /**
    * Titles the dialog with the URL's host, or with the loading text when new URI throws on the
    * URL. The right toolbar button dismisses the dialog, and the web view runs JavaScript with its
    * own client. The dialog is returned without being shown.
    */
   public static Dialog createWebViewDialog(QualatecActivity activity, String url) {
      Dialog dialog = new Dialog(activity, R.style.webview_dialog);
      dialog.getWindow().setGravity(Gravity.CENTER);
      dialog.setCanceledOnTouchOutside(true);
      dialog.setContentView(R.layout.webview_dialog);
      TextView title = (TextView)dialog.findViewById(R.id.navigation_toolbar_title);

      try {
         title.setText((new URI(url)).getHost());
      } catch (Exception e) {
         String loading = activity.getString(R.string.explore_loading);
         title.setText(loading);
      }

      // The left button still takes its space.
      dialog.findViewById(R.id.navigation_toolbar_left_button).setVisibility(View.INVISIBLE);
      DismissClickListener dismissListener = new DismissClickListener(dialog);
      dialog.findViewById(R.id.navigation_toolbar_right_button).setOnClickListener(dismissListener);
      WebView webView = (WebView)dialog.findViewById(R.id.webview);
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
      webView.setHorizontalScrollBarEnabled(false);
      DialogWebViewClient client = new DialogWebViewClient(dialog, webView);
      webView.setWebViewClient(client);
      // Loading starts here, before the caller shows the dialog.
      webView.loadUrl(url);
      return dialog;
   }
}
