// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

/** What a level tells its players about itself. */
public interface LevelData {

    RespawnData getRespawnData();

    Difficulty getDifficulty();

    boolean isDifficultyLocked();

    /** Where players spawn: a dimension, a block and the facing. */
    record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
        public static final Codec<RespawnData> CODEC = RecordCodecBuilder.create(builder -> builder.group(
                Identifier.CODEC.xmap(id -> ResourceKey.create(Registries.DIMENSION, id), ResourceKey::identifier)
                        .fieldOf("dimension").forGetter(RespawnData::dimension),
                BlockPos.CODEC.fieldOf("pos").forGetter(RespawnData::pos),
                Codec.FLOAT.optionalFieldOf("yaw", 0.0F).forGetter(RespawnData::yaw),
                Codec.FLOAT.optionalFieldOf("pitch", 0.0F).forGetter(RespawnData::pitch)
        ).apply(builder, RespawnData::new));
        /** The overworld's origin, facing south. */
        public static final RespawnData DEFAULT = of(Level.OVERWORLD, new BlockPos(0, 0, 0), 0.0F, 0.0F);

        public static RespawnData of(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
            return new RespawnData(dimension, pos, yaw, pitch);
        }
    }
}
