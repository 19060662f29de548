/*
 * Draws pier geometry with a cut-out background and pulsing lit areas on top of the
 * TerrainFogShader2 vertex fog. The fragment stage discards texels whose blue channel is 0.65 or
 * more. Texels whose red channel exceeds 70/255 act as a light map that both thins the fog and
 * brightens the colour by the absolute value of fTime.
 */
package org.nortavo.livewallpapewater.shaders;

import android.opengl.GLES20;

public class PierShader extends TerrainFogShader2 {
    // Time factor
    public int fTime;

    protected void fillCode() {
        super.fillCode();

        // Worked case: base.r 0.8 scales fog by 1 - 0.8 * 0.65 = 0.48, so a vFogAmount of 0.5
        // becomes 0.24. With fTime -0.5, abs still brightens the base by half.
        fragmentShaderCode = "precision mediump float;\n" +
                "\n" +
                "#define ALPHA_TERM (base.b) /* blue channel */\n" +
                "#define ALPHA_OPERATOR >= /* higher values (whites) for alpha */\n" +
                "\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float fTime;\n" +
                "\n" +
                "varying vec4 vFogColor;\n" +
                "varying vec2 vTextureCoord;\n" +
                "varying float vFogAmount;\n" +
                "\n" +
                "void main() {\n" +
                " const float ALPHA_THRESHOLD = 0.65;\n" +
                " const float LIGHTMAP_THRESHOLD = (70.0/255.0);\n" +
                " const float LIGHTMAP_FOG_DECREASE_COEFF = 0.65;\n" +
                "\n" +
                " vec4 base = texture2D(sTexture, vTextureCoord);\n" +
                " float fogAmount = vFogAmount;\n" +
                "\n" +
                " if (ALPHA_TERM ALPHA_OPERATOR ALPHA_THRESHOLD) {\n" +
                "   discard;\n" +
                " }\n" +
                "\n" +
                " if(base.r > LIGHTMAP_THRESHOLD) {\n" +
                "   fogAmount *= 1.0 - base.r * LIGHTMAP_FOG_DECREASE_COEFF;\n" +
                "   base += base * abs(fTime * 1.0);\n" +
                " }\n" +
                "\n" +
                " gl_FragColor = mix(base, vFogColor, fogAmount);\n" +
                "}";
    }

    protected void fillUniformsAttributes() {
        super.fillUniformsAttributes();

        fTime = GLES20.glGetUniformLocation(programID, "fTime");
        checkGlError("glGetAttribLocation fTime");
        if (fTime == -1) {
            throw new RuntimeException("Could not get attrib location for fTime");
        }
    }
}
