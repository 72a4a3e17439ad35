// Stand-in for Minecraft's ClientPacketListener (the game is not served here): only named by events.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
