/*
 * Swaps the fluid picker of noise chunk generators built for the floating-island settings for an
 * island-aware picker that wraps the original one. After each generator's constructor finishes,
 * the settings are checked, and only the floating-island settings lead to any change. The wrapper
 * is built lazily and only once.
 */
package dev.bellaren.mc.stargate.mixin;

import com.google.common.base.Suppliers;

import dev.bellaren.mc.stargate.world.level.levelgen.IslandAwareFluidPicker;
import dev.bellaren.mc.stargate.world.level.levelgen.StargateNoiseGeneratorSettings;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NoiseBasedChunkGenerator.class)
public class NoiseBasedChunkGeneratorMixin {

    @Shadow
    @Final
    @Mutable
    private Supplier<Aquifer.FluidPicker> globalFluidPicker;

    @Shadow
    @Final
    private Holder<NoiseGeneratorSettings> settings;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void wrapFluidPickerForFloatingIslands(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings, CallbackInfo ci) {
        // settings that are not bound yet cannot be inspected
        if (!settings.isBound()) return;

        NoiseGeneratorSettings value = settings.value();
        // only apply to the floating island settings (minY 96, sea level 223)
        if (value.noiseSettings().minY() != 96 || value.seaLevel() != StargateNoiseGeneratorSettings.FLOATING_ISLANDS_SEA_LEVEL) {
            return;
        }

        // The current supplier is captured before the field is reassigned. If the lambda read the
        // field itself, it would get the memoized wrapper and recurse into itself.
        var originalSupplier = this.globalFluidPicker;

        // Memoizing builds one IslandAwareFluidPicker on the first get() call and then reuses it,
        // so the original picker is also resolved only once.
        this.globalFluidPicker = Suppliers.memoize(() -> new IslandAwareFluidPicker(originalSupplier.get()));
    }
}
