// Stand-in for Minecraft's MinecraftServer (the game is not served here): only named by events.
package net.minecraft.server;

public class MinecraftServer {
}
