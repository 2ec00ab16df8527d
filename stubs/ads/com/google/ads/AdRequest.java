// Stand-in for the ad request of the Google AdMob Ads SDK (com.google.ads.AdRequest). It holds nothing.
package com.google.ads;

public class AdRequest
{
	public AdRequest()
	{
	}
}
