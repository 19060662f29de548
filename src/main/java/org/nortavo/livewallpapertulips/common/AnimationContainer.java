/*
 * Type of FullModel.shadow, a model's shadow animation. Nothing in the app reads or fills one yet,
 * so it has no members.
 */
package org.nortavo.livewallpapertulips.common;

public class AnimationContainer {
}
