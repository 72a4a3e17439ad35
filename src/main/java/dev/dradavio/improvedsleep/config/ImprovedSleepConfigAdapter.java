/*
 * Supplies defaults for the server section and converts it between JSON and records, with a
 * sanitize pass that clamps its numbers to fixed ranges. Decoding reads each key with the matching
 * default as fallback. Sanitizing replaces null sections with defaults and bounds percentages,
 * fixed counts, durations and reward levels, and encoding writes the same key names back. Reward
 * entries are driven by SleepRewards.all(), so the set and order of ids follow that list, not
 * whatever the JSON or map holds.
 */
package dev.dradavio.improvedsleep.config;

import com.google.gson.JsonObject;

import dev.dradavio.improvedsleep.sleep.SleepRewardDefinition;
import dev.dradavio.improvedsleep.sleep.SleepRewards;
import dev.dradavio.minecraft.core.config.JsonConfigUtil;
import dev.dradavio.minecraft.core.config.ServerOnlyJsonConfigAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.Mth;

/**
 * Handles schema defaults, sanitization, and JSON conversion for Improved Sleep config.
 */
public final class ImprovedSleepConfigAdapter
        extends ServerOnlyJsonConfigAdapter<ImprovedSleepConfigRoot, ImprovedSleepConfigRoot.Server> {
    /**
     * Percentage bounds 1 to 100, so after sanitizing a rule cannot ask for zero percent or more
     * than every player.
     */
    private static final int MIN_PERCENTAGE = 1;
    private static final int MAX_PERCENTAGE = 100;
    /**
     * Upper bound 999; ImprovedSleepConfig caps the value further at the active player count.
     */
    private static final int MIN_FIXED_COUNT = 1;
    private static final int MAX_FIXED_COUNT = 999;
    /**
     * sanitizeRewards keeps the shared reward duration between 1 and 99 minutes.
     */
    private static final int MIN_REWARD_DURATION = 1;
    private static final int MAX_REWARD_DURATION = 99;

    @Override
    public ImprovedSleepConfigRoot defaults() {
        // Night and thunderstorm allow sleep and wake to day, while day sleep is off and wakes to
        // night. Each threshold starts in fixed-count mode needing one sleeper, with 50 percent
        // stored for when the mode is switched.
        return new ImprovedSleepConfigRoot(
                new ImprovedSleepConfigRoot.Server(
                        true,
                        new ImprovedSleepConfigRoot.SleepRules(
                                new ImprovedSleepConfigRoot.SleepRule(
                                        true,
                                        SleepWakeTarget.DAY,
                                        new ImprovedSleepConfigRoot.Threshold(SleepThresholdMode.FIXED_COUNT, 50, 1)
                                ),
                                new ImprovedSleepConfigRoot.SleepRule(
                                        true,
                                        SleepWakeTarget.DAY,
                                        new ImprovedSleepConfigRoot.Threshold(SleepThresholdMode.FIXED_COUNT, 50, 1)
                                ),
                                new ImprovedSleepConfigRoot.SleepRule(
                                        false,
                                        SleepWakeTarget.NIGHT,
                                        new ImprovedSleepConfigRoot.Threshold(SleepThresholdMode.FIXED_COUNT, 50, 1)
                                )
                        ),
                        new ImprovedSleepConfigRoot.Rewards(
                                1,
                                defaultRewardEntries()
                        )
                )
        );
    }

    /**
     * Given non-null defaults, returns a copy with no null sub-sections and all numbers in range,
     * which the encoder and ImprovedSleepConfig rely on.
     */
    @Override
    protected ImprovedSleepConfigRoot.Server sanitizeServer(
            ImprovedSleepConfigRoot.Server value,
            ImprovedSleepConfigRoot.Server defaults
    ) {
        // A null server section falls back to the defaults entirely, which still pass through the
        // nested sanitizing.
        ImprovedSleepConfigRoot.Server source = value != null ? value : defaults;
        return new ImprovedSleepConfigRoot.Server(
                source.enabled(),
                sanitizeSleepRules(source.sleepRules(), defaults.sleepRules()),
                sanitizeRewards(source.rewards(), defaults.rewards())
        );
    }

    @Override
    protected ImprovedSleepConfigRoot.Server decodeServer(
            JsonObject json,
            ImprovedSleepConfigRoot.Server defaults
    ) {
        // Each key lookup passes the matching default as fallback, and each nested object is
        // fetched by key and handed to its own decoder along with the matching default subtree.
        return new ImprovedSleepConfigRoot.Server(
                JsonConfigUtil.bool(json, "enabled", defaults.enabled()),
                decodeSleepRules(JsonConfigUtil.object(json, "sleep_rules"), defaults.sleepRules()),
                decodeRewards(JsonConfigUtil.object(json, "rewards"), defaults.rewards())
        );
    }

    @Override
    protected JsonObject encodeServer(ImprovedSleepConfigRoot.Server server) {
        // Uses the same key names decodeServer reads, so the written file can be decoded again.
        JsonObject json = new JsonObject();
        json.addProperty("enabled", server.enabled());
        json.add("sleep_rules", encodeSleepRules(server.sleepRules()));
        json.add("rewards", encodeRewards(server.rewards()));
        return json;
    }

    private static ImprovedSleepConfigRoot.SleepRules decodeSleepRules(
            JsonObject json,
            ImprovedSleepConfigRoot.SleepRules defaults
    ) {
        return new ImprovedSleepConfigRoot.SleepRules(
                decodeSleepRule(JsonConfigUtil.object(json, "night"), defaults.night()),
                decodeSleepRule(JsonConfigUtil.object(json, "thunderstorm"), defaults.thunderstorm()),
                decodeSleepRule(JsonConfigUtil.object(json, "day"), defaults.day())
        );
    }

    private static ImprovedSleepConfigRoot.SleepRule decodeSleepRule(
            JsonObject json,
            ImprovedSleepConfigRoot.SleepRule defaults
    ) {
        // SleepWakeTarget.fromConfig returns null for unknown text; sanitizeSleepRule later
        // replaces a null target with the default one.
        return new ImprovedSleepConfigRoot.SleepRule(
                JsonConfigUtil.bool(json, "allow_sleep", defaults.allowSleep()),
                JsonConfigUtil.enumValue(json, "wake_target", defaults.wakeTarget(), SleepWakeTarget::fromConfig),
                decodeThreshold(JsonConfigUtil.object(json, "threshold"), defaults.threshold())
        );
    }

    private static ImprovedSleepConfigRoot.Threshold decodeThreshold(
            JsonObject json,
            ImprovedSleepConfigRoot.Threshold defaults
    ) {
        // Percentage and fixed_count are both kept whatever the mode, so switching mode keeps the
        // other value; neither is range-checked until sanitizeThreshold.
        return new ImprovedSleepConfigRoot.Threshold(
                JsonConfigUtil.enumValue(json, "mode", defaults.mode(), SleepThresholdMode::fromConfig),
                JsonConfigUtil.integer(json, "percentage", defaults.percentage()),
                JsonConfigUtil.integer(json, "fixed_count", defaults.fixedCount())
        );
    }

    private static ImprovedSleepConfigRoot.Rewards decodeRewards(
            JsonObject json,
            ImprovedSleepConfigRoot.Rewards defaults
    ) {
        // Entries come from iterating SleepRewards.all(), not the JSON, so ids unknown to that
        // list are dropped and every known id gets an entry.
        JsonObject entriesJson = JsonConfigUtil.object(json, "entries");
        // LinkedHashMap keeps the reward list order, the same order the defaults and encodeRewards
        // use.
        LinkedHashMap<String, ImprovedSleepConfigRoot.RewardEntry> entries = new LinkedHashMap<>();
        for (SleepRewardDefinition reward : SleepRewards.all()) {
            entries.put(
                    reward.id(),
                    decodeRewardEntry(
                            JsonConfigUtil.object(entriesJson, reward.id()),
                            reward,
                            defaults.entries().get(reward.id())
                    )
            );
        }
        return new ImprovedSleepConfigRoot.Rewards(
                JsonConfigUtil.integer(json, "shared_duration_minutes", defaults.sharedDurationMinutes()),
                entries
        );
    }

    private static ImprovedSleepConfigRoot.RewardEntry decodeRewardEntry(
            JsonObject json,
            SleepRewardDefinition reward,
            ImprovedSleepConfigRoot.RewardEntry defaults
    ) {
        // Level stays null for rewards without levels; for leveled rewards the fallback is the
        // default level, or the reward's maximum level when the default has none.
        Integer level = null;
        if (reward.supportsLevel()) {
            level = JsonConfigUtil.integer(
                    json,
                    "level",
                    defaults.level() != null ? defaults.level() : reward.maximumLevel()
            );
        }
        return new ImprovedSleepConfigRoot.RewardEntry(
                JsonConfigUtil.bool(json, "enabled", defaults.enabled()),
                level
        );
    }

    /**
     * A missing rules block takes all three default rules, and each rule is then sanitized against
     * its own default.
     */
    private static ImprovedSleepConfigRoot.SleepRules sanitizeSleepRules(
            ImprovedSleepConfigRoot.SleepRules value,
            ImprovedSleepConfigRoot.SleepRules defaults
    ) {
        ImprovedSleepConfigRoot.SleepRules source = value != null ? value : defaults;
        return new ImprovedSleepConfigRoot.SleepRules(
                sanitizeSleepRule(source.night(), defaults.night()),
                sanitizeSleepRule(source.thunderstorm(), defaults.thunderstorm()),
                sanitizeSleepRule(source.day(), defaults.day())
        );
    }

    private static ImprovedSleepConfigRoot.SleepRule sanitizeSleepRule(
            ImprovedSleepConfigRoot.SleepRule value,
            ImprovedSleepConfigRoot.SleepRule defaults
    ) {
        // A null rule is replaced by the default rule; allowSleep is a primitive, so it needs no
        // null check.
        ImprovedSleepConfigRoot.SleepRule source = value != null ? value : defaults;
        return new ImprovedSleepConfigRoot.SleepRule(
                source.allowSleep(),
                source.wakeTarget() != null ? source.wakeTarget() : defaults.wakeTarget(),
                sanitizeThreshold(source.threshold(), defaults.threshold())
        );
    }

    private static ImprovedSleepConfigRoot.Threshold sanitizeThreshold(
            ImprovedSleepConfigRoot.Threshold value,
            ImprovedSleepConfigRoot.Threshold defaults
    ) {
        ImprovedSleepConfigRoot.Threshold source = value != null ? value : defaults;
        SleepThresholdMode mode = source.mode() != null ? source.mode() : defaults.mode();
        // Both values are clamped even when their mode is inactive, e.g. percentage 150 becomes
        // 100 and fixed_count 0 becomes 1.
        int percentage = Mth.clamp(source.percentage(), MIN_PERCENTAGE, MAX_PERCENTAGE);
        int fixedCount = Mth.clamp(source.fixedCount(), MIN_FIXED_COUNT, MAX_FIXED_COUNT);
        return new ImprovedSleepConfigRoot.Threshold(mode, percentage, fixedCount);
    }

    private static ImprovedSleepConfigRoot.Rewards sanitizeRewards(
            ImprovedSleepConfigRoot.Rewards value,
            ImprovedSleepConfigRoot.Rewards defaults
    ) {
        ImprovedSleepConfigRoot.Rewards source = value != null ? value : defaults;
        LinkedHashMap<String, ImprovedSleepConfigRoot.RewardEntry> entries = new LinkedHashMap<>();
        for (SleepRewardDefinition reward : SleepRewards.all()) {
            // An id absent from the source map takes the default entry; if that is also null,
            // sanitizeRewardEntry falls back to the reward's own default entry.
            ImprovedSleepConfigRoot.RewardEntry entry = source.entries().getOrDefault(
                    reward.id(),
                    defaults.entries().get(reward.id())
            );
            entries.put(reward.id(), sanitizeRewardEntry(entry, reward));
        }
        // The duration is clamped, e.g. 0 becomes 1 and 120 becomes 99.
        return new ImprovedSleepConfigRoot.Rewards(
                Mth.clamp(source.sharedDurationMinutes(), MIN_REWARD_DURATION, MAX_REWARD_DURATION),
                entries
        );
    }

    private static ImprovedSleepConfigRoot.RewardEntry sanitizeRewardEntry(
            ImprovedSleepConfigRoot.RewardEntry value,
            SleepRewardDefinition reward
    ) {
        ImprovedSleepConfigRoot.RewardEntry source = value != null ? value : reward.defaultEntry();
        Integer level = null;
        // Only enabled leveled rewards keep their requested level, clamped to 1 through the
        // maximum: level 7 on a reward whose maximum is 3 becomes 3, and a missing level becomes
        // the maximum. Disabled rewards reset to the default entry's level, discarding any stored
        // value.
        if (reward.supportsLevel()) {
            if (source.enabled()) {
                int requestedLevel = source.level() != null ? source.level() : reward.maximumLevel();
                level = Mth.clamp(requestedLevel, 1, reward.maximumLevel());
            } else {
                level = reward.defaultEntry().level();
            }
        }
        return new ImprovedSleepConfigRoot.RewardEntry(source.enabled(), level);
    }

    private static JsonObject encodeSleepRules(ImprovedSleepConfigRoot.SleepRules sleepRules) {
        JsonObject json = new JsonObject();
        json.add("night", encodeSleepRule(sleepRules.night()));
        json.add("thunderstorm", encodeSleepRule(sleepRules.thunderstorm()));
        json.add("day", encodeSleepRule(sleepRules.day()));
        return json;
    }

    private static JsonObject encodeSleepRule(ImprovedSleepConfigRoot.SleepRule sleepRule) {
        JsonObject json = new JsonObject();
        json.addProperty("allow_sleep", sleepRule.allowSleep());
        // Expects a sanitized rule, where the wake target and the threshold mode are not null.
        json.addProperty("wake_target", sleepRule.wakeTarget().serializedName());
        json.add("threshold", encodeThreshold(sleepRule.threshold()));
        return json;
    }

    private static JsonObject encodeThreshold(ImprovedSleepConfigRoot.Threshold threshold) {
        JsonObject json = new JsonObject();
        json.addProperty("mode", threshold.mode().serializedName());
        json.addProperty("percentage", threshold.percentage());
        json.addProperty("fixed_count", threshold.fixedCount());
        return json;
    }

    private static JsonObject encodeRewards(ImprovedSleepConfigRoot.Rewards rewards) {
        JsonObject json = new JsonObject();
        json.addProperty("shared_duration_minutes", rewards.sharedDurationMinutes());
        JsonObject entries = new JsonObject();
        // Iterates the known rewards, so the file lists every reward id in list order; an id
        // missing from the map is written from the reward's default entry.
        for (SleepRewardDefinition reward : SleepRewards.all()) {
            entries.add(
                    reward.id(),
                    encodeRewardEntry(rewards.entries().getOrDefault(reward.id(), reward.defaultEntry()), reward)
            );
        }
        json.add("entries", entries);
        return json;
    }

    private static JsonObject encodeRewardEntry(
            ImprovedSleepConfigRoot.RewardEntry entry,
            SleepRewardDefinition reward
    ) {
        JsonObject json = new JsonObject();
        json.addProperty("enabled", entry.enabled());
        if (reward.supportsLevel()) {
            // A null level on a leveled reward is written as the reward's maximum level.
            json.addProperty("level", entry.level() != null ? entry.level() : reward.maximumLevel());
        }
        return json;
    }

    private static Map<String, ImprovedSleepConfigRoot.RewardEntry> defaultRewardEntries() {
        // Built from each reward's own default entry, in SleepRewards.all() order.
        LinkedHashMap<String, ImprovedSleepConfigRoot.RewardEntry> entries = new LinkedHashMap<>();
        for (SleepRewardDefinition reward : SleepRewards.all()) {
            entries.put(reward.id(), reward.defaultEntry());
        }
        return entries;
    }
}
