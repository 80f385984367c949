package com.renvetro.mobile.pt3;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;

import java.io.ByteArrayOutputStream;

/**
 * Draws the bill barcodes the page shows: only the static generator below is used.
 */
public class BarcodeGeneratorActivity {

	private static final int BARCODE_WIDTH = 600;
	private static final int BARCODE_HEIGHT = 150;

	/**
	 * Returns the Code 39 barcode of input as a Base64 PNG, or "" when Code 39 can't encode it
	 * (empty, too long, or characters outside ASCII).
	 */
	public static String generateBarcodeFromInput(String input) {
		BitMatrix matrix;
		try {
			matrix = new Code39Writer().encode(input, BarcodeFormat.CODE_39, BARCODE_WIDTH,
					BARCODE_HEIGHT);
		} catch (IllegalArgumentException e) {
			return "";
		}
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
