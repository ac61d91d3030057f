// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.util.Prediction;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A player: health, experience, inventory, food exhaustion, abilities, main arm and open menu, as plain
 * fields (health, experience and inventory saved with the entity).
 */
public class Player extends LivingEntity {
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private float health = 20.0F;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private final Abilities abilities = new Abilities();
    private float exhaustionLevel;
    private int containerCounter;
    private @Nullable AbstractContainerMenu containerMenu;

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

    /** Closes the open menu, if any. */
    public void closeContainer() {
        containerMenu = null;
    }

    /** Eyes are 1.62 blocks above a standing player's feet. */
    @Override
    protected double eyeHeight() {
        return 1.62;
    }

    /** Whether the player is in creative mode; a player without a game mode of its own is not. */
    public boolean isCreative() {
        return false;
    }

    /**
     * Whether the player may use command blocks and the like: creative players. Permission levels are
     * not modelled, so every creative player counts as an operator.
     */
    public boolean canUseGameMasterBlocks() {
        return isCreative();
    }

    /** Opens the menu {@code menu} makes for this player; the id of the opened menu, or empty when none. */
    public OptionalInt openMenu(@Nullable MenuProvider menu) {
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu opened = menu.createMenu(containerCounter, inventory, this);
        if (opened == null) {
            return OptionalInt.empty();
        }
        containerMenu = opened;
        return OptionalInt.of(containerCounter);
    }

    /**
     * The item entity {@code stack} would become if the player dropped it, just below the eyes; null for
     * an empty stack. {@code dropAround} and {@code includeThrowerName} are ignored: nothing is thrown here.
     */
    public @Nullable ItemEntity createItemStackToDrop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getEyePosition().y - 0.3, getZ(), stack);
        item.setDefaultPickUpDelay();
        return item;
    }

    /** Drops {@code stack} into the level as an item entity; returns it, or null for an empty stack. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean dropAround, Prediction prediction) {
        ItemEntity item = createItemStackToDrop(stack, dropAround, true);
        if (item != null) {
            level.addFreshEntity(item);
        }
        return item;
    }

    /** Adds to the player's food exhaustion, which is capped at 40 (hunger itself is not simulated). */
    public void causeFoodExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("Health", health);
        output.putInt("XpLevel", experienceLevel);
        output.putInt("XpTotal", totalExperience);
        output.putFloat("XpP", experienceProgress);
        output.store("Inventory", Inventory.SAVED_CODEC, inventory.save());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        health = input.getFloatOr("Health", health);
        experienceLevel = input.getIntOr("XpLevel", experienceLevel);
        totalExperience = input.getIntOr("XpTotal", totalExperience);
        experienceProgress = input.getFloatOr("XpP", experienceProgress);
        inventory.load(input.read("Inventory", Inventory.SAVED_CODEC).orElse(List.of()));
    }
}
