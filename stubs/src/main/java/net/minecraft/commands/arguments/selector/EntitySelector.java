// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * A parsed player selector: {@code @s} (the source's player), {@code @a} (all), {@code @p} (nearest in
 * the source's level), {@code @r} (one at random), or a player name or UUID. Selector options in
 * brackets are not supported.
 */
public final class EntitySelector {
    private final String text;

    private EntitySelector(String text) {
        this.text = text;
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        boolean selector = text.startsWith("@");
        // Only the four bare selectors pass here, whereas Minecraft parses them. Others such as
        // @e, and bracketed options such as @a[distance=..5], give the unknown-selector error.
        if (text.isEmpty() || selector && !List.of("@s", "@a", "@p", "@r").contains(text)) {
            reader.setCursor(start);
            throw new CommandSyntaxException(null, Component.translatable("argument.entity.selector.unknown", text));
        }
        return new EntitySelector(text);
    }

    /** Whether this selects at most one player. */
    public boolean single() {
        return !text.equals("@a");
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        switch (text) {
            case "@s" -> {
                ServerPlayer player = source.getPlayer();
                return player == null ? List.of() : List.of(player);
            }
            case "@a" -> {
                return List.copyOf(online);
            }
            case "@p" -> {
                return online.stream()
                        .filter(player -> player.level() == source.getLevel())
                        .min(Comparator.comparingDouble(player -> player.position().distanceToSqr(source.getPosition())))
                        .map(List::of).orElse(List.of());
            }
            case "@r" -> {
                List<ServerPlayer> copy = new ArrayList<>(online);
                return copy.isEmpty() ? List.of() : List.of(copy.get((int) (Math.random() * copy.size())));
            }
            default -> {
                ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(text);
                if (player == null) {
                    try {
                        player = source.getServer().getPlayerList().getPlayer(UUID.fromString(text));
                    } catch (IllegalArgumentException notUuid) {
                        player = null;
                    }
                }
                return player == null ? List.of() : List.of(player);
            }
        }
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) {
            throw new CommandSyntaxException(null, Component.translatable(players.isEmpty()
                    ? "argument.entity.notfound.player" : "argument.player.toomany"));
        }
        return players.getFirst();
    }
}
