/*
 * The game rules a world keeps for itself: a GameRuleMap of overrides saved in the world's own data
 * folder under the mod's name, so it never mixes with the vanilla file. A world outside any group
 * reads its overrides over the server's rules. The rules of WorldsGameRules are group-only: they are
 * only read and set for worlds in a group, and newPlayerMode turns them into a new player's mode
 * and spawnProtectionRadius into the level's spawn protection radius.
 */
package dev.bellaren.mc.worlds.server.level;

import dev.bellaren.mc.worlds.McWorldMod;
import dev.bellaren.mc.worlds.WorldsGameRules;
import dev.bellaren.mc.worlds.manager.group.WorldGroups;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleMap;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

public final class PerWorldGameRules {
    /** A world's own overrides, in its data folder. */
    public static final SavedDataType<GameRuleMap> TYPE = type(McWorldMod.id("game_rules"));

    /** Rules only a group may hold; a single world outside a group keeps the server's behaviour. */
    private static final Set<GameRule<?>> GROUP_ONLY = Set.of(
            WorldsGameRules.DEFAULT_GAME_MODE,
            WorldsGameRules.FORCE_GAME_MODE,
            WorldsGameRules.SPAWN_PROTECTION);

    private PerWorldGameRules() {
    }

    /** A game rule map saved under {@code id}, stored the same way as the vanilla one. */
    public static SavedDataType<GameRuleMap> type(Identifier id) {
        return new SavedDataType<>(id, GameRuleMap.TYPE.constructor(), GameRuleMap.TYPE.codec(),
                GameRuleMap.TYPE.dataFixType());
    }

    /** Whether only a world group may set {@code rule}. */
    public static boolean isGroupOnly(GameRule<?> rule) {
        return GROUP_ONLY.contains(rule);
    }

    /** The world's own overrides over the server's rules. */
    public static LayeredGameRules of(ServerLevel level) {
        return new LayeredGameRules(level.getServer(), own(level), null, false);
    }

    /**
     * The world's own override map. A world that has no own file yet but carries a vanilla-named
     * one (an import) starts with the values of that file that differ from the server's.
     */
    public static GameRuleMap own(ServerLevel level) {
        var storage = level.getDataStorage();
        var own = storage.get(TYPE);
        if (own != null) {
            return own;
        }
        var imported = storage.get(GameRuleMap.TYPE);
        own = storage.computeIfAbsent(TYPE);
        if (imported != null) {
            var server = level.getServer();
            for (var rule : List.copyOf(imported.keySet())) {
                adopt(server, rule, imported, own);
            }
            own.setDirty();
        }
        return own;
    }

    private static <T> void adopt(MinecraftServer server, GameRule<T> rule, GameRuleMap from, GameRuleMap to) {
        T value = from.get(rule);
        // Values equal to the server's and group-only rules are no override of this world.
        if (value != null && !isGroupOnly(rule) && !value.equals(server.getGameRules().get(rule))) {
            to.set(rule, value);
        }
    }

    /** How many rules the world overrides itself, in effect while it is in no group. */
    public static int ownOverrides(ServerLevel level) {
        return level instanceof CustomServerLevel ? own(level).keySet().size() : 0;
    }

    /**
     * The game mode a player new to the group of their level gets, or {@code null} to leave it to
     * vanilla: always outside a group, or when the group neither forces a mode nor sets one.
     */
    public static @Nullable GameType newPlayerMode(ServerPlayer player, @Nullable GameType loaded) {
        var level = player.level();
        if (WorldGroups.groupOf(level) == null) {
            return null;
        }
        var rules = level.getGameRules();
        var mode = rules.get(WorldsGameRules.DEFAULT_GAME_MODE);
        var server = level.getServer();
        if (rules.get(WorldsGameRules.FORCE_GAME_MODE)) {
            return mode.resolve(server);
        }
        // Without a forced mode a saved one is kept; only a player without one gets the default.
        if (loaded == null && mode != WorldsGameRules.DefaultGameMode.server) {
            return mode.resolve(server);
        }
        return null;
    }

    /**
     * The spawn protection radius of {@code level}: its group's rule, or {@code serverRadius} outside
     * a group and while the rule is -1 (its default).
     */
    public static int spawnProtectionRadius(ServerLevel level, int serverRadius) {
        if (WorldGroups.groupOf(level) == null) {
            return serverRadius;
        }
        int radius = level.getGameRules().get(WorldsGameRules.SPAWN_PROTECTION);
        return radius != -1 ? radius : serverRadius;
    }
}
