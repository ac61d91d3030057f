// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.RemoteChatSession;
import net.minecraft.network.protocol.game.CommonPlayerSpawnInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.util.debug.DebugSubscription;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A player on the server: profile, connection, game mode and respawn point; system messages are recorded. */
public class ServerPlayer extends Player implements CommandSource {
    private static final Codec<ResourceKey<Level>> DIMENSION_CODEC =
            Identifier.CODEC.xmap(id -> ResourceKey.create(Registries.DIMENSION, id), ResourceKey::identifier);

    /** Where a player was: dimension, position and rotation, each optional; saved at the root of the player data. */
    public record SavedPosition(Optional<ResourceKey<Level>> dimension, Optional<Vec3> position,
                                Optional<Vec2> rotation) {
        public static final MapCodec<SavedPosition> MAP_CODEC = RecordCodecBuilder.mapCodec(builder -> builder.group(
                DIMENSION_CODEC.optionalFieldOf("Dimension").forGetter(SavedPosition::dimension),
                PositionMoveRotation.VEC3_CODEC.optionalFieldOf("Pos").forGetter(SavedPosition::position),
                PositionMoveRotation.VEC2_CODEC.optionalFieldOf("Rotation").forGetter(SavedPosition::rotation)
        ).apply(builder, SavedPosition::new));
        public static final SavedPosition EMPTY = new SavedPosition(Optional.empty(), Optional.empty(), Optional.empty());
    }

    private final MinecraftServer server;
    private final GameProfile gameProfile;
    private final ClientInformation clientInformation;
    public ServerGamePacketListenerImpl connection;
    private final Set<DebugSubscription<?>> requestedDebugSubscriptions = new HashSet<>();
    private final Set<Entity> enderPearls = new HashSet<>();
    private final List<Identifier> postEffects = new ArrayList<>();
    private final List<Component> messages = new ArrayList<>();
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    private @Nullable RemoteChatSession chatSession;
    private LevelData.@Nullable RespawnData respawnPosition;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level);
        this.server = server;
        this.gameProfile = gameProfile;
        this.clientInformation = clientInformation;
        this.uuid = gameProfile.id();
        this.connection = new ServerGamePacketListenerImpl(this);
        setMainArm(clientInformation.mainHand());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public void setServerLevel(ServerLevel level) {
        this.level = level;
    }

    @Override
    public String getPlainTextName() {
        return gameProfile.name();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public NameAndId nameAndId() {
        return new NameAndId(gameProfile.id(), gameProfile.name());
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    public GameType gameMode() {
        return gameMode;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /** Every system message sent to this player, in order. */
    public List<Component> messages() {
        return List.copyOf(messages);
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public void sendOverlayMessage(Component message) {
        // Overlay messages go into the same list as system messages here, so messages() cannot
        // tell them apart, unlike the game, which shows them above the hotbar.
        messages.add(message);
    }

    /**
     * This stub always accepts success feedback, unlike the game, which follows the
     * command-feedback game rule.
     */
    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    public boolean hasDisconnected() {
        return !connection.isAcceptingMessages();
    }

    /**
     * This stub has an empty body, so the player's sleep state does not change, unlike the game,
     * which wakes the player from their bed.
     */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
    }

    public Set<Entity> getEnderPearls() {
        return enderPearls;
    }

    /** Spawns the ender pearls saved with the player; pearls are not modelled, so none. */
    public void loadAndSpawnEnderPearls(ValueInput input) {
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    public ServerStatsCounter getStats() {
        return server.getPlayerList().getPlayerStats(this);
    }

    public ServerRecipeBook getRecipeBook() {
        return recipeBook;
    }

    public @Nullable RemoteChatSession getChatSession() {
        return chatSession;
    }

    public void setChatSession(RemoteChatSession chatSession) {
        this.chatSession = chatSession;
    }

    public void requestDebugSubscriptions(Set<DebugSubscription<?>> subscriptions) {
        requestedDebugSubscriptions.clear();
        requestedDebugSubscriptions.addAll(subscriptions);
    }

    public CommonPlayerSpawnInfo createCommonSpawnInfo(ServerLevel level) {
        return new CommonPlayerSpawnInfo(level.dimension(), gameMode);
    }

    /**
     * This stub has an empty body, so no inventory menu is set up, unlike the game, which sets up
     * the player's inventory menu here.
     */
    public void initInventoryMenu() {
    }

    public List<Identifier> getPostEffects() {
        return postEffects;
    }

    public void addPostEffect(Identifier effect) {
        postEffects.add(effect);
    }

    public void sendPostEffects() {
    }

    /** Takes over the respawn point of {@code other}. */
    public void copyRespawnPosition(ServerPlayer other) {
        respawnPosition = other.respawnPosition;
    }

    /** Copies what a respawn keeps from {@code old}: everything with {@code keepEverything}, else the game mode and respawn point. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        if (keepEverything) {
            setHealth(old.getHealth());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        gameMode = old.gameMode;
        copyRespawnPosition(old);
    }

    /** Where the player respawns: their respawn point if its level exists, else the server's. */
    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean consumeSpawnBlock,
                                                                  TeleportTransition.PostTeleportTransition post) {
        if (respawnPosition != null) {
            ServerLevel level = server.getLevel(respawnPosition.dimension());
            if (level != null) {
                return new TeleportTransition(level, Vec3.atBottomCenterOf(respawnPosition.pos()), Vec3.ZERO,
                        respawnPosition.yaw(), respawnPosition.pitch(), post);
            }
        }
        ServerLevel level = server.findRespawnDimension();
        LevelData.RespawnData spawn = server.getRespawnData();
        TeleportTransition transition = new TeleportTransition(level, Vec3.atBottomCenterOf(adjustSpawnLocation(level, spawn.pos())),
                Vec3.ZERO, spawn.yaw(), spawn.pitch(), post);
        return respawnPosition == null ? transition : new TeleportTransition(transition.newLevel(), transition.position(),
                transition.deltaMovement(), transition.yRot(), transition.xRot(), true, false, transition.relatives(), post);
    }

    /** Moves the player to the transition's level and position, changing levels when it names another one. */
    @Override
    public @Nullable ServerPlayer teleport(TeleportTransition transition) {
        ServerLevel from = level();
        ServerLevel target = transition.newLevel();
        if (target == from) {
            return (ServerPlayer) super.teleport(transition);
        }
        if (!canTeleport(from, target)) {
            return null;
        }
        from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        unsetRemoved();
        PositionMoveRotation move = PositionMoveRotation.calculateAbsolute(
                PositionMoveRotation.of(this), PositionMoveRotation.of(transition), transition.relatives());
        setServerLevel(target);
        snapTo(move.position(), move.yRot(), move.xRot());
        setDeltaMovement(move.deltaMovement());
        target.addDuringTeleport(this);
        triggerDimensionChangeTriggers(from);
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    /** Fires the advancement triggers of a change from {@code from}; triggers are not modelled. */
    private void triggerDimensionChangeTriggers(ServerLevel from) {
    }

    /** The game mode of a joining player: the saved one, else the server's default. */
    private GameType calculateGameModeForNewPlayer(@Nullable GameType loadedGameType) {
        // This stub applies no forced game mode, unlike the game, whose server can force its game
        // mode over the saved one.
        return loadedGameType != null ? loadedGameType : server.getDefaultGameType();
    }

    /** Sets the game mode from the saved data, or for a new player when {@code input} is null. */
    public void loadGameTypes(@Nullable ValueInput input) {
        GameType loaded = input == null ? null : input.getInt("playerGameType")
                .filter(id -> id >= 0 && id < GameType.values().length).map(id -> GameType.values()[id]).orElse(null);
        gameMode = calculateGameModeForNewPlayer(loaded);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("playerGameType", gameMode.ordinal());
        output.store("Dimension", DIMENSION_CODEC, level().dimension());
        output.storeNullable("respawn", LevelData.RespawnData.CODEC, respawnPosition);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        loadGameTypes(input);
        respawnPosition = input.read("respawn", LevelData.RespawnData.CODEC).orElse(null);
    }
}
