// Stand-in for Fabric Loader's FabricLoader (not served here): it reads every fabric.mod.json on
// the class path, keeps the game folder at the working directory and creates entrypoints by name.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, JsonObject> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.put(json.get("id").getAsString(), json);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    public Collection<ModContainer> getAllMods() {
        return mods.keySet().stream().map(id -> getModContainer(id).orElseThrow()).toList();
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id)).map(json -> () -> new ModMetadata(json));
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods.values()) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) {
                continue;
            }
            for (JsonElement name : all.getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }
}
