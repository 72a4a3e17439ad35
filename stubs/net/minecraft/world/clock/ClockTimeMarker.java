// Stand-in for Minecraft's ClockTimeMarker (the game is not served here): a named point on a clock.
package net.minecraft.world.clock;

public final class ClockTimeMarker {
}
