/*
 * Wraps one JSON config document, keyed by the mod id, and turns its server section into sleep
 * decisions for a given context. Callers pick a SleepContext, rule() maps it to the night,
 * thunderstorm or day rule, and the public helpers read that rule's allow flag, wake target or
 * threshold. Reads through root() or server() start a lazy one-time initialization, so they work
 * even before the entrypoint has run.
 */
package dev.dradavio.improvedsleep.config;

import dev.dradavio.improvedsleep.ImprovedSleepMod;
import dev.dradavio.improvedsleep.sleep.SleepRewards;
import dev.dradavio.minecraft.core.config.JsonConfigDocument;
import dev.dradavio.minecraft.core.vanilla.VanillaSleepMath;

/**
 * Thin facade over the config document plus sleep-specific policy helpers.
 */
public final class ImprovedSleepConfig {
    /**
     * Volatile so the unsynchronized first check in initialize() sees the write made inside the
     * lock by another thread.
     */
    private static volatile boolean initialized;

    public enum SleepContext {
        NIGHT,
        THUNDERSTORM,
        DAY
    }

    public static final JsonConfigDocument<ImprovedSleepConfigRoot> CONFIG = new JsonConfigDocument<>(
            ImprovedSleepMod.MOD_ID,
            ImprovedSleepMod.MOD_NAME,
            new ImprovedSleepConfigAdapter()
    );

    private ImprovedSleepConfig() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        synchronized (ImprovedSleepConfig.class) {
            if (initialized) {
                return;
            }
            CONFIG.initialize(ImprovedSleepMod.LOGGER);
            initialized = true;
        }
    }

    public static ImprovedSleepConfigRoot root() {
        initialize();
        return CONFIG.currentLocalValue();
    }

    public static ImprovedSleepConfigRoot.Server server() {
        return root().server();
    }

    public static boolean isSleepAllowed(ImprovedSleepConfigRoot.Server server, SleepContext context) {
        return rule(server, context).allowSleep();
    }

    public static int sleepersNeeded(
            ImprovedSleepConfigRoot.Server server,
            int activePlayers,
            SleepContext context
    ) {
        // Zero or negative active players count as one, so at least one sleeper is always needed;
        // e.g. fixed count 3 with 0 active players gives min(3, 1) = 1.
        int eligiblePlayers = Math.max(1, activePlayers);
        ImprovedSleepConfigRoot.Threshold threshold = rule(server, context).threshold();
        return switch (threshold.mode()) {
            case PERCENTAGE -> VanillaSleepMath.sleepersNeeded(eligiblePlayers, threshold.percentage());
            // The fixed count is capped at the eligible players so the threshold stays reachable:
            // fixed count 5 with 2 active players gives 2.
            case FIXED_COUNT -> Math.max(1, Math.min(threshold.fixedCount(), eligiblePlayers));
        };
    }

    public static SleepWakeTarget wakeTarget(
            ImprovedSleepConfigRoot.Server server,
            SleepContext context
    ) {
        return rule(server, context).wakeTarget();
    }

    public static int enabledRewardCount(ImprovedSleepConfigRoot.Server server) {
        return SleepRewards.countEnabled(server);
    }

    private static ImprovedSleepConfigRoot.SleepRule rule(
            ImprovedSleepConfigRoot.Server server,
            SleepContext context
    ) {
        return switch (context) {
            case NIGHT -> server.sleepRules().night();
            case THUNDERSTORM -> server.sleepRules().thunderstorm();
            case DAY -> server.sleepRules().day();
        };
    }
}
