/*
 * Draws fogged terrain cut out by a mask texture. The vertex stage and fog varyings come from
 * TerrainFogShader2, and the fragment stage fogs the base texture as the parent does. It drops
 * every fragment whose mask red channel is below 0.5. fillUniformsAttributes adds the sMask
 * location to the parent's.
 */
package org.nortavo.livewallpapewater.shaders;

import android.opengl.GLES20;

public class MaskedFogShader extends TerrainFogShader2 {
    // mask sampler
    public int sMask;

    protected void fillCode() {
        super.fillCode();

        // Discard comes after gl_FragColor is written but still drops the whole fragment, colour
        // and depth alike. A mask red of 0.4 draws nothing, while 0.5 or more draws the fogged
        // colour.
        fragmentShaderCode =
                "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D sTexture;\n" +
                        "uniform sampler2D sMask;\n" +
                        "\n" +
                        "varying vec4 vFogColor;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "varying float vFogAmount;\n" +
                        "\n" +
                        "void main() {\n" +
                        " vec4 base = texture2D(sTexture, vTextureCoord);\n" +
                        " vec4 mask = texture2D(sMask, vTextureCoord);\n" +
                        "\n" +
                        " gl_FragColor = mix(base, vFogColor, vFogAmount);\n" +
                        " if(mask.r < 0.5) discard;\n" +
                        "}\n";
    }

    protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();

        sMask = GLES20.glGetUniformLocation(programID, "sMask");
        checkGlError("glGetUniformLocation sMask");
        if (sMask == -1) {
            throw new RuntimeException("Could not get uniform location for sMask");
        }
    }
}
