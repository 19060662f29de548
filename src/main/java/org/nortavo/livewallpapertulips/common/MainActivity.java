/*
 * Launcher screen with no layout of its own. On create it shows a long toast built from the
 * select_wallpaper string with the app name substituted in, opens the system live wallpaper
 * chooser, and finishes itself. A returned result closes the activity only when it carries this
 * class's request code.
 */
package org.nortavo.livewallpapertulips.common;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

public class MainActivity extends Activity {

	/**
	 * Passed to startActivityForResult and matched in onActivityResult; results with any other
	 * code are ignored.
	 */
	private int REQUEST_CODE=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -- Show a toast telling the user what to do
		Resources res=getResources();
		Toast.makeText(
				MainActivity.this,
				String.format(res.getString(R.string.select_wallpaper),
						      res.getString(R.string.app_name)),
				Toast.LENGTH_LONG).show();

		
		// -- Bring up the chooser
		Intent intentWallpaper = new Intent();
		intentWallpaper.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivityForResult(intentWallpaper, REQUEST_CODE);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (requestCode==REQUEST_CODE)
			finish();
	}

}
