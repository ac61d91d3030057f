// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Changes a rolled item stack; its codec is registered in BuiltInRegistries.LOOT_FUNCTION_TYPE. */
public interface LootItemFunction {
    /** The stack this function makes of {@code stack} in {@code context} (possibly {@code stack} itself, changed). */
    ItemStack apply(ItemStack stack, LootContext context);

    MapCodec<? extends LootItemFunction> codec();

    /** Makes a function. */
    interface Builder {
        LootItemFunction build();
    }
}
