// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Set;

import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** A position, motion and rotation (yaw, pitch), as a plain record. */
public record PositionMoveRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {
    /** A position saved as a list of three doubles. */
    public static final Codec<Vec3> VEC3_CODEC = Codec.DOUBLE.listOf().xmap(
            list -> new Vec3(list.get(0), list.get(1), list.get(2)), vec -> List.of(vec.x, vec.y, vec.z));
    /** A rotation saved as a list of two floats (yaw, pitch). */
    public static final Codec<Vec2> VEC2_CODEC = Codec.FLOAT.listOf().xmap(
            list -> new Vec2(list.get(0), list.get(1)), vec -> List.of(vec.x, vec.y));

    public static PositionMoveRotation of(Entity entity) {
        return new PositionMoveRotation(entity.position(), entity.getDeltaMovement(), entity.getYRot(), entity.getXRot());
    }

    public static PositionMoveRotation of(TeleportTransition transition) {
        return new PositionMoveRotation(transition.position(), transition.deltaMovement(), transition.yRot(), transition.xRot());
    }

    /** {@code change} applied to {@code current}: the parts named in {@code relatives} are added, the rest replace. */
    public static PositionMoveRotation calculateAbsolute(PositionMoveRotation current, PositionMoveRotation change,
                                                         Set<Relative> relatives) {
        Vec3 from = current.position();
        Vec3 to = change.position();
        Vec3 position = new Vec3(
                relatives.contains(Relative.X) ? from.x + to.x : to.x,
                relatives.contains(Relative.Y) ? from.y + to.y : to.y,
                relatives.contains(Relative.Z) ? from.z + to.z : to.z);
        float yRot = relatives.contains(Relative.Y_ROT) ? current.yRot() + change.yRot() : change.yRot();
        float xRot = relatives.contains(Relative.X_ROT) ? current.xRot() + change.xRot() : change.xRot();
        return new PositionMoveRotation(position, change.deltaMovement(), yRot, xRot);
    }
}
