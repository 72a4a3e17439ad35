/*
 * Plays a client that joins a server running this mod, and checks how the synced config changes
 * the config screen. The server's join handler sends a sync payload, which the tests collect and
 * pass to ClientPlayNetworking.deliver. From there it goes through the payload codec to the
 * client's receiver. With a matching version the screen shows the server's values, locked until
 * disconnect. With a different version a details screen opens instead, and in single player the
 * client keeps its own config. Each test begins disconnected, off single player, with defaults
 * saved.
 */
package dev.dradavio.improvedsleep.client;

import dev.dradavio.improvedsleep.config.ImprovedSleepConfig;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfigAdapter;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfigRoot;
import dev.dradavio.minecraft.core.VersionInfo;
import dev.dradavio.minecraft.core.client.ui.config.JsonConfigIncompatibleDetailsScreen;
import dev.dradavio.minecraft.core.config.JsonConfigSyncPayload;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static dev.dradavio.improvedsleep.client.ConfigScreenTest.PARENT;
import static dev.dradavio.improvedsleep.client.ConfigScreenTest.all;
import static dev.dradavio.improvedsleep.client.ConfigScreenTest.one;
import static dev.dradavio.improvedsleep.client.ConfigScreenTest.openModMenuScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RemoteServerConfigTest {
    /**
     * Gives the default configs that are saved before each test and that the server's own config
     * is built from.
     */
    private static final ImprovedSleepConfigAdapter ADAPTER = new ImprovedSleepConfigAdapter();
    private static final Minecraft CLIENT = Minecraft.getInstance();

    @BeforeAll
    static void start() {
        // Runs both main and client entrypoints, so the server's join handler and the client's
        // payload receiver are both registered.
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    @BeforeEach
    void leaveServer() {
        // Fires disconnect first, so a config synced in an earlier test is dropped before the next
        // one starts.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), CLIENT);
        // false makes the client count as joined to a remote server. singlePlayerKeepsItsOwnConfig
        // sets it to true to show that the payload is then ignored.
        CLIENT.singleplayerServer = false;
        ImprovedSleepConfig.CONFIG.save(ADAPTER.defaults());
    }

    /**
     * A player joins the stand-in server, which runs this same mod; sender carries the payloads.
     */
    private static void join(List<CustomPacketPayload> sent) {
        // Each payload the join handler sends is appended to sent and not delivered, so the test
        // decides when the client sees it.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(new ServerPlayer()), sent::add, new MinecraftServer());
    }

    private static void receiveFromServerOfVersion(String version, String url) {
        // The body is an empty JSON object, so only the version and download URL in the payload
        // affect what the client shows.
        ClientPlayNetworking.deliver(new JsonConfigSyncPayload("improved_sleep", version, url, "{}"));
    }

    private static String texts() {
        // Joins every multi-line text's string into one list string, used both for contains checks
        // and as the assertion message.
        return all(MultiLineTextWidget.class, "").stream().map(text -> text.getMessage().getString()).toList().toString();
    }

    @Test
    void sameVersionServerShowsItsConfigLockedUntilDisconnect() {
        ImprovedSleepConfigRoot server = ADAPTER.defaults();
        // A server config whose shared duration is 7. It is saved locally so the join handler
        // sends it.
        server = server.withServer(new ImprovedSleepConfigRoot.Server(true, server.server().sleepRules(),
                new ImprovedSleepConfigRoot.Rewards(7, server.server().rewards().entries())));
        ImprovedSleepConfig.CONFIG.save(server);
        List<CustomPacketPayload> sent = new ArrayList<>();
        join(sent);
        // The first payload sent on join is the config sync.
        JsonConfigSyncPayload payload = (JsonConfigSyncPayload) sent.getFirst();
        assertEquals(List.of("improved_sleep", VersionInfo.version("improved_sleep"), "https://example.com/improved-sleep"),
                List.of(payload.documentId(), payload.version(), payload.downloadUrl()));
        // Local config goes back to defaults, so a 7 on the screen can only have come from the
        // payload.
        ImprovedSleepConfig.CONFIG.save(ADAPTER.defaults());

        ClientPlayNetworking.deliver(payload);
        openModMenuScreen();
        AbstractSliderButton duration = one(AbstractSliderButton.class, "Duration");
        assertEquals("Duration (minutes): 7", duration.getMessage().getString());
        // Server-owned values are shown, but neither the slider nor Save can be used.
        assertFalse(duration.active);
        assertFalse(one(Button.class, "Save").active);

        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), CLIENT);
        openModMenuScreen();
        // After disconnect the screen shows the local default of 1 again and is editable.
        assertEquals("Duration (minutes): 1", one(AbstractSliderButton.class, "Duration").getMessage().getString());
        assertTrue(one(AbstractSliderButton.class, "Duration").active);
    }

    @Test
    void otherVersionServerOpensItsDetailsWhichRefreshWhileOpen() {
        // 0.9.0 differs from the mod's own version, so the factory gives the details screen
        // instead of the config screen.
        receiveFromServerOfVersion("0.9.0", "https://example.com/old");
        assertInstanceOf(JsonConfigIncompatibleDetailsScreen.class, openModMenuScreen());
        // The details name both the server's version and the client's. texts() doubles as the
        // failure message.
        assertTrue(texts().contains("0.9.0") && texts().contains(VersionInfo.version("improved_sleep")), texts());
        one(Button.class, "Open download page").onPress();
        ConfirmLinkScreen confirm = assertInstanceOf(ConfirmLinkScreen.class, CLIENT.gui.screen());
        // The confirm screen carries the URL taken from the payload.
        assertEquals(URI.create("https://example.com/old"), confirm.uri());

        // Reopened because the download button replaced the details screen with the confirm
        // screen.
        openModMenuScreen();
        // Arrives while the details screen is open. The text changes to 0.8.0 without reopening,
        // and the empty URL leaves the download button inactive.
        receiveFromServerOfVersion("0.8.0", "");
        assertTrue(texts().contains("0.8.0"), texts());
        assertFalse(one(Button.class, "Open download page").active);
        one(Button.class, "Done").onPress();
        assertSame(PARENT, CLIENT.gui.screen());
    }

    @Test
    void singlePlayerKeepsItsOwnConfig() {
        CLIENT.singleplayerServer = true;
        // The same mismatching payload as above, but in single player the mod's own editable
        // config screen opens.
        receiveFromServerOfVersion("0.9.0", "https://example.com/old");
        assertInstanceOf(ImprovedSleepConfigScreen.class, openModMenuScreen());
        assertTrue(one(AbstractSliderButton.class, "Duration").active);
    }
}
