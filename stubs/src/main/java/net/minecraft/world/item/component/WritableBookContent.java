// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.server.network.Filterable;

/** The pages of a book and quill, as plain text. */
public record WritableBookContent(List<Filterable<String>> pages) {
    public static final Codec<WritableBookContent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Filterable.codec(Codec.STRING).listOf().optionalFieldOf("pages", List.of()).forGetter(WritableBookContent::pages)
    ).apply(instance, WritableBookContent::new));

    public WritableBookContent {
        pages = List.copyOf(pages);
    }
}
