package dev.dradavio.minecraft.core.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.dradavio.minecraft.core.VersionInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

/**
 * One config file, config/&lt;id&gt;.json in the loader's config folder, with its current value. The
 * id is the owning mod's id, which also names its version and download link. On a client joined to
 * a remote server it also keeps that server's config.
 */
public final class JsonConfigDocument<R extends ServerOnlyJsonConfigRoot<R, ?>> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<String, JsonConfigDocument<?>> DOCUMENTS = new ConcurrentHashMap<>();

    static {
        // The game sends only registered payload types; this runs once on both sides.
        PayloadTypeRegistry.playS2C().register(JsonConfigSyncPayload.TYPE, JsonConfigSyncPayload.CODEC);
    }

    private final String id;
    private final String modName;
    private final ServerOnlyJsonConfigAdapter<R, ?> adapter;
    private volatile R current;
    private volatile RemoteServerConfig<R> remote;

    public JsonConfigDocument(String id, String modName, ServerOnlyJsonConfigAdapter<R, ?> adapter) {
        this.id = id;
        this.modName = modName;
        this.adapter = adapter;
        this.current = adapter.defaults();
        DOCUMENTS.put(id, this);
    }

    /**
     * The document that a received payload names, or null.
     */
    public static JsonConfigDocument<?> byId(String id) {
        return DOCUMENTS.get(id);
    }

    /**
     * Loads the file, creating it with the defaults when absent, and writes back its sanitized form.
     * Broken JSON leaves the file as it is, so the user can mend it, and runs on the defaults.
     */
    public void initialize(Logger logger) {
        Path file = file();
        try {
            R value = adapter.defaults();
            if (Files.exists(file)) {
                value = read(Files.readString(file));
            }
            current = write(value);
        } catch (JsonParseException | IllegalStateException e) {
            logger.warn("{} config {} is not valid JSON ({}); using the defaults and leaving the file as it is", modName, file, e.getMessage());
            current = adapter.defaults();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Each joining player gets this server's config, so a client can show what the server runs.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sender.sendPacket(syncPayload()));
    }

    /**
     * Sanitizes the value, writes it to the file and makes it current at once.
     */
    public R save(R value) {
        try {
            R saved = write(adapter.sanitize(value));
            current = saved;
            return saved;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public R currentLocalValue() {
        return current;
    }

    public R defaultValue() {
        return adapter.defaults();
    }

    public String id() {
        return id;
    }

    public String modName() {
        return modName;
    }

    /**
     * The mod's own link, the homepage in its fabric.mod.json contact; "" when it has none.
     */
    public String localDownloadUrl() {
        return FabricLoader.getInstance().getModContainer(id)
                .flatMap(mod -> mod.getMetadata().getContact().get("homepage"))
                .orElse("");
    }

    public JsonConfigSyncPayload syncPayload() {
        return new JsonConfigSyncPayload(id, VersionInfo.version(id), localDownloadUrl(), GSON.toJson(adapter.encode(current)));
    }

    /**
     * Keeps a remote server's config. Another version's schema may differ, so only a server of the
     * same version has its values read; for another, only the versions and link are kept.
     */
    public void acceptRemoteServerConfig(JsonConfigSyncPayload payload) {
        R value = null;
        if (payload.version().equals(VersionInfo.version(id))) {
            value = read(payload.configJson());
        }
        remote = new RemoteServerConfig<>(payload.version(), payload.downloadUrl(), value);
    }

    public void clearRemoteServerConfig() {
        remote = null;
    }

    /**
     * The remote server's config when it is compatible, else null.
     */
    public R remoteServerValue() {
        RemoteServerConfig<R> server = remote;
        return server == null ? null : server.value();
    }

    public boolean remoteServerConfigIncompatible() {
        RemoteServerConfig<R> server = remote;
        return server != null && server.value() == null;
    }

    /**
     * Null while no remote server config is held.
     */
    public IncompatibleVersionDetails incompatibleVersionDetails() {
        RemoteServerConfig<R> server = remote;
        return server == null ? null : new IncompatibleVersionDetails(server.version(), VersionInfo.version(id), server.downloadUrl());
    }

    private R read(String json) {
        return adapter.sanitize(adapter.decode(JsonParser.parseString(json).getAsJsonObject()));
    }

    private Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(id + ".json");
    }

    private R write(R value) throws IOException {
        Path file = file();
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(adapter.encode(value)));
        return value;
    }

    public record IncompatibleVersionDetails(String serverVersion, String clientVersion, String downloadUrl) {
    }

    private record RemoteServerConfig<R>(String version, String downloadUrl, R value) {
    }
}
