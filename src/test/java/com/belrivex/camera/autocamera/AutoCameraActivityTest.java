package com.belrivex.camera.autocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoCameraActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	private ActivityController<AutoCameraActivity> controller;

	@Before
	public void backAndFrontCamera() {
		ShadowCamera.clearCameraInfo();
		SettingsActivityTest.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		SettingsActivityTest.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/** Starts the screen and creates its preview surface, as the device does. */
	private AutoCameraActivity shoot() {
		controller = Robolectric.buildActivity(AutoCameraActivity.class).setup();
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) controller.get().findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		return controller.get();
	}

	private boolean vibrated() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void takesAndSavesAPhotoWithTheDefaultOptions() {
		AutoCameraActivity camera = shoot();
		Camera opened = camera.mCamera;
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, opened.getParameters().getFlashMode());
		File[] photos = pictures.listFiles();
		assertEquals(1, photos.length);
		assertTrue(photos[0].getName().endsWith(".jpg"));
		assertEquals(0, photos[0].length()); // the host camera delivers no bytes
		assertTrue(vibrated());
		assertEquals(app.getString(R.string.photo_saved, photos[0].getPath()), ShadowToast.getTextOfLatestToast());
		assertFalse(camera.isFinishing());
		assertTrue(shadowOf(opened).isPreviewing());
		controller.pause();
		assertTrue(shadowOf(opened).isReleased());
	}

	@Test
	public void followsTheStoredOptions() {
		PreferenceUtils.setPrefBoolean(app, "camera_index", true);
		for (String key : new String[] {"preview_switch", "flashmode_off", "vibrate_indicate", "text_indicate"})
			PreferenceUtils.setPrefBoolean(app, key, false);
		PreferenceUtils.setPrefBoolean(app, "auto_exitcamera", true);
		AutoCameraActivity camera = shoot();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(1, camera.findViewById(R.id.camera_preview).getLayoutParams().width);
		assertNotEquals(Camera.Parameters.FLASH_MODE_OFF, camera.mCamera.getParameters().getFlashMode());
		assertEquals(1, pictures.listFiles().length);
		assertFalse(vibrated());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isFinishing());
	}
}
