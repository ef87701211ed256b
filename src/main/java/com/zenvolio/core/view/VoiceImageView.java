/*
 * onDraw does not call super, so any drawable set on the ImageView is not drawn. The icon is
 * painted inside a square the size of the shorter side, centred horizontally.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

// Draws the voice icon in code: a dot and two arcs opening to the right (type 0, received side), mirrored for type 1 (own side).
public class VoiceImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int type;

	public VoiceImageView(Context context) {
		this(context, null);
	}

	public VoiceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float size = Math.min(width, height);
		// The dot sits 20% of the square in from its left edge. For example, in a 100x60 view size
		// is 60 and cx is 20 + 12 = 32.
		float cx = (width - size) / 2 + size * 0.2f;
		float cy = height / 2;
		if (type == 1) {
			// Mirroring about the view's centre flips the whole drawing, so the same coordinates
			// make the arcs open to the left.
			canvas.scale(-1, 1, width / 2, cy);
		}
		paint.setColor(type == 1 ? Color.WHITE : 0xFF666666);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, size * 0.08f, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size * 0.08f);
		for (float radius : new float[] {size * 0.35f, size * 0.65f}) {
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			// Each arc sweeps from -45 to +45 degrees about the positive x axis, at radii of 35%
			// and 65% of the square.
			canvas.drawArc(oval, -45, 90, false, paint);
		}
	}
}
