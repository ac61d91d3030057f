// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.gamerules;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * Values set for game rules, saved as a compound from rule id to value (each written with its rule's
 * codec). Ids of unknown rules and unreadable values are dropped on load.
 */
public final class GameRuleMap extends SavedData {
    public static final SavedDataType<GameRuleMap> TYPE = new SavedDataType<>(
            Identifier.withDefaultNamespace("game_rules"), GameRuleMap::of,
            TagCodecs.compound(GameRuleMap::load, GameRuleMap::save), null);

    private final Map<GameRule<?>, Object> values = new LinkedHashMap<>();

    private GameRuleMap() {
    }

    /** An empty map. */
    public static GameRuleMap of() {
        return new GameRuleMap();
    }

    public boolean has(GameRule<?> rule) {
        return values.containsKey(rule);
    }

    /** The value set for {@code rule}, or null if none is set. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(GameRule<T> rule) {
        return (T) values.get(rule);
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }

    public void remove(GameRule<?> rule) {
        values.remove(rule);
    }

    /** The rules with a value set here (a live, unmodifiable view). */
    public Set<GameRule<?>> keySet() {
        return Collections.unmodifiableSet(values.keySet());
    }

    private static GameRuleMap load(CompoundTag tag) {
        GameRuleMap map = new GameRuleMap();
        for (String key : tag.keySet()) {
            Identifier id = Identifier.tryParse(key);
            GameRule<?> rule = id == null ? null : BuiltInRegistries.GAME_RULE.getValue(id);
            if (rule != null) {
                map.read(rule, tag.get(key));
            }
        }
        return map;
    }

    private <T> void read(GameRule<T> rule, Tag tag) {
        rule.valueCodec().parse(NbtOps.INSTANCE, tag).result().ifPresent(value -> values.put(rule, value));
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (GameRule<?> rule : values.keySet()) {
            Identifier id = BuiltInRegistries.GAME_RULE.getKey(rule);
            if (id != null) {
                write(tag, id, rule);
            }
        }
        return tag;
    }

    private <T> void write(CompoundTag tag, Identifier id, GameRule<T> rule) {
        rule.valueCodec().encodeStart(NbtOps.INSTANCE, get(rule)).result().ifPresent(value -> tag.put(id.toString(), value));
    }
}
