// Stand-in for Minecraft's CustomPacketPayload (the game is not served here): a mod's packet.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
