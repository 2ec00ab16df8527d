// Stand-in for the StartApp banner view (com.startapp.android.publish.banner.Banner).
// A plain, empty View that loads nothing; shown or hidden is kept as its visibility.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View
{
	public Banner(Context context)
	{
		super(context);
	}

	public void showBanner()
	{
		setVisibility(View.VISIBLE);
	}

	public void hideBanner()
	{
		setVisibility(View.GONE);
	}
}
