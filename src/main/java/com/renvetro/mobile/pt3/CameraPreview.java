package com.renvetro.mobile.pt3;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * The camera preview every scanner adds to its scan window: a SurfaceView that shows the camera
 * given by setCamera. Once both the camera and the surface exist, the preview runs turned a
 * quarter (portrait), frames go to the preview callback and the first autofocus is started; the
 * autofocus callback continues the loop. After setCamera(null) the camera is not touched again.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

	private final SurfaceView mSurfaceView;
	private final Camera.PreviewCallback mPreviewCallback;
	private final Camera.AutoFocusCallback mAutoFocusCallback;
	private Camera mCamera;
	private boolean mSurfaceReady = false;

	public CameraPreview(Context context, Camera.PreviewCallback previewCallback,
			Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		mPreviewCallback = previewCallback;
		mAutoFocusCallback = autoFocusCallback;
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView);
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null && mSurfaceReady) {
			startPreview(mSurfaceView.getHolder());
		}
	}

	public void showSurfaceView() {
		mSurfaceView.setVisibility(View.VISIBLE);
	}

	public void hideSurfaceView() {
		mSurfaceView.setVisibility(View.GONE);
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			return;
		}
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(mPreviewCallback);
		mCamera.startPreview();
		mCamera.autoFocus(mAutoFocusCallback);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceReady = true;
		if (mCamera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
