/*
 * Base of a wallpaper's renderer, driven by BaseWallpaper's GL thread. It keeps the context, the
 * resources whose assets it loads, and the home-screen offsets (0..1, 0.5 in the centre) that
 * the engine passes in from the UI thread. The loaders need a current GL context: loadTexture
 * reads a PNG through BitmapFactory or a .pkm (ETC1) file by its 16-byte header, loadModel reads
 * a ModelContainer into a FullModel with its vertex and index buffers.
 */
package org.nortavo.livewallpapertulips.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import org.nortavo.livewallpaperwater.FullModel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseRenderer implements GLSurfaceView.Renderer {

	/** "PKM " read as a big-endian int. */
	private static final int PKM_MAGIC = 0x504B4D20;
	private static final int PKM_HEADER_SIZE = 16;

	protected final Context mContext;
	protected final BaseWallpaper mWallpaper;
	protected Resources mResources;
	protected volatile float mXOffset = 0.5f;
	protected volatile float mYOffset = 0.5f;

	public BaseRenderer(Context context, BaseWallpaper wallpaper) {
		mContext = context;
		mWallpaper = wallpaper;
	}

	public void setResources(Resources resources) {
		mResources = resources;
	}

	public void setXOffset(float xOffset) {
		mXOffset = xOffset;
	}

	public void setYOffset(float yOffset) {
		mYOffset = yOffset;
	}

	/**
	 * Creates a repeating, linearly filtered texture from an asset and returns its name.
	 */
	protected int loadTexture(String assetName) throws IOException {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

		InputStream in = mResources.getAssets().open(assetName);
		try {
			if (assetName.endsWith(".pkm")) {
				loadPkm(in, assetName);
			} else {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null)
					throw new IOException(assetName + ": not an image");
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				bitmap.recycle();
			}
		} finally {
			in.close();
		}
		return ids[0];
	}

	/**
	 * Uploads an ETC1 .pkm file to the bound texture. The header holds the magic "PKM ", a
	 * version, the format, then the encoded and the original width and height as big-endian
	 * shorts; the data is 8 bytes for each 4x4 block of the encoded size.
	 */
	static void loadPkm(InputStream in, String assetName) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] header = new byte[PKM_HEADER_SIZE];
		data.readFully(header);
		ByteBuffer h = ByteBuffer.wrap(header);
		if (h.getInt(0) != PKM_MAGIC)
			throw new IOException(assetName + ": not a PKM file");

		int encodedWidth = h.getShort(8) & 0xffff;
		int encodedHeight = h.getShort(10) & 0xffff;
		int width = h.getShort(12) & 0xffff;
		int height = h.getShort(14) & 0xffff;
		int size = (encodedWidth / 4) * (encodedHeight / 4) * 8;

		byte[] pixels = new byte[size];
		data.readFully(pixels);
		ByteBuffer buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
		buffer.put(pixels).position(0);
		GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES,
				width, height, 0, size, buffer);
	}

	/**
	 * Reads a model asset and uploads it: vertices (x, y, z, u, v floats) to bufferCoordsID,
	 * triangle indices (unsigned shorts) to bufferIndecesID.
	 */
	protected FullModel loadModel(String assetName) throws IOException {
		FullModel m = new FullModel();
		InputStream in = mResources.getAssets().open(assetName);
		try {
			m.model = new ModelContainer(in, assetName);
		} finally {
			in.close();
		}

		int[] buffers = new int[2];
		GLES20.glGenBuffers(2, buffers, 0);
		m.bufferCoordsID = buffers[0];
		m.bufferIndecesID = buffers[1];
		m.numIndeces = m.model.indices.length;

		ByteBuffer coords = ByteBuffer.allocateDirect(m.model.vertices.length * 4)
				.order(ByteOrder.nativeOrder());
		coords.asFloatBuffer().put(m.model.vertices);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m.bufferCoordsID);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, coords.capacity(), coords, GLES20.GL_STATIC_DRAW);

		ByteBuffer indices = ByteBuffer.allocateDirect(m.numIndeces * 2)
				.order(ByteOrder.nativeOrder());
		indices.asShortBuffer().put(m.model.indices);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, m.bufferIndecesID);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices.capacity(), indices, GLES20.GL_STATIC_DRAW);

		return m;
	}
}
