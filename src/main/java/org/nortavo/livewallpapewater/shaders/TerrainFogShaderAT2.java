/*
 * Alpha-tested variant of TerrainFogShader2 that keeps the parent's view-dependent fog vertex
 * shader and uniform lookups and replaces only the fragment stage.
 */
package org.nortavo.livewallpapewater.shaders;

public class TerrainFogShaderAT2 extends TerrainFogShader2 {
    protected void fillCode() {
        super.fillCode();

        // A texel is dropped only when its blue channel is at least 0.35 and its red channel is
        // below 0.1. So (0.05, 0.2, 0.5) is discarded, while (0.3, 0.2, 0.5) or (0.05, 0.2, 0.3)
        // is drawn fogged. Compared with TerrainATShader's 0.65 test, the blue threshold is lower
        // but red must also be near zero.
        fragmentShaderCode = "precision mediump float;\n" +
                "\n" +
                "#define ALPHA_TERM (base.b) /* blue channel */\n" +
                "#define ALPHA_OPERATOR >= /* higher values (whites) for alpha */\n" +
                "\n" +
                "uniform sampler2D sTexture;\n" +
                "\n" +
                "varying vec4 vFogColor;\n" +
                "varying vec2 vTextureCoord;\n" +
                "varying float vFogAmount;\n" +
                "\n" +
                "void main() {\n" +
                " const float ALPHA_THRESHOLD = 0.35;\n" +
                "\n" +
                " vec4 base = texture2D(sTexture, vTextureCoord);\n" +
                "\n" +
                " gl_FragColor = mix(base, vFogColor, vFogAmount);\n" +
                "\n" +
                " if (ALPHA_TERM ALPHA_OPERATOR ALPHA_THRESHOLD && base.r < 0.1) {\n" +
                "   discard;\n" +
                " }\n" +
                "}";

    }
}
