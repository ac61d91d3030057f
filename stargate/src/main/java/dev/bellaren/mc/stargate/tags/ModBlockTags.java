package dev.bellaren.mc.stargate.tags;

import dev.bellaren.mc.stargate.StargateMod;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class ModBlockTags {
    /** The blocks a stargate's frame is built of; StargatePortalShape and the control panel look for them. */
    public static final TagKey<Block> STARGATE_PORTAL_FRAME = create("stargate_portal_frame");

    private static TagKey<Block> create(String path) {
        return TagKey.create(Registries.BLOCK, StargateMod.id(path));
    }
}
