// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.dimension.end;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** The state of an end dimension's dragon fight; only whether the dragon was killed is kept. */
public class EnderDragonFight extends SavedData {
    public static final SavedDataType<EnderDragonFight> TYPE = new SavedDataType<>(
            Identifier.withDefaultNamespace("ender_dragon_fight"), EnderDragonFight::new,
            TagCodecs.compound(EnderDragonFight::load, EnderDragonFight::save), null);

    private boolean dragonKilled;

    private static EnderDragonFight load(CompoundTag tag) {
        EnderDragonFight fight = new EnderDragonFight();
        fight.dragonKilled = tag.getBooleanOr("dragon_killed", false);
        return fight;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("dragon_killed", dragonKilled);
        return tag;
    }
}
