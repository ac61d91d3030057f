/*
 * Registers the address-book loot function's codec under the mod's namespace in the built-in loot
 * function type registry. Registration is a side effect of static initialization, so the codec is
 * registered only once the class is touched, which calling bootstrap guarantees.
 */
package dev.bellaren.mc.stargate.world.level.storage.loot.functions;

import com.mojang.serialization.MapCodec;

import dev.bellaren.mc.stargate.StargateMod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class ModLootItemFunctions {
    public static final MapCodec<SetStargateAddressBookFunction> SET_STARGATE_ADDRESS_BOOK =
            register("set_stargate_address_book", SetStargateAddressBookFunction.CODEC);

    private static <T extends LootItemFunction> MapCodec<T> register(String id, MapCodec<T> codec) {
        return Registry.register(BuiltInRegistries.LOOT_FUNCTION_TYPE, StargateMod.id(id), codec);
    }

    public static void bootstrap() {
        // Force registration
    }
}
