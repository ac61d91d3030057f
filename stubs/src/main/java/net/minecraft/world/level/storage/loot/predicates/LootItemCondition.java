// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;

/**
 * A test on a loot roll. Its codec is registered in BuiltInRegistries.LOOT_CONDITION_TYPE; a
 * condition is saved as its fields plus a "type" entry naming that codec.
 */
public interface LootItemCondition {
    /** Reads a condition by its "type", and writes it with it. */
    Codec<LootItemCondition> DIRECT_CODEC = new MapCodec<LootItemCondition>() {
        @Override
        public <T> DataResult<LootItemCondition> decode(DynamicOps<T> ops, Map<String, T> input) {
            T type = input.get("type");
            if (type == null) {
                return DataResult.error(() -> "No key type in " + input.keySet());
            }
            return Identifier.CODEC.parse(ops, type).flatMap(id -> {
                MapCodec<? extends LootItemCondition> codec = BuiltInRegistries.LOOT_CONDITION_TYPE.getValue(id);
                if (codec == null) {
                    return DataResult.error(() -> "Unknown loot condition type: " + id);
                }
                Map<String, T> fields = new LinkedHashMap<>(input);
                fields.remove("type");
                return codec.decode(ops, fields).map(condition -> (LootItemCondition) condition);
            });
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<Map<String, T>> encode(LootItemCondition value, DynamicOps<T> ops, Map<String, T> output) {
            Identifier id = BuiltInRegistries.LOOT_CONDITION_TYPE.getKey(value.codec());
            if (id == null) {
                return DataResult.error(() -> "Unregistered loot condition type: " + value.codec());
            }
            output.put("type", ops.createString(id.toString()));
            return ((MapCodec<LootItemCondition>) value.codec()).encode(value, ops, output);
        }
    }.codec();

    /** A condition held directly, as loot functions refer to theirs. */
    Codec<Holder<LootItemCondition>> CODEC = DIRECT_CODEC.xmap(Holder::direct, Holder::value);

    /** Whether the roll passes this condition. */
    boolean test(LootContext context);

    MapCodec<? extends LootItemCondition> codec();

    /** Makes a condition. */
    @FunctionalInterface
    interface Builder {
        LootItemCondition build();
    }
}
