package com.belrivex.camera.autocamera;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen of the app. The joined listeners (kuaipaiService) learn when an app screen
 * resumes or pauses, so they know whether the app is on top.
 */
public class BaseActivity extends Activity {

	public interface BackPressHandler {
		void activityOnResume();

		void activityOnPause();
	}

	public static List<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

	@Override
	protected void onResume() {
		super.onResume();
		for (BackPressHandler listener : mListeners)
			listener.activityOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (BackPressHandler listener : mListeners)
			listener.activityOnPause();
	}
}
