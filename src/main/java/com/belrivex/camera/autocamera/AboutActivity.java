package com.belrivex.camera.autocamera;

import android.os.Bundle;

/**
 * Shows the app's name and what it does.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
