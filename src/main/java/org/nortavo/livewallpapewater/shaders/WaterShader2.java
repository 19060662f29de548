/*
 * Supplies the GLSL ES source and the shader-variable lookups for a water surface that is drawn by
 * sampling a reflection texture, with its lookup point shifted by two scrolling normal-map
 * samples, and then blending it toward a sun-tinted fog colour. fillCode only fills the two source
 * strings. fillUniformsAttributes reads locations from programID, so it is only meaningful once
 * that id names a program linked from those sources. The location fields it fills are what callers
 * pass to GLES20 when binding matrices, time, textures and vertex arrays.
 */
package org.nortavo.livewallpapewater.shaders;

import android.opengl.GLES20;

import org.nortavo.livewallpapertulips.common.BaseShader;

public class WaterShader2 extends BaseShader{
	
	/**
	 * mWater_vertex and mWater_aTextureCoord hold attribute indices for vertex-array setup. The
	 * other six hold uniform locations, which are only valid for programID.
	 */
	public int mWater_o2v_projection, mWater_o2v_projection_reflection, mWater_reflection_sampler, mWater_normal, 
			   mWater_vertex, mWater_aTextureCoord, mWater_time, view_matrix;
	 
	@Override
	protected void fillCode() {
		// The position drops vertex.z and uses only xy, while the fog height term still reads
		// vertex.z. Each normal-map coordinate is the texture coordinate times its scale plus time
		// times its velocity. BUMP_VELOCITY0 works out to (-0.024, -0.021) and BUMP_VELOCITY1 to
		// (-0.05, -0.06), so both layers drift at different speeds. Fog is the product of two
		// clamped terms. At z = 200, the height term is (200 - 700) * -0.002 = 1.0. A clip-space
		// length of 750 gives a depth term of (750 - 200) / 1100 = 0.5.
		vertexShaderCode = 
				"attribute vec4 vertex;\r\n" + 
				"attribute vec2 aTextureCoord;\r\n" + 
				"\r\n" + 
				"uniform mat4 o2v_projection;\r\n" + 
				"uniform float time;\r\n" + 
				"uniform mat4 o2v_projection_reflection;\r\n" + 
				"uniform mat4 view_matrix;\r\n" + 
				"\r\n" + 
				"varying vec2 vTextureCoord0;\r\n" + 
				"varying vec2 vTextureCoord1;\r\n" + 
				"varying float vFogAmount;\r\n" + 
				"varying vec4 vClipReflection;\r\n" + 
				"varying vec4 vFogColor;\r\n" + 
				"\r\n" + 
				"void main()\r\n" + 
				"{\r\n" + 
				"const vec4 lightDir = vec4(-0.359010, -0.311410, 0.879850, 0.0);\r\n" + 
				"const vec4 fogColor_1 = vec4(0.5216, 0.7068, 0.8632, 1.0);\r\n" + 
				"const vec4 fogColor_2 = vec4(0.1059, 0.1647, 0.2549, 1.0);\r\n" + 
				"  const float fogDistance = 1100.0;\r\n" +
				"  const float fogStartDistance = 200.0;\r\n" +
				"  const float ZFOG_OFFSET = -700.0;\r\n" +
				"  const float ZFOG_COEFFICIENT = -0.002;\r\n" +
				"const float n_specular = 30.8;\r\n" +
				"const float Ks = 5.0;\r\n" +			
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
				"  vClipReflection = o2v_projection_reflection * vec4(vertex.xy, 0.0 , 1.0);\r\n" + 
				"\r\n" + 
				"  float height_term = clamp((vertex.z + ZFOG_OFFSET) * ZFOG_COEFFICIENT, 0.0, 1.0);\r\n" + 
				"  float depth_term = clamp((length(gl_Position) - fogStartDistance) / fogDistance, 0.0, 1.0);\r\n" + 
				"  vFogAmount = depth_term * height_term;\r\n" + 
				"\r\n" + 
				"  vec3 vLightVec   = -lightDir.xyz;\r\n" + 
				"  vLightVec.z = -vLightVec.z;    // notice that we need to flip the z here to let OGL match D3D\r\n" + 
				" \r\n" + 
				"  // Transform vertex position into view space:\r\n" + 
				"  vec3 Pview =  vec3(view_matrix * vertex);\r\n" + 
				"\r\n" + 
				"  // Compute view vector (view space):\r\n" + 
				"  vec3 vViewVec = -normalize(Pview);\r\n" + 
				"\r\n" + 
				"  float sunAmount = clamp(Ks * pow( max( 0.0, dot(vLightVec, vViewVec)), n_specular ), 0.0, 1.0);\r\n" + 
				"  vFogColor  = mix(fogColor_2, fogColor_1, sunAmount);\r\n" + 
				"}";
		
		// The reflection clip coordinates are divided by q and then mapped from -1..1 to 0..1 for
		// each fragment. The two normal samples are summed and shifted, and their x and z parts
		// (with x scaled down by 0.2) are multiplied by 0.04 and subtracted from the lookup point
		// to ripple the reflection. vFogAmount then moves the colour from the reflection toward
		// vFogColor.
		fragmentShaderCode = 
				"precision mediump float;\r\n" + 
				"uniform sampler2D reflection_sampler;\r\n" + 
				"uniform sampler2D normal;\r\n" + 
				"\r\n" + 
				"varying vec2 vTextureCoord0;\r\n" + 
				"varying vec2 vTextureCoord1;\r\n" + 
				"varying float vFogAmount;\r\n" + 
				"varying vec4 vClipReflection;\r\n" + 
				"varying vec4 vFogColor;\r\n" + 
				"\r\n" + 
				"void main()\r\n" + 
				"{\r\n" + 
				"  const float WAVE_DISTORTION = 0.04;\r\n" +
				"  const float CLAMP_MIN = 1.0 / 128.0;\r\n" +
				"  const float CLAMP_MAX = 1.0 - CLAMP_MIN;\r\n" +
				"\r\n" + 
				"  vec2 vDeviceReflection = vClipReflection.st / vClipReflection.q;\r\n" + 
				"  vec2 vTextureReflection = vec2(0.5, 0.5) + 0.5 * vDeviceReflection;\r\n" + 
				"\r\n" + 
				"  lowp vec3 vAccumulatedNormal = texture2D(normal, vTextureCoord0).rgb;\r\n" + 
				"  vAccumulatedNormal += texture2D(normal, vTextureCoord1).rgb;\r\n" + 
				"  //vAccumulatedNormal -= 1.0; // Same as * 2.0 - 2.0\r\n" + 
				"  vAccumulatedNormal -= 0.5; // Same as * 2.0 - 2.0\r\n" +
				"\r\n" + 
				"  lowp vec2 vTmp = vAccumulatedNormal.xz;\r\n" + 
				"  vTmp.x *= 0.2;\r\n" + 
				"  //vec2 vTextureReflection = varTextureReflection;\r\n" +
				"  vTextureReflection.xy -= vTmp * WAVE_DISTORTION;\r\n" +
				"\r\n" + 
				"  vec4 reflectionTextureColor = texture2D (reflection_sampler, vTextureReflection);\r\n" + 
				"\r\n" + 
				"  gl_FragColor = mix(reflectionTextureColor, vFogColor, vFogAmount);\r\n" + 
				"  //gl_FragColor = vec4(vAccumulatedNormal, 1.0);\r\n" +
				"}";
	}

	/**
	 * Each lookup throws a RuntimeException on -1, so a missing or misspelt name fails at setup
	 * rather than silently binding nothing. A GLSL compiler may also discard a variable the shader
	 * never uses, giving -1. Because of that, removing a variable's use from either source string
	 * means removing its lookup here too.
	 */
	@Override
	protected void fillUniformsAttributes() {
        // The checkGlError labels here and for the other uniforms say glGetAttribLocation, even
        // though these calls are glGetUniformLocation.
        mWater_o2v_projection = GLES20.glGetUniformLocation(programID, "o2v_projection");
        checkGlError("glGetAttribLocation o2v_projection");  
        if (mWater_o2v_projection == -1) 
            throw new RuntimeException("Could not get attrib location for o2v_projection");
        
        mWater_o2v_projection_reflection = GLES20.glGetUniformLocation(programID, "o2v_projection_reflection");
        checkGlError("glGetAttribLocation o2v_projection_reflection");  
        if (mWater_o2v_projection_reflection == -1) 
            throw new RuntimeException("Could not get attrib location for o2v_projection_reflection");
        
        mWater_reflection_sampler = GLES20.glGetUniformLocation(programID, "reflection_sampler");
        checkGlError("glGetAttribLocation reflection_sampler");  
        if (mWater_reflection_sampler == -1) 
            throw new RuntimeException("Could not get attrib location for reflection_sampler");
        
        mWater_normal = GLES20.glGetUniformLocation(programID, "normal");
        checkGlError("glGetAttribLocation normal");  
        if (mWater_normal == -1) 
            throw new RuntimeException("Could not get attrib location for normal");
        
        // Attributes are looked up with glGetAttribLocation. The returned index is what
        // glVertexAttribPointer and glEnableVertexAttribArray expect, not a uniform location.
        mWater_vertex = GLES20.glGetAttribLocation(programID, "vertex");
        checkGlError("glGetAttribLocation Vertex");  
        if (mWater_vertex == -1) 
            throw new RuntimeException("Could not get attrib location for Vertex");
        
        mWater_aTextureCoord = GLES20.glGetAttribLocation(programID, "aTextureCoord");
        checkGlError("glGetAttribLocation aTextureCoord");  
        if (mWater_aTextureCoord == -1) 
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        
        mWater_time = GLES20.glGetUniformLocation(programID, "time");
        checkGlError("glGetAttribLocation time");  
        if (mWater_time == -1) 
            throw new RuntimeException("Could not get attrib location for time");
        
        // view_matrix is the only field without the mWater_ prefix. It feeds the view-space
        // direction used for the sun highlight in the fog colour.
        view_matrix = GLES20.glGetUniformLocation(programID, "view_matrix");
        checkGlError("glGetUniformLocation view_matrix");
        if (view_matrix == -1) 
            throw new RuntimeException("Could not get uniform location for view_matrix");
	}

}
