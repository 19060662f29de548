/*
 * Draws a base texture with a scrolling cloud layer on top and adds a star glow where the base is
 * transparent. fillCode leaves vertexShaderCode as the parent's fillCode set it and replaces only
 * the fragment code, so that vertex shader must write vTextureCoord. fillUniformsAttributes
 * resolves the parent's locations first, then the cloud sampler, scroll offset and star strength
 * on the linked programID.
 */
package org.nortavo.livewallpapewater.shaders;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.DummyShader;

public class CloudsShader extends DummyShader {

    // clouds sampler
    public int sClouds;
    // stars coefficient
    public int starsCoeff;
    // clouds x-texture offset
    public int fOffset;

    protected void fillCode() {
        super.fillCode();

        // Stars grow with base transparency and fade as clouds thicken: base.a 0.2, starsCoeff 1.0
        // and clouds.r 0.25 give 0.8 * 0.5 = 0.4 added to every channel, and clouds.r of 0.75 or
        // more hides them. The output is base * (1 + clouds), so clouds only brighten.
        fragmentShaderCode =
            "precision mediump float;\n" +
            "varying mediump vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sClouds;\n" +
            "uniform float fOffset;\n" +
            "uniform float starsCoeff;\n" +
            "void main() {\n" +
            " const float CLOUDS_COVERAGE = 12.0;\n" +
            " vec4 base = texture2D(sTexture, vTextureCoord);\n" +
            " vec4 clouds = texture2D(sClouds, vec2(vTextureCoord.x + fOffset, vTextureCoord.y));\n" +
            " float stars = (1.0 - base.a) * starsCoeff;\n" +
            " stars *= clamp(0.75 - clouds.r, 0.0, 1.0);\n" +
            " base = base + stars;\n" +
            " gl_FragColor = base + base * clouds;\n" +
            "}";
    }

    protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();
        sClouds = GLES20.glGetUniformLocation(programID, "sClouds");

        fOffset = GLES20.glGetUniformLocation(programID, "fOffset");
        checkGlError("glGetUniformLocation fOffset");
        if (fOffset == -1) {
            throw new RuntimeException("Could not get uniform location for fOffset");
        }

        starsCoeff = GLES20.glGetUniformLocation(programID, "starsCoeff");
        checkGlError("glGetUniformLocation starsCoeff");
        if (starsCoeff == -1) {
            throw new RuntimeException("Could not get uniform location for starsCoeff");
        }
    }
}
