// Stand-in for Fabric API's PayloadTypeRegistry (not served here): the codec of each payload type
// that a server may send to its clients; a type registers once.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<FriendlyByteBuf> PLAY_S2C = new PayloadTypeRegistry<>();

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<FriendlyByteBuf> playS2C() {
        return PLAY_S2C;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type, codec) != null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
        }
    }

    public StreamCodec<? super B, ?> codec(CustomPacketPayload.Type<?> type) {
        return codecs.get(type);
    }
}
