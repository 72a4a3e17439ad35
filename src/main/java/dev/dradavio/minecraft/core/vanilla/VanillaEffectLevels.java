package dev.dradavio.minecraft.core.vanilla;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

/**
 * The highest level at which survival play hands out each effect, from potions, beacons, food,
 * totems and raids.
 */
public final class VanillaEffectLevels {
    private static final Map<Holder<MobEffect>, Integer> MAX_LEVELS = Map.of(
            MobEffects.SPEED, 2,
            MobEffects.HASTE, 2,
            MobEffects.STRENGTH, 2,
            MobEffects.JUMP_BOOST, 2,
            MobEffects.REGENERATION, 2,
            // Turtle Master II and the enchanted golden apple.
            MobEffects.RESISTANCE, 4,
            MobEffects.ABSORPTION, 4,
            // A raid won under Bad Omen V.
            MobEffects.HERO_OF_THE_VILLAGE, 5
    );

    private VanillaEffectLevels() {
    }

    /**
     * Effects that vanilla only gives at level 1 answer 1.
     */
    public static int maxVanillaLevel(Holder<MobEffect> effect) {
        return MAX_LEVELS.getOrDefault(effect, 1);
    }
}
