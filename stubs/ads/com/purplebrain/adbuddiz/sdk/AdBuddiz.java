// Stand-in for the AdBuddiz full-screen ad SDK (com.purplebrain.adbuddiz.sdk.AdBuddiz).
// It caches and shows nothing and reaches no network.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz
{
	public static void setPublisherKey(String publisherKey)
	{
	}

	public static void cacheAds(Activity activity)
	{
	}

	public static void showAd(Activity activity)
	{
	}

	public static void onDestroy()
	{
	}
}
