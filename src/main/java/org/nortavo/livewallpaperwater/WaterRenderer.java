/*
 * Draws the water scene, world Z up with the water plane at z = 0: sky with clouds and stars,
 * terrain, the chosen bridge, the gate in the chosen colour, drifting boats, floating and flying
 * lanterns, the water reflecting all of these, and an optional vignette. The camera orbits the
 * scene centre, turning by itself when auto rotation is on and following the x offset when it is
 * off; the y offset tilts it. Setters that change GL resources load them at once when the GL
 * context exists (they then run on the GL thread, through queueEvent), else onSurfaceCreated
 * loads them.
 */
package org.nortavo.livewallpaperwater;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import org.nortavo.livewallpapertulips.common.BaseRenderer;
import org.nortavo.livewallpapertulips.common.DummyShader;
import org.nortavo.livewallpapewater.shaders.CloudsShader;
import org.nortavo.livewallpapewater.shaders.LanternShader;
import org.nortavo.livewallpapewater.shaders.MaskedFogShader;
import org.nortavo.livewallpapewater.shaders.PierShader;
import org.nortavo.livewallpapewater.shaders.TerrainFogShader2;
import org.nortavo.livewallpapewater.shaders.TerrainFogShaderAT2;
import org.nortavo.livewallpapewater.shaders.WaterShader2;

import java.io.IOException;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Every method below runs on BaseWallpaper's GL thread with the context current. onSurfaceCreated
 * comes first, then onSurfaceChanged, then one onDrawFrame per frame; the setters reach here
 * through queueEvent, just before a frame.
 */
public class WaterRenderer extends BaseRenderer {

	// Camera orbit around the scene centre.
	private static final float CAMERA_DISTANCE = 450f;
	/**
	 * The camera sits 60 units above the water and looks at a point 40 units up over the centre
	 * when the y offset is 0.5.
	 */
	private static final float CAMERA_HEIGHT = 60f;
	private static final float TARGET_HEIGHT = 40f;
	/** Change of the look-at height across the whole y offset range. */
	private static final float TILT_RANGE = 160f;
	/** Camera turn across the whole x offset range, in degrees. */
	private static final float X_OFFSET_ANGLE = 120f;
	/**
	 * Vertical field of view in degrees, given to perspectiveM together with the surface's aspect
	 * ratio.
	 */
	private static final float FIELD_OF_VIEW = 55f;

	// Auto rotation speeds, in degrees per second.
	private static final float DEFAULT_SPEED = 4f;
	/**
	 * Degrees per second added for each pixel of swipe length; changeSpeed caps the result at
	 * MAX_SPEED.
	 */
	private static final float SPEED_PER_PIXEL = 0.05f;
	private static final float MAX_SPEED = 30f;

	/**
	 * Clouds shift by this fraction of their texture each second, so the offset wraps every 250
	 * seconds.
	 */
	private static final float CLOUDS_SPEED = 0.004f;
	private static final float STARS = 0.8f;
	/**
	 * The gate stands this far along +y from the scene centre.
	 */
	private static final float GATE_Y = 160f;
	private static final int BOATS = 2;
	/**
	 * Length of each lantern array; every floating or flying set always holds this many lanterns.
	 */
	private static final int LANTERNS = 8;
	/** Lanterns move inside a square of this half size, clear of the camera's orbit. */
	private static final float LANTERN_AREA = 300f;
	/**
	 * A flying lantern that rises above this height is launched again from the water.
	 */
	private static final float FLYING_TOP = 600f;

	/** Mirrors the scene in the water plane. */
	private static final float[] MIRROR = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1 };

	private boolean mAutoRotate;
	private int mBridgeType;
	private boolean mBoats;
	private boolean mDrawVignette;
	private int mFloatingType;
	private int mFlyingType;
	private String mGate;
	/**
	 * Volatile because changeSpeed writes it on the UI thread while updateCamera reads it on the
	 * GL thread.
	 */
	private volatile float mSpeed = DEFAULT_SPEED;

	/**
	 * Set once shaders and base models exist; the setters check it to decide between loading now
	 * and leaving the load to onSurfaceCreated.
	 */
	private boolean mSurfaceCreated;
	/**
	 * Surface size; the reflection target is half of each, e.g. 1080x1920 gives 540x960.
	 */
	private int mWidth, mHeight;
	/**
	 * Zero means no frame has been drawn yet, so the first dt is 0 instead of the whole uptime.
	 */
	private long mLastFrame;
	/**
	 * Seconds of animation. It drives the clouds, bridge lights, boats, lantern flicker and water.
	 */
	private float mTime;
	/**
	 * Camera angle in degrees around z; 0 puts the camera at (0, -450, 60).
	 */
	private float mAngle;
	private final Random mRandom = new Random();

	private CloudsShader mCloudsShader;
	private TerrainFogShader2 mTerrainShader;
	private PierShader mPierShader;
	private MaskedFogShader mGateShader;
	private TerrainFogShaderAT2 mBoatShader;
	private LanternShader mLanternShader;
	private WaterShader2 mWaterShader;
	private DummyShader mVignetteShader;

	private FullModel mSky, mTerrain, mBridge, mGateModel, mBoat, mWater, mQuad;
	private int mCloudsTexture, mGateMask;
	/**
	 * Null while that lantern kind is off; moveLanterns and drawScene then skip its array.
	 */
	private LanternContainer mFloating, mFlying;
	private final Lantern[] mFloatingLanterns = new Lantern[LANTERNS];
	private final Lantern[] mFlyingLanterns = new Lantern[LANTERNS];

	/**
	 * Offscreen target for the mirrored pass: a colour texture and a depth renderbuffer, rebuilt
	 * on each size change.
	 */
	private int mReflectionFramebuffer, mReflectionTexture, mReflectionDepth;

	private final float[] mProjection = new float[16];
	private final float[] mView = new float[16];
	private final float[] mMirrorView = new float[16];
	private final float[] mViewProjection = new float[16];
	private final float[] mModel = new float[16];
	private final float[] mMVP = new float[16];
	private final float[] mMV = new float[16];
	/**
	 * The view drawScene was last given, so drawFogged builds the model-view from the pass in
	 * progress, mirrored or plain.
	 */
	private float[] mSceneView;

	/** One lantern on screen: its own pick from a LanternContainer and its place. */
	private static class Lantern {
		LanternParams params;
		/**
		 * Speed is in units per second along x (floating) or z (flying); phase, 0..6.28, sets the
		 * yaw and the flicker's phase.
		 */
		float x, y, z, speed, phase;
	}

	public WaterRenderer(Context context, Wallpaper wallpaper) {
		super(context, wallpaper);
	}

	public void setAutoRotate(boolean autoRotate) {
		mAutoRotate = autoRotate;
	}

	public void setBridgeType(int bridgeType) {
		mBridgeType = bridgeType;
		if (mSurfaceCreated)
			loadBridge();
	}

	public void setBoats(boolean boats) {
		mBoats = boats;
	}

	public void setDrawVignette(boolean drawVignette) {
		mDrawVignette = drawVignette;
	}

	public void setFloatingType(int floatingType) {
		mFloatingType = floatingType;
		if (mSurfaceCreated)
			buildFloating();
	}

	public void setFlyingType(int flyingType) {
		mFlyingType = flyingType;
		if (mSurfaceCreated)
			buildFlying();
	}

	public void setGate(String gate) {
		mGate = gate;
		if (mSurfaceCreated)
			loadGate();
	}

	/**
	 * Called from the UI thread with a swipe's signed length in pixels: the rotation takes its
	 * direction and a speed growing with its length, up to MAX_SPEED.
	 */
	public void changeSpeed(float deltaX) {
		// Example: a 200 px swipe right gives 10 deg/s, 1000 px gives 50 capped to 30, and a
		// leftward swipe gives the negative speed.
		mSpeed = Math.signum(deltaX) * Math.min(MAX_SPEED, Math.abs(deltaX) * SPEED_PER_PIXEL);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0.1059f, 0.1647f, 0.2549f, 1f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		// Shaders are compiled here because each BaseShader compiles and links in its constructor
		// and needs the new context.
		mCloudsShader = new CloudsShader();
		mTerrainShader = new TerrainFogShader2();
		mPierShader = new PierShader();
		mGateShader = new MaskedFogShader();
		mBoatShader = new TerrainFogShaderAT2();
		mLanternShader = new LanternShader();
		mWaterShader = new WaterShader2();
		mVignetteShader = new DummyShader();

		mSky = model("sky.model", "sky.png");
		mCloudsTexture = texture("clouds.png");
		mTerrain = model("terrain.model", "terrain.png");
		// No texture here: loadGate gives the gate its texture from mGate.
		mGateModel = model("gate.model", null);
		mGateMask = texture("gate-mask.png");
		mBoat = model("boat.model", "boat.png");
		mWater = model("water.model", "water-normal.png");
		mQuad = model("quad.model", "vignette.png");

		// Set before the loaders so that any later setter call reloads at once; loadGate needs
		// mGateModel from the line above.
		mSurfaceCreated = true;
		loadBridge();
		loadGate();
		buildFloating();
		buildFlying();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
		// Near plane 10, far plane 6000; a 1080x1920 surface gives aspect 0.5625.
		Matrix.perspectiveM(mProjection, 0, FIELD_OF_VIEW, (float) width / height, 10f, 6000f);
		// Half resolution keeps the reflection pass cheap; the water samples it with linear
		// filtering.
		createReflection(width / 2, height / 2);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		// Elapsed seconds since the last frame, e.g. 33 ms gives 0.033.
		float dt = mLastFrame == 0 ? 0f : (now - mLastFrame) / 1000f;
		mLastFrame = now;
		mTime += dt;

		// Both moves happen before the two passes so the reflection and the scene show the same
		// state.
		moveLanterns(dt);
		updateCamera(dt);

		// The scene mirrored in z, seen by the same camera, goes into the reflection texture.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mReflectionFramebuffer);
		// Matches the half-size reflection texture made in createReflection.
		GLES20.glViewport(0, 0, mWidth / 2, mHeight / 2);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The mirror has determinant -1 and reverses triangle winding, so the front face is
		// flipped for the mirrored pass and restored after, keeping face culling on the same
		// faces.
		GLES20.glFrontFace(GLES20.GL_CW);
		drawScene(mMirrorView);
		GLES20.glFrontFace(GLES20.GL_CCW);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(0, 0, mWidth, mHeight);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		drawScene(mView);
		// Drawn after the reflection texture is filled and after the plain scene, so the water's
		// depth test works against it.
		drawWater();
		if (mDrawVignette)
			drawVignette();
	}

	private void updateCamera(float dt) {
		// Example: speed 4 and dt 0.033 turn the camera 0.132 degrees; a negative speed makes the
		// angle negative, and % keeps it above -360.
		if (mAutoRotate)
			mAngle = (mAngle + mSpeed * dt) % 360f;
		else
			mAngle = (mXOffset - 0.5f) * X_OFFSET_ANGLE;

		double angle = Math.toRadians(mAngle);
		// Example: y offset 0 raises the look-at point to 120, y offset 1 lowers it to -40.
		float targetHeight = TARGET_HEIGHT + (0.5f - mYOffset) * TILT_RANGE;
		// Camera on a circle of radius 450 at height 60, e.g. at 90 degrees it stands at (450, 0,
		// 60); +z is up.
		Matrix.setLookAtM(mView, 0,
				(float) (CAMERA_DISTANCE * Math.sin(angle)), (float) (-CAMERA_DISTANCE * Math.cos(angle)), CAMERA_HEIGHT,
				0f, 0f, targetHeight,
				0f, 0f, 1f);
		// Flipping z in world space before the camera's view shows the scene mirrored in the plane
		// z = 0 from the same camera.
		Matrix.multiplyMM(mMirrorView, 0, mView, 0, MIRROR, 0);
	}

	private void drawScene(float[] view) {
		mSceneView = view;
		// drawWater reuses this product, which after drawScene(mView) holds projection times plain
		// view.
		Matrix.multiplyMM(mViewProjection, 0, mProjection, 0, view, 0);

		// Sky, terrain and bridge sit at the origin.
		GLES20.glUseProgram(mCloudsShader.programID);
		place(0f, 0f, 0f, 0f);
		Matrix.multiplyMM(mMVP, 0, mViewProjection, 0, mModel, 0);
		GLES20.glUniformMatrix4fv(mCloudsShader.uMVPMatrix, 1, false, mMVP, 0);
		// The offset wraps into 0..1 so it stays small as mTime grows.
		GLES20.glUniform1f(mCloudsShader.fOffset, (mTime * CLOUDS_SPEED) % 1f);
		GLES20.glUniform1f(mCloudsShader.starsCoeff, STARS);
		// Sky on unit 0 and clouds on unit 1; bindTexture also points each sampler at its unit.
		bindTexture(0, mCloudsShader.sTexture, mSky.textureID);
		bindTexture(1, mCloudsShader.sClouds, mCloudsTexture);
		drawMesh(mSky, mCloudsShader.aPosition, mCloudsShader.aTextureCoord);

		GLES20.glUseProgram(mTerrainShader.programID);
		drawFogged(mTerrainShader, mTerrain, mTerrain.textureID);

		// The bridge lights pulse with fTime.
		GLES20.glUseProgram(mPierShader.programID);
		// The lights value swings between -1 and 1, with a period of about 4.19 seconds.
		GLES20.glUniform1f(mPierShader.fTime, (float) Math.sin(mTime * 1.5f));
		drawFogged(mPierShader, mBridge, mBridge.textureID);

		GLES20.glUseProgram(mGateShader.programID);
		// The mask takes unit 1 because drawFogged binds the gate's own texture to unit 0.
		bindTexture(1, mGateShader.sMask, mGateMask);
		place(0f, GATE_Y, 0f, 0f);
		drawFogged(mGateShader, mGateModel, mGateModel.textureID);

		if (mBoats) {
			GLES20.glUseProgram(mBoatShader.programID);
			for (int i = 0; i < BOATS; i++) {
				// Boat i circles at 2 + i degrees per second, boat 1 starting 180 degrees ahead;
				// radii are 200 and 260. The +90 turns each boat along its path.
				float angle = mTime * (2f + i) + i * 180f;
				double a = Math.toRadians(angle);
				float radius = 200f + 60f * i;
				place((float) (radius * Math.cos(a)), (float) (radius * Math.sin(a)), 0f, angle + 90f);
				drawFogged(mBoatShader, mBoat, mBoat.textureID);
			}
		}

		if (mFloating != null)
			drawLanterns(mFloatingLanterns);
		if (mFlying != null)
			drawLanterns(mFlyingLanterns);
	}

	private void drawLanterns(Lantern[] lanterns) {
		for (Lantern l : lanterns) {
			LanternParams p = l.params;
			// Yaw in degrees is phase times 60, so up to about 377.
			place(l.x, l.y, l.z, l.phase * 60f);

			if (p.getPlank() != null) {
				GLES20.glUseProgram(mTerrainShader.programID);
				drawFogged(mTerrainShader, p.getPlank(), p.getPlankTexture());
			}

			// Culling is turned on only for the lantern mesh and off again after, so no other draw
			// is culled.
			if (p.isCullFace())
				GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glUseProgram(mLanternShader.programID);
			// Flicker stays between 0.2 and 1.0, at about 1.4 cycles per second.
			GLES20.glUniform1f(mLanternShader.fTime, 0.6f + 0.4f * (float) Math.sin(mTime * 9f + l.phase));
			bindTexture(1, mLanternShader.sSpecular, p.getLanternLM());
			drawFogged(mLanternShader, p.getLantern(), p.getLanternTexture());
			GLES20.glDisable(GLES20.GL_CULL_FACE);
		}
	}

	private void drawWater() {
		GLES20.glUseProgram(mWaterShader.programID);
		// Both matrices come from mViewProjection, which the plain pass left as projection times
		// view.
		GLES20.glUniformMatrix4fv(mWaterShader.mWater_o2v_projection, 1, false, mViewProjection, 0);
		GLES20.glUniformMatrix4fv(mWaterShader.mWater_o2v_projection_reflection, 1, false, mViewProjection, 0);
		GLES20.glUniformMatrix4fv(mWaterShader.view_matrix, 1, false, mView, 0);
		GLES20.glUniform1f(mWaterShader.mWater_time, mTime);
		bindTexture(0, mWaterShader.mWater_reflection_sampler, mReflectionTexture);
		bindTexture(1, mWaterShader.mWater_normal, mWater.textureID);
		drawMesh(mWater, mWaterShader.mWater_vertex, mWaterShader.mWater_aTextureCoord);
	}

	private void drawVignette() {
		// Depth test off so the vignette covers the whole scene, alpha blending so only its shaded
		// parts darken it; both states are restored at the end.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glUseProgram(mVignetteShader.programID);
		// An identity MVP means the quad's coordinates are used as clip space.
		Matrix.setIdentityM(mMVP, 0);
		GLES20.glUniformMatrix4fv(mVignetteShader.uMVPMatrix, 1, false, mMVP, 0);
		bindTexture(0, mVignetteShader.sTexture, mQuad.textureID);
		drawMesh(mQuad, mVignetteShader.aPosition, mVignetteShader.aTextureCoord);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}

	/** Sets the model matrix: turned by angle degrees around z, then moved to x, y, z. */
	private void place(float x, float y, float z, float angle) {
		Matrix.setIdentityM(mModel, 0);
		// translateM then rotateM on the same matrix rotates vertices about the model origin
		// first, then moves them.
		Matrix.translateM(mModel, 0, x, y, z);
		Matrix.rotateM(mModel, 0, angle, 0f, 0f, 1f);
	}

	/** Draws with a shader of the TerrainFogShader2 family, whose program is in use. */
	private void drawFogged(TerrainFogShader2 shader, FullModel model, int texture) {
		Matrix.multiplyMM(mMVP, 0, mViewProjection, 0, mModel, 0);
		// Fog shaders get model-view from mSceneView, so the mirrored pass uses mirrored
		// positions.
		Matrix.multiplyMM(mMV, 0, mSceneView, 0, mModel, 0);
		GLES20.glUniformMatrix4fv(shader.uMVPMatrix, 1, false, mMVP, 0);
		GLES20.glUniformMatrix4fv(shader.view_matrix, 1, false, mMV, 0);
		bindTexture(0, shader.sTexture, texture);
		drawMesh(model, shader.aPosition, shader.aTextureCoord);
	}

	private static void bindTexture(int unit, int sampler, int texture) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// The sampler uniform takes the unit number, not the texture name.
		GLES20.glUniform1i(sampler, unit);
	}

	/** Vertices are x, y, z, u, v floats: 20 bytes, texture coordinates 12 bytes in. */
	private static void drawMesh(FullModel model, int aPosition, int aTextureCoord) {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, model.bufferCoordsID);
		GLES20.glEnableVertexAttribArray(aPosition);
		// 20-byte stride matches ModelContainer's x, y, z, u, v floats; texture coordinates start
		// after the three position floats.
		GLES20.glVertexAttribPointer(aPosition, 3, GLES20.GL_FLOAT, false, 20, 0);
		GLES20.glEnableVertexAttribArray(aTextureCoord);
		GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 20, 12);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, model.bufferIndecesID);
		// Indices are unsigned shorts, matching loadModel's upload.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, model.numIndeces, GLES20.GL_UNSIGNED_SHORT, 0);
	}

	/** Floating lanterns drift along x, flying ones rise; each is re-picked when it leaves. */
	private void moveLanterns(float dt) {
		if (mFloating != null) {
			for (Lantern l : mFloatingLanterns) {
				l.x += l.speed * dt;
				// Example: at speed 10 a lantern at 295 passes 300 after 0.6 s and is launched
				// again at -300 with a new pick.
				if (l.x > LANTERN_AREA)
					launch(l, mFloating, -LANTERN_AREA, 0f);
			}
		}
		if (mFlying != null) {
			for (Lantern l : mFlyingLanterns) {
				l.z += l.speed * dt;
				// A flying lantern starts again at z 0 at a random x once it passes FLYING_TOP.
				if (l.z > FLYING_TOP)
					launch(l, mFlying, random(-LANTERN_AREA, LANTERN_AREA), 0f);
			}
		}
	}

	/** Gives a lantern a new pick from the container, a new place and speed. */
	private void launch(Lantern l, LanternContainer container, float x, float z) {
		// randomize comes first so the getters read the new pick; copying it into a fresh
		// LanternParams keeps this lantern's pick fixed while the container changes for the next
		// launch.
		container.randomize();
		LanternParams p = new LanternParams();
		p.setLantern(container.getLantern());
		p.setPlank(container.getPlank());
		p.setLanternTexture(container.getLanternTexture());
		p.setPlankTexture(container.getPlankTexture());
		p.setLanternLM(container.getLanternLM());
		p.setCullFace(container.isCullFace());

		l.params = p;
		l.x = x;
		// y lands in -300..300, speed in 6..14 units per second, phase in 0..6.28.
		l.y = random(-LANTERN_AREA, LANTERN_AREA);
		l.z = z;
		l.speed = random(6f, 14f);
		l.phase = random(0f, 6.28f);
	}

	private float random(float from, float to) {
		// nextFloat is in [0, 1), so the result lies in [from, to).
		return from + mRandom.nextFloat() * (to - from);
	}

	private void loadBridge() {
		if (mBridge != null)
			freeModel(mBridge);
		// Example: bridge type 2 loads bridge2.model with bridge2.png.
		mBridge = model("bridge" + mBridgeType + ".model", "bridge" + mBridgeType + ".png");
	}

	private void loadGate() {
		// A textureID of 0 means no gate texture yet; otherwise the old texture is deleted before
		// mGate's asset replaces it.
		if (mGateModel.textureID != 0)
			GLES20.glDeleteTextures(1, new int[] { mGateModel.textureID }, 0);
		mGateModel.textureID = texture(mGate);
	}

	private void buildFloating() {
		if (mFloating != null)
			mFloating.freeGLResources();
		mFloating = null;
		// Only type 1 builds lanterns; any other value leaves mFloating null, so none are moved or
		// drawn.
		if (mFloatingType == 1) {
			mFloating = new LanternContainer(
					new FullModel[] { model("lantern-a.model", null), model("lantern-b.model", null) },
					new FullModel[] { model("plank.model", null) },
					new int[] { texture("lantern-red.png"), texture("lantern-white.png") },
					new int[] { texture("plank-light.png"), texture("plank-dark.png") },
					new int[] { texture("lantern-a-lm.png"), texture("lantern-b-lm.png") },
					true);
			for (int i = 0; i < LANTERNS; i++) {
				mFloatingLanterns[i] = new Lantern();
				// Starting x is spread over the whole area so the lanterns do not all cross
				// together.
				launch(mFloatingLanterns[i], mFloating, random(-LANTERN_AREA, LANTERN_AREA), 0f);
			}
		}
	}

	private void buildFlying() {
		if (mFlying != null)
			mFlying.freeGLResources();
		mFlying = null;
		if (mFlyingType == 1) {
			mFlying = new LanternContainer(
					new FullModel[] { model("skylantern.model", null) },
					new FullModel[0],
					new int[] { texture("skylantern-yellow.png"), texture("skylantern-orange.png") },
					new int[0],
					new int[] { texture("skylantern-lm.png") },
					true);
			for (int i = 0; i < LANTERNS; i++) {
				mFlyingLanterns[i] = new Lantern();
				// Starting heights spread over 0..600 so the flying lanterns appear at staggered
				// heights.
				launch(mFlyingLanterns[i], mFlying, random(-LANTERN_AREA, LANTERN_AREA), random(0f, FLYING_TOP));
			}
		}
	}

	private void createReflection(int width, int height) {
		// The previous target is freed before a new one of the new size is built.
		if (mReflectionFramebuffer != 0) {
			GLES20.glDeleteFramebuffers(1, new int[] { mReflectionFramebuffer }, 0);
			GLES20.glDeleteRenderbuffers(1, new int[] { mReflectionDepth }, 0);
			GLES20.glDeleteTextures(1, new int[] { mReflectionTexture }, 0);
		}
		int[] id = new int[1];

		GLES20.glGenTextures(1, id, 0);
		mReflectionTexture = id[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mReflectionTexture);
		// Null data only allocates the storage; the mirrored pass fills it every frame.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0,
				GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamping keeps samples near the edges from wrapping to the far side of the reflection.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glGenRenderbuffers(1, id, 0);
		mReflectionDepth = id[0];
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mReflectionDepth);
		// The offscreen pass needs its own depth buffer of the same size for depth testing of the
		// mirrored scene.
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);

		GLES20.glGenFramebuffers(1, id, 0);
		mReflectionFramebuffer = id[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mReflectionFramebuffer);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
				GLES20.GL_TEXTURE_2D, mReflectionTexture, 0);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
				GLES20.GL_RENDERBUFFER, mReflectionDepth);
		// Unbinding leaves later drawing on the window surface.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	private void freeModel(FullModel m) {
		GLES20.glDeleteBuffers(2, new int[] { m.bufferCoordsID, m.bufferIndecesID }, 0);
		GLES20.glDeleteTextures(1, new int[] { m.textureID }, 0);
	}

	/** Loads a model asset and, unless textureName is null, its texture. */
	private FullModel model(String name, String textureName) {
		// An IOException becomes a RuntimeException naming the asset; thrown on the GL thread, it
		// ends the thread's run loop, whose finally releases EGL.
		try {
			FullModel m = loadModel(name);
			if (textureName != null)
				m.textureID = loadTexture(textureName);
			return m;
		} catch (IOException e) {
			throw new RuntimeException("Cannot load " + name, e);
		}
	}

	private int texture(String name) {
		try {
			return loadTexture(name);
		} catch (IOException e) {
			throw new RuntimeException("Cannot load " + name, e);
		}
	}
}
