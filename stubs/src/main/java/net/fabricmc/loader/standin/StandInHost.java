// Stand-in for the host (the game server and its mod loader): the start example. It does the host's
// part only: makes a server with the vanilla dimensions, calls the mods' initializers, starts the
// server, and runs command lines as an operator player, printing each command's feedback.
package net.fabricmc.loader.standin;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.Vec2;

/** A running stand-in server with one operator player. */
public final class StandInHost {
    /** The seed of every save this host makes. */
    public static final long SEED = 20261225L;
    private static final List<String> DIMENSIONS = List.of("overworld", "the_nether", "the_end");
    private static boolean initialized;

    public final MinecraftServer server;
    public final ServerPlayer player;
    private final Commands commands;
    private final LevelStorageSource.LevelStorageAccess access;

    private StandInHost(MinecraftServer server, ServerPlayer player, Commands commands, LevelStorageSource.LevelStorageAccess access) {
        this.server = server;
        this.player = player;
        this.commands = commands;
        this.access = access;
    }

    /** Starts a server on the save in {@code folder}/world, calling the mods' initializers once per process. */
    public static synchronized StandInHost start(Path folder) throws IOException {
        if (!initialized) {
            initialized = true;
            for (Object initializer : entrypoints("main")) ((ModInitializer) initializer).onInitialize();
            // Client entrypoints run here too, beside a dedicated server, while Fabric Loader runs
            // them only on a client.
            for (Object initializer : entrypoints("client")) ((ClientModInitializer) initializer).onInitializeClient();
        }
        LevelStorageSource.LevelStorageAccess access = LevelStorageSource.createDefault(folder).createAccess("world");
        MappedRegistry<LevelStem> stems = new MappedRegistry<>(Registries.LEVEL_STEM);
        MinecraftServer server = new DedicatedServer(access, new PrimaryLevelData(Difficulty.NORMAL, GameType.SURVIVAL), registries(stems));
        server.playerList = new PlayerList(server, new PlayerDataStorage(access.getLevelPath(LevelResource.PLAYER_DATA_DIR)));
        Commands commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext() { });
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        // Only these three dimensions get a level; the game makes one for each level stem, so any
        // other stem gets none here.
        for (String dimension : DIMENSIONS) {
            Identifier id = Identifier.withDefaultNamespace(dimension);
            server.addLevel(new ServerLevel(server, access, ResourceKey.create(Registries.DIMENSION, id), stems.getValue(id), SEED));
        }
        server.getAllLevels().forEach(level -> ServerLevelEvents.LOAD.invoker().onLevelLoad(server, level));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes("Operator".getBytes(StandardCharsets.UTF_8)), "Operator"),
                ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(player);
        StandInHost host = new StandInHost(server, player, commands, access);
        host.tick();
        return host;
    }

    /**
     * Runs {@code line} as the player (an operator when {@code operator}), then a server tick; returns the
     * feedback, a live view that also shows what the command reports later (an import, for one).
     */
    public List<String> run(String line, boolean operator) {
        ServerPlayer current = server.getPlayerList().getPlayer(player.getUUID());
        CommandSourceStack source = new CommandSourceStack(current, current.position(), Vec2.ZERO, current.level(),
                operator ? LevelBasedPermissionSet.OWNER : LevelBasedPermissionSet.ALL, server, current);
        commands.performPrefixedCommand(source, line);
        tick();
        List<CommandSourceStack.Feedback> feedback = source.getFeedback();
        return new AbstractList<>() {
            public String get(int index) {
                return feedback.get(index).message().getString();
            }

            public int size() {
                return feedback.size();
            }
        };
    }

    /** Runs the queued tasks, a tick of each level and the end of a server tick. */
    public void tick() {
        // Only END_SERVER_TICK fires here; Fabric API also fires START_SERVER_TICK as each server
        // tick begins.
        server.runAllTasks();
        List<ServerLevel> levels = new ArrayList<>();
        server.getAllLevels().forEach(levels::add);
        levels.forEach(ServerLevel::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        server.runAllTasks();
    }

    /** Stops the server and saves its data. */
    public void stop() throws IOException {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        server.runAllTasks();
        server.stopServer();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        access.close();
    }

    /**
     * The vanilla data registries (dimension types, stems, the normal preset, a biome each, the enchantments used here, world
     * generation), the mods' data and the built-in ones; fails when a feature that a biome modification adds has no placed feature.
     */
    private static RegistryAccess.Frozen registries(MappedRegistry<LevelStem> stems) throws IOException {
        MappedRegistry<DimensionType> types = new MappedRegistry<>(Registries.DIMENSION_TYPE);
        MappedRegistry<WorldPreset> presets = new MappedRegistry<>(Registries.WORLD_PRESET);
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        types.register(Identifier.withDefaultNamespace("overworld_caves"), new DimensionType());
        VanillaWorldgen worldgen = new VanillaWorldgen();
        Map<ResourceKey<LevelStem>, LevelStem> normal = new LinkedHashMap<>();
        for (String dimension : DIMENSIONS) {
            Identifier id = Identifier.withDefaultNamespace(dimension);
            types.register(id, new DimensionType());
            LevelStem stem = new LevelStem(types.getOrThrow(ResourceKey.create(Registries.DIMENSION_TYPE, id)),
                    worldgen.generator(dimension));
            stems.register(id, stem);
            normal.put(ResourceKey.create(Registries.LEVEL_STEM, id), stem);
        }
        presets.register(Identifier.withDefaultNamespace("normal"), new WorldPreset(normal));
        // Only three biomes exist, each an empty Biome, and each bound tag holds one biome, where
        // the game has every vanilla biome and full tags.
        for (String biome : List.of("plains", "nether_wastes", "the_end")) {
            biomes.register(Identifier.withDefaultNamespace(biome), new Biome());
        }
        biomes.bindTag(BiomeTags.IS_NETHER, Set.of(Identifier.withDefaultNamespace("nether_wastes")));
        biomes.bindTag(BiomeTags.IS_END, Set.of(Identifier.withDefaultNamespace("the_end")));
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        // Only these three enchantments are registered, as empty values, out of all the game's
        // enchantments.
        for (ResourceKey<Enchantment> enchantment : List.of(Enchantments.AQUA_AFFINITY, Enchantments.DEPTH_STRIDER, Enchantments.FROST_WALKER)) {
            enchantments.register(enchantment.identifier(), new Enchantment());
        }
        MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE);
        MappedRegistry<PlacedFeature> placed = new MappedRegistry<>(Registries.PLACED_FEATURE);
        List<MappedRegistry<?>> all = new ArrayList<>(List.of(types, stems, presets, biomes, enchantments, structures, placed,
                new MappedRegistry<>(Registries.STRUCTURE_SET), BuiltInRegistries.GAME_RULE));
        all.addAll(worldgen.all());
        RegistryAccess.Frozen access = new RegistryAccess.ImmutableRegistryAccess(all);
        DataPacks.load(List.of(BuiltInRegistries.BLOCK, biomes, structures), structures, types, access);
        BiomeModifications.resolveFeatures(placed);
        return access;
    }

    /** The entrypoints of {@code kind} named by each fabric.mod.json, a mod after the mods it depends on. */
    private static List<Object> entrypoints(String kind) throws IOException {
        Map<String, JsonObject> mods = new LinkedHashMap<>();
        for (JsonObject mod : MixinAgent.mods()) {
            mods.put(mod.get("id").getAsString(), mod);
        }
        List<Object> out = new ArrayList<>();
        List<String> done = new ArrayList<>();
        while (done.size() < mods.size()) {
            for (var mod : mods.entrySet()) {
                JsonObject depends = mod.getValue().getAsJsonObject("depends");
                if (done.contains(mod.getKey()) || depends != null && depends.keySet().stream()
                        .anyMatch(id -> mods.containsKey(id) && !done.contains(id))) {
                    continue;
                }
                done.add(mod.getKey());
                JsonObject entrypoints = mod.getValue().getAsJsonObject("entrypoints");
                if (entrypoints != null && entrypoints.has(kind)) {
                    for (var name : entrypoints.getAsJsonArray(kind)) {
                        try {
                            // An entrypoint must be a plain class name with a public no-argument
                            // constructor; Fabric Loader also takes objects that name an adapter,
                            // and field or method references.
                            out.add(Class.forName(name.getAsString()).getConstructor().newInstance());
                        } catch (ReflectiveOperationException e) {
                            throw new IOException("Cannot make entrypoint " + name, e);
                        }
                    }
                }
            }
        }
        return out;
    }

    /** Starts a server in ./run (or the folder in -Dworld.dir) and runs each argument, or each line of input, as a command. */
    public static void main(String[] args) throws IOException, InterruptedException {
        StandInHost host = start(Path.of(System.getProperty("world.dir", "run")));
        List<String> lines = args.length > 0 ? List.of(args)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().toList();
        for (String line : lines) {
            System.out.println("> " + line);
            List<String> feedback = host.run(line, true);
            // A command may report later, from work it started: the server runs on until it is quiet.
            for (int seen = -1, quiet = 0; quiet < 50; quiet = feedback.size() == seen ? quiet + 1 : 0) {
                seen = feedback.size();
                host.tick();
                Thread.sleep(10);
            }
            feedback.forEach(message -> System.out.println("  " + message));
        }
        host.stop();
    }
}
