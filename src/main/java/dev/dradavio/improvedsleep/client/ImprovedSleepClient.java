package dev.dradavio.improvedsleep.client;

import dev.dradavio.improvedsleep.ImprovedSleepMod;
import dev.dradavio.minecraft.core.client.config.JsonConfigsClient;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-only entrypoint that initializes shared client-side config access.
 */
public final class ImprovedSleepClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // ImprovedSleepConfig creates its config document under the same MOD_ID.
        JsonConfigsClient.initializeForMod(ImprovedSleepMod.MOD_ID);
    }
}
