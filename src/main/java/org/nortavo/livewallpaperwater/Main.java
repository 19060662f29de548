/*
 * Launcher activity for this wallpaper; all behaviour comes from MainActivity.
 */
package org.nortavo.livewallpaperwater;

import org.nortavo.livewallpapertulips.common.MainActivity;

public class Main extends MainActivity {
}
