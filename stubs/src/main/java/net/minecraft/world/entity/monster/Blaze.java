// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A blaze: a flying fire monster. */
public class Blaze extends Mob {
    public Blaze(EntityType<? extends Blaze> type, Level level) {
        super(type, level);
    }
}
