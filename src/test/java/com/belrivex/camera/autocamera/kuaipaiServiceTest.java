package com.belrivex.camera.autocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class kuaipaiServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors;
	private long now;

	@Before
	public void accelerometer() {
		BaseActivity.mListeners.clear();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
	}

	private kuaipaiService startService() {
		return Robolectric.buildService(kuaipaiService.class).create().startCommand(0, 1).get();
	}

	private void swing(long gapMillis, float x) {
		now += gapMillis * 1000000L;
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {x, 0, 9.8f}).setTimestamp(now).build());
	}

	/** After five seconds at rest, swings the x axis to each value, gapMillis apart; returns what opened. */
	private Intent shake(long gapMillis, float... xs) {
		swing(5000, 0);
		for (float x : xs) swing(gapMillis, x);
		return shadowOf(app).getNextStartedActivity();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void choose(SettingsActivity settings, int id) {
		settings.findViewById(id).performClick();
		idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void fourQuickAlternatingSwingsOpenTheCamera() {
		kuaipaiService service = startService();
		assertTrue(sensors.getListeners().size() == 1 && BaseActivity.mListeners.contains(service));
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
		assertNull(shake(100, 16, -13, 16));
		Intent opened = shake(100, 16, -13, 16, -13);
		assertEquals(AutoCameraActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void weakOneWayAndSlowSwingsDoNotCount() {
		startService();
		assertNull(shake(100, 14, -11, 14, -11));
		assertNull(shake(100, 16, 16, 16, 16));
		assertNull(shake(100, 16, -13, 16));
		swing(600, -13); // too late: the count starts again and this swing is not counted
		swing(100, 16);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void settingsChangeTheThresholdsAndTimeOut() {
		startService();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		choose(settings, R.id.radioshakeqs);
		assertNotNull(shake(100, 11, -9, 11, -9));
		choose(settings, R.id.radioshakeql);
		assertNull(shake(100, 19, -16, 19, -16));
		assertNotNull(shake(100, 21, -18, 21, -18));
		choose(settings, R.id.radioshakets);
		assertNull(shake(450, 21, -18, 21, -18));
		choose(settings, R.id.radioshaketl);
		assertNotNull(shake(800, 21, -18, 21, -18));
	}

	@Test
	public void shakeOffInTheSettingsStopsTheService() {
		kuaipaiService service = startService();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();
		assertEquals(1, notifications().size());
		settings.findViewById(R.id.shake_switch).performClick();
		idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(BaseActivity.mListeners.contains(service));
		assertEquals(0, notifications().size());
		assertNull(shake(100, 16, -13, 16, -13));
	}

	@Test
	public void restartWithShakeOffStopsTheService() {
		PreferenceUtils.setPrefBoolean(app, "shake_switch", false);
		kuaipaiService service = Robolectric.buildService(kuaipaiService.class).create().get();
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(BaseActivity.mListeners.contains(service));
		service.onDestroy();
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void notificationShowsOnlyWhileNoAppScreenIsOnTop() {
		kuaipaiService service = startService();
		idle();
		Notification shown = notifications().get(0);
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(app.getString(R.string.run_bg_ticker), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SettingsActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, AboutActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
		idle();
		assertTrue(shadowOf(service).isForegroundStopped());
		assertEquals(0, notifications().size());

		screen.pause();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		idle();
		assertEquals(1, notifications().size());
	}
}
