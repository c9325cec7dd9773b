/*
 * Answers device-shape questions from the resources of the DriverApplication singleton's context,
 * so it works only once that instance exists.
 */
package co.ralbelix.driver.presentation.utils;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.DriverApplication;

public class DeviceUtils
{
	public static boolean isTablet()
	{
		// The value comes from a boolean resource, so resource qualifiers decide which devices
		// count as tablets.
		return DriverApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTablet);
	}

	public static boolean hasNavBar() {
		// getIdentifier returns 0 when the framework has no such resource; the id > 0 check keeps
		// getBoolean from being called with it, and the result is then false.
		int id = DriverApplication.getInstance().getApplicationContext().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && DriverApplication.getInstance().getApplicationContext().getResources().getBoolean(id);
	}

	public static boolean isPortrait(){
		return DriverApplication.getInstance().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
				DriverApplication.getInstance().getApplicationContext().getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	}
}
