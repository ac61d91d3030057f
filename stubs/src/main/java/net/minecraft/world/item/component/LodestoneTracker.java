// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/** Where a lodestone compass points, and whether it checks that the lodestone is still there. */
public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
    private static final Codec<GlobalPos> GLOBAL_POS_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension").forGetter(GlobalPos::dimension),
            BlockPos.CODEC.fieldOf("pos").forGetter(GlobalPos::pos)
    ).apply(instance, GlobalPos::of));

    public static final Codec<LodestoneTracker> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GLOBAL_POS_CODEC.optionalFieldOf("target").forGetter(LodestoneTracker::target),
            Codec.BOOL.optionalFieldOf("tracked", true).forGetter(LodestoneTracker::tracked)
    ).apply(instance, LodestoneTracker::new));
}
