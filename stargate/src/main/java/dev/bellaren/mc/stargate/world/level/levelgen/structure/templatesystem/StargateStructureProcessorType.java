/*
 * Registers two structure processor codecs under mod-namespaced ids in the built-in structure
 * processor registry. Each is a unit codec, so it stores no data and always decodes to the
 * matching shared BlockReplacerProcessor instance.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;

public class StargateStructureProcessorType {
    public static final MapCodec<BlockReplacerProcessor> SANDSTONE_REPLACE = register("sandstone_replace", MapCodec.unit(() -> BlockReplacerProcessor.SANDSTONE));
    public static final MapCodec<BlockReplacerProcessor> TUFF_REPLACE = register("tuff_replace", MapCodec.unit(() -> BlockReplacerProcessor.TUFF));

    /**
     * Empty on purpose: calling it loads the class, which runs the static registrations above.
     */
    public static void bootstrap() {
    }

    /**
     * Returns the registered codec itself, so each field holds the same object the registry holds.
     */
    static <P extends StructureProcessor> MapCodec<P> register(String identifier, MapCodec<P> structureProcessorCodec) {
        return Registry.register(BuiltInRegistries.STRUCTURE_PROCESSOR, StargateMod.id(identifier), structureProcessorCodec);
    }
}
