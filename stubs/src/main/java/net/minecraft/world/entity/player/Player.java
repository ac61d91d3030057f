// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A player: health, experience, abilities and main arm, as plain fields saved with the entity. */
public class Player extends LivingEntity {
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private float health = 20.0F;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private final Abilities abilities = new Abilities();

    public Player(Level level) {
        super(level);
    }

    private final Inventory inventory = new Inventory();

    public Inventory getInventory() {
        return inventory;
    }

    /** Whether the player builds without using up items (creative mode). */
    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(20.0F, health));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isSleeping() {
        return false;
    }

    public void stopUsingItem() {
    }

    public void closeContainer() {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
        output.putInt("XpLevel", experienceLevel);
        output.putInt("XpTotal", totalExperience);
        output.putFloat("XpP", experienceProgress);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getFloatOr("Health", health);
        experienceLevel = input.getIntOr("XpLevel", experienceLevel);
        totalExperience = input.getIntOr("XpTotal", totalExperience);
        experienceProgress = input.getFloatOr("XpP", experienceProgress);
    }
}
