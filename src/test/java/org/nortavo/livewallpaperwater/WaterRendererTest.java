/*
 * Calls the renderer directly on the test thread, without an engine thread, to check how each
 * setting changes a frame: what it draws, which textures it binds and frees, and how the camera
 * moves. The renderer comes from an engine on default settings and is given a 480x800 surface.
 * GLRecorder counts each frame's GL calls.
 */
package org.nortavo.livewallpaperwater;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLRecorder.class)
public class WaterRendererTest {

	private WaterRenderer renderer;

	/** A renderer as the engine makes it, on default settings, with its surface ready. */
	@Before
	public void setUp() {
		GLRecorder.reset();
		Wallpaper wallpaper = Robolectric.setupService(Wallpaper.class);
		renderer = (WaterRenderer) ((Wallpaper.WaterEngine) wallpaper.onCreateEngine()).getRenderer();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
	}

	private int frame() {
		// Clears the counters first, so the result counts only this frame's draws and bindings.
		GLRecorder.draws.set(0);
		GLRecorder.bound.clear();
		renderer.onDrawFrame(null);
		return GLRecorder.draws.get();
	}

	private float[] view() {
		float[] view = ReflectionHelpers.getField(renderer, "mView");
		// Cloned so the snapshot keeps its values even if the renderer rewrites the same array in
		// place.
		return view.clone();
	}

	@Test
	public void eachPartThatIsTurnedOffDrawsLess() {
		renderer.setDrawVignette(true);
		// The baseline is measured again after each change, so every step is compared with the
		// frame just before it.
		int draws = frame();

		renderer.setBoats(false);
		assertTrue(frame() < draws);
		draws = frame();

		renderer.setDrawVignette(false);
		assertTrue(frame() < draws);
		draws = frame();

		renderer.setFloatingType(0);
		assertTrue(frame() < draws);
		draws = frame();

		renderer.setFlyingType(0);
		assertTrue(frame() < draws);
	}

	@Test
	public void gateAndBridgeChangesDrawTheNewlyLoadedTextures() {
		renderer.setGate("torii-black.pkm");
		// The texture loads inside the setter, so the newest generated name belongs to the new
		// gate.
		int gate = GLRecorder.lastName();
		assertNotNull(GLRecorder.compressed);
		frame();
		assertTrue(GLRecorder.bound.contains(gate));

		renderer.setBridgeType(1);
		int bridge = GLRecorder.lastName();
		assertTrue(bridge > gate);
		frame();
		assertTrue(GLRecorder.bound.contains(bridge));
		// Replacing textures must free the old ones, at least three names in all.
		assertTrue(GLRecorder.deleted.size() >= 3);
	}

	@Test
	public void floatingTypeChangeFreesEveryNameOfTheOldContainer() {
		int from = GLRecorder.lastName();
		renderer.setFloatingType(1);
		int to = GLRecorder.lastName();
		GLRecorder.deleted.clear();

		renderer.setFloatingType(0);
		// Every name generated while the floating container loaded must be deleted when it is
		// replaced.
		for (int name = from + 1; name <= to; name++)
			assertTrue("name " + name, GLRecorder.deleted.contains(name));
	}

	@Test
	public void cameraTurnsByItselfOnlyWithAutoRotate() {
		frame();
		float[] before = view();
		// Advances the main looper's clock by a second, which auto-rotation must turn into a
		// different view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		frame();
		assertFalse(Arrays.equals(before, view()));

		renderer.setAutoRotate(false);
		frame();
		before = view();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		frame();
		assertArrayEquals(before, view(), 0f);

		// Even without auto-rotate, a new x offset still moves the view.
		renderer.setXOffset(0.9f);
		frame();
		assertFalse(Arrays.equals(before, view()));
	}
}
