/*
 * A TextView plus a link movement method under which only touches on link text count as clicks.
 * The shared LocalLinkMovementMethod maps each down or up event to a character offset and fires
 * the first ClickableSpan there on up. Other events, and touches beside the text or off any link,
 * go to Touch, which handles scrolling.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

// The chat text view; its LocalLinkMovementMethod opens the link under the finger on tap.
public class TextViewFixTouchConsume extends TextView {

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		private static LocalLinkMovementMethod instance;

		public static LocalLinkMovementMethod getInstance() {
			// The instance is created on first use without locking, and then shared by every view
			// that sets it.
			if (instance == null) {
				instance = new LocalLinkMovementMethod();
			}
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				return Touch.onTouchEvent(widget, buffer, event);
			}
			Layout layout = widget.getLayout();
			// Padding is removed and scroll added, so that event coordinates match layout
			// coordinates even after the text has scrolled.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			int line = layout.getLineForVertical(y);
			int offset = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
			// getOffsetForHorizontal returns the nearest offset even past the end of a line. The
			// line-bounds check stops a tap in the blank space after a link from clicking it.
			if (links.length == 0 || x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
				Selection.removeSelection(buffer);
				return Touch.onTouchEvent(widget, buffer, event);
			}
			if (action == MotionEvent.ACTION_UP) {
				links[0].onClick(widget);
			}
			// Returning true on a down event over a link keeps the gesture with this view, so the
			// matching up event arrives here.
			return true;
		}
	}
}
