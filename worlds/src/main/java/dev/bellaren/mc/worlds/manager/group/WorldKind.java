/*
 * Classifies a world as one of the three vanilla levels or OTHER. Both public of methods ask
 * DimensionDetectionUtil which vanilla level a dimension or dimension type stands in for, then map
 * that key to a constant. The constant serializes as its lowercase name through the codec.
 */
package dev.bellaren.mc.worlds.manager.group;

import com.mojang.serialization.Codec;

import dev.bellaren.mc.worlds.util.DimensionDetectionUtil;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.jspecify.annotations.Nullable;

/**
 * The vanilla level a world maps to, or {@link #OTHER} if none.
 */
public enum WorldKind implements StringRepresentable {
    OVERWORLD, NETHER, END, OTHER;

    public static final Codec<WorldKind> CODEC = StringRepresentable.fromEnum(WorldKind::values);

    /**
     * Determines the kind of {@code world} on the server.
     */
    public static WorldKind of(MinecraftServer server, Identifier world) {
        return of(DimensionDetectionUtil.getVanillaDimensionMapping(server,
            ResourceKey.create(Registries.DIMENSION, world)));
    }

    /**
     * Determines the kind of the level with the given dimension type.
     */
    public static WorldKind of(Holder<DimensionType> type) {
        return of(DimensionDetectionUtil.getVanillaDimensionMapping(type));
    }

    /**
     * Keys are compared with ==, so only the very key objects held in the Level constants match; a
     * null mapping or any other key, such as a custom dimension with no vanilla counterpart,
     * yields OTHER.
     */
    private static WorldKind of(@Nullable ResourceKey<Level> vanilla) {
        if (vanilla == Level.OVERWORLD) {
            return OVERWORLD;
        }
        if (vanilla == Level.NETHER) {
            return NETHER;
        }
        if (vanilla == Level.END) {
            return END;
        }
        return OTHER;
    }

    /**
     * @return whether this kind maps to a vanilla level
     */
    public boolean isMain() {
        return this != OTHER;
    }

    /**
     * Computed once per constant with Locale.ROOT, so OVERWORLD always becomes "overworld"
     * whatever the default locale. The same string is the serialized name, so the codec and key()
     * always agree.
     */
    private final String key = this.name().toLowerCase(Locale.ROOT);

    public String key() {
        return key;
    }

    @Override
    public String getSerializedName() {
        return key;
    }
}
