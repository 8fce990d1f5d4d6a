/*
 * Static helpers that make a TextView show a clickable link and attach view or delete intents to
 * context-menu items, addressing blocks by a uuid appended to a content URI.
 */
package com.qualatec.util.widgets;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.model.Block;
import com.qualatec.util.StringUtils;

public class ViewUtils
{
	private ViewUtils()
	{}
	
	/**
	 * Empty text falls back to the URL's domain; if that is also empty the view is left unchanged.
	 * The whole text becomes one link span, and any exception is logged rather than thrown.
	 */
	public static void link(TextView textView, String text, String url)
	{
		try {
			if(StringUtils.isEmpty(text)) {
				text = StringUtils.getDomainFromUrl(url);
			}
			
			if(!StringUtils.isEmpty(text)) {
				SpannableString span = SpannableString.valueOf(text);
				URLSpan urlSpan = new URLSpan(url);
				span.setSpan(urlSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		
				textView.setText(span);
				addLinkMovement(textView);
			}
		} catch (Exception e) {
			Log.e("ViewUtils", "Error linking text view", e);
		}
	}
	
	public static void addLinkMovement(TextView textView)
	{
		MovementMethod m = textView.getMovementMethod();
		// Installs the shared LinkMovementMethod only when links are clickable and no link
		// movement is set, so spans respond to taps.
		if ((m == null || !(m instanceof LinkMovementMethod)) && textView.getLinksClickable()) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	public static void setupViewMenuItem(ContextMenu menu, String uuid, Uri uri)
	{
		// The menu must hold an item with id view; the intent targets uri with the uuid appended
		// as a path segment.
		Uri viewUri = Uri.withAppendedPath(uri, uuid);
		menu.findItem(R.id.view).setIntent(new Intent(Intent.ACTION_VIEW, viewUri));
	}
	
	/**
	 * The delete intent carries owner and property as extras; the overload below sends none.
	 */
	public static void setupDeleteMenuItem(ContextMenu menu, String owner, String property, String uuid)
	{
		Uri deleteUri = Uri.withAppendedPath(Block.CONTENT_URI, uuid);
		Intent intent = new Intent(Intent.ACTION_DELETE, deleteUri);
		intent.putExtra("owner", owner);
		intent.putExtra("property", property);
		menu.findItem(R.id.delete).setIntent(intent);
	}
	
	public static void setupDeleteMenuItem(ContextMenu menu, String uuid)
	{
		Uri deleteUri = Uri.withAppendedPath(Block.CONTENT_URI, uuid);
		Intent intent = new Intent(Intent.ACTION_DELETE, deleteUri);
		menu.findItem(R.id.delete).setIntent(intent);
	}
	
	public final static DialogInterface.OnClickListener defaultCancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	};
}
