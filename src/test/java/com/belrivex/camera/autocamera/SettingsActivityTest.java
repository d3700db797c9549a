package com.belrivex.camera.autocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.five.adwoad.AdwoAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView) into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	@Before
	public void backAndFrontCamera() {
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	private SettingsActivity start() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private boolean checked(Activity screen, int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void launcherOpensTheScreenWithEveryControlAndStartsTheService() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> screenClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, launch.setClass(app, screenClass)).setup().get();

		List<String> shown = texts(screen.getWindow().getDecorView(), new ArrayList<String>());
		System.out.println(launcher.activityInfo.name + " shows:\n  " + String.join("\n  ", shown));
		assertEquals(19, shown.size()); // the 18 controls and the title
		assertTrue(((ViewGroup) screen.findViewById(R.id.adwolayout)).getChildAt(0) instanceof AdwoAdView);
		assertTrue(checked(screen, R.id.shake_switch) && checked(screen, R.id.preview_switch) && !checked(screen, R.id.textautoexitflag));
		assertTrue(checked(screen, R.id.radiocameraback) && checked(screen, R.id.radioshakeqm) && checked(screen, R.id.radioshaketm));
		assertEquals(kuaipaiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(lastBroadcast().getBooleanExtra("shake_switch", false));
	}

	@Test
	public void optionSwitchesAreStoredAndComeBack() {
		int[] ids = {R.id.preview_switch, R.id.vibrateflag, R.id.textindicateflag, R.id.flashmodeoffflag, R.id.textautoexitflag};
		String[] keys = {"preview_switch", "vibrate_indicate", "text_indicate", "flashmode_off", "auto_exitcamera"};
		SettingsActivity screen = start();
		for (int id : ids) screen.findViewById(id).performClick();
		SettingsActivity again = start();
		for (int i = 0; i < ids.length; i++) {
			boolean turnedOn = ids[i] == R.id.textautoexitflag;
			assertEquals(keys[i], turnedOn, PreferenceUtils.getPrefBoolean(app, keys[i], !turnedOn));
			assertEquals(keys[i], turnedOn, checked(again, ids[i]));
		}
	}

	@Test
	public void cameraChoiceIsStoredAndFollowsTheCamerasTheDeviceHas() {
		start().findViewById(R.id.radiocamerafront).performClick();
		assertTrue(PreferenceUtils.getPrefBoolean(app, "camera_index", false));
		assertTrue(checked(start(), R.id.radiocamerafront));

		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		SettingsActivity backOnly = start();
		assertFalse(backOnly.findViewById(R.id.radiocamerafront).isEnabled());
		assertTrue(checked(backOnly, R.id.radiocameraback));
		assertFalse(PreferenceUtils.getPrefBoolean(app, "camera_index", true));

		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		SettingsActivity frontOnly = start();
		assertFalse(frontOnly.findViewById(R.id.radiocameraback).isEnabled());
		assertTrue(frontOnly.findViewById(R.id.radiocamerafront).isEnabled());
	}

	@Test
	public void shakeStrengthAndTimeAreStoredBroadcastAndComeBack() {
		SettingsActivity screen = start();
		screen.findViewById(R.id.radioshakeql).performClick();
		screen.findViewById(R.id.radioshakets).performClick();
		assertEquals(2, PreferenceUtils.getPrefInt(app, "shake_qiandu", 1));
		assertEquals(0, PreferenceUtils.getPrefInt(app, "shake_time", 1));
		assertEquals(2, lastBroadcast().getIntExtra("shake_qiandu", -1));
		assertEquals(0, lastBroadcast().getIntExtra("shake_time", -1));
		SettingsActivity again = start();
		assertTrue(checked(again, R.id.radioshakeql) && checked(again, R.id.radioshakets));
	}

	@Test
	public void shakeSwitchStartsTheServiceAndBroadcastsOff() {
		PreferenceUtils.setPrefBoolean(app, "shake_switch", false);
		SettingsActivity screen = start();
		assertNull(shadowOf(app).getNextStartedService());
		screen.findViewById(R.id.shake_switch).performClick();
		assertTrue(PreferenceUtils.getPrefBoolean(app, "shake_switch", false));
		assertEquals(kuaipaiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		screen.findViewById(R.id.shake_switch).performClick();
		assertFalse(PreferenceUtils.getPrefBoolean(app, "shake_switch", true));
		assertFalse(lastBroadcast().getBooleanExtra("shake_switch", true));
	}

	@Test
	public void startOpensTheCameraAndOkCloses() {
		SettingsActivity screen = start();
		screen.findViewById(R.id.start_app).performClick();
		assertEquals(AutoCameraActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		SettingsActivity other = start();
		other.findViewById(R.id.makesure).performClick();
		assertNull(shadowOf(other).getNextStartedActivity());
		assertTrue(other.isFinishing());
	}

	/** Clicks the entry on the settings screen and starts the screen that it opens. */
	private <T extends Activity> T opens(int entryId, Class<T> screenClass) {
		SettingsActivity screen = start();
		screen.findViewById(entryId).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(screenClass.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screenClass, next).setup().get();
	}

	@Test
	public void feedbackOpensTheFullScreenAd() {
		View shown = ((ViewGroup) opens(R.id.set_feedback, AdwoFullScreenActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shown instanceof AdwoAdView);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, shown.getLayoutParams().height);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, shown.getLayoutParams().width);
	}

	@Test
	public void aboutShowsTheAppAndWhatItDoes() {
		List<String> shown = texts(opens(R.id.set_about, AboutActivity.class).findViewById(android.R.id.content), new ArrayList<String>());
		assertTrue(shown.contains(app.getString(R.string.app_name)) && shown.contains(app.getString(R.string.about_text)));
	}
}
