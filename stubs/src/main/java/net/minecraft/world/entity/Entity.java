// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.impl.attachment.AttachmentTargetImpl;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Something in a level: id, uuid, position, motion, rotation, fire ticks and tags, as plain fields. */
public class Entity implements AttachmentTargetImpl {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** Why an entity left its level. */
    public enum RemovalReason {
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }

    protected Level level;
    protected UUID uuid;
    private int id = NEXT_ID.incrementAndGet();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private int portalCooldown;
    private int remainingFireTicks;
    private final Set<String> tags = new HashSet<>();
    private @Nullable Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable RemovalReason removalReason;

    public Entity(Level level) {
        this.level = level;
        this.uuid = UUID.randomUUID();
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public UUID getUUID() {
        return uuid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlainTextName() {
        return uuid.toString();
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /** Puts the entity at {@code position} with the given yaw and pitch. */
    public void snapTo(Vec3 position, float yRot, float xRot) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Puts the entity at the bottom centre of block {@code pos} with the given yaw and pitch. */
    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(Vec3.atBottomCenterOf(pos), yRot, xRot);
    }

    /** The block the entity's position is in. */
    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    /** Height of the eyes above the position; 0 for a plain entity. */
    protected double eyeHeight() {
        return 0.0;
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, position.y + eyeHeight(), position.z);
    }

    /**
     * The unit vector the entity looks along, from its yaw (0 looks to +z, 90 to -x) and pitch
     * (positive looks down); {@code partialTick} is ignored, as there are no frames between ticks here.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    /** Whether the entity's eyes are in a water block. */
    public boolean isUnderWater() {
        return level.getBlockState(BlockPos.containing(getEyePosition())).is(Blocks.WATER);
    }

    /** Whether the entity only watches (a player in spectator mode); a plain entity never does. */
    public boolean isSpectator() {
        return false;
    }

    /** Forgets how far the entity has fallen; falls are not simulated here, so nothing to reset. */
    public void resetFallDistance() {
    }

    /** Sets the entity on fire for at least {@code seconds} (20 ticks a second). */
    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F));
    }

    /** The entity's name as shown to players. */
    public Component getDisplayName() {
        return Component.literal(getPlainTextName());
    }

    /**
     * The entity stands in {@code portal} at {@code pos}. Off cooldown in a server level, it moves to the
     * portal's destination (if any) and gets a cooldown; entities do not tick here, so this happens at
     * once rather than on a later tick. On cooldown, the cooldown is renewed.
     */
    public void setAsInsidePortal(Portal portal, BlockPos pos) {
        if (portalCooldown > 0) {
            setPortalCooldown();
            return;
        }
        if (level instanceof ServerLevel serverLevel) {
            TeleportTransition destination = portal.getPortalDestination(serverLevel, this, pos);
            if (destination != null && teleport(destination) != null) {
                setPortalCooldown();
            }
        }
    }

    /** One tick off the time before the entity may use a portal again, as the game does each entity tick. */
    public void processPortalCooldown() {
        if (portalCooldown > 0) {
            portalCooldown--;
        }
    }

    /** Keeps the entity from using a portal again right away. */
    public void setPortalCooldown() {
        portalCooldown = 300;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    /** Marks the entity as in a level again, after it moved from another one. */
    public void unsetRemoved() {
        removalReason = null;
    }

    public void setRemoved(RemovalReason reason) {
        removalReason = reason;
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public void removeVehicle() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.removeVehicle();
        }
    }

    /** Where problems met while saving or loading this entity are reported. */
    public ProblemReporter.PathElement problemPath() {
        return () -> "entity@" + uuid;
    }

    /** A spawn spot near {@code pos}; here the block itself. */
    public BlockPos adjustSpawnLocation(ServerLevel level, BlockPos pos) {
        return pos;
    }

    /** Whether the entity may move from one level to another. */
    public boolean canTeleport(Level from, Level to) {
        return true;
    }

    /**
     * Moves the entity as {@code transition} says; a move to another level first asks
     * {@link #canTeleport}. Returns the entity, or null when it did not move.
     */
    public @Nullable Entity teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        if (target != level && !canTeleport(level, target)) {
            return null;
        }
        level = target;
        PositionMoveRotation move = PositionMoveRotation.calculateAbsolute(
                PositionMoveRotation.of(this), PositionMoveRotation.of(transition), transition.relatives());
        snapTo(move.position(), move.yRot(), move.xRot());
        setDeltaMovement(move.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    /** Writes the entity's data, without its type id. */
    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", PositionMoveRotation.VEC3_CODEC, position);
        output.store("Motion", PositionMoveRotation.VEC3_CODEC, deltaMovement);
        output.store("Rotation", PositionMoveRotation.VEC2_CODEC, new net.minecraft.world.phys.Vec2(yRot, xRot));
        output.putInt("PortalCooldown", portalCooldown);
        output.putString("UUID", uuid.toString());
        output.store("Tags", com.mojang.serialization.Codec.STRING.listOf(), List.copyOf(tags));
        addAdditionalSaveData(output);
    }

    /** Reads what {@link #saveWithoutId} wrote; missing keys keep the current values. */
    public void load(ValueInput input) {
        input.read("Pos", PositionMoveRotation.VEC3_CODEC).ifPresent(pos -> position = pos);
        input.read("Motion", PositionMoveRotation.VEC3_CODEC).ifPresent(motion -> deltaMovement = motion);
        input.read("Rotation", PositionMoveRotation.VEC2_CODEC).ifPresent(rotation -> {
            yRot = rotation.x;
            xRot = rotation.y;
        });
        portalCooldown = input.getIntOr("PortalCooldown", portalCooldown);
        input.getString("UUID").map(UUID::fromString).ifPresent(id -> uuid = id);
        input.read("Tags", com.mojang.serialization.Codec.STRING.listOf()).ifPresent(list -> {
            tags.clear();
            tags.addAll(list);
        });
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }
}
