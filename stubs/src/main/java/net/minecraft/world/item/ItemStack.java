// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/** A count of one item, with the data components it carries. */
public final class ItemStack {
    /** The stack of nothing; it takes no components. */
    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());

    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC =
            Codec.<DataComponentType<?>, Object>dispatchedMap(BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec(), DataComponentType::codec);

    /** The entries of a non-empty stack: its item id, its count (1 if left out) and its saved components. */
    public static final MapCodec<ItemStack> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(stack -> stack.item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(stack -> stack.count),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(ItemStack::savedComponents)
    ).apply(instance, (item, count, components) -> new ItemStack(item, count, new LinkedHashMap<>(components))));
    /** A non-empty stack, as a map of its {@link #MAP_CODEC} entries. */
    public static final Codec<ItemStack> CODEC = MAP_CODEC.codec();

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1, new LinkedHashMap<>());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean is(Item item) {
        return !isEmpty() && this.item == item;
    }

    /** Whether this stack's item is in {@code tag} of the item registry. */
    public boolean is(TagKey<Item> tag) {
        if (isEmpty()) {
            return false;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        return id != null && BuiltInRegistries.ITEM.get(id).map(holder -> holder.is(tag)).orElse(false);
    }

    /** The value of {@code type} on this stack, or null. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Sets {@code type} to {@code value} (null removes it) and returns the value it had. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** A stack of the same item and components. */
    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    /** A stack of {@code item} and {@code count} with this stack's components. */
    public ItemStack transmuteCopy(Item item, int count) {
        return new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    /** Takes up to {@code amount} off this stack and returns them as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        if (taken <= 0) {
            return EMPTY;
        }
        ItemStack part = copyWithCount(taken);
        count -= taken;
        return part;
    }

    /** Uses up {@code amount}, unless {@code entity} is a player with infinite materials. */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player && player.hasInfiniteMaterials())) {
            count = Math.max(0, count - amount);
        }
    }

    /** A stack of {@code amount} of this one; this one is used up by as much (see {@link #consume}). */
    public ItemStack consumeAndReturn(int amount, @Nullable LivingEntity entity) {
        ItemStack taken = copyWithCount(Math.min(amount, getCount()));
        consume(amount, entity);
        return taken;
    }

    private ItemStack copyWithCount(int count) {
        return count <= 0 || isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    /** The components that have a codec; the others are not saved. */
    private Map<DataComponentType<?>, Object> savedComponents() {
        Map<DataComponentType<?>, Object> saved = new LinkedHashMap<>();
        components.forEach((type, value) -> {
            if (type.codec() != null) {
                saved.put(type, value);
            }
        });
        return saved;
    }
}
