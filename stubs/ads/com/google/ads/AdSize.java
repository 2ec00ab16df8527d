// Stand-in for the banner size of the Google AdMob Ads SDK (com.google.ads.AdSize).
package com.google.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize();
}
