// Stand-in for Minecraft's Level (the game is not served here): world state is plain fields that
// whoever plays the game sets.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("dimension", "overworld");
    public static final ResourceKey<Level> NETHER = ResourceKey.create("dimension", "the_nether");

    public ResourceKey<Level> dimension = OVERWORLD;
    public boolean thundering;

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isThundering() {
        return thundering;
    }
}
