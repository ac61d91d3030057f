// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.util;

/** Reads the channels of a colour packed into one int as 0xAARRGGBB. */
public final class ARGB {
    private ARGB() {
    }

    /** The red channel, scaled to 0..1. */
    public static float redFloat(int color) {
        return ((color >> 16) & 0xFF) / 255.0F;
    }

    /** The green channel, scaled to 0..1. */
    public static float greenFloat(int color) {
        return ((color >> 8) & 0xFF) / 255.0F;
    }

    /** The blue channel, scaled to 0..1. */
    public static float blueFloat(int color) {
        return (color & 0xFF) / 255.0F;
    }
}
