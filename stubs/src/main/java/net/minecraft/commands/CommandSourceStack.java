// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.commands.suggestions.SuggestionContext;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * Who runs a command, and where: the server, the level, the position and rotation, the entity (if any)
 * and its permissions. Feedback goes to the {@link CommandSource} and is also kept in {@link #getFeedback()}.
 */
public class CommandSourceStack implements SuggestionContext {
    /** One message sent back to the source; {@code failure} for {@link #sendFailure}. */
    public record Feedback(Component message, boolean failure, boolean broadcast) {
    }

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final PermissionSet permissions;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final @Nullable Entity entity;
    /**
     * Only this stub keeps this feedback list; Minecraft's CommandSourceStack records nothing.
     * withEntity and withLevel hand on the same list, so copies record into it.
     */
    private final List<Feedback> feedback;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                              PermissionSet permissions, String textName, Component displayName,
                              MinecraftServer server, @Nullable Entity entity) {
        this(source, worldPosition, rotation, level, permissions, textName, displayName, server, entity,
                Collections.synchronizedList(new ArrayList<>()));
    }

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                              PermissionSet permissions, MinecraftServer server, Entity entity) {
        this(source, worldPosition, rotation, level, permissions, entity.getPlainTextName(),
                Component.literal(entity.getPlainTextName()), server, entity);
    }

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                              PermissionSet permissions, Component displayName, MinecraftServer server) {
        this(source, worldPosition, rotation, level, permissions, displayName.getString(), displayName, server, null);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                               PermissionSet permissions, String textName, Component displayName,
                               MinecraftServer server, @Nullable Entity entity, List<Feedback> feedback) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissions = permissions;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.feedback = feedback;
    }

    /** The same source run by another entity; feedback is still collected in the same list. */
    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(source, worldPosition, rotation, level, permissions, entity.getPlainTextName(),
                Component.literal(entity.getPlainTextName()), server, entity, feedback);
    }

    /** The same source standing in another level; feedback is still collected in the same list. */
    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(source, worldPosition, rotation, level, permissions, textName, displayName,
                server, entity, feedback);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    @Override
    public Level level() {
        return level;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    public Vec2 getRotation() {
        return rotation;
    }

    public String getTextName() {
        return textName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public boolean hasPermission(int level) {
        return permissions.hasPermission(level);
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public @Nullable ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public boolean isPlayer() {
        return entity instanceof ServerPlayer;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException(null, Component.translatable("permissions.requires.player"));
    }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity != null) return entity;
        throw new CommandSyntaxException(null, Component.translatable("permissions.requires.entity"));
    }

    /** Every message sent back to this source (and its copies), in order. */
    public List<Feedback> getFeedback() {
        return Collections.unmodifiableList(feedback);
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        // Unlike Minecraft, a true broadcastToAdmins here only marks the recorded entry. No other
        // operator is told, and no silent flag can hold the message back.
        feedback.add(new Feedback(text, false, broadcastToAdmins));
        if (source.acceptsSuccess()) source.sendSystemMessage(text);
    }

    public void sendFailure(Component message) {
        feedback.add(new Feedback(message, true, false));
        // Unlike Minecraft, which colours a failure red before sending it, this stub sends the
        // message as given.
        if (source.acceptsFailure()) source.sendSystemMessage(message);
    }

    public void sendSystemMessage(Component message) {
        feedback.add(new Feedback(message, false, false));
        source.sendSystemMessage(message);
    }
}
