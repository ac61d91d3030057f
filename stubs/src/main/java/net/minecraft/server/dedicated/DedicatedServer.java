// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.dedicated;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;

/** The server the stand-in host starts: a {@link MinecraftServer} that checks spawn protection. */
public class DedicatedServer extends MinecraftServer {

    public DedicatedServer(LevelStorageSource.LevelStorageAccess storageSource, WorldData worldData,
                           RegistryAccess.Frozen registries) {
        super(storageSource, worldData, registries);
    }

    /**
     * Whether {@code player} may not change {@code pos}: operators (the stand-in's, as in
     * {@link Player#canUseGameMasterBlocks()}) never are; otherwise a position is protected when it
     * lies in the square of the spawn protection radius around the level's spawn, and a radius of 0 or
     * less protects nothing.
     */
    @Override
    public boolean isUnderSpawnProtection(ServerLevel level, BlockPos pos, Player player) {
        int radius = getSpawnProtectionRadius();
        if (player.canUseGameMasterBlocks() || radius <= 0) {
            return false;
        }
        BlockPos spawn = level.getRespawnData().pos();
        return Math.max(Math.abs(pos.getX() - spawn.getX()), Math.abs(pos.getZ() - spawn.getZ())) <= radius;
    }
}
