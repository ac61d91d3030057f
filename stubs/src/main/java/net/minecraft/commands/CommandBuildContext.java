// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.commands;

/** What command building may look up; nothing is looked up through it here. */
public interface CommandBuildContext {
}
