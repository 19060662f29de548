/*
 * Plain mutable record for one loaded model: GL buffer IDs, index count, texture, lightmap and
 * shadow IDs, model data and shadow animation. LanternContainer deletes its two buffer IDs.
 */
package org.nortavo.livewallpaperwater;

import org.nortavo.livewallpapertulips.common.AnimationContainer;
import org.nortavo.livewallpapertulips.common.ModelContainer;

public class FullModel
{
	public int bufferCoordsID;
	public int bufferIndecesID;
	public int numIndeces;
	public ModelContainer model;
	public int textureID;
	public int lightMapID;
	public int shadowID;
	public AnimationContainer shadow;
}
