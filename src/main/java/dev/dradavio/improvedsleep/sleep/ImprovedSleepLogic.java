/*
 * Decides how overworld sleeping behaves on the server: whether a player may get into bed, how
 * many sleepers are needed, which clock marker the night skips to, and which effects sleepers
 * receive. Every public entry point reads the current server config and first asks
 * usesImprovedSleepMechanics. When that is false, the vanilla answer is returned: the passed-in
 * flag, the VanillaSleepRules counts or the vanilla wake marker. Otherwise a SleepContext is built
 * from thunder and clock time, and ImprovedSleepConfig decides permission, threshold and wake
 * target for it. The class keeps no state, so config changes take effect on the next call.
 */
package dev.dradavio.improvedsleep.sleep;

import dev.dradavio.improvedsleep.config.ImprovedSleepConfig;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfigRoot;
import dev.dradavio.minecraft.core.vanilla.VanillaSleepMath;
import dev.dradavio.minecraft.core.vanilla.VanillaSleepRules;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.clock.ClockTimeMarker;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.level.Level;

public final class ImprovedSleepLogic {
    private ImprovedSleepLogic() {
    }

    public static boolean canStartSleep(BedRule bedRule, Level level) {
        return canStartSleep(bedRule, level, bedRule.canSleep(level));
    }

    /**
     * originalAllowed is the vanilla decision. It is returned unchanged for non-server levels and
     * wherever improved mechanics are off. Under improved mechanics that decision is discarded and
     * the config's rule for the current context replaces it.
     */
    public static boolean canStartSleep(BedRule bedRule, Level level, boolean originalAllowed) {
        if (level instanceof ServerLevel serverLevel) {
            ImprovedSleepConfigRoot.Server server = ImprovedSleepConfig.server();
            if (!usesImprovedSleepMechanics(serverLevel, server)) {
                return originalAllowed;
            }

            // These checks still apply under improved mechanics. A bed that cannot set spawn, or a
            // level that cannot sleep through nights, refuses sleep whatever the config allows.
            if (!bedRule.canSetSpawn(level) || !serverLevel.canSleepThroughNights()) {
                return false;
            }

            // sleepAllowedForCurrentConditions repeats the mechanics check, which is already true
            // here, so only the config lookup for the current context decides.
            return sleepAllowedForCurrentConditions(serverLevel, server);
        }
        return originalAllowed;
    }

    public static int activePlayers(List<ServerPlayer> players) {
        return VanillaSleepRules.activePlayers(players);
    }

    public static int sleepingPlayers(List<ServerPlayer> players) {
        return VanillaSleepRules.sleepingPlayers(players);
    }

    public static int deepSleepingPlayers(List<ServerPlayer> players) {
        return VanillaSleepRules.deepSleepingPlayers(players);
    }

    /**
     * Under improved mechanics both fields come from config for the current context, and the
     * threshold is based on the active player count. Otherwise sleep is always reported as
     * allowed, with vanilla's threshold.
     */
    public static SleepThresholdStatus sleepThresholdStatus(ServerLevel level, List<ServerPlayer> players) {
        ImprovedSleepConfigRoot.Server server = ImprovedSleepConfig.server();
        if (usesImprovedSleepMechanics(level, server)) {
            ImprovedSleepConfig.SleepContext context = currentSleepContext(level);
            return new SleepThresholdStatus(
                    ImprovedSleepConfig.isSleepAllowed(server, context),
                    ImprovedSleepConfig.sleepersNeeded(server, activePlayers(players), context)
            );
        }

        return new SleepThresholdStatus(true, vanillaSleepersNeeded(level, players));
    }

    public static int sleepersNeeded(ServerLevel level, List<ServerPlayer> players) {
        return sleepThresholdStatus(level, players).sleepersNeeded();
    }

    public static boolean areEnoughSleeping(ServerLevel level, List<ServerPlayer> players) {
        SleepThresholdStatus status = sleepThresholdStatus(level, players);
        // Example: with 5 active players and a config threshold of 3, two sleepers give false and
        // three give true. If the current context forbids sleep, the result is false however many
        // are in bed.
        return status.sleepAllowed() && sleepingPlayers(players) >= status.sleepersNeeded();
    }

    public static boolean areEnoughDeepSleeping(ServerLevel level, List<ServerPlayer> players) {
        SleepThresholdStatus status = sleepThresholdStatus(level, players);
        return status.sleepAllowed() && deepSleepingPlayers(players) >= status.sleepersNeeded();
    }

    public static List<ServerPlayer> sleepersForRewards(List<ServerPlayer> players) {
        return VanillaSleepRules.sleepersForRewards(players);
    }

    /**
     * Returns early when the mod is disabled, the list is empty or no reward is enabled. Otherwise
     * each sleeper gets one effect per enabled reward, in SleepRewards order. All effects share
     * one duration in minutes, and each uses its reward's clamped level. Only the global enabled
     * flag is read here, not the dimension.
     */
    public static void applySleepRewards(List<ServerPlayer> sleepers) {
        ImprovedSleepConfigRoot.Server server = ImprovedSleepConfig.server();
        if (!server.enabled() || sleepers.isEmpty() || ImprovedSleepConfig.enabledRewardCount(server) <= 0) {
            return;
        }

        for (ServerPlayer sleeper : sleepers) {
            for (SleepRewardDefinition reward : SleepRewards.all()) {
                if (reward.enabled(server)) {
                    sleeper.addEffect(reward.createEffect(server.rewards().sharedDurationMinutes(), reward.level(server)));
                }
            }
        }
    }

    /**
     * True only when improved mechanics run for this level, at least one reward is enabled, and
     * vanilla rules say the night will actually be skipped.
     */
    public static boolean sleepRewardsWillApply(ServerLevel level) {
        ImprovedSleepConfigRoot.Server server = ImprovedSleepConfig.server();
        return usesImprovedSleepMechanics(level, server)
                && ImprovedSleepConfig.enabledRewardCount(server) > 0
                && VanillaSleepRules.willAdvanceTime(level);
    }

    public static ResourceKey<ClockTimeMarker> wakeTimeMarker(ServerLevel level) {
        ImprovedSleepConfigRoot.Server server = ImprovedSleepConfig.server();
        if (!usesImprovedSleepMechanics(level, server)) {
            return ClockTimeMarkers.WAKE_UP_FROM_SLEEP;
        }

        // The switch covers both wake targets. The config's target for the current context, such
        // as thunder in daytime, picks the DAY or NIGHT marker.
        return switch (ImprovedSleepConfig.wakeTarget(server, currentSleepContext(level))) {
            case DAY -> ClockTimeMarkers.DAY;
            case NIGHT -> ClockTimeMarkers.NIGHT;
        };
    }

    /**
     * Gives the same answer as usesImprovedSleepMechanics: the vanilla status is hidden exactly
     * when this class takes over.
     */
    public static boolean suppressVanillaSleepStatus(ServerLevel level) {
        return usesImprovedSleepMechanics(level, ImprovedSleepConfig.server());
    }

    public static boolean usesImprovedSleepMechanics(ServerLevel level) {
        return usesImprovedSleepMechanics(level, ImprovedSleepConfig.server());
    }

    private static int vanillaSleepersNeeded(ServerLevel level, List<ServerPlayer> players) {
        return VanillaSleepRules.sleepersNeeded(level, players);
    }

    private static boolean sleepAllowedForCurrentConditions(ServerLevel level, ImprovedSleepConfigRoot.Server server) {
        return !usesImprovedSleepMechanics(level, server)
                || ImprovedSleepConfig.isSleepAllowed(server, currentSleepContext(level));
    }

    /**
     * Both conditions are needed. The config's enabled flag and the overworld dimension; every
     * other dimension keeps vanilla behaviour.
     */
    private static boolean usesImprovedSleepMechanics(ServerLevel level, ImprovedSleepConfigRoot.Server server) {
        return server.enabled() && level.dimension().equals(Level.OVERWORLD);
    }

    private static ImprovedSleepConfig.SleepContext currentSleepContext(ServerLevel level) {
        // Thunder takes precedence over time of day, so a thundering daytime level counts as
        // THUNDERSTORM, not DAY.
        if (level.isThundering()) {
            return ImprovedSleepConfig.SleepContext.THUNDERSTORM;
        }

        return VanillaSleepMath.isDaytime(level.getOverworldClockTime())
                ? ImprovedSleepConfig.SleepContext.DAY
                : ImprovedSleepConfig.SleepContext.NIGHT;
    }

    /**
     * sleepersNeeded is compared against the sleeping or deep-sleeping count, and only when
     * sleepAllowed is true.
     */
    public record SleepThresholdStatus(boolean sleepAllowed, int sleepersNeeded) {
    }
}
