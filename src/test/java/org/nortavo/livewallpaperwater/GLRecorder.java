/*
 * Test shadows. GLRecorder records the GLES20 calls that the tests look at and gives every
 * generated buffer, texture and renderbuffer a distinct name; other GL calls stay Robolectric's
 * no-ops. Swaps counts the frames swapped on EGL14; Preview answers Engine.isPreview, which needs
 * the system's engine wrapper.
 */
package org.nortavo.livewallpaperwater;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(GLES20.class)
public class GLRecorder extends ShadowGLES20 {
	public static final AtomicInteger draws = new AtomicInteger();
	public static final List<Integer> bound = new CopyOnWriteArrayList<Integer>();
	public static final List<Integer> deleted = new CopyOnWriteArrayList<Integer>();
	/** Width, height and data size of the last ETC1 upload. */
	public static volatile int[] compressed;
	/** When set, every shader fails to compile with this log. */
	public static volatile String compileLog;
	private static final AtomicInteger names = new AtomicInteger();

	public static void reset() {
		draws.set(0);
		bound.clear();
		deleted.clear();
		compressed = null;
		compileLog = null;
		Swaps.frames.set(0);
		Preview.preview = false;
	}

	/** The name given last to a buffer, texture or renderbuffer. */
	public static int lastName() {
		return names.get();
	}

	private static void name(int n, int[] out, int offset) {
		for (int i = 0; i < n; i++)
			out[offset + i] = names.incrementAndGet();
	}

	private static void delete(int n, int[] names, int offset) {
		for (int i = 0; i < n; i++)
			deleted.add(names[offset + i]);
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] buffers, int offset) {
		name(n, buffers, offset);
	}

	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset) {
		name(n, textures, offset);
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
		name(n, renderbuffers, offset);
	}

	@Implementation
	protected static void glDeleteBuffers(int n, int[] buffers, int offset) {
		delete(n, buffers, offset);
	}

	@Implementation
	protected static void glDeleteTextures(int n, int[] textures, int offset) {
		delete(n, textures, offset);
	}

	@Implementation
	protected static void glBindTexture(int target, int texture) {
		bound.add(texture);
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset) {
		draws.incrementAndGet();
	}

	@Implementation
	protected static void glCompressedTexImage2D(int target, int level, int internalformat,
			int width, int height, int border, int imageSize, Buffer data) {
		compressed = new int[] { width, height, imageSize };
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		params[offset] = compileLog == null ? GLES20.GL_TRUE : GLES20.GL_FALSE;
	}

	@Implementation
	protected static String glGetShaderInfoLog(int shader) {
		return compileLog;
	}

	@Implements(EGL14.class)
	public static class Swaps extends ShadowEGL14 {
		public static final AtomicInteger frames = new AtomicInteger();

		@Implementation
		protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
			frames.incrementAndGet();
			return true;
		}
	}

	@Implements(className = "android.service.wallpaper.WallpaperService$Engine")
	public static class Preview {
		public static volatile boolean preview;

		@Implementation
		protected boolean isPreview() {
			return preview;
		}
	}
}
