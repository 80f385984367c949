package com.renvetro.mobile.pt3;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test-only: Robolectric has no YuvImage.compressToJpeg. This one writes the luminance (Y)
 * plane of the rectangle as a grey JPEG, which is all the scanners decode.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
	@RealObject
	private YuvImage realImage;

	@Implementation
	protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
		byte[] yuv = realImage.getYuvData();
		int width = realImage.getWidth();
		int[] pixels = new int[rectangle.width() * rectangle.height()];
		for (int y = 0; y < rectangle.height(); y++) {
			for (int x = 0; x < rectangle.width(); x++) {
				int luma = yuv[(rectangle.top + y) * width + rectangle.left + x] & 0xFF;
				pixels[y * rectangle.width() + x] = 0xFF000000 | luma << 16 | luma << 8 | luma;
			}
		}
		return Bitmap.createBitmap(pixels, rectangle.width(), rectangle.height(),
				Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}
}
