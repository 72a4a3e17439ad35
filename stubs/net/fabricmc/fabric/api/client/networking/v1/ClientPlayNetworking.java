// Stand-in for Fabric API's ClientPlayNetworking (not served here): receivers by payload type.
// deliver is the stand-in's own: the network, which sends a payload as bytes through its type's
// registered codec to this client, so a stand-in server passes ClientPlayNetworking::deliver as its
// PacketSender.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler
    ) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static void deliver(CustomPacketPayload payload) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.playS2C().codec(payload.type());
        if (codec == null) {
            throw new IllegalStateException("Payload type " + payload.type().id() + " is not registered");
        }
        FriendlyByteBuf bytes = new FriendlyByteBuf();
        codec.encode(bytes, payload);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
        if (handler != null) {
            handler.receive(codec.decode(bytes), Minecraft::getInstance);
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
