/*
 * Owns pools of lantern and plank models with their textures and lightmaps, and picks one random
 * combination from them. The constructor stores every array and then calls randomize. The getters
 * return those picks until randomize is called again; the setters only swap pools and never
 * re-pick. freeGLResources deletes the pooled GL buffers and textures, so it must run where the GL
 * context that created them is current, and nothing picked may be drawn afterwards.
 */
package org.nortavo.livewallpaperwater;

import android.opengl.GLES20;

import java.util.Random;

public class LanternContainer
{
	private FullModel[] lanterns;
	private FullModel[] planks;
	private int[] lanternTextures;
	private int[] plankTextures;
	private boolean bCullFace;
	private int[] lanternLMs;

	private FullModel lantern;
	private FullModel plank;
	private int lanternTexture;
	private int plankTexture;
	private int lanternLM;

	public void setLanterns(FullModel[] lanterns) {
		this.lanterns = lanterns;
	}
	
	public void setPlanks(FullModel[] planks) {
		this.planks = planks;
	}
	
	public void setLanternTextures(int[] lanternTextures) {
		this.lanternTextures = lanternTextures;
	}

	public void setPlankTextures(int[] plankTextures) {
		this.plankTextures = plankTextures;
	}

	/**
	 * Lantern model and lightmap share index i, so lanternLMs must run parallel to lanterns: with
	 * 3 lanterns, i is 0..2 and lanternLMs[2] must exist. lanterns and lanternTextures must be
	 * non-empty or nextInt throws. Empty plank arrays keep the previous plank and plankTexture,
	 * which are null and 0 on the first call.
	 */
	public void randomize() {
		Random rand = new Random();

		int i = rand.nextInt(lanterns.length);
		lantern = lanterns[i];
		lanternLM = lanternLMs[i];
		
		if (planks.length > 0)
			plank = planks[rand.nextInt(planks.length)];

		lanternTexture = lanternTextures[rand.nextInt(lanternTextures.length)];
		if (plankTextures.length > 0)
			plankTexture = plankTextures[rand.nextInt(plankTextures.length)];
	}

	public FullModel getLantern() {
		return lantern;
	}

	public FullModel getPlank() {
		return plank;
	}

	public int getLanternTexture() {
		return lanternTexture;
	}

	public int getPlankTexture() {
		return plankTexture;
	}

	public void setPlankTexture(int plankTexture) {
		this.plankTexture = plankTexture;
	}

	/**
	 * Each model's coordinate and index buffers go in one glDeleteBuffers call; textures and
	 * lightmaps are deleted one name per call.
	 */
	public void freeGLResources() {
		int[] buffers;

		for (FullModel l : lanterns) {
			buffers = new int[] {l.bufferCoordsID, l.bufferIndecesID};
			GLES20.glDeleteBuffers(buffers.length, buffers, 0);
		}

		for (FullModel p : planks) {
			buffers = new int[] {p.bufferCoordsID, p.bufferIndecesID};
			GLES20.glDeleteBuffers(buffers.length, buffers, 0);
		}

		for (int tex : lanternTextures)
			GLES20.glDeleteTextures(1, new int[] { tex }, 0);

		for (int tex : plankTextures)
			GLES20.glDeleteTextures(1, new int[] { tex }, 0);

		for (int lm : lanternLMs)
			GLES20.glDeleteTextures(1, new int[] { lm }, 0);
	}

	public LanternContainer(FullModel[] lanterns, FullModel[] planks,
			int[] lanternTextures, int[] plankTextures, int[] lanternLMs, boolean bCullFace) {
		super();
		
		this.lanterns = lanterns;
		this.planks = planks;
		this.lanternTextures = lanternTextures;
		this.plankTextures = plankTextures;
		this.bCullFace = bCullFace;
		this.lanternLMs = lanternLMs;
		
		// Must follow every field assignment, because randomize reads all four arrays plus
		// lanternLMs.
		randomize();
	}

	public boolean isCullFace() {
		return bCullFace;
	}

	public void setLanternLMs(int[] lanternLMs) {
		this.lanternLMs = lanternLMs;
	}

	public int getLanternLM() {
		return lanternLM;
	}
}
