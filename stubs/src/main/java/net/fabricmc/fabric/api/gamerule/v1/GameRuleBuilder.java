// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.gamerule.v1;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

/** Builds a game rule and registers it in the game rule registry. */
public final class GameRuleBuilder<T> {
    private final T defaultValue;
    private Codec<T> codec;
    private Function<String, DataResult<T>> parser;
    private final Function<T, String> printer;
    private GameRuleCategory category = GameRuleCategory.PLAYER;

    private GameRuleBuilder(T defaultValue, Codec<T> codec, Function<String, DataResult<T>> parser, Function<T, String> printer) {
        this.defaultValue = defaultValue;
        this.codec = codec;
        this.parser = parser;
        this.printer = printer;
    }

    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) {
        return new GameRuleBuilder<>(defaultValue, Codec.BOOL, text -> switch (text) {
            case "true" -> DataResult.success(true);
            case "false" -> DataResult.success(false);
            default -> DataResult.error(() -> "Invalid boolean: " + text);
        }, String::valueOf);
    }

    public static GameRuleBuilder<Integer> forInteger(int defaultValue) {
        return new GameRuleBuilder<>(defaultValue, Codec.INT, text -> {
            try {
                return DataResult.success(Integer.parseInt(text));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid integer: " + text);
            }
        }, String::valueOf);
    }

    /** An enum rule; its values are read and written by their serialized names, see {@link #codec}. */
    public static <E extends Enum<E> & StringRepresentable> GameRuleBuilder<E> forEnum(E defaultValue) {
        Codec<E> codec = StringRepresentable.fromEnum(() -> defaultValue.getDeclaringClass().getEnumConstants());
        return new GameRuleBuilder<>(defaultValue, codec, null, StringRepresentable::getSerializedName)
                .codec(codec);
    }

    /** Values below {@code min} are refused when read from command text or a save. */
    public GameRuleBuilder<T> minValue(int min) {
        Function<T, DataResult<T>> check = value -> ((Integer) value) < min
                ? DataResult.error(() -> "Value must not be less than " + min + ", found " + value)
                : DataResult.success(value);
        Function<String, DataResult<T>> base = parser;
        parser = text -> base.apply(text).flatMap(check);
        codec = codec.comapFlatMap(check, Function.identity());
        return this;
    }

    public GameRuleBuilder<T> category(GameRuleCategory category) {
        this.category = category;
        return this;
    }

    /** Sets the codec the rule is saved with; command text is read through it as a string. */
    public GameRuleBuilder<T> codec(Codec<T> codec) {
        this.codec = codec;
        this.parser = text -> codec.parse(NbtOps.INSTANCE, StringTag.valueOf(text));
        return this;
    }

    public GameRule<T> buildAndRegister(Identifier id) {
        return Registry.register(BuiltInRegistries.GAME_RULE, id, new GameRule<>(category, defaultValue, codec, parser, printer));
    }
}
