/*
 * Gives mod code a setter for the wrapped ServerLevelData inside a DerivedLevelData, so its
 * delegate can be swapped after construction.
 */
package dev.bellaren.mc.worlds.mixin;

import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.ServerLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Rebinds a derived level's delegate {@link ServerLevelData}.
 */
@Mixin(DerivedLevelData.class)
public interface DerivedLevelDataAccessor {

    @Accessor("wrapped")
    @Mutable
    void mcworlds$setWrapped(ServerLevelData wrapped);

}
