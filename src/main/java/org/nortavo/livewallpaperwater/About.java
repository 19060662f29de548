/*
 * Shared about screen, set to report a full version whose package is this wallpaper's own package.
 */
package org.nortavo.livewallpaperwater;

import org.nortavo.livewallpapertulips.common.AboutActivity;

public class About extends AboutActivity {

	@Override
	protected Boolean isFullVersion() {
		return true;
	}

	@Override
	protected String getFullVersionPackageName() {
		return "org.nortavo.livewallpaperwater";
	}

}
