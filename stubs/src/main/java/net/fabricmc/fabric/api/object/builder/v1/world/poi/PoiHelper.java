// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.object.builder.v1.world.poi;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.block.Block;

/** Registers point-of-interest types for mods. */
public final class PoiHelper {
    private PoiHelper() {
    }

    /** Registers, under {@code id}, a type for the states of {@code blocks} and returns it. */
    public static PoiType register(Identifier id, int ticketCount, int searchDistance, Block... blocks) {
        Set<Block> matching = Set.copyOf(new LinkedHashSet<>(Arrays.asList(blocks)));
        return Registry.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, id, new PoiType(matching, ticketCount, searchDistance));
    }
}
