// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.gamerules;

import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

/** The game rule values in effect: a rule not set here has its default value. */
public class GameRules {
    private final GameRuleMap values = GameRuleMap.of();

    public <T> T get(GameRule<T> rule) {
        return values.has(rule) ? values.get(rule) : rule.defaultValue();
    }

    /** Sets {@code rule}; {@code server} is the server to tell of the change, or null. */
    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) {
        values.set(rule, value);
    }
}
