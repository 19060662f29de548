/*
 * Runs the wallpaper engine end to end with its render thread, starting each test from a created
 * engine on a 480x800 surface; tearDown destroys the surface and the engine. Frames are counted
 * through the EGL swap shadow and draws through GLRecorder. The renderer's private fields are read
 * by reflection to see what settings, touches and offsets changed.
 */
package org.nortavo.livewallpaperwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


/** Drives Wallpaper's engine as the system does: created, given a 480x800 surface, shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GLRecorder.class, GLRecorder.Swaps.class, GLRecorder.Preview.class })
public class WallpaperEngineTest {

	private Wallpaper wallpaper;
	private Wallpaper.WaterEngine engine;

	@Before
	public void setUp() {
		GLRecorder.reset();
		wallpaper = Robolectric.setupService(Wallpaper.class);
		engine = (Wallpaper.WaterEngine) wallpaper.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// Visibility is left off, so each test decides when drawing begins.
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800);
	}

	@After
	public void tearDown() {
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}

	private <T> T rendererField(String name) {
		// Reads a private field of the object held in the engine's "renderer" field. The cast to T
		// is unchecked, so a wrong type fails only where the result is used.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "renderer"), name);
	}

	private static void awaitFrames(int frames) throws InterruptedException {
		// Polls every 50 ms for at most 100 rounds, about five seconds, then fails if the render
		// thread still has not swapped enough frames.
		for (int i = 0; i < 100 && GLRecorder.Swaps.frames.get() < frames; i++)
			Thread.sleep(50);
		assertTrue(GLRecorder.Swaps.frames.get() >= frames);
	}

	@Test
	public void drawsWhileVisibleAndStopsWhenHidden() throws InterruptedException {
		engine.onVisibilityChanged(true);
		awaitFrames(3);
		assertTrue(GLRecorder.draws.get() > 0);

		engine.onVisibilityChanged(false);
		// The first pause lets a frame already under way finish. After that the count must stay
		// still for 300 ms.
		Thread.sleep(100);
		int frames = GLRecorder.Swaps.frames.get();
		Thread.sleep(300);
		assertEquals(frames, GLRecorder.Swaps.frames.get());
	}

	@Test
	public void storedChangeReachesRendererOnGLThreadBeforeNextFrame() throws InterruptedException {
		wallpaper.getSharedPreferences(Prefs.PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(Prefs.OPT_BOATS, false).commit();
		// A stored change is not applied at once. The renderer keeps the old value until a frame
		// is drawn on the GL thread.
		Thread.sleep(100);
		assertEquals(true, rendererField("mBoats"));

		engine.onVisibilityChanged(true);
		awaitFrames(1);
		assertEquals(false, rendererField("mBoats"));
	}

	/** Wallpaper times a swipe by the wall clock, so a slow one really takes its time. */
	private void swipe(float fromX, float fromY, float toX, float toY, long millis)
			throws InterruptedException {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		Thread.sleep(millis);
		engine.onTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void onlyQuickHorizontalSwipesChangeSpeedWithinCap() throws InterruptedException {
		float speed = rendererField("mSpeed");

		// A 750 ms swipe is too slow and a mostly vertical one is not horizontal, so neither
		// changes the speed.
		swipe(0, 0, 300, 0, 750);
		swipe(0, 0, 100, 300, 0);
		assertEquals(speed, (Float) rendererField("mSpeed"), 0f);

		swipe(400, 0, 100, 0, 0);
		// A quick 300-pixel swipe to the left gives -15.
		assertEquals(-15f, (Float) rendererField("mSpeed"), 0.001f);

		swipe(0, 0, 2000, 0, 0);
		// A 2000-pixel swipe stops at the cap of 30.
		assertEquals(30f, (Float) rendererField("mSpeed"), 0.001f);
	}

	@Test
	public void previewPinsBothOffsetsToCentre() {
		GLRecorder.Preview.preview = true;
		// In preview both offsets read 0.5, whatever is passed.
		engine.onOffsetsChanged(0.9f, 0.2f, 0.25f, 0.25f, 0, 0);
		assertEquals(0.5f, (Float) rendererField("mXOffset"), 0f);
		assertEquals(0.5f, (Float) rendererField("mYOffset"), 0f);

		GLRecorder.Preview.preview = false;
		engine.onOffsetsChanged(0.9f, 0f, 0.25f, 0.25f, 0, 0);
		assertEquals(0.9f, (Float) rendererField("mXOffset"), 0f);
		// Outside preview x follows the call, but y still reads 0.5.
		assertEquals(0.5f, (Float) rendererField("mYOffset"), 0f);
	}
}
