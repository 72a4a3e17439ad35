package dev.dradavio.minecraft.core.config;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * What a server sends each joining player for one config document: its id, the server's mod
 * version and download link, and the server's current config as JSON.
 */
public record JsonConfigSyncPayload(
        String documentId,
        String version,
        String downloadUrl,
        String configJson
) implements CustomPacketPayload {
    public static final Type<JsonConfigSyncPayload> TYPE = new Type<>(new Identifier("dradavio_core", "json_config_sync"));
    public static final StreamCodec<FriendlyByteBuf, JsonConfigSyncPayload> CODEC =
            StreamCodec.ofMember(JsonConfigSyncPayload::write, JsonConfigSyncPayload::new);

    private JsonConfigSyncPayload(FriendlyByteBuf buffer) {
        this(buffer.readUtf(), buffer.readUtf(), buffer.readUtf(), buffer.readUtf());
    }

    private void write(FriendlyByteBuf buffer) {
        buffer.writeUtf(documentId).writeUtf(version).writeUtf(downloadUrl).writeUtf(configJson);
    }

    @Override
    public Type<JsonConfigSyncPayload> type() {
        return TYPE;
    }
}
