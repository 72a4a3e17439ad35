/*
 * Holds the fixed catalogue of eighteen effect rewards that sleepers can receive. It also offers
 * an id lookup and a count of the rewards the server config enables. applySleepRewards walks the
 * list in order, and the string ids match keys in the config's reward entries map.
 */
package dev.dradavio.improvedsleep.sleep;

import dev.dradavio.improvedsleep.config.ImprovedSleepConfigRoot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffects;

public final class SleepRewards {
    /**
     * The list order is the order in which effects are added to each sleeper. Config keys that
     * match none of these ids are never read.
     */
    private static final List<SleepRewardDefinition> ALL = List.of(
            new SleepRewardDefinition("speed", MobEffects.SPEED),
            new SleepRewardDefinition("haste", MobEffects.HASTE),
            new SleepRewardDefinition("strength", MobEffects.STRENGTH),
            new SleepRewardDefinition("jump_boost", MobEffects.JUMP_BOOST),
            new SleepRewardDefinition("regeneration", MobEffects.REGENERATION),
            new SleepRewardDefinition("resistance", MobEffects.RESISTANCE),
            new SleepRewardDefinition("fire_resistance", MobEffects.FIRE_RESISTANCE),
            new SleepRewardDefinition("water_breathing", MobEffects.WATER_BREATHING),
            new SleepRewardDefinition("invisibility", MobEffects.INVISIBILITY),
            new SleepRewardDefinition("night_vision", MobEffects.NIGHT_VISION),
            new SleepRewardDefinition("health_boost", MobEffects.HEALTH_BOOST),
            new SleepRewardDefinition("absorption", MobEffects.ABSORPTION),
            new SleepRewardDefinition("luck", MobEffects.LUCK),
            new SleepRewardDefinition("slow_falling", MobEffects.SLOW_FALLING),
            new SleepRewardDefinition("conduit_power", MobEffects.CONDUIT_POWER),
            new SleepRewardDefinition("dolphins_grace", MobEffects.DOLPHINS_GRACE),
            new SleepRewardDefinition("hero_of_the_village", MobEffects.HERO_OF_THE_VILLAGE),
            new SleepRewardDefinition("breath_of_the_nautilus", MobEffects.BREATH_OF_THE_NAUTILUS)
    );
    /**
     * Must be declared after ALL, because static fields initialise in textual order; declared
     * earlier, indexById would read a null list.
     */
    private static final Map<String, SleepRewardDefinition> BY_ID = indexById();

    private SleepRewards() {
    }

    public static List<SleepRewardDefinition> all() {
        return ALL;
    }

    public static SleepRewardDefinition byId(String id) {
        // Returns null for an id that is not in the catalogue.
        return BY_ID.get(id);
    }

    /**
     * A reward counts when its config entry is enabled; rewards with no entry count as disabled
     * through the default.
     */
    public static int countEnabled(ImprovedSleepConfigRoot.Server server) {
        int count = 0;
        for (SleepRewardDefinition reward : ALL) {
            if (reward.enabled(server)) {
                count++;
            }
        }
        return count;
    }

    private static Map<String, SleepRewardDefinition> indexById() {
        LinkedHashMap<String, SleepRewardDefinition> rewards = new LinkedHashMap<>();
        for (SleepRewardDefinition reward : ALL) {
            rewards.put(reward.id(), reward);
        }
        // Map.copyOf returns an immutable map that does not keep the LinkedHashMap's insertion
        // order, so ordered iteration must use ALL. If two rewards shared an id, put would keep
        // the later one.
        return Map.copyOf(rewards);
    }
}
