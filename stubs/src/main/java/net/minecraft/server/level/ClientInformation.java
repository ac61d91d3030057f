// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.HumanoidArm;

/** The settings a client reports about itself; here only its main hand. */
public record ClientInformation(HumanoidArm mainHand) {
    public static ClientInformation createDefault() {
        return new ClientInformation(HumanoidArm.RIGHT);
    }
}
