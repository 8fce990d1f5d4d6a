/*
 * Turns single taps on a WebView into a delayed call to edit() while sending link clicks to an
 * outside viewer. A tap sets processTapEdit and schedules a check 500 ms later. A link load in
 * between clears the flag, so tapping a link opens it without also starting an edit.
 */
package com.qualatec.util.widgets;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualatec.activities.QualatecActivity;

public abstract class EditableWebViewWrapper implements View.OnTouchListener
{
	private WebView wv;
	private GestureDetector gestureDetector;
	private boolean processTapEdit = true;
	
	protected EditableWebViewWrapper(final QualatecActivity context, WebView wv)
	{
		super();
		this.wv = wv;
		
		wv.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				try {
					// Only the part before the first colon is lowercased, so paths and queries keep
					// their case; a URL without a scheme is given http.
					int colon = url.indexOf(':');
					url = colon < 0 ? "http://" + url : url.substring(0, colon).toLowerCase() + url.substring(colon);
					
					processTapEdit = false;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// Starts the activity only when one can handle the intent.
					if(!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
						context.startActivity(intent);
					}
				} catch(Exception e) {
					Log.e("EditableWebViewWrapper","couldn't process web view click", e);
				}
            	
            	// Returning true keeps the WebView itself from loading any URL.
            	return true;
            }
		});
		
		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			public boolean onSingleTapUp(MotionEvent e)
			{
				processTapEdit = true;
				context.getQualatecApplication().scheduleDelayed(new Runnable()
				{
					public void run()
					{
						if(processTapEdit) {
							// edit() is posted to the UI thread whatever thread runs the scheduled
							// task.
							context.runOnUiThread(new Runnable()
							{
								public void run()
								{
									edit();
								}
							});
						}
					}}, 500);
				return false;
			}
			
		});
		wv.setOnTouchListener(this);
	}
	
	protected abstract void edit();

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		gestureDetector.onTouchEvent(event);
		// Returning false passes every touch on to the WebView, which needs it for links and
		// scrolling.
		return false;
	}
	
	public WebView getWebView()
	{
		return wv;
	}
}
