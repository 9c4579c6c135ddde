/*
 * Flurry listener that, when a session starts, attaches the package name as a session property and
 * logs an app launch event carrying the same name.
 */
package com.mivorio.dev660614.app749472;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements com.flurry.android.FlurryAgentListener 
{
	@Override
	public final void onSessionStarted()
	{
		com.flurry.android.FlurryAgent.addSessionProperty("package_name","com.mivorio.dev660614.app749472");
		
		// Track app launch
		Map<String, String> eventParams = new HashMap<String, String>();

 		eventParams.put("package_name", "com.mivorio.dev660614.app749472");
		com.flurry.android.FlurryAgent.logEvent("app_launch", eventParams);		
	}
}
