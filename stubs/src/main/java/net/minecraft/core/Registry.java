// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core;

/** A registry of values of type T; only used here as a type for registry keys. */
public interface Registry<T> {
}
