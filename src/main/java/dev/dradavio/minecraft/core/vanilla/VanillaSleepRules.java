package dev.dradavio.minecraft.core.vanilla;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Vanilla's sleep counts. Spectators neither count as active nor as sleeping.
 */
public final class VanillaSleepRules {
    private VanillaSleepRules() {
    }

    public static int activePlayers(List<ServerPlayer> players) {
        return (int) players.stream().filter(player -> !player.isSpectator()).count();
    }

    public static int sleepingPlayers(List<ServerPlayer> players) {
        return sleepersForRewards(players).size();
    }

    public static int deepSleepingPlayers(List<ServerPlayer> players) {
        return (int) players.stream().filter(player -> !player.isSpectator() && player.isSleepingLongEnough()).count();
    }

    /**
     * Everyone in bed when the night is skipped, the players that vanilla then wakes.
     */
    public static List<ServerPlayer> sleepersForRewards(List<ServerPlayer> players) {
        return players.stream().filter(player -> !player.isSpectator() && player.isSleeping()).toList();
    }

    public static int sleepersNeeded(ServerLevel level, List<ServerPlayer> players) {
        return VanillaSleepMath.sleepersNeeded(activePlayers(players), level.playersSleepingPercentage);
    }

    /**
     * A night skip only moves the clock while the advance_time game rule is on.
     */
    public static boolean willAdvanceTime(ServerLevel level) {
        return level.advanceTime;
    }
}
