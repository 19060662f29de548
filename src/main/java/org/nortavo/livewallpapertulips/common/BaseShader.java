/*
 * Base of every shader: a subclass fills vertexShaderCode and fragmentShaderCode in fillCode and
 * looks up its uniforms and attributes in fillUniformsAttributes. The constructor compiles both
 * stages and links them into programID, so a shader must be created on the GL thread with a
 * current context. A stage that fails to compile or a program that fails to link throws a
 * RuntimeException carrying GL's info log.
 */
package org.nortavo.livewallpapertulips.common;

import android.opengl.GLES20;

public abstract class BaseShader {

	protected String vertexShaderCode;
	protected String fragmentShaderCode;
	public int programID;

	public BaseShader() {
		fillCode();

		int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
		int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

		programID = GLES20.glCreateProgram();
		GLES20.glAttachShader(programID, vertexShader);
		checkGlError("glAttachShader vertex");
		GLES20.glAttachShader(programID, fragmentShader);
		checkGlError("glAttachShader fragment");
		GLES20.glLinkProgram(programID);

		int[] status = new int[1];
		GLES20.glGetProgramiv(programID, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			String log = GLES20.glGetProgramInfoLog(programID);
			GLES20.glDeleteProgram(programID);
			throw new RuntimeException(getClass().getSimpleName() + ": could not link program: " + log);
		}

		fillUniformsAttributes();
	}

	protected abstract void fillCode();

	protected abstract void fillUniformsAttributes();

	private int compile(int type, String code) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);

		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			String log = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException(getClass().getSimpleName() + ": could not compile "
					+ (type == GLES20.GL_VERTEX_SHADER ? "vertex" : "fragment") + " shader: " + log);
		}
		return shader;
	}

	public void checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR)
			throw new RuntimeException(op + ": glError " + error);
	}
}
