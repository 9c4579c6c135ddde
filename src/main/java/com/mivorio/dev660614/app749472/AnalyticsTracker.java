/*
 * Sends analytics events through the Flurry agent, each tagged with the app's package name, and
 * can end the session. Every call first checks that a session is active and does nothing
 * otherwise, so events raised before a session starts are dropped, not queued.
 */
package com.mivorio.dev660614.app749472;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker
{
	// Page views
	public static void trackPageView(String activityType)
	{
		if (com.flurry.android.FlurryAgent.isSessionActive())
		{
			Map<String, String> eventParams = new HashMap<String, String>();

 			eventParams.put("package_name","com.mivorio.dev660614.app749472");

			// A null or empty activity type is left out, so the event carries only the package
			// name.
			if ((activityType != null) && !activityType.equals(""))
			{
				eventParams.put("activity_type", activityType);
			}

			com.flurry.android.FlurryAgent.logEvent("page_view", eventParams);
		}
	}
	
	// Flurry Enabled
	public static boolean isFlurryEnabled()
	{
		return com.flurry.android.FlurryAgent.isSessionActive();
	}
	
	// End session
	public static void endSession()
	{
		if (com.flurry.android.FlurryAgent.isSessionActive())
		{
			// The session is ended against the application instance.
			com.flurry.android.FlurryAgent.onEndSession(MivorioApplication.getInstance());
		}
	}
	
	// Track banner ads shown
	public static void trackBannerAd()
	{
		if (com.flurry.android.FlurryAgent.isSessionActive())
		{
			Map<String, String> eventParams = new HashMap<String, String>();

 			eventParams.put("package_name", "com.mivorio.dev660614.app749472");
			com.flurry.android.FlurryAgent.logEvent("banner_ad", eventParams);		
		}
	}
}
