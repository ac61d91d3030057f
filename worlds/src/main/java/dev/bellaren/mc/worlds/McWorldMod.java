/*
 * The mod's main entrypoint. It keeps one McWorld per running server, created once the overworld
 * (and with it the server's data storage) is loaded and dropped when the server has stopped. It
 * wraps the server's level map in a LazyLevelMap, loads the worlds marked load-on-startup once the
 * server has started, clears temporary worlds when the server stops, ticks the groups, and
 * registers the game rules, the level providers and the "worlds" command tree.
 */
package dev.bellaren.mc.worlds;

import dev.bellaren.mc.worlds.command.GroupCommand;
import dev.bellaren.mc.worlds.command.ImportCommand;
import dev.bellaren.mc.worlds.command.TeleportCommand;
import dev.bellaren.mc.worlds.command.WorldGameRuleCommand;
import dev.bellaren.mc.worlds.core.registries.WorldsRegistries;
import dev.bellaren.mc.worlds.manager.LazyLevelMap;
import dev.bellaren.mc.worlds.manager.WorldsManager;
import dev.bellaren.mc.worlds.manager.group.transition.GroupTransitions;
import dev.bellaren.mc.worlds.mixin.MinecraftServerAccessor;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McWorldMod implements ModInitializer {
    public static final String MOD_ID = "mcworlds";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** The worlds API of each running server. */
    private static final Map<MinecraftServer, McWorld> INSTANCES = new ConcurrentHashMap<>();

    @Override
    public void onInitialize() {
        WorldsGameRules.bootstrap();
        WorldsRegistries.bootstrap();
        GroupTransitions.bootstrap();

        CommandRegistrationCallback.EVENT.register((dispatcher, context, environment) -> {
            dispatcher.register(Commands.literal("worlds")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(GroupCommand.build())
                    .then(ImportCommand.build())
                    .then(TeleportCommand.build()));
            WorldGameRuleCommand.register(dispatcher, context);
        });

        // Before any level exists: lookups of registered but unloaded worlds load them on demand.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            var accessor = (MinecraftServerAccessor) server;
            if (!(accessor.getLevels() instanceof LazyLevelMap)) {
                accessor.mcworlds$setLevels(new LazyLevelMap(server, accessor.getLevels()));
            }
        });
        // The overworld carries the server's data storage, which the manager reads its data from.
        ServerLevelEvents.LOAD.register((server, level) -> {
            // Not computeIfAbsent: building the manager already looks the instance up.
            if (level.dimension() == Level.OVERWORLD && instance(server) == null) {
                INSTANCES.put(server, new McWorld(server));
            }
        });
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                getManager(server).ifPresent(WorldsManager::loadStartupWorlds));
        ServerLifecycleEvents.SERVER_STOPPING.register(server ->
                getManager(server).ifPresent(WorldsManager::clearTemporary));
        ServerLifecycleEvents.SERVER_STOPPED.register(INSTANCES::remove);

        ServerTickEvents.END_SERVER_TICK.register(server -> getManager(server).ifPresent(manager -> {
            manager.getGroups().tickInstances();
            manager.getGroups().transitions().drain();
        }));
    }

    /** The server's {@code McWorld}, or {@code null} before the mod has started on it. */
    public static @Nullable McWorld instance(MinecraftServer server) {
        return INSTANCES.get(server);
    }

    /** The server's {@code McWorld}, empty before the mod has started on it. */
    public static Optional<McWorld> getMcWorld(MinecraftServer server) {
        return Optional.ofNullable(instance(server));
    }

    /** The server's worlds manager, empty before the mod has started on it. */
    public static Optional<WorldsManager> getManager(MinecraftServer server) {
        return getMcWorld(server).map(McWorld::manager);
    }

    /** An identifier in this mod's namespace. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
