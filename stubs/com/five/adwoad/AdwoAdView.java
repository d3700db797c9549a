/*
 * Stand-in for the Adwo ad SDK's AdwoAdView. The ad service is not served by any registry and is
 * not rebuilt: this plain view only marks where the ad goes, as a solid orange area at least a
 * banner high, and fetches and shows no ads.
 */
package com.five.adwoad;

import android.content.Context;
import android.view.View;

public class AdwoAdView extends View {

	/** The stand-in's banner always spans the width it is given. */
	public static void setBannerMatchScreenWidth(boolean match) {
	}

	public AdwoAdView(Context context, String publisherId, boolean testMode, int refreshSeconds) {
		super(context);
		setBackgroundColor(0xFFFF9800);
		setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
}
