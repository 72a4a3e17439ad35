// Stand-in for Mod Menu's ConfigScreenFactory (not served here): builds a mod's config screen on
// the screen that Mod Menu shows.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
