package com.renvetro.mobile.pt3;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Test-only: Robolectric's camera takes empty pictures. This one hands the JPEG callback the
 * picture a test puts in {@link #picture}, as a camera hands over the JPEG it took.
 */
@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
	static byte[] picture;

	@RealObject
	private Camera realCamera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		jpeg.onPictureTaken(picture, realCamera);
	}
}
