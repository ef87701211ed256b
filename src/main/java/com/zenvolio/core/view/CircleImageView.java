/*
 * An ImageView that draws its image first, then a ring and a corner badge on top. The ring is
 * drawn only while the border width is above zero; it is centred in the view and its stroke fits
 * inside the shorter side. The badge is a square a third of the shorter side, pinned to the
 * bottom-right corner.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

// An ImageView (showing an already circle-cropped image) with an optional ring round its circle and a badge in the bottom-right corner.
public class CircleImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable badge;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		// A width of 0 means no ring until setBorderWidth is given a positive value.
		borderPaint.setStrokeWidth(0);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int px) {
		borderPaint.setStrokeWidth(px);
		invalidate();
	}

	public void setDrawableRightBottomResource(int resId) {
		// Resource id 0 clears the badge.
		badge = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int size = Math.min(width, height);
		float borderWidth = borderPaint.getStrokeWidth();
		if (borderWidth > 0) {
			// Subtracting the stroke width keeps the ring inside the view. For example, a 100 px
			// view with a 4 px border gets radius 48, so the stroke spans 46 to 50.
			canvas.drawCircle(width / 2f, height / 2f, (size - borderWidth) / 2f, borderPaint);
		}
		if (badge != null) {
			int badgeSize = size / 3;
			badge.setBounds(width - badgeSize, height - badgeSize, width, height);
			badge.draw(canvas);
		}
	}
}
