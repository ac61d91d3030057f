/*
 * Checks that a generated temporary id splits back into the given name and an eight-character
 * lowercase hex suffix. The same path in the minecraft namespace does not count as temporary, and
 * a malformed name is refused with a keyed message.
 */
package dev.bellaren.mc.worlds.manager;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class TemporaryIdsTest {

    @Test
    void generatedIdSplitsBackIntoNameAndHexSuffix() {
        Identifier id = TemporaryIds.generate("my-arena");
        assertTrue(TemporaryIds.isTemporary(id));
        assertEquals("my-arena", TemporaryIds.nameOf(id));
        assertTrue(TemporaryIds.suffixOf(id).matches("[0-9a-f]{8}"), id.toString());
        assertFalse(TemporaryIds.isTemporary(Identifier.fromNamespaceAndPath("minecraft", id.getPath())));
    }

    @Test
    void invalidNameIsRefusedWithTheNameInTheMessage() {
        WorldsException e = assertThrows(WorldsException.class, () -> TemporaryIds.generate("Arena!"));
        // The message is the translation key followed by its arguments in brackets, so the
        // rejected name appears verbatim.
        assertEquals("dev.bellaren.mc.worlds.command.exception.invalid_temporary_name[Arena!]", e.getMessage());
    }

    @Test
    void pathNoLongerThanASuffixIsItsOwnName() {
        // A three-character path is shorter than a suffix, so nameOf returns it whole instead of
        // cutting anything off.
        assertEquals("abc", TemporaryIds.nameOf(Identifier.fromNamespaceAndPath(TemporaryIds.NAMESPACE, "abc")));
    }
}
