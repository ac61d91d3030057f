// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A thrown eye that flies toward a target; its flight is game simulation and is not rebuilt. */
public class EyeOfEnder extends Entity {
    public EyeOfEnder(EntityType<? extends EyeOfEnder> type, Level level) {
        super(level);
    }
}
