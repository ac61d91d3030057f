// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.clock;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** A world's clocks: the ticks its day clock has run. */
public class ServerClockManager extends SavedData {
    public static final SavedDataType<ServerClockManager> TYPE = new SavedDataType<>(
            Identifier.withDefaultNamespace("world_clocks"), ServerClockManager::new,
            TagCodecs.compound(ServerClockManager::load, ServerClockManager::save), null);

    private long dayTime;

    private static ServerClockManager load(CompoundTag tag) {
        ServerClockManager clocks = new ServerClockManager();
        clocks.dayTime = tag.getLongOr("day_time", 0L);
        return clocks;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("day_time", dayTime);
        return tag;
    }
}
