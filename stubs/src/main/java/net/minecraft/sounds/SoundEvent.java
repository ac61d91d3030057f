// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, by its id; a value of the sound event registry. */
public record SoundEvent(Identifier location) {
}
