package com.belrivex.camera.autocamera;

import android.os.Bundle;

import com.five.adwoad.AdwoAdView;

/**
 * Full-screen Adwo ad, with the publisher id, test mode and refresh of the settings' banner.
 */
public class AdwoFullScreenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new AdwoAdView(this, "YOUR_ADWO_PUBLISHER_ID", false, 40));
	}
}
