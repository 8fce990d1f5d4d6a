/*
 * Clickable text span that calls a ClickCallback when tapped and is drawn bold with no underline.
 */
package com.qualatec.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
	private ClickCallback callback;

	public LinkSpan(ClickCallback onClick) {
        this.callback = onClick;
    }

    @Override
    public final void onClick(View widget) {
        // With a null callback, a tap does nothing.
        if (callback != null) {
        	callback.onTriggered();
        }
    }
    
    @Override
    public final void updateDrawState(TextPaint tp) {
        // The superclass sets the link color and an underline first; the lines below then remove
        // the underline and add bold.
        super.updateDrawState(tp);

        tp.setFakeBoldText(true);
        tp.setUnderlineText(false);
    }
}
