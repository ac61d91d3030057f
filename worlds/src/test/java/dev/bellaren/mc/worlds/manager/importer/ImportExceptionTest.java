/*
 * Checks how ImportException builds its message: the key prefix plus key, then the arguments in
 * brackets. A Throwable argument shows its message, stopped nests a reason key, and a cause
 * without a message shows its class name.
 */
package dev.bellaren.mc.worlds.manager.importer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ImportExceptionTest {
    private static final String P = ImportException.KEY_PREFIX;

    @Test
    void keyIsPrefixedAndThrowableArgumentBecomesItsMessage() {
        ImportException e = new ImportException("exception.invalid_url", "w", 3, new IOException("boom"));
        // The arguments w, 3 and the IOException appear as w, 3, boom.
        assertEquals(P + "exception.invalid_url[w, 3, boom]", e.getMessage());
    }

    @Test
    void stoppedNestsTheStoppedReason() {
        assertEquals(P + "failed[w, " + P + "reason.stopped]", ImportException.stopped("w").getMessage());
    }

    @Test
    void failedFallsBackToTheCauseItselfWithoutAMessage() {
        IOException cause = new IOException();
        ImportException e = ImportException.failed("w", cause);
        // A cause without a message appears as its class name, and the cause is kept.
        assertEquals(P + "failed[w, java.io.IOException]", e.getMessage());
        assertSame(cause, e.getCause());
    }
}
