// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BiConsumer;

/** Translations of text keys. */
public final class Language {
    private Language() {
    }

    /** Reads a JSON object of key to text from {@code stream} and hands each pair to {@code output}. */
    public static void loadFromJson(InputStream stream, BiConsumer<String, String> output) {
        JsonElement root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        if (!root.isJsonObject()) {
            throw new JsonParseException("Expected a JSON object of translations");
        }
        JsonObject translations = root.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : translations.entrySet()) {
            JsonElement value = entry.getValue();
            if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
                throw new JsonParseException("Expected a string for " + entry.getKey());
            }
            output.accept(entry.getKey(), value.getAsString());
        }
    }
}
