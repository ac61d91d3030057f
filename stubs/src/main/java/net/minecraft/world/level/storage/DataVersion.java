// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

/** The data version number a save was written with, and its series. */
public record DataVersion(int version, String series) {
}
