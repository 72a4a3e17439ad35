package dev.dradavio.minecraft.core.client.config;

import dev.dradavio.minecraft.core.client.ui.config.JsonConfigIncompatibleDetailsScreen;
import dev.dradavio.minecraft.core.config.JsonConfigDocument;
import dev.dradavio.minecraft.core.config.JsonConfigSyncPayload;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * The client's side of config sync: keeps each remote server's config for the documents of the
 * mods that asked for it, and forgets it on disconnect.
 */
public final class JsonConfigsClient {
    private static final Set<String> MOD_IDS = ConcurrentHashMap.newKeySet();

    private JsonConfigsClient() {
    }

    /**
     * A document's id is its mod's id. One receiver serves every mod, so it registers once.
     */
    public static synchronized void initializeForMod(String modId) {
        if (MOD_IDS.isEmpty()) {
            ClientPlayNetworking.registerGlobalReceiver(JsonConfigSyncPayload.TYPE, JsonConfigsClient::receive);
            ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> MOD_IDS.stream()
                    .map(JsonConfigDocument::byId)
                    .filter(document -> document != null)
                    .forEach(JsonConfigDocument::clearRemoteServerConfig));
        }
        MOD_IDS.add(modId);
    }

    /**
     * In single player this client hosts the server, and its own file already is that config.
     */
    private static void receive(JsonConfigSyncPayload payload, ClientPlayNetworking.Context context) {
        JsonConfigDocument<?> document = JsonConfigDocument.byId(payload.documentId());
        if (document == null || !MOD_IDS.contains(payload.documentId()) || context.client().hasSingleplayerServer()) {
            return;
        }
        document.acceptRemoteServerConfig(payload);
        if (context.client().gui.screen() instanceof JsonConfigIncompatibleDetailsScreen screen && screen.document() == document) {
            screen.refreshFromRemoteServerConfig();
        }
    }
}
