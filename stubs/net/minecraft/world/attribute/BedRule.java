// Stand-in for Minecraft's BedRule (the game is not served here): whether a bed lets a player sleep
// and set spawn in a level.
package net.minecraft.world.attribute;

import net.minecraft.world.level.Level;

public record BedRule(boolean sleep, boolean setSpawn) {
    public boolean canSleep(Level level) {
        return sleep;
    }

    public boolean canSetSpawn(Level level) {
        return setSpawn;
    }
}
