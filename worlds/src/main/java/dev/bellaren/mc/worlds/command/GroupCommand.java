/*
 * Builds the Brigadier "group" command tree and the handlers behind each branch, which manage
 * world groups and their shared spawn. Most handlers resolve either the issuing dimension's group
 * or a named group, and they read it or change it through WorldsCommands. They then report back as
 * chat components. The private helpers build all of that output, and info and list share describe,
 * so the query output and the list hover panels show the same mains, members and spawn fields.
 * Every message is a translation key formed by appending a suffix to KEY.
 */
package dev.bellaren.mc.worlds.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.bellaren.mc.worlds.McWorld;
import dev.bellaren.mc.worlds.manager.group.WorldGroup;
import dev.bellaren.mc.worlds.manager.group.WorldGroups;
import dev.bellaren.mc.worlds.manager.group.WorldKind;
import dev.bellaren.mc.worlds.server.level.PerWorldGameRules;

import java.util.ArrayList;
import java.util.List;
import java.util.SequencedCollection;
import java.util.TreeSet;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Commands for creating, deleting, joining and inspecting world groups and their spawns.
 */
public class GroupCommand {
    /**
     * Prefix for every translation key in this class; for example "create.success" becomes
     * "dev.bellaren.mc.worlds.command.group.create.success".
     */
    private static final String KEY = "dev.bellaren.mc.worlds.command.group.";

    /**
     * A bare "group" runs info. "create temporary <name>" goes straight to createGroup and skips
     * the reserved-id check that "create <group>" applies. Adding "main" after "join <group>" sets
     * asMain to true. "spawn here" passes a null position to setSpawn, while "spawn <position>"
     * passes the parsed vector.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("group")
                .executes(c -> info(c.getSource()))
                .then(GroupTempCommand.build())
                .then(Commands.literal("create")
                        .then(Commands.literal("temporary")
                                .then(WorldsCommands.temporaryNameArgument()
                                        .executes(c -> createGroup(c.getSource(), WorldsCommands.temporaryId(c)))))
                        .then(Commands.argument("group", IdentifierArgument.id())
                                .executes(c -> create(c.getSource(), IdentifierArgument.getId(c, "group")))))
                .then(Commands.literal("delete")
                        .then(WorldsCommands.groupArgument()
                                .executes(c -> delete(c.getSource(), IdentifierArgument.getId(c, "group")))))
                .then(Commands.literal("join")
                        .then(WorldsCommands.groupArgument()
                                .executes(c -> join(c.getSource(), IdentifierArgument.getId(c, "group"), false))
                                .then(Commands.literal("main")
                                        .executes(c -> join(c.getSource(), IdentifierArgument.getId(c, "group"), true)))))
                .then(Commands.literal("leave")
                        .executes(c -> leave(c.getSource())))
                .then(Commands.literal("spawn")
                        .executes(c -> getSpawn(c.getSource()))
                        .then(Commands.literal("here")
                                .executes(c -> setSpawn(c.getSource(), null)))
                        .then(Commands.argument("position", Vec3Argument.vec3())
                                .executes(c -> setSpawn(c.getSource(), Vec3Argument.getVec3(c, "position")))))
                .then(Commands.literal("list")
                        .executes(c -> list(c.getSource())));
    }

    /** Describe the group of the issuing dimension's world. */
    public static int info(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        WorldGroups groups = WorldsCommands.manager(source).getGroups();
        Identifier current = McWorld.groupOf(level);
        List<Component> lines = new ArrayList<>();

        // The first line names the issuing dimension and its current group, and the field lines
        // from describe follow it.
        lines.add(Component.translatable(KEY + "query", id(level.dimension().identifier()), id(current)));
        lines.addAll(describe(groups, current));

        source.sendSuccess(() -> ComponentUtils.formatList(lines, CommonComponents.NEW_LINE), false);
        return Command.SINGLE_SUCCESS;
    }

    /** Registers a new empty world group. */
    public static int create(CommandSourceStack source, Identifier group) throws CommandSyntaxException {
        // The reserved-id refusal happens only on this path; the temporary route calls createGroup
        // directly with the id from temporaryId.
        WorldsCommands.refuseReserved(group);

        return createGroup(source, group);
    }

    private static int createGroup(CommandSourceStack source, Identifier group) throws CommandSyntaxException {
        // If the creation throws, the exception leaves this method before the success message is
        // sent.
        WorldsCommands.call(() -> WorldsCommands.worlds(source).createGroup(group));

        source.sendSuccess(() -> Component.translatable(KEY + "create.success", id(group)), false);
        return Command.SINGLE_SUCCESS;
    }

    /** Deletes a registered group, reporting how many members it had and any spawn reset. */
    public static int delete(CommandSourceStack source, Identifier group) throws CommandSyntaxException {
        // The server respawn dimension is captured before the delete, so that a change caused by
        // the deletion can be detected afterwards and reported as a spawn reset.
        ResourceKey<Level> spawnWorld = source.getServer().getRespawnData().dimension();
        WorldGroup target = require(source, group);
        // The member count is read before deleting, so the message reports how many members the
        // group had.
        int members = target.members().size();

        WorldsCommands.call(target::delete);

        if (!spawnWorld.equals(source.getServer().getRespawnData().dimension())) {
            DeleteCommand.reportSpawnReset(source, spawnWorld.identifier());
        }

        // Groups that McWorld.isTemporary recognises get their own success key; both keys take the
        // group id and the member count.
        String message = McWorld.isTemporary(group) ? "delete.temporary_success" : "delete.success";
        source.sendSuccess(() -> Component.translatable(KEY + message, id(group), members), false);
        return Command.SINGLE_SUCCESS;
    }

    /** Move the issuing dimension's world into a group, optionally holding its main seat. */
    public static int join(CommandSourceStack source, Identifier group, boolean asMain)
            throws CommandSyntaxException {
        ServerLevel level = source.getLevel();
        Identifier world = level.dimension().identifier();
        WorldGroup target = require(source, group);
        WorldGroup.Join result = WorldsCommands.call(() -> target.join(world, asMain));

        // The key is built from the join result, so a main seat yields "role.main." plus the
        // kind's key, and an ordinary membership yields "role.member." plus that key.
        MutableComponent role = Component.translatable(KEY + "role."
                + (result.main() ? "main." : "member.") + result.kind().key());
        Identifier previous = result.previousGroup();
        List<Component> lines = new ArrayList<>();

        // Picks one of three messages by the world's previous group: the same group means only the
        // role changed, null means the world joined from no group, and anything else is a move.
        // The equals call on group is null-safe for a null previous.
        if (group.equals(previous)) {
            lines.add(Component.translatable(KEY + "join.changed", id(world), role, id(group)));
        } else if (previous == null) {
            lines.add(Component.translatable(KEY + "join.success", id(world), id(group), role));
        } else {
            lines.add(Component.translatable(KEY + "join.moved", id(world), id(previous), id(group), role));
        }

        // Adds a line only when the join displaced another world from the main seat.
        if (result.replacedMain() != null) {
            lines.add(Component.translatable(KEY + "join.replaced_main",
                    id(result.replacedMain()), role, id(group)));
        }

        // Own game-rule overrides are counted only when the world had no previous group, and they
        // are reported as paused; a world moving between groups or changing role reports zero.
        int paused = previous == null ? PerWorldGameRules.ownOverrides(level) : 0;

        if (paused > 0) {
            lines.add(Component.translatable(KEY + "join.paused_rules", paused));
        }

        source.sendSuccess(() -> ComponentUtils.formatList(lines, CommonComponents.NEW_LINE), false);
        return Command.SINGLE_SUCCESS;
    }

    /** Remove the issuing dimension's world from its group. */
    public static int leave(CommandSourceStack source) throws CommandSyntaxException {
        ServerLevel level = source.getLevel();
        Identifier world = level.dimension().identifier();
        Identifier previous = McWorld.groupOf(level);

        // The default group cannot be left, so the command fails before any lookup or change.
        if (WorldGroups.isDefault(previous)) {
            throw WorldsCommands.failure(Component.translatable(KEY + "leave.exception.default", id(world)));
        }

        // This fails as a command error when previous is not a registered group.
        WorldGroup target = require(source, previous);

        WorldsCommands.call(() -> target.leave(world));

        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(KEY + "leave.success", id(world), id(previous)));

        // The overrides are counted after the leave succeeds and are reported as resumed, which
        // mirrors the paused count that join reports.
        int resumed = PerWorldGameRules.ownOverrides(level);

        if (resumed > 0) {
            lines.add(Component.translatable(KEY + "leave.resumed_rules", resumed));
        }

        source.sendSuccess(() -> ComponentUtils.formatList(lines, CommonComponents.NEW_LINE), false);
        return Command.SINGLE_SUCCESS;
    }

    /** Print the spawn in effect for the issuing dimension's group. */
    public static int getSpawn(CommandSourceStack source) {
        WorldGroups groups = WorldsCommands.manager(source).getGroups();
        Identifier group = McWorld.groupOf(source.getLevel());

        // spawnOf supplies both the position and its source, and spawn() renders both.
        source.sendSuccess(() -> Component.translatable(KEY + "spawn.query",
                id(group), spawn(groups.spawnOf(group))), false);
        return Command.SINGLE_SUCCESS;
    }

    /** Set the shared spawn for the issuing dimension's group. */
    public static int setSpawn(CommandSourceStack source, @Nullable Vec3 position) throws CommandSyntaxException {
        ServerLevel level = source.getLevel();
        Identifier group = McWorld.groupOf(level);

        // The default group has no shared spawn to set, so the command is refused before anything
        // is resolved.
        if (WorldGroups.isDefault(group)) {
            throw WorldsCommands.failure(Component.translatable(KEY + "spawn.exception.default"));
        }

        WorldGroup target = require(source, group);
        // The position, which may be null from "spawn here", is passed through with the issuing
        // dimension; the resulting respawn data is what the group stores.
        LevelData.RespawnData spawn = SettingsCommand.respawnDataAt(source, position, level.dimension());

        WorldsCommands.call(() -> target.setSpawn(spawn));

        // The spawn is read back from the group after setting it, so the message shows the stored
        // value.
        source.sendSuccess(() -> Component.translatable(KEY + "spawn.success",
                id(group), spawn(target.spawn())), false);
        return Command.SINGLE_SUCCESS;
    }

    /** List the default group followed by every registered group in sorted order. */
    public static int list(CommandSourceStack source) {
        WorldGroups groups = WorldsCommands.manager(source).getGroups();

        List<Component> entries = new ArrayList<>();
        // The default group is always listed first, ahead of the registered groups, which a
        // TreeSet orders by the identifiers' natural ordering.
        entries.add(entry(groups, McWorld.DEFAULT_GROUP));

        for (Identifier group : new TreeSet<>(groups.all().keySet())) {
            entries.add(entry(groups, group));
        }

        source.sendSuccess(() -> Component.translatable(KEY + "list.success",
                entries.size(), ComponentUtils.formatList(entries, ComponentUtils.DEFAULT_SEPARATOR)), false);
        // The number of entries is returned, so the result is one plus the number of registered
        // groups iterated.
        return entries.size();
    }

    /** A group as an interactive chip: a hover panel of composition and spawn, suggesting the join command. */
    private static Component entry(WorldGroups groups, Identifier group) {
        // The default group gets neither the "click to join" hint nor a click action, because the
        // join command is not offered for it.
        boolean isDefault = McWorld.DEFAULT_GROUP.equals(group);
        String command = "/worlds group join " + group;
        SequencedCollection<Identifier> members = groups.members(group);

        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(group.toString()).withStyle(ChatFormatting.BOLD));
        lines.add(CommonComponents.EMPTY);
        lines.addAll(describe(groups, group));

        if (!isDefault) {
            lines.add(CommonComponents.EMPTY);
            lines.add(Component.translatable("dev.bellaren.mc.worlds.command.list.click", command)
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }

        // A grey chip marks a group with no members and a green one a group with members.
        // Shift-clicking inserts the group id into chat, hovering shows the panel lines, and
        // clicking pre-fills the join command in chat.
        return ComponentUtils.wrapInSquareBrackets(Component.literal(group.toString()))
                .withStyle(style -> style
                        .withColor(members.isEmpty() ? ChatFormatting.GRAY : ChatFormatting.GREEN)
                        .withInsertion(group.toString())
                        .withHoverEvent(new HoverEvent.ShowText(ComponentUtils.formatList(lines, CommonComponents.NEW_LINE)))
                        .withClickEvent(isDefault ? null : new ClickEvent.SuggestCommand(command)));
    }

    /** The mains, members and spawn of one group, shared by {@code info} and the {@code list} panels. */
    private static List<Component> describe(WorldGroups groups, Identifier groupId) {
        // get may return null, for example for a group that has no registered record. The mains
        // list then stays empty and shows the "none" placeholder, while the members and spawn are
        // still looked up by id.
        WorldGroup group = groups.get(groupId);
        SequencedCollection<Identifier> members = groups.members(groupId);

        List<Component> mains = new ArrayList<>();
        if (group != null) {
            // Produces one line per WorldKind that has a main, in the enum's declaration order.
            for (WorldKind kind : WorldKind.values()) {
                Identifier main = group.main(kind);
                if (main != null) {
                    mains.add(Component.translatable(KEY + "main." + kind.key(), id(main)));
                }
            }
        }

        List<Component> lines = new ArrayList<>();
        lines.add(field("mains", mains.isEmpty() ? none() : ComponentUtils.formatList(mains, ComponentUtils.DEFAULT_SEPARATOR)));
        lines.add(field("members", members.isEmpty() ? none() : ComponentUtils.formatList(members, GroupCommand::id)));
        lines.add(field("spawn", spawn(groups.spawnOf(groupId))));

        return lines;
    }

    private static WorldGroup require(CommandSourceStack source, Identifier group) throws CommandSyntaxException {
        // The lookup runs through WorldsCommands.call, so a failure to find the group reaches the
        // caller as the CommandSyntaxException this method declares, and the handler stops there.
        return WorldsCommands.call(() -> WorldsCommands.manager(source).getGroups().require(group));
    }

    private static Component spawn(WorldGroup.Spawn spawn) {
        // The block position is shown in gold as, for example, "(0, 64, 0)", followed by the
        // spawn's dimension id and a translated label for where the spawn comes from.
        BlockPos pos = spawn.spawn().pos();
        return Component.translatable(KEY + "spawn.value",
                Component.literal("(%d, %d, %d)".formatted(pos.getX(), pos.getY(), pos.getZ()))
                        .withStyle(ChatFormatting.GOLD),
                id(spawn.spawn().dimension().identifier()),
                Component.translatable(KEY + "spawn.source." + spawn.source().key()));
    }

    private static Component field(String name, Component value) {
        // For example, "members" becomes the key KEY + "members", with the value as its only
        // argument.
        return Component.translatable(KEY + name, value);
    }

    private static Component none() {
        return Component.translatable(KEY + "none").withStyle(ChatFormatting.GRAY);
    }

    private static Component id(Identifier id) {
        // Every identifier in this class's output goes through this helper, so all ids render as
        // gold literals.
        return Component.literal(id.toString()).withStyle(ChatFormatting.GOLD);
    }
}
