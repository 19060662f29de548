/*
 * Plain textured pass: positions through uMVPMatrix, colour straight from sTexture. CloudsShader
 * keeps this vertex stage and its vTextureCoord varying.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;

public class DummyShader extends BaseShader {
	// Vertex coordinate
	public int aPosition;
	// Texture coordinate
	public int aTextureCoord;
	// MVP Uniform
	public int uMVPMatrix;
	// Texture sampler
	public int sTexture;

	protected void fillCode() {
		vertexShaderCode =
				"uniform mat4 uMVPMatrix;\n" +
				"attribute vec4 aPosition;\n" +
				"attribute vec2 aTextureCoord;\n" +
				"varying vec2 vTextureCoord;\n" +
				"\n" +
				"void main(){\n" +
				"  gl_Position = uMVPMatrix * aPosition;\n" +
				"  vTextureCoord = aTextureCoord;\n" +
				"}";
		fragmentShaderCode =
				"precision mediump float;\n" +
				"\n" +
				"uniform sampler2D sTexture;\n" +
				"varying vec2 vTextureCoord;\n" +
				"\n" +
				"void main() {\n" +
				" gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
				"}";
	}

	/**
	 * Every lookup throws on -1, which GL also returns for names the compiler dropped as unused.
	 */
	protected void fillUniformsAttributes() {
		aPosition = GLES20.glGetAttribLocation(programID, "aPosition");
		checkGlError("glGetAttribLocation aPosition");
		if (aPosition == -1) {
			throw new RuntimeException("Could not get attrib location for aPosition");
		}

		aTextureCoord = GLES20.glGetAttribLocation(programID, "aTextureCoord");
		checkGlError("glGetAttribLocation aTextureCoord");
		if (aTextureCoord == -1) {
			throw new RuntimeException("Could not get attrib location for aTextureCoord");
		}

		uMVPMatrix = GLES20.glGetUniformLocation(programID, "uMVPMatrix");
		checkGlError("glGetUniformLocation uMVPMatrix");
		if (uMVPMatrix == -1) {
			throw new RuntimeException("Could not get uniform location for uMVPMatrix");
		}

		sTexture = GLES20.glGetUniformLocation(programID, "sTexture");
		checkGlError("glGetUniformLocation sTexture");
		if (sTexture == -1) {
			throw new RuntimeException("Could not get uniform location for sTexture");
		}
	}
}
