/*
 * Wraps an import failure in a translatable chat message whose key is the given suffix under the
 * import prefix. Each argument is converted so that the component only holds components, allowed
 * primitives or strings. The stopped and failed factories both use the "failed" key, and they
 * differ only in the reason argument they pass.
 */
package dev.bellaren.mc.worlds.manager.importer;

import dev.bellaren.mc.worlds.manager.WorldsException;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.jspecify.annotations.Nullable;

/**
 * A failure while importing a world, with a translatable message under {@link #KEY_PREFIX}.
 */
public final class ImportException extends WorldsException {
	public static final String KEY_PREFIX = "dev.bellaren.mc.worlds.command.import.";

	/** A failure whose message lives in the import translation bundle. */
	public ImportException(String key, Object... args) {
		this(null, key, args);
	}

	/** A failure whose message lives in the import translation bundle, with an optional cause. */
	public ImportException(@Nullable Throwable cause, String key, Object... args) {
		// Every argument goes through toArgument before it becomes a translation parameter.
		super(cause, Component.translatable(KEY_PREFIX + key,
				Arrays.stream(args).map(ImportException::toArgument).toArray()));
	}

	/** The import was canceled or its server stopped. */
	public static ImportException stopped(Object folder) {
		// The reason is itself a translatable component, nested as the second argument of the
		// "failed" message.
		return new ImportException("failed", folder, Component.translatable(KEY_PREFIX + "reason.stopped"));
	}

	/** A failure reported with the cause's message, or the cause itself when it has none. */
	public static ImportException failed(Object folder, Throwable cause) {
		// Falls back to toString() so the message always has a reason, even for exceptions created
		// without a message.
		return new ImportException(cause, "failed", folder, Objects.requireNonNullElse(cause.getMessage(), cause.toString()));
	}

	/**
	 * Keeps components and allowed primitive arguments; a {@link Throwable} becomes its message
	 * and anything else its {@link String#valueOf} form.
	 */
	private static Object toArgument(Object argument) {
		if (argument instanceof Component || TranslatableContents.isAllowedPrimitiveArgument(argument)) {
			return argument;
		}
		if (argument instanceof Throwable throwable) {
			// A throwable with no message becomes the string "null".
			return String.valueOf(throwable.getMessage());
		}
		return String.valueOf(argument);
	}
}
