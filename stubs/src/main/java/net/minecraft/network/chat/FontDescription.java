// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

/** The font a text is drawn in. */
public interface FontDescription {
    /** A font given by its resource id. */
    record Resource(Identifier id) implements FontDescription {
    }
}
