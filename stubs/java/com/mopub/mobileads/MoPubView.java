/*
 * Stand-in for the ad banner view (ad services are not rebuilt here): each loadAd puts up a new
 * plain placeholder banner in place of an ad. No network.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {
	public MoPubView(Context context) {
		super(context);
	}

	/**
	 * The stand-in serves no ads, so the unit is not used.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Replaces any banner shown with a new placeholder, 50 dp high.
	 */
	public void loadAd() {
		TextView banner = new TextView(getContext());
		banner.setText("AD");
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.rgb(255, 200, 0));
		banner.setGravity(Gravity.CENTER);
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		removeAllViews();
		addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * Takes down the banner shown. The stand-in holds nothing else to release.
	 */
	public void destroy() {
		removeAllViews();
	}
}
