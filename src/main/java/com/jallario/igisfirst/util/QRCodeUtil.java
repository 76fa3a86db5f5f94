/*
 * Encodes text into a QR code with ZXing and copies the resulting bit matrix, cell by cell, into
 * an ARGB bitmap.
 */
package com.jallario.igisfirst.util;

import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Makes QR code images.
 */
public class QRCodeUtil {
	/**
	 * Encodes content (as UTF-8) into a black-on-white QR code of w by h pixels. Returns null when
	 * the content cannot be encoded.
	 */
	public static Bitmap createQRImage(String content, int w, int h) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The UTF-8 hint lets non-ASCII content be encoded. encode throws
			// IllegalArgumentException for empty content or bad sizes, which is caught below as
			// null.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
			// The bitmap takes the matrix's size rather than w and h, so the pixel array always
			// matches what was encoded.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major order: with width 200, the cell at x 3, y 2 lands at index 2 * 200
					// + 3 = 403, which matches setPixels with a stride of width.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
