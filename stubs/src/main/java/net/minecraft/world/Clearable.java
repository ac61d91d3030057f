// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world;

/** Something whose content can be emptied. */
public interface Clearable {
    void clearContent();
}
