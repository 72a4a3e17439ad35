/*
 * Immutable record tree for the config: the root holds a server section with an enabled flag, one
 * sleep rule per context, and the reward settings. The with-methods required by the implemented
 * interfaces return new records instead of mutating.
 */
package dev.dradavio.improvedsleep.config;

import dev.dradavio.minecraft.core.config.EnabledConfigSection;
import dev.dradavio.minecraft.core.config.ServerOnlyJsonConfigRoot;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Root config schema for Improved Sleep.
 */
public record ImprovedSleepConfigRoot(
        Server server
) implements ServerOnlyJsonConfigRoot<ImprovedSleepConfigRoot, ImprovedSleepConfigRoot.Server> {
    @Override
    public ImprovedSleepConfigRoot withServer(Server server) {
        return new ImprovedSleepConfigRoot(server);
    }

    public record Server(
            boolean enabled,
            SleepRules sleepRules,
            Rewards rewards
    ) implements EnabledConfigSection<Server> {
        @Override
        public Server withEnabled(boolean enabled) {
            return new Server(enabled, sleepRules, rewards);
        }
    }

    public record SleepRules(
            SleepRule night,
            SleepRule thunderstorm,
            SleepRule day
    ) {
    }

    public record SleepRule(
            boolean allowSleep,
            SleepWakeTarget wakeTarget,
            Threshold threshold
    ) {
    }

    public record Threshold(
            SleepThresholdMode mode,
            int percentage,
            int fixedCount
    ) {
    }

    public record Rewards(
            int sharedDurationMinutes,
            Map<String, RewardEntry> entries
    ) {
        public Rewards {
            // Copies the incoming map into an unmodifiable LinkedHashMap, keeping insertion order
            // and isolating the record from later changes to the caller's map; a null map throws
            // here.
            entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
        }
    }

    /**
     * level is null for rewards that have no levels.
     */
    public record RewardEntry(
            boolean enabled,
            Integer level
    ) {
    }
}
