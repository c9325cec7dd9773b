/*
 * Scans installed packages for a name that looks like a location-spoofing app and returns the
 * first one found, lowercased, or an empty string when none match or the "debug" preference is
 * set.
 */
package co.ralbelix.driver.presentation.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.driver.presentation.components.DriverApplication;

import java.util.Locale;
import java.util.regex.Pattern;

public class PhoneUtils extends co.ralbelix.common.presentation.utils.PhoneUtils {


	public static String getFirstMockLocationAppInstalled() {
		SharedPrefsRepository sharedPrefsRepository = new SharedPrefsRepository();
		// With the debug flag on, the scan is skipped and the result equals finding nothing.
		if (sharedPrefsRepository.getBooleanFromPreferences("debug")) {
			return "";
		} else {
			// Location MOCK app
			// Known false positives are excluded through the blacklist pattern.
			final Pattern regex = Pattern.compile("(?i)(fake|mock|fly|gps).*(gps|loc|joy|hack|mulator)|(xdoapp\\.virtualphonenavigation|lockito|xposed)");
			final Pattern blackListRegex = Pattern.compile("(?i)(com\\.mediatek\\.gpslocationupdate|codeaurora\\.)");

			for (PackageInfo packageInfo : DriverApplication.getInstance().getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
				// For example, com.example.fakegps matches through fake then gps; a name
				// containing gpslocationupdate matches through gps then loc but is dropped by
				// blackListRegex.
				if (regex.matcher(packageInfo.packageName.toLowerCase(Locale.ENGLISH)).find() &&
						!blackListRegex.matcher(packageInfo.packageName.toLowerCase(Locale.ENGLISH)).find()) {
					// The first hit in getInstalledPackages order wins, and any later hits are not
					// reported.
					return packageInfo.packageName.toLowerCase(Locale.ENGLISH);
				}
			}
			return "";
		}
	}
}
