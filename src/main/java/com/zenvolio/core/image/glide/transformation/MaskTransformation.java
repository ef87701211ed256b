/*
 * A Glide transformation that keeps the image only where a mask drawable is opaque and leaves the
 * image's size unchanged. The mask is stretched to the bitmap's bounds and drawn first. The image
 * is then drawn over it with SRC_IN, which keeps each image pixel scaled by the mask's alpha at
 * that spot, so transparent mask areas stay transparent.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

// Keeps the image only where the mask drawable (e.g. a chat bubble), stretched to the image, is opaque.
public class MaskTransformation extends BitmapTransformation {
	private final Context context;
	private final int maskRes;

	public MaskTransformation(Context context, int maskRes) {
		super(context);
		// Keeping the application context means the transformation holds no reference to the
		// activity that created it.
		this.context = context.getApplicationContext();
		this.maskRes = maskRes;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int width = toTransform.getWidth();
		int height = toTransform.getHeight();
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Drawable mask = ContextCompat.getDrawable(context, maskRes);
		mask.setBounds(0, 0, width, height);
		mask.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(toTransform, 0, 0, paint);
		return result;
	}

	@Override
	public String getId() {
		// maskRes is part of the id, so results made with different masks get separate cache
		// entries.
		return "MaskTransformation(maskRes=" + maskRes + ")";
	}
}
