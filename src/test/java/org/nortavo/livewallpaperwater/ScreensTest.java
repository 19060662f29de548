/*
 * Drives the launcher, settings and about screens as a user would under Robolectric. It checks the
 * toasts, stored preferences and intents they produce. Robolectric's shadows record started
 * activities instead of launching them, so each test reads back the intent that would have opened.
 */
package org.nortavo.livewallpaperwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void launcherNamesTheAppAndOpensTheChooser() {
		Main main = Robolectric.setupActivity(Main.class);

		// The launcher shows its hint, hands off to the system's live wallpaper chooser and
		// finishes at once.
		assertEquals("Select Lantern Water in the list to set it as your live wallpaper.",
				ShadowToast.getTextOfLatestToast());
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingsStoreWhatPrefsReadsAndInfoEntriesCarryIntents() {
		// Each preference is changed through its preference object, which writes it to the shared
		// preferences file. Reading that file back through Prefs' static getters checks that the
		// screen and the getters agree on keys and on what each value means.
		Prefs prefs = Robolectric.setupActivity(Prefs.class);
		((CheckBoxPreference) prefs.findPreference(Prefs.OPT_AUTOROTATE)).setChecked(false);
		((ListPreference) prefs.findPreference(Prefs.OPT_BRIDGE)).setValueIndex(1);
		((ListPreference) prefs.findPreference(Prefs.OPT_GATES)).setValueIndex(1);
		((CheckBoxPreference) prefs.findPreference(Prefs.OPT_VIGNETTE)).setChecked(true);
		((ListPreference) prefs.findPreference(Prefs.OPT_FLYING)).setValueIndex(0);

		SharedPreferences stored = prefs.getSharedPreferences(Prefs.PREFERENCES, Context.MODE_PRIVATE);
		assertFalse(Prefs.getAutoRotate(stored));
		assertEquals(1, Prefs.getBridgeType(stored));
		// The second gate entry maps to the black torii texture.
		assertEquals("torii-black.pkm", Prefs.getGate(stored));
		assertTrue(Prefs.getVignette(stored));
		assertEquals(0, Prefs.getFlyingType(stored));
		// The floating type is never touched here, so 1 is what the getter gives with nothing
		// stored by this screen.
		assertEquals(1, Prefs.getFloatingType(stored));

		// The share and about entries carry ready-made intents, read here without clicking.
		Intent share = prefs.findPreference("share").getIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(prefs.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(prefs.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));

		Intent about = prefs.findPreference("about").getIntent();
		assertEquals(new ComponentName(prefs, About.class), about.getComponent());
	}

	@Test
	public void aboutHidesFullVersionAndOpensSiteAndShares() {
		About about = Robolectric.setupActivity(About.class);
		String site = about.getString(R.string.site_url);

		// The full version button is hidden.
		assertEquals(View.GONE, about.findViewById(R.id.btnFullVersion).getVisibility());
		assertEquals(about.getString(R.string.about_value),
				((TextView) about.findViewById(R.id.about_content)).getText().toString());

		about.findViewById(R.id.btnWebSite).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse(site), web.getData());

		about.findViewById(R.id.imgTwitter).performClick();
		// The tweet link must carry the site address, URL-encoded, as its url parameter.
		assertEquals("https://twitter.com/intent/tweet?url=" + Uri.encode(site),
				shadowOf(about).getNextStartedActivity().getDataString());
	}
}
