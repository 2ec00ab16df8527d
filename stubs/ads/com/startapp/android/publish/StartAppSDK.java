// Stand-in for the StartApp SDK entry point (com.startapp.android.publish.StartAppSDK).
// init does nothing and reaches no network.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK
{
	public static void init(Context context, String developerId, String appId, boolean returnAds)
	{
	}
}
