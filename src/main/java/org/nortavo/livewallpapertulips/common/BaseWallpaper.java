/*
 * Wallpaper service whose engines draw with OpenGL ES 2.0 on a thread of their own. An engine
 * makes its renderer with getRenderer when created, listens to its preferences, and hands the
 * renderer's work to its GL thread: EGL14 with an ES 2.0 context and a depth buffer, a window
 * surface on the engine's surface, then onSurfaceCreated once per context, onSurfaceChanged on
 * every new surface or size, and onDrawFrame followed by a buffer swap, at most about 30 times a
 * second while the engine is visible. Runnables given to queueEvent run on that thread just
 * before the next frame.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.SharedPreferences;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public abstract class BaseWallpaper extends WallpaperService {

	public abstract class WallpaperEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		protected SharedPreferences mPreferences;
		protected BaseRenderer renderer;
		private GLThread mGLThread;

		public WallpaperEngine(SharedPreferences preferences) {
			mPreferences = preferences;
			mPreferences.registerOnSharedPreferenceChangeListener(this);
		}

		protected abstract BaseRenderer getRenderer();

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			renderer = getRenderer();
			mGLThread = new GLThread(renderer, surfaceHolder);
			mGLThread.start();
		}

		@Override
		public void onDestroy() {
			mPreferences.unregisterOnSharedPreferenceChangeListener(this);
			mGLThread.requestExitAndWait();
			super.onDestroy();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible)
				onResume();
			else
				onPause();
		}

		public void onResume() {
			mGLThread.setPaused(false);
		}

		public void onPause() {
			mGLThread.setPaused(true);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mGLThread.setHasSurface(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mGLThread.setSize(width, height);
		}

		/** Returns only once the GL thread has let go of the surface. */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			mGLThread.setHasSurface(false);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			renderer.setXOffset(xOffset);
		}

		public void queueEvent(Runnable r) {
			mGLThread.queueEvent(r);
		}
	}

	/**
	 * The fields from mEvents to mHeight are guarded by the thread object's lock; the EGL handles
	 * are touched by the thread alone, under that lock whenever the surface comes or goes.
	 */
	private static class GLThread extends Thread {
		private static final long FRAME_MILLIS = 33;

		private final BaseRenderer mRenderer;
		private final SurfaceHolder mHolder;
		private final ArrayList<Runnable> mEvents = new ArrayList<Runnable>();
		private boolean mExit;
		private boolean mPaused = true;
		private boolean mHasSurface;
		private boolean mSizeChanged;
		private int mWidth, mHeight;

		private EGLDisplay mDisplay;
		private EGLConfig mConfig;
		private EGLContext mContext;
		private EGLSurface mSurface;

		GLThread(BaseRenderer renderer, SurfaceHolder holder) {
			super("GLThread");
			mRenderer = renderer;
			mHolder = holder;
		}

		synchronized void queueEvent(Runnable r) {
			mEvents.add(r);
			notifyAll();
		}

		synchronized void setPaused(boolean paused) {
			mPaused = paused;
			notifyAll();
		}

		synchronized void setSize(int width, int height) {
			mWidth = width;
			mHeight = height;
			mSizeChanged = true;
			notifyAll();
		}

		synchronized void setHasSurface(boolean hasSurface) {
			mHasSurface = hasSurface;
			notifyAll();
			while (!hasSurface && mSurface != null && isAlive()) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		void requestExitAndWait() {
			synchronized (this) {
				mExit = true;
				notifyAll();
			}
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void run() {
			try {
				while (true) {
					ArrayList<Runnable> events;
					boolean created = false, sizeChanged;
					int width, height;

					synchronized (this) {
						while (!mExit && (mPaused || !mHasSurface || mWidth == 0 || mHeight == 0)) {
							if (!mHasSurface && mSurface != null) {
								destroySurface();
								notifyAll();
							}
							wait();
						}
						if (mExit)
							return;

						if (mContext == null) {
							createContext();
							created = true;
						}
						if (mSurface == null) {
							mSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, mHolder,
									new int[] { EGL14.EGL_NONE }, 0);
							if (mSurface == null || mSurface == EGL14.EGL_NO_SURFACE)
								throw new RuntimeException("eglCreateWindowSurface failed: " + EGL14.eglGetError());
							EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
							mSizeChanged = true;
						}

						events = new ArrayList<Runnable>(mEvents);
						mEvents.clear();
						sizeChanged = mSizeChanged;
						mSizeChanged = false;
						width = mWidth;
						height = mHeight;
					}

					if (created)
						mRenderer.onSurfaceCreated(null, null);
					if (sizeChanged)
						mRenderer.onSurfaceChanged(null, width, height);
					for (Runnable event : events)
						event.run();

					long start = SystemClock.uptimeMillis();
					mRenderer.onDrawFrame(null);
					EGL14.eglSwapBuffers(mDisplay, mSurface);

					long wait = FRAME_MILLIS - (SystemClock.uptimeMillis() - start);
					if (wait > 0)
						Thread.sleep(wait);
				}
			} catch (InterruptedException e) {
				// ending, as asked
			} finally {
				synchronized (this) {
					releaseEgl();
					notifyAll();
				}
			}
		}

		private void createContext() {
			mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1))
				throw new RuntimeException("eglInitialize failed: " + EGL14.eglGetError());

			int[] attributes = {
					EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL14.EGL_RED_SIZE, 8,
					EGL14.EGL_GREEN_SIZE, 8,
					EGL14.EGL_BLUE_SIZE, 8,
					EGL14.EGL_DEPTH_SIZE, 16,
					EGL14.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] count = new int[1];
			if (!EGL14.eglChooseConfig(mDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0)
				throw new RuntimeException("eglChooseConfig found no ES 2.0 configuration");
			mConfig = configs[0];

			mContext = EGL14.eglCreateContext(mDisplay, mConfig, EGL14.EGL_NO_CONTEXT,
					new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
			if (mContext == null || mContext == EGL14.EGL_NO_CONTEXT)
				throw new RuntimeException("eglCreateContext failed: " + EGL14.eglGetError());
		}

		private void destroySurface() {
			EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(mDisplay, mSurface);
			mSurface = null;
		}

		/** Destroying the context frees every GL object the renderer made in it. */
		private void releaseEgl() {
			if (mSurface != null)
				destroySurface();
			if (mContext != null) {
				EGL14.eglDestroyContext(mDisplay, mContext);
				mContext = null;
			}
			if (mDisplay != null) {
				EGL14.eglTerminate(mDisplay);
				mDisplay = null;
			}
		}
	}
}
