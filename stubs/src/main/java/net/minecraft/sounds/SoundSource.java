// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.sounds;

/** The volume category a sound plays in. */
public enum SoundSource {
    BLOCKS
}
