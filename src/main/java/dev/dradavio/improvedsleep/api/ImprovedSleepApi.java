/*
 * Public facade that forwards to the internal sleep logic and copies its status into a record
 * declared here, so outside callers never depend on the internal status type.
 */
package dev.dradavio.improvedsleep.api;

import dev.dradavio.improvedsleep.sleep.ImprovedSleepLogic;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Integration API for external mods.
 */
public final class ImprovedSleepApi {
    private ImprovedSleepApi() {
    }

    public static SleepThresholdStatus sleepThresholdStatus(ServerLevel level, List<ServerPlayer> players) {
        ImprovedSleepLogic.SleepThresholdStatus status = ImprovedSleepLogic.sleepThresholdStatus(level, players);
        // Both fields are copied unchanged; no extra rule is applied at this layer.
        return new SleepThresholdStatus(status.sleepAllowed(), status.sleepersNeeded());
    }

    public static int sleepersNeeded(ServerLevel level, List<ServerPlayer> players) {
        return ImprovedSleepLogic.sleepersNeeded(level, players);
    }

    public record SleepThresholdStatus(boolean sleepAllowed, int sleepersNeeded) {
    }
}
