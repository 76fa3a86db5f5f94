/*
 * Combines a picture and a mask into one bitmap, once, in the constructor, and shows the result.
 */
package com.jallario.igisfirst.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

/**
 * An ImageView that shows a picture clipped to a mask: only the picture's pixels under the mask's
 * opaque pixels stay. The result is as large as the mask and starts at the picture's top-left
 * corner.
 */
public class MaskImage extends ImageView {

	public MaskImage(Context context, Bitmap mask, Bitmap source) {
		super(context);
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(source, 0, 0, null);
		Paint paint = new Paint();
		// The picture was drawn first, as the destination. DST_IN keeps each of its pixels scaled
		// by the mask's alpha, so a half-transparent mask pixel leaves a half-transparent picture
		// pixel, and picture areas beyond the mask's size are cut off.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		setImageBitmap(result);
	}
}
