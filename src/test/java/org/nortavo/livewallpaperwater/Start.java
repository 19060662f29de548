/*
 * The start: plays the host's part under Robolectric, which stands in for the phone. Run with
 * mvn -q test -Dtest=Start (the plain test run skips it). It starts the launcher and prints its
 * toast and the activity it opened, then runs the wallpaper's engine on a 480x800 surface,
 * visible for about two seconds, and prints what the renderer drew. GL calls do nothing here;
 * GLRecorder counts them.
 */
package org.nortavo.livewallpaperwater;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GLRecorder.class, GLRecorder.Swaps.class, GLRecorder.Preview.class })
public class Start {

	@Test
	public void start() throws InterruptedException {
		GLRecorder.reset();
		Main main = Robolectric.setupActivity(Main.class);
		System.out.println("Launcher toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Launcher opened: " + shadowOf(main).getNextStartedActivity().getAction()
				+ (main.isFinishing() ? ", then finished" : ""));

		Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine engine = wallpaper.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
		engine.onVisibilityChanged(true);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();

		int frames = GLRecorder.Swaps.frames.get();
		int draws = GLRecorder.draws.get();
		System.out.println("Wallpaper drew " + frames + " frames on a 480x800 surface: " + draws
				+ " draw calls, " + (frames == 0 ? 0 : draws / frames) + " a frame (the scene, its reflection,"
				+ " the water), with " + new HashSet<Integer>(GLRecorder.bound).size() + " textures bound");
	}
}
