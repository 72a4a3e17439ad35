// Stand-in for Minecraft's ClockTimeMarkers (the game is not served here): the markers that the
// project names, including the one vanilla's night skip moves the clock to.
package net.minecraft.world.clock;

import net.minecraft.resources.ResourceKey;

public final class ClockTimeMarkers {
    public static final ResourceKey<ClockTimeMarker> DAY = ResourceKey.create("clock_time_marker", "day");
    public static final ResourceKey<ClockTimeMarker> NIGHT = ResourceKey.create("clock_time_marker", "night");
    public static final ResourceKey<ClockTimeMarker> WAKE_UP_FROM_SLEEP = ResourceKey.create("clock_time_marker", "wake_up_from_sleep");

    private ClockTimeMarkers() {
    }
}
