package dev.dradavio.improvedsleep.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Exposes Improved Sleep's config screen to Mod Menu.
 */
public final class ImprovedSleepModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the parent screen to this factory, so open must accept it.
        return ImprovedSleepConfigScreen::open;
    }
}
