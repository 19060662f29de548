/*
 * Renders an animated water surface showing a reflection texture, distorted by two scrolling
 * normal-map samples and blended toward a uniform fog colour. The vertex shader flattens each
 * vertex onto z = 0 and projects it with o2v_projection for display and with
 * o2v_projection_reflection for a projective reflection lookup. It also derives two time-driven
 * normal-map coordinate sets and computes fog from the original z and clip distance. The fragment
 * shader converts the reflection clip position into texture coordinates, offsets them by the
 * summed normals and samples the reflection. fillUniformsAttributes resolves all eight locations
 * and throws on any missing one.
 */
package org.nortavo.livewallpapewater.shaders;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.BaseShader;

public class WaterShader extends BaseShader {
    // Vertex coordinate
    public int mWater_vertex;
    // Texture coordinate
    public int mWater_aTextureCoord;
    // MVP Uniform
    public int mWater_o2v_projection;
    // Reflection MVP Uniform
    public int mWater_o2v_projection_reflection;
    // Reflection texture sampler
    public int mWater_reflection_sampler;
    // Normal map sampler
    public int mWater_normal;
    // fogColor
    public int fogColor;
    // time
    public int mWater_time;

    protected void fillCode() {
        // vertex.z is left out of both projections but still drives height fog, using the same
        // constants as TerrainFogShader, so z at or above 700 gives no fog.
        vertexShaderCode = "attribute vec3 vertex;\r\n" +
                "attribute vec2 aTextureCoord;\r\n" +
                "\r\n" +
                "uniform mat4 o2v_projection;\r\n" +
                "uniform mat4 o2v_projection_reflection;\r\n" +
                "uniform float time;\r\n" +
                "\r\n" +
                "//varying vec3 interpolatedVertexObject;\r\n" +
                "varying vec2 vTextureCoord0;\r\n" +
                "varying vec2 vTextureCoord1;\r\n" +
                "varying float fogAmount;\r\n" +
                "varying vec4 vClipReflection;\r\n" +
                "\r\n" +
                "void main()\r\n" +
                "{\r\n" +
                "  const float fogDistance = 1100.0;\r\n" +
                "  const float fogStartDistance = 200.0;\r\n" +
                "  const float ZFOG_OFFSET = -700.0;\r\n" +
                "  const float ZFOG_COEFFICIENT = -0.002;\r\n" +
                "\r\n" +
                "  const vec2 BUMP_SCALE0 = vec2(50.0, 50.0);\n" +
                "  const vec2 BUMP_SCALE1 = vec2(15.75, 15.75);\n" +
                "  const vec2 BUMP_VELOCITY0 = vec2(0.16, 0.14) * -0.15;\n" +
                "  const vec2 BUMP_VELOCITY1 = vec2(0.25, 0.3) * -0.2;\n" +
                "\r\n" +
                "  gl_Position = o2v_projection * vec4(vertex.xy, 0.0, 1.0);\r\n" +
                "\r\n" +
                "  vTextureCoord0 = aTextureCoord * BUMP_SCALE0;\r\n" +
                "  vTextureCoord0 += time * BUMP_VELOCITY0;\r\n" +
                "  vTextureCoord1 = aTextureCoord * BUMP_SCALE1;\r\n" +
                "  vTextureCoord1 += time * BUMP_VELOCITY1;\r\n" +
                "\r\n" +
                "  float height_term = clamp((vertex.z + ZFOG_OFFSET) * ZFOG_COEFFICIENT, 0.0, 1.0);\r\n" +
                "  float depth_term = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\r\n" +
                "  fogAmount = depth_term * height_term;\r\n" +
                "  vClipReflection = o2v_projection_reflection * vec4(vertex.xy, 0.0 , 1.0);\r\n" +
                "}";

        // Dividing vClipReflection by q, its w component, gives device coordinates in -1..1, and
        // 0.5 + 0.5 * ndc maps them to 0..1, so ndc (-1, 0) samples the reflection at (0, 0.5).
        fragmentShaderCode = "precision mediump float;\r\n" +
                "//uniform mat4 o2v_projection_reflection;\r\n" +
                "uniform sampler2D reflection_sampler;\r\n" +
                "uniform sampler2D normal;\r\n" +
                "uniform vec4 fogColor;\r\n" +
                "\r\n" +
                "//varying vec3 interpolatedVertexObject;\r\n" +
                "varying vec2 vTextureCoord0;\r\n" +
                "varying vec2 vTextureCoord1;\r\n" +
                "varying float fogAmount;\r\n" +
                "varying vec4 vClipReflection;\r\n" +
                "\r\n" +
                "void main()\r\n" +
                "{\r\n" +
                "  const float WAVE_DISTORTION = 0.07;\n" +
                "  const float CLAMP_MIN = 1.0 / 256.0;\n" +
                "  const float CLAMP_MAX = 1.0 - CLAMP_MIN;\n" +
                "\r\n" +
                "  //vec4 vClipReflection = o2v_projection_reflection * vec4(interpolatedVertexObject.xy, 0.0 , 1.0);\r\n" +
                "  vec2 vDeviceReflection = vClipReflection.st / vClipReflection.q;\r\n" +
                "  vec2 vTextureReflection = vec2(0.5, 0.5) + 0.5 * vDeviceReflection;\r\n" +
                "\r\n" +
                "  lowp vec3 vAccumulatedNormal = texture2D(normal, vTextureCoord0).rgb;\r\n" +
                "  vAccumulatedNormal += texture2D(normal, vTextureCoord1).rgb;\r\n" +
                "  //vAccumulatedNormal -= 1.0; // Same as * 2.0 - 2.0\r\n" +
                "  vAccumulatedNormal -= 0.5; // Same as * 2.0 - 2.0\r\n" +
                "\r\n" +
                "  lowp vec2 vTmp = vAccumulatedNormal.xz;\r\n" +
                "  vTmp.x *= 0.2;\n" +
                "  vTextureReflection.xy -= vTmp * WAVE_DISTORTION;\r\n" +
                "\r\n" +
                "  vec4 reflectionTextureColor = texture2D (reflection_sampler, vTextureReflection);\r\n" +
                "\r\n" +
                "  gl_FragColor = mix(reflectionTextureColor, fogColor, fogAmount);\r\n" +
                "  //gl_FragColor = vec4(vAccumulatedNormal, 1.0);\r\n" +
                "}";
    }

    /**
     * programID must be linked. A name the compiler drops as unused returns -1 and throws here, so
     * every uniform and attribute looked up below must stay in use in the shader code above.
     */
    protected void fillUniformsAttributes() {
        mWater_o2v_projection = GLES20.glGetUniformLocation(programID, "o2v_projection");
        checkGlError("glGetAttribLocation o2v_projection");
        if (mWater_o2v_projection == -1) {
            throw new RuntimeException("Could not get attrib location for o2v_projection");
        }

        mWater_o2v_projection_reflection = GLES20.glGetUniformLocation(programID, "o2v_projection_reflection");
        checkGlError("glGetAttribLocation o2v_projection_reflection");
        if (mWater_o2v_projection_reflection == -1) {
            throw new RuntimeException("Could not get attrib location for o2v_projection_reflection");
        }

        mWater_reflection_sampler = GLES20.glGetUniformLocation(programID, "reflection_sampler");
        checkGlError("glGetAttribLocation reflection_sampler");
        if (mWater_reflection_sampler == -1) {
            throw new RuntimeException("Could not get attrib location for reflection_sampler");
        }

        mWater_normal = GLES20.glGetUniformLocation(programID, "normal");
        checkGlError("glGetAttribLocation normal");
        if (mWater_normal == -1) {
            throw new RuntimeException("Could not get attrib location for normal");
        }

        // The vertex attribute is declared vec3, so its pointer needs three floats per vertex,
        // while aTextureCoord needs two.
        mWater_vertex = GLES20.glGetAttribLocation(programID, "vertex");
        checkGlError("glGetAttribLocation Vertex");
        if (mWater_vertex == -1) {
            throw new RuntimeException("Could not get attrib location for Vertex");
        }

        mWater_aTextureCoord = GLES20.glGetAttribLocation(programID, "aTextureCoord");
        checkGlError("glGetAttribLocation aTextureCoord");
        if (mWater_aTextureCoord == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }

        mWater_time = GLES20.glGetUniformLocation(programID, "time");
        checkGlError("glGetAttribLocation time");
        if (mWater_time == -1) {
            throw new RuntimeException("Could not get attrib location for time");
        }

        fogColor = GLES20.glGetUniformLocation(programID, "fogColor");
        checkGlError("glGetUniformLocation fogColor");
        if (fogColor == -1) {
            throw new RuntimeException("Could not get uniform location for fogColor");
        }
    }
}
