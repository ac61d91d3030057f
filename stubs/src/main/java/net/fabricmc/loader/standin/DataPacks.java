// Stand-in for the host (Minecraft's data pack loading): reads the tags, structures, structure sets and placed
// features under data/ on the class path.
package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** The data packs of the mods on the class path, as the server loads them at start. */
final class DataPacks {
    /** A structure, read with the codec of the structure type its "type" names. */
    private static final Codec<Structure> STRUCTURE = BuiltInRegistries.STRUCTURE_TYPE.byNameCodec()
            .dispatch(Structure::type, StructureType::codec);

    private DataPacks() {
    }

    /**
     * Registers each {@code data/<ns>/dimension_type/<path>.json} in {@code types} and each
     * {@code data/<ns>/worldgen/structure/<path>.json} in {@code structures} (read with the codec of its
     * "type"), then each {@code worldgen/structure_set} and {@code worldgen/placed_feature} file in the
     * registry of its kind in {@code access} (read with its codec), then binds each
     * {@code data/<ns>/tags/<registry>/<path>.json} to the one of {@code registries} it names.
     */
    static void load(List<MappedRegistry<?>> registries, MappedRegistry<Structure> structures, MappedRegistry<DimensionType> types,
                     RegistryAccess access) throws IOException {
        Map<String, JsonObject> files = new LinkedHashMap<>();
        for (Path root : roots()) {
            try (Stream<Path> walk = Files.walk(root)) {
                for (Path file : walk.filter(f -> f.toString().endsWith(".json")).toList()) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        files.put(root.relativize(file).toString().replace('\\', '/'), JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            }
        }
        for (var file : files.entrySet()) {
            Identifier type = id(file.getKey(), "dimension_type/");
            if (type != null && types.getValue(type) == null) {
                JsonElement skyLight = file.getValue().get("has_skylight");
                types.register(type, new DimensionType(skyLight == null || skyLight.getAsBoolean()));
            }
            Identifier id = id(file.getKey(), "worldgen/structure/");
            if (id != null && structures.getValue(id) == null) {
                structures.register(id, structure(file.getValue(), access));
            }
        }
        for (var file : files.entrySet()) {
            read(file.getKey(), file.getValue(), "worldgen/structure_set/", Registries.STRUCTURE_SET, StructureSet.CODEC, access);
            read(file.getKey(), file.getValue(), "worldgen/placed_feature/", Registries.PLACED_FEATURE, PlacedFeature.CODEC, access);
        }
        for (var file : files.entrySet()) {
            for (MappedRegistry<?> registry : registries) {
                Identifier tag = id(file.getKey(), "tags/" + registry.key().identifier().getPath() + "/");
                if (tag != null) {
                    bind(registry, tag, file.getValue());
                }
            }
        }
    }

    /** {@code ns:path} for a file {@code ns/<kind><path>.json}; null for other files. */
    private static Identifier id(String file, String kind) {
        int slash = file.indexOf('/');
        String rest = file.substring(slash + 1);
        return rest.startsWith(kind) ? Identifier.fromNamespaceAndPath(file.substring(0, slash),
                rest.substring(kind.length(), rest.length() - ".json".length())) : null;
    }

    /** Registers the file's value, read with {@code codec}, if the file is of {@code kind}. */
    private static <T> void read(String file, JsonObject json, String kind, ResourceKey<? extends Registry<T>> registry,
                                 Codec<T> codec, RegistryAccess access) {
        Identifier id = id(file, kind);
        if (id != null) {
            var value = codec.parse(new RegistryOps<>(NbtOps.INSTANCE, access), nbt(json));
            value.error().ifPresent(error -> {
                throw new IllegalStateException(file + ": " + error.message());
            });
            Registry.register(access.lookupOrThrow(registry), id, value.getOrThrow());
        }
    }

    private static <T> void bind(MappedRegistry<T> registry, Identifier tag, JsonObject json) {
        Set<Identifier> members = new LinkedHashSet<>();
        for (JsonElement value : json.getAsJsonArray("values")) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) {
                // A tag in the tag: its members as bound so far.
                registry.get(TagKey.create(registry.key(), Identifier.parse(entry.substring(1))))
                        .ifPresent(nested -> nested.contents().forEach(holder -> members.add(holder.unwrapKey().orElseThrow().identifier())));
            } else {
                members.add(Identifier.parse(entry));
            }
        }
        registry.bindTag(TagKey.create(registry.key(), tag), members);
    }

    private static Structure structure(JsonObject json, RegistryAccess access) {
        return STRUCTURE.parse(new RegistryOps<>(NbtOps.INSTANCE, access), nbt(json)).getOrThrow();
    }

    /** The JSON as NBT: objects as compounds, arrays as lists, numbers as doubles, booleans as bytes. */
    private static Tag nbt(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(entry -> tag.put(entry.getKey(), nbt(entry.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(nbt(element)));
            return list;
        }
        var primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return ByteTag.valueOf((byte) (primitive.getAsBoolean() ? 1 : 0));
        }
        return primitive.isNumber() ? DoubleTag.valueOf(primitive.getAsDouble()) : StringTag.valueOf(primitive.getAsString());
    }

    /** Each {@code data} folder on the class path: in a folder, or in a jar. */
    private static List<Path> roots() throws IOException {
        List<Path> roots = new ArrayList<>();
        for (URL url : Collections.list(DataPacks.class.getClassLoader().getResources("data"))) {
            try {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // opened by an earlier start
                    }
                }
                roots.add(Path.of(uri));
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return roots;
    }
}
