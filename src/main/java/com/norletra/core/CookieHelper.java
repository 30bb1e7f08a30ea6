package com.norletra.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether the device's country is a member state of the European Union.
 */
public class CookieHelper {
	private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK",
			"EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO",
			"SE", "SI", "SK");

	/**
	 * The country is the SIM's, else the network's, else the locale's.
	 */
	public static boolean isUserFromEU(Context ctx) {
		String country = null;
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			country = tm.getSimCountryIso();
			if (country == null || country.isEmpty()) {
				country = tm.getNetworkCountryIso();
			}
		}
		if (country == null || country.isEmpty()) {
			country = Locale.getDefault().getCountry();
		}
		return EU_COUNTRIES.contains(country.toUpperCase(Locale.US));
	}
}
