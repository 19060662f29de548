package org.nortavo.livewallpaperwater;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
