/*
 * Gives mod code the server's level map, a setter to wrap that map (see LazyLevelMap), and the
 * server's open level storage.
 */
package dev.bellaren.mc.worlds.mixin;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the server's levels and storage.
 */
@Mixin(MinecraftServer.class)
public interface MinecraftServerAccessor {

    @Accessor("levels")
    Map<ResourceKey<Level>, ServerLevel> getLevels();

    @Accessor("levels")
    @Mutable
    void mcworlds$setLevels(Map<ResourceKey<Level>, ServerLevel> levels);

    @Accessor("storageSource")
    LevelStorageSource.LevelStorageAccess getStorageSource();
}
