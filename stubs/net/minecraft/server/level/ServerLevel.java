// Stand-in for Minecraft's ServerLevel (the game is not served here): world state and game rules
// are plain fields. tick, wakeUpAllPlayers and announceSleepStatus exist only as the targets that
// the mixins name; no mixin runtime is served here to apply them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<ServerPlayer> players = new ArrayList<>();
    public long overworldClockTime;
    public boolean canSleepThroughNights = true;
    /** The players_sleeping_percentage game rule. */
    public int playersSleepingPercentage = 100;
    /** The advance_time game rule. */
    public boolean advanceTime = true;

    public List<ServerPlayer> players() {
        return players;
    }

    public long getOverworldClockTime() {
        return overworldClockTime;
    }

    public boolean canSleepThroughNights() {
        return canSleepThroughNights;
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        throw new UnsupportedOperationException("mixin target only");
    }

    private void wakeUpAllPlayers() {
        throw new UnsupportedOperationException("mixin target only");
    }

    private void announceSleepStatus() {
        throw new UnsupportedOperationException("mixin target only");
    }
}
