// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.animal.parrot;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A parrot: a flying bird mob. */
public class Parrot extends Mob {
    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }
}
