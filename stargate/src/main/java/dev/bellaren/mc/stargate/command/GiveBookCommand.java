/*
 * Admin debug command that hands the executing player written books of stargate addresses. The
 * origin and remote forms fill a blank book by running SetStargateAddressBookFunction through an
 * empty loot context. The addresses form instead generates up to a requested number of distinct
 * valid addresses itself and writes one page per address. Both paths finish through giveOrDrop and
 * report back to the source with translatable messages.
 */
package dev.bellaren.mc.stargate.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.bellaren.mc.stargate.address.AddressConfig;
import dev.bellaren.mc.stargate.address.OriginGlyph;
import dev.bellaren.mc.stargate.address.ValidAddressGenerator;
import dev.bellaren.mc.stargate.glyph.GlyphCatalogManager;
import dev.bellaren.mc.stargate.world.level.storage.loot.functions.SetStargateAddressBookFunction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class GiveBookCommand {
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        // Bare givebook and givebook remote run the same path with rewriteOrigin false; addresses
        // without a count uses 5, and the count argument rejects values outside 1 to 100 while
        // parsing.
        return Commands.literal("givebook")
                .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .executes(ctx -> giveBook(ctx.getSource(), false))
                .then(Commands.literal("origin")
                        .executes(ctx -> giveBook(ctx.getSource(), true)))
                .then(Commands.literal("remote")
                        .executes(ctx -> giveBook(ctx.getSource(), false)))
                .then(Commands.literal("addresses")
                        .executes(ctx -> giveAddressBook(ctx.getSource(), 5))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> giveAddressBook(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count")))));
    }

    /**
     * Returns 1 on success and 0 when the loot function yields an empty stack;
     * getPlayerOrException makes the command fail when the source is not a player.
     */
    private static int giveBook(CommandSourceStack source, boolean rewriteOrigin) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = source.getLevel();
        
        // Create a blank book that will be filled with the function
        ItemStack blank = new ItemStack(Items.WRITTEN_BOOK);
        
        // Create loot context for the function
        LootParams params = new LootParams.Builder(level)
                .create(LootContextParamSets.EMPTY);
        // The function runs outside any loot table, so the context carries only the level and none
        // of the optional loot parameters.
        LootContext context = new LootContext.Builder(params).create(Optional.empty());
        
        // Build the function
        var builder = SetStargateAddressBookFunction.setStargateAddressBook();
        if (rewriteOrigin) {
            builder.thisOrigin();
        }
        
        LootItemFunction function = builder.build();
        ItemStack book = function.apply(blank, context);
        
        if (book.isEmpty()) {
            source.sendFailure(Component.translatable("commands.stargate.givebook.failed"));
            return 0;
        }
        
        giveOrDrop(player, book);
        source.sendSuccess(() -> Component.translatable(
                rewriteOrigin ? "commands.stargate.givebook.success.origin" 
                              : "commands.stargate.givebook.success.remote", 
                player.getDisplayName()), true);
        return 1;
    }
    
    private static int giveAddressBook(CommandSourceStack source, int count) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = source.getLevel();
        
        // Get catalog and generate addresses
        var catalog = GlyphCatalogManager.getCatalog(level);
        var originGlyph = OriginGlyph.from(level);
        // The config is seeded from the catalog seed, and each salted generator call below seeds
        // from that config plus its salt, so the random salt from the level decides which
        // candidates each call tries.
        var config = AddressConfig.defaultConfig(catalog.getSeed());
        
        List<String> addresses = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Allows ten generator calls per requested address, and each call can spend up to its 10
        // ms budget. Example: count 5 gives 50 calls; if only 3 distinct addresses come back, the
        // book has 3 pages.
        int maxAttempts = count * 10; // Safety limit
        int attempts = 0;
        
        while (addresses.size() < count && attempts < maxAttempts) {
            attempts++;
            var result = ValidAddressGenerator.generateAddress(catalog, originGlyph, config, level.getRandom().nextLong());
            if (result.ok()) {
                String addr = result.address().toDialingString();
                // Addresses are compared by dialing string; a duplicate is dropped but still uses
                // up an attempt.
                if (seen.add(addr)) {
                    addresses.add(addr);
                }
            }
        }
        
        // Only a run with no address at all fails; a partial set still yields a book, and the
        // success message reports the actual number generated.
        if (addresses.isEmpty()) {
            source.sendFailure(Component.translatable("commands.stargate.givebook.addresses.failed"));
            return 0;
        }
        
        // One book page per address
        List<Filterable<Component>> pages = new ArrayList<>();
        
        for (int i = 0; i < addresses.size(); i++) {
            String addr = addresses.get(i);
            pages.add(Filterable.passThrough(SetStargateAddressBookFunction.formatAddress(addr)));
        }
        
        // Create the written book
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // Generation 0 marks an original rather than a copy, and the final true marks the pages as
        // already resolved, so the components are shown as built.
        WrittenBookContent content = new WrittenBookContent(
            Filterable.passThrough("Stargate Addresses"),
            "Ancient Builder",
            0, // Generation - original
            pages,
            true
        );
        
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, content);
        
        giveOrDrop(player, book);
        int generated = addresses.size();
        source.sendSuccess(() -> Component.translatable(
                "commands.stargate.givebook.addresses.success",
                generated, player.getDisplayName()), true);
        return 1;
    }

    /**
     * Tries the inventory first; when it has no room, the stack is spawned as an item entity aimed
     * at the player with no pickup delay, so they can collect it at once.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (player.getInventory().add(stack)) {
            return;
        }

        // Drop the item near the player, targeted at them and immediately pickable
        ItemEntity dropped = player.createItemStackToDrop(stack, false, false);
        if (dropped != null) {
            dropped.setNoPickUpDelay();
            dropped.setTarget(player.getUUID());
            dropped.level().addFreshEntity(dropped);
        }
    }
}
