/*
 * A list footer that switches between a progress bar, a message text and an icon glyph. Its three
 * children are looked up by ID on first use and cached, so they must exist in the layout this view
 * is inflated with. Every string comes from the application's resources.
 */
package com.qualatec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qualatec.R;
import com.qualatec.QualatecApplication;

public class SpringListFooter extends LinearLayout {
	
	private ProgressBar progressBar;
	private SpringTextView iconView;
	private SpringTextView textView;
	
	public SpringListFooter(Context context) {
		super(context);
	}

	public SpringListFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowError(int textResId) {
		// Resolves the string and shows it through the String overload.
		setShowError(QualatecApplication.getInstanceLegacy().getResources().getString(textResId));
	}
	
	public void setShowError(String text) {
		setText(text);
		// An error shows the message together with the cloud glyph.
		setShowText(true);
		
		getIcon().setText(QualatecApplication.getInstanceLegacy().getResources().getString(R.string.ic_cloud));
		getIcon().setVisibility(View.VISIBLE);
	}


	public void setShowProgress(boolean showProgress) {
		// Showing progress hides the text and the icon; hiding progress leaves them as they are.
		if (showProgress) {
			setShowText(false);
			setShowIcon(false);
		}
		getProgressBar().setVisibility(showProgress ? View.VISIBLE : View.GONE);
	}

    public final void setShowEmptyText(boolean show) {
		// The fixed empty-list message is set even when it is being hidden.
		setText(R.string.followed_notebooks_empty);
		setShowText(show);
	}
	
	public void setShowText(boolean showText) {
		getText().setVisibility(showText ? View.VISIBLE : View.GONE);
	}

	public void setShowIcon(boolean showIcon) {
		// The qualatec icon glyph is set even when the icon is being hidden.
		getIcon().setText(QualatecApplication.getInstanceLegacy().getResources().getString(R.string.ic_qualatec));
		getIcon().setVisibility(showIcon ? View.VISIBLE : View.GONE);
	}

	public void setText(String text) {
		getText().setText(text);
	}

	public void setText(int textResId) {
		getText().setText(QualatecApplication.getInstanceLegacy().getResources().getString(textResId));
	}

	private ProgressBar getProgressBar() {
		// The lookup runs once, and later calls reuse the cached child.
		if (progressBar == null) {
			progressBar = (ProgressBar) findViewById(R.id.list_footer_progress);
		}
		return progressBar;
	}

	public SpringTextView getIcon() {
		if (iconView == null) {
			iconView =  (SpringTextView) findViewById(R.id.list_footer_icon);
		}
		return iconView;
	}

	public SpringTextView getText() {
		if (textView == null) {
			textView = (SpringTextView) findViewById(R.id.list_footer_text);
		}
		return textView;
	}

}
