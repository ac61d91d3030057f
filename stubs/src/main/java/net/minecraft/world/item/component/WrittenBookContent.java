// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ResolutionContext;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;

/**
 * The content of a signed book: title, author, generation (0 for an original), pages of text and whether
 * the pages have been resolved for their reader.
 */
public record WrittenBookContent(Filterable<String> title, String author, int generation,
                                 List<Filterable<Component>> pages, boolean resolved) {
    /** Pages are saved as their plain text; the stand-in has no component serializer, so styles are not kept. */
    private static final Codec<Component> PAGE_CODEC = Codec.STRING.xmap(text -> (Component) Component.literal(text), Component::getString);

    public static final Codec<WrittenBookContent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Filterable.codec(Codec.STRING).fieldOf("title").forGetter(WrittenBookContent::title),
            Codec.STRING.fieldOf("author").forGetter(WrittenBookContent::author),
            Codec.INT.optionalFieldOf("generation", 0).forGetter(WrittenBookContent::generation),
            Filterable.codec(PAGE_CODEC).listOf().optionalFieldOf("pages", List.of()).forGetter(WrittenBookContent::pages),
            Codec.BOOL.optionalFieldOf("resolved", false).forGetter(WrittenBookContent::resolved)
    ).apply(instance, WrittenBookContent::new));

    public WrittenBookContent {
        pages = List.copyOf(pages);
    }

    /**
     * Resolves the written book content of {@code stack} in place for {@code context}; returns whether it
     * changed. Stand-in components hold no selectors or scores, so resolving only marks the pages resolved.
     */
    public static boolean resolveForItem(ItemStack stack, ResolutionContext context, HolderLookup.Provider registries) {
        WrittenBookContent content = stack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content == null || content.resolved()) {
            return false;
        }
        stack.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(content.title(), content.author(), content.generation(), content.pages(), true));
        return true;
    }
}
