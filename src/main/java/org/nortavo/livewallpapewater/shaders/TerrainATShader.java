/*
 * Alpha-tested variant of TerrainFogShader. It keeps the parent's distance-and-height fog vertex
 * shader and inherited uniform lookups and replaces only the fragment stage, discarding any texel
 * whose blue channel reaches 0.65.
 */
package org.nortavo.livewallpapewater.shaders;

public class TerrainATShader extends TerrainFogShader {

    protected void fillCode() {
        super.fillCode();

        // The inherited fillUniformsAttributes looks up sTexture and fogColor, so this code must
        // keep both in use or those lookups return -1 and throw.
        fragmentShaderCode = "precision mediump float;\n" +
                "\n" +
                "#define ALPHA_TERM (base.b) /* blue channel */\n" +
                "#define ALPHA_OPERATOR >= /* higher values (whites) for alpha */\n" +
                "\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform vec4 fogColor;\n" +
                "//uniform vec4 discardColor;\n" +
                "varying float fogAmount;\n" +
                "\n" +
                "void main() {\n" +
                " const float ALPHA_THRESHOLD = 0.65;\n" +
                " \n" +
                " vec4 base = texture2D(sTexture, vTextureCoord);\n" +
                " gl_FragColor = mix(base, fogColor, fogAmount);\n" +
                "\n" +
                " if (ALPHA_TERM ALPHA_OPERATOR ALPHA_THRESHOLD) {\n" +
                "   //gl_FragColor = discardColor;\n" +
                "   discard;\n" +
                " }\n" +
                "}";

    }
}
