// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;

/** The sets of params a loot roll may be given, named by id (the stand-in's LootParams keeps only the level). */
public final class LootContextParamSets {
    /** No params beyond the level. */
    public static final Identifier EMPTY = Identifier.withDefaultNamespace("empty");

    private LootContextParamSets() {
    }
}
