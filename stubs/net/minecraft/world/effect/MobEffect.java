// Stand-in for Minecraft's MobEffect (the game is not served here): a status effect type.
package net.minecraft.world.effect;

public final class MobEffect {
}
