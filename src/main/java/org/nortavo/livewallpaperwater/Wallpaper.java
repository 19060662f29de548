/*
 * Live wallpaper service whose engine builds a WaterRenderer, seeds it from the stored
 * preferences, and keeps it in step afterwards. Offset changes set the renderer's view offsets,
 * and a quick sideways swipe changes its speed. Each preference change is handed to queueEvent as
 * a runnable that re-reads that option and passes it to the matching renderer setter.
 */
package org.nortavo.livewallpaperwater;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.BaseWallpaper;

public class Wallpaper extends BaseWallpaper {

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// The package name is used as the preferences file name; it matches Prefs.PREFERENCES, so
		// the settings screen and the engine share values.
		return new WaterEngine(getSharedPreferences(getPackageName(), 0));
	}

	public class WaterEngine extends BaseWallpaper.WallpaperEngine {

		public WaterEngine(SharedPreferences preferences) {
			super(preferences);
		}

		/**
		 * Every option is copied into each new renderer before it is returned, so a freshly
		 * created renderer starts with the current settings.
		 */
		@Override
		protected BaseRenderer getRenderer() {
			WaterRenderer r = new WaterRenderer(
					Wallpaper.this.getApplicationContext(), Wallpaper.this);
			r.setResources(Wallpaper.this.getResources());
			
			r.setAutoRotate(Prefs.getAutoRotate(mPreferences));
			r.setBridgeType(Prefs.getBridgeType(mPreferences));
			r.setBoats(Prefs.getBoats(mPreferences));
			r.setDrawVignette(Prefs.getVignette(mPreferences));
			r.setFloatingType(Prefs.getFloatingType(mPreferences));
			r.setFlyingType(Prefs.getFlyingType(mPreferences));
			r.setGate(Prefs.getGate(mPreferences));
			
			return r;
		}
		
		@Override
		public void onResume() {
			super.onResume();
		}
		
		@Override
		public void onOffsetsChanged(final float xOffset,
				final float yOffset, final float xOffsetStep,
				final float yOffsetStep, final int xPixelOffset,
				final int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

			// Outside preview, a yOffset of exactly 0 becomes the centre value 0.5; any other
			// value is passed through. The x offset is not set on this path.
			if (!isPreview())
			{
				if (yOffset == 0.f)
					renderer.setYOffset(0.5f);
				else
					renderer.setYOffset(yOffset);
			}
			else // preview
			{
				// Preview pins both offsets to the centre, 0.5.
				renderer.setYOffset(0.5f);
				renderer.setXOffset(0.5f);
			}
		}
		
		/**
		 * Touch-down position and time, kept from ACTION_DOWN until the ACTION_UP of the same
		 * gesture.
		 */
		private float prevX, prevY;
		private long lastTouchTime;
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				prevX = event.getX();
				prevY = event.getY();
				lastTouchTime = System.currentTimeMillis();
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {

				// A swipe counts when three tests pass: |deltaX| exceeds 30 pixels,
				// |deltaX/deltaY| exceeds 0.5, and under 700 ms have passed since touch-down. For
				// example, deltaX 100 with deltaY 150 gives 0.67 and passes; deltaY 0 gives an
				// infinite ratio and passes.
				float deltaX = event.getX() - prevX;
				float deltaY = event.getY() - prevY;
				
				// quick, mostly horizontal swipe changes the speed
				if (Math.abs(deltaX) > 30 && Math.abs(deltaX / deltaY) > 0.5f) {
					// The signed deltaX is passed on, so the swipe direction reaches changeSpeed.
					if (System.currentTimeMillis() - lastTouchTime < 700)
						((WaterRenderer) renderer).changeSpeed(deltaX);
				}
			}
		}
		
		/**
		 * The checks are separate ifs, but a key matches at most one of them. Each runnable
		 * re-reads its option when it runs, so it applies the value stored at that moment. key
		 * must be non-null for key.equals.
		 */
		@Override
		public void onSharedPreferenceChanged(final SharedPreferences prefs,
				final String key) {
			if (key.equals(Prefs.OPT_AUTOROTATE)) {
				queueEvent(new Runnable() {
					public void run() {
						((WaterRenderer) renderer).setAutoRotate(Prefs
								.getAutoRotate(prefs));
					}
				});
			}
			if (key.equals(Prefs.OPT_BRIDGE)) {
				queueEvent(new Runnable() {
					public void run() {
						((WaterRenderer) renderer).setBridgeType(Prefs
								.getBridgeType(mPreferences));
					}
				});
			}
			if (key.equals(Prefs.OPT_BOATS)) {
				queueEvent(new Runnable() {
					public void run() {
						((WaterRenderer) renderer).setBoats(Prefs
								.getBoats(mPreferences));
					}
				});
			}
			if (key.equals(Prefs.OPT_VIGNETTE)) {
				queueEvent(new Runnable() {
					public void run() {
						((WaterRenderer) renderer).setDrawVignette(Prefs
								.getVignette(mPreferences));
					}
				});
			}
			if (key.equals(Prefs.OPT_FLOATING)) {
				queueEvent(new Runnable() {
					public void run() {
						((WaterRenderer) renderer).setFloatingType(Prefs
								.getFloatingType(mPreferences));
					}
				});
			}
			if (key.equals(Prefs.OPT_FLYING)) {
				queueEvent(new Runnable() {
					public void run() {
						((WaterRenderer) renderer).setFlyingType(Prefs
								.getFlyingType(mPreferences));
					}
				});
			}
			if (key.equals(Prefs.OPT_GATES)) {
				queueEvent(new Runnable() {
					public void run() {
						((WaterRenderer) renderer).setGate(Prefs
								.getGate(mPreferences));
					}
				});
			}
		}
		
	}
	
}
