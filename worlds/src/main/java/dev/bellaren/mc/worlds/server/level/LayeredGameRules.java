/*
 * Game rules made of one map of overrides laid over the server's rules: a rule set here is stored
 * in the overrides, a rule not set here reads the server's value. Used for a group's rules and for a
 * world's own rules; only a group layer takes the group-only rules.
 */
package dev.bellaren.mc.worlds.server.level;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleMap;
import net.minecraft.world.level.gamerules.GameRules;

import org.jspecify.annotations.Nullable;

public class LayeredGameRules extends GameRules {
    private final MinecraftServer server;
    private final GameRuleMap overrides;
    private final @Nullable Identifier group;
    private final boolean groupLayer;

    /**
     * @param overrides  the stored overrides, saved data marked dirty on change
     * @param group      the group owning the layer, or null for a world's own layer
     * @param groupLayer whether the group-only rules may be set here
     */
    public LayeredGameRules(MinecraftServer server, GameRuleMap overrides, @Nullable Identifier group, boolean groupLayer) {
        this.server = server;
        this.overrides = overrides;
        this.group = group;
        this.groupLayer = groupLayer;
    }

    public @Nullable Identifier group() {
        return group;
    }

    /** Whether this layer sets {@code rule} itself. */
    public boolean overrides(GameRule<?> rule) {
        return overrides.has(rule);
    }

    @Override
    public <T> T get(GameRule<T> rule) {
        return overrides.has(rule) ? overrides.get(rule) : server.getGameRules().get(rule);
    }

    @Override
    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) {
        if (!groupLayer && PerWorldGameRules.isGroupOnly(rule)) {
            throw new IllegalArgumentException("Only a world group may set " + rule);
        }
        overrides.set(rule, value);
        overrides.setDirty();
    }
}
