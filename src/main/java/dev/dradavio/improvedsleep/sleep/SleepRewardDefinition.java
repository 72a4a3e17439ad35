/*
 * Describes one sleep reward: the string id that keys its config entry, and the mob effect it
 * grants. A missing config entry falls back to a disabled default at the effect's maximum vanilla
 * level. Configured levels are clamped to that maximum, and a level plus a minute duration become
 * an effect instance.
 */
package dev.dradavio.improvedsleep.sleep;

import dev.dradavio.improvedsleep.config.ImprovedSleepConfigRoot;
import dev.dradavio.minecraft.core.vanilla.VanillaEffectLevels;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public final class SleepRewardDefinition {
    /**
     * 20 ticks per second times 60 seconds.
     */
    private static final int TICKS_PER_MINUTE = 20 * 60;

    private final String id;
    private final Holder<MobEffect> effect;

    public SleepRewardDefinition(String id, Holder<MobEffect> effect) {
        this.id = id;
        this.effect = effect;
    }

    public String id() {
        return id;
    }

    public Holder<MobEffect> effect() {
        return effect;
    }

    public int maximumLevel() {
        return VanillaEffectLevels.maxVanillaLevel(effect);
    }

    public boolean supportsLevel() {
        // Effects whose vanilla maximum is 1 have no level setting, so their default entry stores
        // a null level.
        return maximumLevel() > 1;
    }

    public ImprovedSleepConfigRoot.RewardEntry defaultEntry() {
        return new ImprovedSleepConfigRoot.RewardEntry(false, supportsLevel() ? maximumLevel() : null);
    }

    public ImprovedSleepConfigRoot.RewardEntry entry(ImprovedSleepConfigRoot.Server server) {
        // Rewards absent from the config map use the disabled default, so they are off unless
        // configured.
        return server.rewards().entries().getOrDefault(id, defaultEntry());
    }

    public boolean enabled(ImprovedSleepConfigRoot.Server server) {
        return entry(server).enabled();
    }

    public int level(ImprovedSleepConfigRoot.Server server) {
        if (!supportsLevel()) {
            return 1;
        }

        Integer configured = entry(server).level();
        // A null level means the maximum, and values are clamped to 1..maximum. For example, with
        // maximum 2, a configured 5 gives 2 and a configured 0 gives 1.
        return Mth.clamp(configured == null ? maximumLevel() : configured, 1, maximumLevel());
    }

    public MobEffectInstance createEffect(int durationMinutes, int level) {
        // Levels start at 1 but amplifiers start at 0, so level 2 becomes amplifier 1; the clamp
        // keeps the amplifier within 0..255. Duration is minutes times 1200 ticks, so 5 minutes
        // gives 6000.
        int amplifier = supportsLevel() ? Mth.clamp(level - 1, 0, 255) : 0;
        return new MobEffectInstance(effect, durationMinutes * TICKS_PER_MINUTE, amplifier);
    }
}
