/*
 * Worlds created by an import, and the message lines to report, each flagged when it describes a
 * failure.
 */
package dev.bellaren.mc.worlds.manager.importer;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record ImportResult(List<Identifier> worlds, List<ImportResult.Line> lines) {
	public record Line(Component message, boolean failure) {}
}
