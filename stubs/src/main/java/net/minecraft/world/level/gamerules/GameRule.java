// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.gamerules;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Function;

/**
 * One game rule: its category, default value, codec for saving, and how its value is read from and
 * written to command text. Rules are compared by identity.
 */
public final class GameRule<T> {
    private final GameRuleCategory category;
    private final T defaultValue;
    private final Codec<T> valueCodec;
    private final Function<String, DataResult<T>> parser;
    private final Function<T, String> printer;

    public GameRule(GameRuleCategory category, T defaultValue, Codec<T> valueCodec,
            Function<String, DataResult<T>> parser, Function<T, String> printer) {
        this.category = category;
        this.defaultValue = defaultValue;
        this.valueCodec = valueCodec;
        this.parser = parser;
        this.printer = printer;
    }

    public GameRuleCategory category() {
        return category;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public Codec<T> valueCodec() {
        return valueCodec;
    }

    /** The value as command text. */
    public String serialize(T value) {
        return printer.apply(value);
    }

    /** Reads a value from command text; an error if it is not a valid value of this rule. */
    public DataResult<T> deserialize(String text) {
        return parser.apply(text);
    }

    @Override
    public String toString() {
        return "GameRule{" + category + ", default=" + defaultValue + "}";
    }
}
