package com.belrivex.camera.autocamera;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Background service that watches the accelerometer x axis. Alternating swings past the thresholds
 * launch AutoCameraActivity.
 */
public class kuaipaiService extends Service implements BaseActivity.BackPressHandler {
	static final String TAG = "kuaipaiService";

	private Service mMyself;
	boolean shake_switch;
	private float x, y, z, timestamp;
	private int shakeq = 1, shaket = 1;
	/**
	 * Thresholds are in m/s², as the sensor reports them; the defaults match shakeq 1.
	 */
	private int ACCPOLOFFSET = 15, ACCNECOFFSET = -12; // >=18重 12正,0,-11轻
														// -12负 ,inclination : x
														// z y
	protected static int SERVICE_NOTIFICATION = 1; // Service Notificationid
	/**
	 * accflag is 0 for no swing yet, 1 after a positive crossing and 2 after a negative one.
	 */
	private int accflag = 0;
	private static final int COUNTMAX = 3;
	/**
	 * The value is in nanoseconds to match event.timestamp, so 500000000 is 0.5 s.
	 */
	private float TIMEOUT_CHECK = 500000000f;
	private int countacc = 0;
	private ActivityManager mActivityManager;
	private Handler mMainHandler = new Handler();
	private SensorEventListener sensorListener;

	Runnable monitorStatus = new Runnable() {

		@Override
		public void run() {
			try {
				L.i(TAG, "monitorStatus is running... " + getPackageName());
				// Clears any pending delayed run so only this one takes effect.
				mMainHandler.removeCallbacks(monitorStatus);
				// The foreground notification is shown only while another app is on top.
				if (!isAppOnForeground()) {
					L.i("app run in background...");
					updateServiceNotification(getString(R.string.run_bg_ticker));
				} else {
					stopForeground(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.belrivex.camera.autocamera.action.setting.change".equals(action)) {
				shake_switch = intent.getBooleanExtra("shake_switch",
						shake_switch);
				Log.i(TAG, "BroadcastReceiver:shake_switch=" + shake_switch);
				// Turning the switch off also makes onSensorChanged return early.
				if (!shake_switch) {
					((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
							.cancel(SERVICE_NOTIFICATION);
					BaseActivity.mListeners.remove(kuaipaiService.this);
					mMainHandler.removeCallbacks(monitorStatus);
					stopSelf(); // stop Service!
				} else { // just change shake paramter
					shakeq = intent.getIntExtra("shake_qiandu", shakeq);
					shaket = intent.getIntExtra("shake_time", shaket);
					adjustShakepara();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();

		mMyself = this;

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belrivex.camera.autocamera.action.setting.change");
		registerReceiver(mReceiver, filter);

		mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);

		SensorManager sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Log.i(TAG, "onCreate:");
		sensorListener = new SensorEventListener() {
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (!shake_switch)
					return;
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];
				float dT = event.timestamp - timestamp;
				// If a swing is older than the timeout, the count resets and this event is not
				// evaluated.
				if (accflag != 0 && !(dT < TIMEOUT_CHECK)) {
					accflag = 0; // 角度已经超过timeout强制变化一次，或者已经重新到达下一角度
					countacc = 0;
				}
				else { //x、y、z每个方向的加速度角度达到一定时，在此次timeout前不能转移到其他角度
					// A crossing counts only when its direction differs from the last one, so
					// repeated pushes the same way add nothing.
					if (x > ACCPOLOFFSET && accflag != 1) {
						countacc++;
						accflag = 1;
						timestamp = event.timestamp;
					} else if (x < ACCNECOFFSET && accflag != 2) {
						countacc++;
						accflag = 2;
						timestamp = event.timestamp;
					}
					// More than 3 means four alternating crossings, for example +,-,+,-, each
					// within the timeout of the one before.
					if (countacc > COUNTMAX) {
						countacc = 0;
						// NEW_TASK is required to start an activity from a Service context.
						startActivity(new Intent(mMyself,
								AutoCameraActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP));
						return;
					}
				}
			}
		};

		// 为加速度传感器注册listener
		sensorMgr.registerListener(sensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.i(TAG, "onStartCommand " + startId + ": " + intent);
		// Preferences are read here because a sticky restart may deliver a null intent.
		shake_switch = PreferenceUtils.getPrefBoolean(this, "shake_switch",
				true);
		if (shake_switch) {
			if (BaseActivity.mListeners != null && !BaseActivity.mListeners.contains(this))
				BaseActivity.mListeners.add(this);
			// 取消原来的再加入增加延时取消保证一段的时间保持listener
			mMainHandler.removeCallbacks(monitorStatus);
			// The one-second delay lets the app's own activities resume first, so the notification
			// does not flash.
			mMainHandler.postDelayed(monitorStatus, 1000);
			shakeq = PreferenceUtils.getPrefInt(this, "shake_qiandu", 1);
			shaket = PreferenceUtils.getPrefInt(this, "shake_time", 1);
			adjustShakepara();
			return START_STICKY;
		} else {
			stopSelf(); // stop Service!
			return START_NOT_STICKY;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		BaseActivity.mListeners.remove(this);
		unregisterReceiver(mReceiver);
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(sensorListener);
	}

	public void updateServiceNotification(String ticker) {

		CharSequence title = "camera";

		Notification notification = new Notification(R.drawable.app_image,
				title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;

		Intent notificationIntent = new Intent(this, SettingsActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		notification.setLatestEventInfo(this, title, ticker, contentIntent);
		startForeground(SERVICE_NOTIFICATION, notification);
	}

	public boolean isAppOnForeground() {
		List<ActivityManager.RunningTaskInfo> tasks = mActivityManager
				.getRunningTasks(1);
		boolean isOnForeground = false;
		if (tasks.size() > 0) {
			// Only the top task is checked, by comparing its package with this app's.
			if (TextUtils.equals(getPackageName(), tasks.get(0).topActivity
					.getPackageName())) {
				isOnForeground = true;
			}
		}
		return isOnForeground;
	}

	/**
	 * Maps the 0/1/2 choices to thresholds (10/-8, 15/-12, 20/-17) and timeouts (0.38 s, 0.5 s, 1
	 * s). Any other value gets the middle set.
	 */
	private void adjustShakepara() {
		if (shakeq == 0) {
			ACCPOLOFFSET = 10;
			ACCNECOFFSET = -8;
		} else if (shakeq == 2) {
			ACCPOLOFFSET = 20;
			ACCNECOFFSET = -17;
		} else {
			ACCPOLOFFSET = 15;
			ACCNECOFFSET = -12;
		}
		if (shaket == 0) {
			TIMEOUT_CHECK = 380000000f;// adjust timeout check
		} else if (shaket == 2) {
			TIMEOUT_CHECK = 1000000000f;
		} else {
			TIMEOUT_CHECK = 500000000f;
		}
	}

	@Override
	public void activityOnResume() {
		L.i(TAG, "activity onResume ...");
		mMainHandler.post(monitorStatus);
	}

	@Override
	public void activityOnPause() {
		L.i(TAG, "activity onPause ...");
		// The delay lets a following activityOnResume post an immediate run first. That run
		// cancels this one and drops foreground.
		mMainHandler.postDelayed(monitorStatus, 1000);
	}

}
