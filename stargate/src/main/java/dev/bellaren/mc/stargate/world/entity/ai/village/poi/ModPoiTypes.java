/*
 * Registers two point-of-interest types, each bound to one block, and keeps their registry keys
 * for lookups. All of it runs in static initialisers when the class first loads, so calling the
 * empty bootstrap method is only a way to force that load.
 */
package dev.bellaren.mc.stargate.world.entity.ai.village.poi;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.world.level.block.ModBlocks;

import net.fabricmc.fabric.api.object.builder.v1.world.poi.PoiHelper;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.level.block.Block;

public class ModPoiTypes {
    public static final ResourceKey<PoiType> STARGATE_PORTAL = createKey("stargate_portal");
    public static final ResourceKey<PoiType> STARGATE_CONTROL_PANEL = createKey("stargate_control_panel");

    /**
     * The 0 and 1 passed to PoiHelper.register are the ticket count and search distance. The
     * block's states become the states of this type.
     */
    public static final PoiType STARGATE_PORTAL_POI_TYPE = PoiHelper.register(STARGATE_PORTAL.identifier(), 0, 1, new Block[]{ModBlocks.STARGATE_PORTAL});
    public static final PoiType STARGATE_CONTROL_PANEL_POI_TYPE = PoiHelper.register(STARGATE_CONTROL_PANEL.identifier(), 0, 1, new Block[]{ModBlocks.STARGATE_CONTROL_PANEL});

    /**
     * Keys are created in the point-of-interest registry from the id that StargateMod.id returns
     * for the path.
     */
    private static ResourceKey<PoiType> createKey(String path) {
        return ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, StargateMod.id(path));
    }

    public static void bootstrap() {
    }
}
