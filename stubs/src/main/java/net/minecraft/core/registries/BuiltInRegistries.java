// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.level.gamerules.GameRule;

/** The registries the game fills in code, before any world is loaded. */
public final class BuiltInRegistries {
    public static final MappedRegistry<GameRule<?>> GAME_RULE = new MappedRegistry<>(Registries.GAME_RULE);

    private BuiltInRegistries() {
    }
}
