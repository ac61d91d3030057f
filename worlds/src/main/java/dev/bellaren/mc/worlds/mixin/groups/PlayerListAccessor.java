/*
 * Mixin accessors that expose PlayerList's per-UUID player, stats and advancements maps and its
 * private per-player save, so group transition code can manage them directly.
 */
package dev.bellaren.mc.worlds.mixin.groups;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.ServerStatsCounter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the {@code PlayerList} internals that cross-world transitions drive directly. */
@Mixin(PlayerList.class)
public interface PlayerListAccessor {

    /**
     * Accessors return the fields themselves, so changes made through these maps alter
     * PlayerList's own state.
     */
    @Accessor("playersByUUID")
    Map<UUID, ServerPlayer> mcworlds$playersByUUID();

    @Accessor("stats")
    Map<UUID, ServerStatsCounter> mcworlds$stats();

    @Accessor("advancements")
    Map<UUID, PlayerAdvancements> mcworlds$advancements();

    @Invoker("save")
    void mcworlds$save(ServerPlayer player);
}
