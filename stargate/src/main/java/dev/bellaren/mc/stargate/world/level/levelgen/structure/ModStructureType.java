/*
 * Registers the stargate structure type under the mod's namespace when the interface is
 * initialized. The field is set at first access, and the empty bootstrap method gives startup code
 * a call that forces that initialization before the registry is used.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

import dev.bellaren.mc.stargate.StargateMod;
import dev.bellaren.mc.stargate.world.level.levelgen.structure.structures.StarGateStructure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public interface ModStructureType {
    StructureType<StarGateStructure> STAR_GATE =
            register("stargate", StarGateStructure.CODEC);

    /**
     * StructureType has a single codec method, so the lambda returning the fixed codec serves as
     * the type.
     */
    private static <S extends Structure> StructureType<S> register(
            String id,
            MapCodec<S> codec) {

        return Registry.register(BuiltInRegistries.STRUCTURE_TYPE,
                StargateMod.id(id),
                () -> codec);
    }

    /** Forces static initialization of the registered structure types. */
    static void bootstrap() {}
}
