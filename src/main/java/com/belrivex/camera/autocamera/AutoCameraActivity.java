package com.belrivex.camera.autocamera;

import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera screen: opens the camera chosen in the settings and, once the preview runs, takes a photo
 * by itself with the stored options and saves it as a JPEG file in the shared pictures folder.
 */
public class AutoCameraActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PictureCallback {

	private static final String TAG = "AutoCameraActivity";
	Camera mCamera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_camera);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		// With the preview off the surface is kept tiny, since a camera takes no photo without one.
		if (!PreferenceUtils.getPrefBoolean(this, "preview_switch", true))
			preview.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	/** The id of the front camera when camera_index is true, else of the back one. */
	private int chosenCameraId() {
		int facing = PreferenceUtils.getPrefBoolean(this, "camera_index", false)
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int camId = 0; camId < Camera.getNumberOfCameras(); camId++) {
			Camera.getCameraInfo(camId, info);
			if (info.facing == facing) return camId;
		}
		return 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD ? Camera.open() : Camera.open(chosenCameraId());
			if (PreferenceUtils.getPrefBoolean(this, "flashmode_off", true)) {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters);
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			mCamera.takePicture(null, null, this);
		} catch (Exception e) {
			Log.e(TAG, "camera failed", e);
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		if (PreferenceUtils.getPrefBoolean(this, "vibrate_indicate", true))
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
				.format(new Date()) + ".jpg");
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "saving the photo failed", e);
			return;
		}
		if (PreferenceUtils.getPrefBoolean(this, "text_indicate", true))
			Toast.makeText(this, getString(R.string.photo_saved, file.getPath()), Toast.LENGTH_SHORT).show();
		if (PreferenceUtils.getPrefBoolean(this, "auto_exitcamera", false))
			finish();
		else if (mCamera != null)
			mCamera.startPreview();
	}
}
