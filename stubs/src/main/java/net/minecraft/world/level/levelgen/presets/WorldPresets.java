// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

/** Keys of the game's own world presets. */
public final class WorldPresets {
    public static final ResourceKey<WorldPreset> NORMAL =
            ResourceKey.create(Registries.WORLD_PRESET, Identifier.withDefaultNamespace("normal"));

    private WorldPresets() {
    }

    /**
     * The overworld of the normal preset. The preset must be registered; its dimensions are not
     * reachable here, so the overworld is read from the level stem registry, which the normal
     * preset's dimensions are registered into. An IllegalStateException if either is missing.
     */
    public static LevelStem getNormalOverworld(RegistryAccess registryAccess) {
        registryAccess.lookupOrThrow(Registries.WORLD_PRESET).getOrThrow(NORMAL);
        return registryAccess.lookupOrThrow(Registries.LEVEL_STEM).getOrThrow(LevelStem.OVERWORLD).value();
    }
}
