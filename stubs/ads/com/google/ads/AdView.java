// Stand-in for the AdMob banner view of the Google AdMob Ads SDK (com.google.ads.AdView).
// A plain, empty View: it loads nothing and reaches no network.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View
{
	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
	}

	public void loadAd(AdRequest request)
	{
	}

	public void stopLoading()
	{
	}
}
