// Stand-in for Minecraft's MobEffects (the game is not served here): the effects that the project names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed");
    public static final Holder<MobEffect> HASTE = register("haste");
    public static final Holder<MobEffect> STRENGTH = register("strength");
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost");
    public static final Holder<MobEffect> REGENERATION = register("regeneration");
    public static final Holder<MobEffect> RESISTANCE = register("resistance");
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance");
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing");
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility");
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision");
    public static final Holder<MobEffect> HEALTH_BOOST = register("health_boost");
    public static final Holder<MobEffect> ABSORPTION = register("absorption");
    public static final Holder<MobEffect> LUCK = register("luck");
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling");
    public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power");
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace");
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village");
    public static final Holder<MobEffect> BREATH_OF_THE_NAUTILUS = register("breath_of_the_nautilus");

    private MobEffects() {
    }

    /**
     * Unlike the game, which adds each effect to its built-in mob effect registry, this stub
     * registers nothing: it only wraps a blank MobEffect in a holder keyed by the id.
     */
    private static Holder<MobEffect> register(String id) {
        return new Holder.Reference<>(ResourceKey.create("mob_effect", id), new MobEffect());
    }
}
