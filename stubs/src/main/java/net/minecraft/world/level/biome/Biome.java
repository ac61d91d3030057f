// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** A biome; values are registered, looked up by id and grouped in tags. It holds its temperature. */
public final class Biome {
    /** Below this temperature water freezes and snow falls. */
    private static final float FREEZING = 0.15F;

    private final float temperature;

    /** A temperate biome. */
    public Biome() {
        this(0.8F);
    }

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    /**
     * Whether snow falls at {@code pos}: the biome's temperature, lowered by 0.05 for each 30 blocks
     * above sea level, is below freezing. The game's temperature noise is not rebuilt.
     */
    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) {
        float heightDrop = Math.max(0, pos.getY() - seaLevel) * 0.05F / 30.0F;
        return temperature - heightDrop < FREEZING;
    }
}
