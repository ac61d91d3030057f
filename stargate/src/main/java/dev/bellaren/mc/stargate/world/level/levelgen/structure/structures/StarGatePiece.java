/*
 * Keeps what is needed to place one stargate template: its position, its rotation and mirror about
 * a pivot, its vertical placement and a Properties record. The first constructor takes these
 * directly, and the tag constructor rebuilds the same values from saved keys. Both constructors
 * derive placeSettings from Properties through makeSettings, so the processors follow the stored
 * flags rather than being stored themselves.
 */
package dev.bellaren.mc.stargate.world.level.levelgen.structure.structures;

import dev.bellaren.mc.stargate.world.level.levelgen.structure.templatesystem.BlockReplacerProcessor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.structures.RuinedPortalPiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * The stargate's one piece: its template placed at a position, turned and mirrored about a pivot,
 * with the processors its properties ask for.
 */
public class StarGatePiece extends StructurePiece {
    private final Identifier templateLocation;
    private final StructureTemplate template;
    private final BlockPos templatePosition;
    private final RuinedPortalPiece.VerticalPlacement verticalPlacement;
    private final Properties properties;
    private final Rotation rotation;
    private final Mirror mirror;
    private final BlockPos pivot;
    private final StructurePlaceSettings placeSettings;

    public StarGatePiece(RegistryAccess registryAccess, StructureTemplateManager templateManager, BlockPos pos,
                         RuinedPortalPiece.VerticalPlacement verticalPlacement, Properties properties,
                         Identifier templateLocation, StructureTemplate template, Rotation rotation, Mirror mirror,
                         BlockPos pivot) {
        this.templateLocation = templateLocation;
        this.template = template;
        this.templatePosition = pos;
        this.verticalPlacement = verticalPlacement;
        this.properties = properties;
        this.rotation = rotation;
        this.mirror = mirror;
        this.pivot = pivot;
        // Built last, from the properties argument, so changing the public Properties fields after
        // construction does not change the processors already added.
        this.placeSettings = makeSettings(properties);
    }

    /** Reads a saved piece back; the template is found again by its id. */
    public StarGatePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        // Missing keys fall back to defaults: position and pivot 0,0,0, PARTLY_BURIED,
        // Rotation.NONE, Mirror.NONE, and an empty Properties tag. The Template string is parsed
        // twice, once for the stored id and once to fetch the template from the manager.
        this(context.registryAccess(), context.structureTemplateManager(),
                new BlockPos(tag.getIntOr("TPX", 0), tag.getIntOr("TPY", 0), tag.getIntOr("TPZ", 0)),
                RuinedPortalPiece.VerticalPlacement.valueOf(tag.getStringOr("VerticalPlacement", "PARTLY_BURIED")),
                Properties.load(tag.getCompoundOrEmpty("Properties")),
                Identifier.parse(tag.getStringOr("Template", "")),
                context.structureTemplateManager().getOrCreate(Identifier.parse(tag.getStringOr("Template", ""))),
                Rotation.valueOf(tag.getStringOr("Rotation", "NONE")),
                Mirror.valueOf(tag.getStringOr("Mirror", "NONE")),
                new BlockPos(tag.getIntOr("PX", 0), tag.getIntOr("PY", 0), tag.getIntOr("PZ", 0)));
    }

    /**
     * Only the sandstone and tuff flags add processors, in that order, and both can be on at once;
     * with neither, the settings have no processors and otherwise default values. For example,
     * replace_with_tuff alone gives settings holding just BlockReplacerProcessor.TUFF.
     */
    private static StructurePlaceSettings makeSettings(Properties properties) {
        StructurePlaceSettings settings = new StructurePlaceSettings();
        if (properties.replaceWithSandstone) {
            settings.addProcessor(BlockReplacerProcessor.SANDSTONE);
        }
        if (properties.replaceWithTuff) {
            settings.addProcessor(BlockReplacerProcessor.TUFF);
        }
        return settings;
    }

    /** What a setup decides for one gate; cold is set later, when the piece is built. */
    public static class Properties {
        /**
         * The other flags besides the two replacement ones are carried here and loaded from the
         * tag, but makeSettings reads only the replacement flags.
         */
        public boolean cold;
        public float mossiness;
        public boolean airPocket;
        public boolean overgrown;
        public boolean vines;
        public boolean replaceWithBlackstone;
        public boolean replaceWithSandstone;
        public boolean replaceWithTuff;

        /**
         * Keys are snake_case forms of the field names; a missing key reads as false, or 0.0 for
         * mossiness, so an empty tag yields a Properties with no options set.
         */
        private static Properties load(CompoundTag tag) {
            Properties properties = new Properties();
            properties.cold = tag.getBooleanOr("cold", false);
            properties.mossiness = tag.getFloatOr("mossiness", 0.0F);
            properties.airPocket = tag.getBooleanOr("air_pocket", false);
            properties.overgrown = tag.getBooleanOr("overgrown", false);
            properties.vines = tag.getBooleanOr("vines", false);
            properties.replaceWithBlackstone = tag.getBooleanOr("replace_with_blackstone", false);
            properties.replaceWithSandstone = tag.getBooleanOr("replace_with_sandstone", false);
            properties.replaceWithTuff = tag.getBooleanOr("replace_with_tuff", false);
            return properties;
        }
    }
}
