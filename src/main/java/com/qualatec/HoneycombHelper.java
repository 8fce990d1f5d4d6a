/*
 * Thin static wrappers around calls that exist only from API level 11: action bar properties, menu
 * item action views, SearchView setup and the picker inside a DatePickerDialog. Six of the seven
 * methods that use the action bar call getActionBar() without a null check, so they need an
 * activity that has one. Only toggleActionBar tolerates its absence.
 */
package com.qualatec;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

public class HoneycombHelper {
  public static void setDisplayHomeAsUpEnabled(Activity activity, boolean enabled) {
    //API level 11
    activity.getActionBar().setDisplayHomeAsUpEnabled(enabled);
  }

  public static void setBackgroundDrawable(Activity activity, Drawable drawable) {
    //API level 11
    activity.getActionBar().setBackgroundDrawable(drawable);
  }

  public static void setTitle(Activity activity, CharSequence title) {
    //API level 11
    activity.getActionBar().setTitle(title);
  }

  public static CharSequence getTitle(Activity activity) {
    //API level 11
    return activity.getActionBar().getTitle();
  }

  public static void setSubtitle(Activity activity, CharSequence subtitle) {
    //API level 11
    activity.getActionBar().setSubtitle(subtitle);
  }
  
  public static int getHeight(Activity activity) {
    //API level 11
    return activity.getActionBar().getHeight();
  }

  
  public static View getActionView(MenuItem item) {
    //API level 11
    View v =  item.getActionView();
    return v;
  }
  
  /**
   * The item's action view must be a SearchView, or the cast throws ClassCastException. The method
   * returns that view in either mode.
   */
  public static View setupSearchMenuItem(final Activity activity, MenuItem menuitem,final View.OnClickListener listener) {
    //API level 11
    SearchView searchView = null;
    // With a listener, the search box is detached from the menu item, so the item acts as a plain
    // button. Clicks on the item and on the returned SearchView both go to the listener.
    if (listener != null){
    	searchView = (SearchView)menuitem.getActionView();
    	menuitem.setActionView(null);
      menuitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem menuItem) {
          listener.onClick(menuItem.getActionView());
          return true;
        }
      });
    	searchView.setOnClickListener(listener);
    	searchView.setOnSearchClickListener(listener);

    } else {
    	// Without a listener, the view searches using the searchable configuration registered for
    	// this activity's component.
    	searchView = (SearchView)menuitem.getActionView();
    	SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
	    Drawable ic_menu_search = activity.getResources().getDrawable(R.drawable.ic_menu_search_white);
	    Drawable ic_menu_close = activity.getResources().getDrawable(R.drawable.ic_menu_x_white);
	    // recolor the search view's built-in icons
	    LinearLayout searchIcons = (LinearLayout)searchView.getChildAt(0);
	    // Walks the SearchView's undocumented internal child views and requires its first child to
	    // be a LinearLayout. ImageView children directly inside it get the search icon.
	    for (int j = 0; j < searchIcons.getChildCount(); ++j) {
	      View child = searchIcons.getChildAt(j);
	      if (child instanceof ImageView) {
  	      ((ImageView) child).setImageDrawable(ic_menu_search);
	      } else if (child instanceof LinearLayout) {
	        LinearLayout linearLayout = (LinearLayout) child;
	        for (int k = 0; k < linearLayout.getChildCount(); ++k) {
	          View layoutChild = linearLayout.getChildAt(k);
	          if (layoutChild instanceof LinearLayout) {
	            // In each nested LinearLayout, an ImageView at index 0 gets the search icon and
	            // one at index 2 gets the close icon. getChildAt returns null past the end, so
	            // shorter layouts are skipped.
	            LinearLayout linearLayoutLayout = (LinearLayout) layoutChild;
	          	if (linearLayoutLayout.getChildAt(0) != null && 
	          		linearLayoutLayout.getChildAt(0) instanceof ImageView){
	          		((ImageView) linearLayoutLayout.getChildAt(0)).setImageDrawable(ic_menu_search);
	          	}
	          	if (linearLayoutLayout.getChildAt(2) != null && 
	              linearLayoutLayout.getChildAt(2) instanceof ImageView){
	              ((ImageView) linearLayoutLayout.getChildAt(2)).setImageDrawable(ic_menu_close);
	            }
	          }
	        }
	      }
	    }
    }
    return searchView;
  }
  
  public static void toggleActionBar(Activity activity, boolean toggle){
    if (activity.getActionBar() != null){
      if (toggle){
        activity.getActionBar().show();
      } else {
        activity.getActionBar().hide();
      }
    }
  }
  
  /**
   * view must be null or a SearchView, such as the one setupSearchMenuItem returns; null is
   * ignored.
   */
  public static void clearSearchViewFocus(Activity activity, View view){
    if (view != null) {
      SearchView searchView = (SearchView)view;
      searchView.clearFocus();
    }
  }
  
  /**
   * Always hides the spinners; despite the setter-like name, no flag is passed in.
   */
  public static void setSpinnersShown(DatePickerDialog dialog){
    dialog.getDatePicker().setSpinnersShown(false);
  }
}
