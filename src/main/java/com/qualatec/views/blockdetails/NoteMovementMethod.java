/*
 * Arrow-key movement for the note text field that lets a tap on a link fire the link.
 */
package com.qualatec.views.blockdetails;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

final class NoteMovementMethod extends ArrowKeyMovementMethod {
	final NoteDetailsView noteDetails;

	NoteMovementMethod(NoteDetailsView noteDetailsView) {
		noteDetails = noteDetailsView;
	}

	@Override
	public final boolean onTouchEvent(TextView textview, Spannable spannable, MotionEvent motionevent) {
		boolean flag = false;
		// A touch down on a link fires the link instead of moving the cursor
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			// Converts the touch point to a text offset: padding is subtracted and scroll added,
			// then the layout maps y to a line and x to an offset on that line. For example, a
			// touch at x=50 with 10px left padding and no scroll looks up horizontal position 40.
			int i = (int) motionevent.getX();
			int j = (int) motionevent.getY();
			int k = i - textview.getTotalPaddingLeft();
			int l = j - textview.getTotalPaddingTop();
			int i1 = k + textview.getScrollX();
			int j1 = l + textview.getScrollY();
			Layout layout = textview.getLayout();
			int k1 = layout.getLineForVertical(j1);
			int l1 = layout.getOffsetForHorizontal(k1, i1);
			ClickableSpan aclickablespan[] = (ClickableSpan[]) spannable
					.getSpans(l1, l1, ClickableSpan.class);
			if (aclickablespan.length != 0) {
				int i2 = spannable.getSpanStart(aclickablespan[0]);
				int j2 = spannable.getSpanEnd(aclickablespan[0]);
				// Only the first span found is checked, and its end is exclusive, so a touch on
				// the character right after a link does not fire it. A handled touch skips the
				// normal cursor handling.
				if (i2 <= l1 && j2 > l1) {
					aclickablespan[0].onClick(textview);
					flag = true;
				}
			}
		}
		boolean flag1;
		if (!flag)
			flag1 = flag | super.onTouchEvent(textview, spannable, motionevent);
		else
			flag1 = flag;
		flag = flag1;
		return flag;
	}
}
