/*
 * Checks that the model parser, the PKM header reader and shader compilation either give the
 * expected data or throw with the file's name in the message. GLRecorder, reset before each test,
 * records the uploads and compile results.
 */
package org.nortavo.livewallpapertulips.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortavo.livewallpaperwater.GLRecorder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLRecorder.class)
public class LoadingTest {

	@Before
	public void setUp() {
		GLRecorder.reset();
	}

	private static InputStream text(String text) {
		return new ByteArrayInputStream(text.getBytes());
	}

	@Test
	public void modelIsReadAndMalformedLinesAreRefused() throws IOException {
		// Comment lines and blank lines are skipped. Each "v" line holds five numbers, so three
		// vertices give 15 floats, and index 12 is the third number of the third vertex, 2.5.
		ModelContainer model = new ModelContainer(text(
				"# one triangle\nv 0 0 0 0 0\nv 1 0 0 1 0\n\nv 0 1 2.5 0 1\nf 0 1 2\n"), "triangle.model");
		assertEquals(15, model.vertices.length);
		assertEquals(2.5f, model.vertices[12], 0f);
		assertArrayEquals(new short[] { 0, 1, 2 }, model.indices);

		for (String bad : new String[] { "v 0 0 0 0\n", "f 0 1 x\n", "vt 0 0\n" }) {
			try {
				new ModelContainer(text(bad), "bad.model");
				fail(bad);
			} catch (IOException e) {
				assertTrue(e.getMessage().startsWith("bad.model: line 1"));
			}
		}
	}

	@Test
	public void pkmHeaderGivesTheSizeAndOtherFilesAreRefused() throws IOException {
		BaseRenderer.loadPkm(RuntimeEnvironment.getApplication().getAssets().open("torii-red.pkm"), "torii-red.pkm");
		// ETC1 packs four bits a pixel, so 32x32 gives 512 bytes.
		assertArrayEquals(new int[] { 32, 32, 512 }, GLRecorder.compressed);

		try {
			BaseRenderer.loadPkm(RuntimeEnvironment.getApplication().getAssets().open("sky.png"), "sky.png");
			fail();
		} catch (IOException e) {
			assertEquals("sky.png: not a PKM file", e.getMessage());
		}
	}

	@Test
	public void failedCompileThrowsWithTheLog() {
		// With a log set, glGetShaderiv reports failure, so building a shader must throw with that
		// log at the end of its message.
		GLRecorder.compileLog = "0:3: 'vec5' : syntax error";
		try {
			new DummyShader();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().endsWith("shader: 0:3: 'vec5' : syntax error"));
		}
	}
}
