/*
 * Renders textured geometry whose fog colour changes with view direction relative to a fixed sun.
 * The vertex shader computes the same distance-and-height fog factor as TerrainFogShader. It then
 * blends a dark and a light fog colour by a specular-style sun term built with view_matrix,
 * passing both as varyings. The fragment shader mixes the texture toward that colour.
 * LanternShader, MaskedFogShader, PierShader and TerrainFogShaderAT2 inherit both methods and
 * replace only the fragment code, so they must read the same varyings.
 */
package org.nortavo.livewallpapewater.shaders;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.BaseShader;

public class TerrainFogShader2 extends BaseShader {
    // Vertex coordinate
    public int aPosition;
    // Texture coordinate
    public int aTextureCoord;
    // MVP Uniform
    public int uMVPMatrix;
    // View matrix
    public int view_matrix;
    // Texture sampler
    public int sTexture;
    // fogColor = Not used
    public int fogColor_1;
    // fogColor = Not used
    public int fogColor_2;
    // lightDir = Not used
    public int lightDir;
    // Not used, these are constants in the vertex shader
    public int fogDistance;
    public int fogStartDistance;
    public int ZFOG_OFFSET;
    public int ZFOG_COEFFICIENT;
    public int n_specular;
    public int Ks;

    protected void fillCode() {
        // ZFOG_OFFSET is -670 here, so height fog starts below z 670 and is full at z 170, rather
        // than the 700 and 200 TerrainFogShader uses.
        vertexShaderCode =
                "precision mediump float;\n" +
                        "\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "uniform mat4 view_matrix;\n" +
                        "/*uniform vec4 lightDir;\n" +
                        "uniform vec4 fogColor_1;\n" +
                        "uniform vec4 fogColor_2;\n" +
                        "uniform float fogDistance;// = 1100.0;\n" +
                        "uniform float fogStartDistance;// = 200.0;\n" +
                        "uniform float ZFOG_OFFSET;// = -700.0;\n" +
                        "uniform float ZFOG_COEFFICIENT;// = -0.002;\n" +
                        "uniform float n_specular;// = 30.8;\n" +
                        "uniform float Ks;// = 5.0;*/\n" +
                        "\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec2 aTextureCoord;\n" +
                        "\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "varying float vFogAmount;\n" +
                        "varying vec4 vFogColor;\n" +
                        "\n" +
                        "void main(){\n" +
                        "const vec4 lightDir = vec4(-0.359010, -0.311410, 0.879850, 0.0);\n" +
                        "const vec4 fogColor_1 = vec4(0.3726, 0.5048, 0.6165, 1.0);\n" +
                        "const vec4 fogColor_2 = vec4(0.1059, 0.1647, 0.2549, 1.0);\n" +
                        "const float fogDistance = 1100.0;\n" +
                        "const float fogStartDistance = 200.0;\n" +
                        "const float ZFOG_OFFSET = -670.0;\n" +
                        "const float ZFOG_COEFFICIENT = -0.002;\n" +
                        "const float n_specular = 30.8;\n" +
                        "const float Ks = 5.0;\n" +
                        "\n" +
                        "  gl_Position = uMVPMatrix * aPosition;\n" +
                        "  vTextureCoord = aTextureCoord;\n" +
                        "\n" +
                        "  float height_term = clamp((aPosition.z + ZFOG_OFFSET) * ZFOG_COEFFICIENT, 0.0, 1.0);\n" +
                        "  float depth_term = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\n" +
                        "  vFogAmount = depth_term * height_term;\n" +
                        " \n" +
                        "  vec3 vLightVec   = -lightDir.xyz;\n" +
                        "  vLightVec.z = -vLightVec.z;    // notice that we need to flip the z here to let OGL match D3D\n" +
                        " \n" +
                        "  // Transform vertex position into view space:\n" +
                        "  vec3 Pview =  vec3(view_matrix * aPosition);\n" +
                        "\n" +
                        "  // Compute view vector (view space):\n" +
                        "  vec3 vViewVec = -normalize(Pview);\n" +
                        "\n" +
                        "  float sunAmount = clamp(Ks * pow( max( 0.0, dot(vLightVec, vViewVec)), n_specular ), 0.0, 1.0);\n" +
                        "  vFogColor  = mix(fogColor_2, fogColor_1, sunAmount);\n" +
                        "}";
        // Fog colour and amount are interpolated from the vertices, so each fragment needs only
        // one texture fetch and one mix.
        fragmentShaderCode =
                "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D sTexture;\n" +
                        "\n" +
                        "varying vec4 vFogColor;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "varying float vFogAmount;\n" +
                        "\n" +
                        "void main() {\n" +
                        " vec4 base = texture2D(sTexture, vTextureCoord);\n" +
                        "\n" +
                        " gl_FragColor = mix(base, vFogColor, vFogAmount);\n" +
                        "}\n";
    }

    /**
     * Only the five names used by the shader code are looked up. The fields for the commented-out
     * uniforms are never assigned here and stay 0.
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

        view_matrix = GLES20.glGetUniformLocation(programID, "view_matrix");
        checkGlError("glGetUniformLocation view_matrix");
        if (view_matrix == -1) {
            throw new RuntimeException("Could not get uniform location for view_matrix");
        }
    }
}
