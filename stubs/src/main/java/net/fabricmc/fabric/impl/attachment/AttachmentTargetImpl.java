// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.impl.attachment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

/**
 * Something that carries attachments (Entity implements it); each target's attachments live in its
 * own map, held in a weak map keyed by the target object.
 */
public interface AttachmentTargetImpl {
    /** The attachment of {@code type}, or null when none is set. */
    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        synchronized (Store.MAPS) {
            Map<AttachmentType<?>, Object> map = Store.MAPS.get(this);
            return map == null ? null : (A) map.get(type);
        }
    }

    /** Sets the attachment of {@code type} (null removes it) and returns the previous value. */
    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        synchronized (Store.MAPS) {
            if (value == null) {
                Map<AttachmentType<?>, Object> map = Store.MAPS.get(this);
                return map == null ? null : (A) map.remove(type);
            }
            return (A) Store.MAPS.computeIfAbsent(this, target -> new HashMap<>()).put(type, value);
        }
    }

    /** Copies the attachments of {@code original} to {@code target}; on a death only copy-on-death ones. */
    static void transfer(AttachmentTargetImpl original, AttachmentTargetImpl target, boolean isDeath) {
        synchronized (Store.MAPS) {
            Map<AttachmentType<?>, Object> from = Store.MAPS.get(original);
            if (from == null || original == target) {
                return;
            }
            Map<AttachmentType<?>, Object> to = Store.MAPS.computeIfAbsent(target, t -> new HashMap<>());
            from.forEach((type, value) -> {
                if (!isDeath || type.copyOnDeath()) {
                    to.put(type, value);
                }
            });
        }
    }

    /** The per-target maps; targets use identity equality, so each object has its own map. */
    final class Store {
        private static final Map<AttachmentTargetImpl, Map<AttachmentType<?>, Object>> MAPS = new WeakHashMap<>();

        private Store() {
        }
    }
}
