/*
 * Lit lantern surface under view-dependent fog. It keeps the vertex shader of TerrainFogShader2,
 * whose varyings vFogColor, vTextureCoord and vFogAmount the fragment code here must read by the
 * same names. It brightens the base texture by fTime times the green channel of a specular
 * texture. fillUniformsAttributes adds the fTime and sSpecular locations after the parent's.
 */
package org.nortavo.livewallpapewater.shaders;

import android.opengl.GLES20;

public class LanternShader extends TerrainFogShader2 {
    public int sSpecular;
    public int fTime;

    protected void fillCode() {
        super.fillCode();

        // Example: fTime 0.5 with a specular green of 1.0 makes the base 1.5 times as bright. Fog
        // is scaled by 0.8, so a fully fogged vertex (vFogAmount 1.0) still shows 20% of the lit
        // texture.
        fragmentShaderCode = "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform sampler2D sSpecular;\n" +
                "uniform float fTime;\n" +
                "\n" +
                "varying vec4 vFogColor;\n" +
                "varying vec2 vTextureCoord;\n" +
                "varying float vFogAmount;\n" +
                "\n" +
                "void main() {\n" +
                " vec4 base = texture2D(sTexture, vTextureCoord);\n" +
                " base += base * fTime * texture2D(sSpecular, vTextureCoord).g;\n" +
                "\n" +
                " gl_FragColor = mix(base, vFogColor, vFogAmount*0.8);\n" +
                "}";
    }

    protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();

        fTime = GLES20.glGetUniformLocation(programID, "fTime");
        checkGlError("glGetAttribLocation fTime");
        if (fTime == -1) {
            throw new RuntimeException("Could not get attrib location for fTime");
        }

        sSpecular = GLES20.glGetUniformLocation(programID, "sSpecular");
        checkGlError("glGetAttribLocation sSpecular");
        if (sSpecular == -1) {
            throw new RuntimeException("Could not get attrib location for sSpecular");
        }
    }
}
