// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A dropped item stack lying in the level: its stack, its pick-up delay and the one player it is meant for. */
public class ItemEntity extends Entity {
    /** Ticks a dropped item waits by default before it can be picked up. */
    private static final int DEFAULT_PICKUP_DELAY = 10;

    private final ItemStack item;
    private int pickupDelay;
    private @Nullable UUID target;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        this.item = item;
        snapTo(new Vec3(x, y, z), 0.0F, 0.0F);
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = DEFAULT_PICKUP_DELAY;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    /** Lets only the entity with uuid {@code target} pick the item up (null: anyone). */
    public void setTarget(@Nullable UUID target) {
        this.target = target;
    }
}
