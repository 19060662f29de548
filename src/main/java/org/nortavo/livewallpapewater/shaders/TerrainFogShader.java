/*
 * Renders textured geometry fogged by distance and height. fillCode writes a vertex shader that
 * transforms each vertex by uMVPMatrix and computes a per-vertex fog factor, plus a fragment
 * shader that blends the texture toward the uniform fogColor by that factor.
 * fillUniformsAttributes then resolves the two attribute and three uniform locations on programID,
 * throwing if any is missing, and keeps them in public fields for callers setting data.
 * TerrainATShader reuses both methods and swaps only the fragment code.
 */
package org.nortavo.livewallpapewater.shaders;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.BaseShader;

public class TerrainFogShader extends BaseShader {
    // Vertex coordinate
    public int aPosition;
    // Texture coordinate
    public int aTextureCoord;
    // MVP Uniform
    public int uMVPMatrix;
    // Texture sampler
    public int sTexture;
    // fogColor
    public int fogColor;

    protected void fillCode() {
        // Fog is the product of two clamped terms. depth_term ramps from 0 at a clip-space length
        // of 200 to 1 at 1300, measured on the full vec4 including w. height_term is (z - 700) *
        // -0.002, so it is 0 for z at or above 700 and 1 for z at or below 200. Example: length
        // 750 and z 450 give 0.5 * 0.5 = 0.25 fog.
        vertexShaderCode =
                "uniform mat4 uMVPMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec2 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "varying float fogAmount;\n" +
                "\n" +
                "void main(){\n" +
                "  const float fogDistance = 1100.0;\n" +
                "  const float fogStartDistance = 200.0;\n" +
                "  const float ZFOG_OFFSET = -700.0;\n" +
                "  const float ZFOG_COEFFICIENT = -0.002;\n" +
                "\n" +
                "  gl_Position = uMVPMatrix * aPosition;\n" +
                "  vTextureCoord = aTextureCoord;\n" +
                "\n" +
                "  float height_term = clamp((aPosition.z + ZFOG_OFFSET) * ZFOG_COEFFICIENT, 0.0, 1.0);\n" +
                "  float depth_term = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\n" +
                "  fogAmount = depth_term * height_term;\n" +
                "}";
        fragmentShaderCode =
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform vec4 fogColor;\n" +
                "varying vec2 vTextureCoord;\n" +
                "varying float fogAmount;\n" +
                "\n" +
                "void main() {\n" +
                " vec4 base = texture2D(sTexture, vTextureCoord);\n" +
                " gl_FragColor = mix(base, fogColor, fogAmount);\n" +
                "}";
    }

    /**
     * programID must name a linked program. A location of -1 means the name is not an active
     * variable, which also happens when the compiler strips an unused one. So every name looked up
     * here must stay in use in the shader code, including in subclasses that replace
     * fragmentShaderCode.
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
        checkGlError("glGetUniformLocation uMVPMatrix");
        if (sTexture == -1) {
            throw new RuntimeException("Could not get uniform location for sTexture");
        }

        fogColor = GLES20.glGetUniformLocation(programID, "fogColor");
        checkGlError("glGetUniformLocation fogColor");
        if (fogColor == -1) {
            throw new RuntimeException("Could not get uniform location for fogColor");
        }
    }
}
