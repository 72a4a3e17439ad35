// Stand-in for Minecraft's Language (the game is not served here): English texts read from
// assets/<mod id>/lang/en_us.json on the class path, for every mod that the loader holds.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Language {
    private static Language instance;

    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        for (var mod : FabricLoader.getInstance().getAllMods()) {
            String path = "assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
            try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
