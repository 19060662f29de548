/*
 * Settings screen plus static readers for the wallpaper's options. The activity binds its
 * PreferenceManager to the file named PREFERENCES, inflates R.xml.settings, and listens for
 * changes while alive. The static getters read the same keys with matching defaults from any
 * SharedPreferences passed in; Wallpaper uses them to configure its renderer.
 */
package org.nortavo.livewallpaperwater;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Prefs extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Must equal the package name. Wallpaper opens getSharedPreferences(getPackageName(), 0), so
	 * any other value would make the engine read a file this screen never writes.
	 */
	public static final String PREFERENCES = "org.nortavo.livewallpaperwater";

	public static final String OPT_AUTOROTATE = "autorotate";
	private static final boolean OPT_AUTOROTATE_DEF = true;

	public static final String OPT_BRIDGE = "bridge_type";
	/**
	 * Choice options are stored as strings and parsed to int by the getters, so these defaults
	 * must be numeric strings.
	 */
	public static final String OPT_BRIDGE_DEF = "0";
	
	public static final String OPT_BOATS = "boats";
	private static final boolean OPT_BOATS_DEF = true;
	
	public static final String OPT_VIGNETTE = "vignette";
	private static final boolean OPT_VIGNETTE_DEF = false;

	public static final String OPT_FLOATING = "floating_type";
	public static final String OPT_FLOATING_DEF = "1";
	
	public static final String OPT_FLYING = "flying_type";
	public static final String OPT_FLYING_DEF = "1";
	
	public static final String OPT_GATES = "gates_type";
	public static final String OPT_GATES_DEF = "torii-red.pkm";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getPreferenceManager().setSharedPreferencesName(
				Prefs.PREFERENCES);
		addPreferencesFromResource(R.xml.settings);
		
	    // Paired with the unregister in onDestroy, so the listener never outlives the activity.
	    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
	    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	    super.onDestroy();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
	}

	public static boolean getAutoRotate(SharedPreferences prefs) {
		return prefs.getBoolean(OPT_AUTOROTATE, OPT_AUTOROTATE_DEF);
	}

	public static int getBridgeType(SharedPreferences prefs) {
		// Integer.parseInt throws NumberFormatException on a non-numeric stored value; with
		// nothing stored, "0" yields 0.
		return Integer.parseInt(prefs.getString(OPT_BRIDGE, OPT_BRIDGE_DEF));
	}

	public static boolean getBoats(SharedPreferences prefs) {
		return prefs.getBoolean(OPT_BOATS, OPT_BOATS_DEF);
	}

	public static boolean getVignette(SharedPreferences prefs) {
		return prefs.getBoolean(OPT_VIGNETTE, OPT_VIGNETTE_DEF);
	}

	public static int getFloatingType(SharedPreferences prefs) {
		return Integer.parseInt(prefs.getString(OPT_FLOATING, OPT_FLOATING_DEF));
	}

	public static int getFlyingType(SharedPreferences prefs) {
		return Integer.parseInt(prefs.getString(OPT_FLYING, OPT_FLYING_DEF));
	}

	public static String getGate(SharedPreferences prefs) {
		return prefs.getString(OPT_GATES, OPT_GATES_DEF);
	}

}
