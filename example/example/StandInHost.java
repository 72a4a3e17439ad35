// The start's example, not part of the mod: it plays the loader's and the game's part on the
// stand-ins, since neither is served here. It starts the mod's entrypoints from fabric.mod.json,
// then calls the sleep rules where the game's mixed-in code would, or plays a client opening Mod
// Menu's screen, optionally after a remote server sent its config.
//
// Arguments, each key=value: time (overworld clock ticks, 18000), thunder (false), dimension
// (overworld), asleep, deep (asleep long enough) and awake (player counts, 0); screen=true opens
// the config screen; server-version, server-url and server-config (a file) play a remote server.
package example;

import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.dradavio.improvedsleep.api.ImprovedSleepApi;
import dev.dradavio.improvedsleep.sleep.ImprovedSleepLogic;
import dev.dradavio.minecraft.core.client.ui.DradavioSettingsList;
import dev.dradavio.minecraft.core.config.JsonConfigSyncPayload;
import dev.dradavio.minecraft.core.vanilla.VanillaSleepMath;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

/**
 * Runs the mod's entrypoints, then takes one of two scripted paths and prints either the sleep
 * rules' decisions or the contents of the config screen; it is never instantiated.
 */
public final class StandInHost {
    private StandInHost() {
    }

    public static void main(String[] args) throws IOException {
        // Each argument splits at its first '=', so a value may itself contain '='. A bare word
        // such as screen becomes screen=true, and a repeated key keeps its last value.
        Map<String, String> options = new HashMap<>();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            options.put(pair[0], pair.length > 1 ? pair[1] : "true");
        }
        // Main entrypoints run on both paths, before any rule or screen is used.
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Only the presence of a key counts here: screen=false still takes the client path, and so
        // does any server-version.
        if (options.containsKey("screen") || options.containsKey("server-version")) {
            playClient(options);
        } else {
            playServer(options);
        }
    }

    private static void playServer(Map<String, String> options) {
        ServerLevel level = new ServerLevel();
        // Long.parseLong here, and Integer.parseInt in addPlayers, throw NumberFormatException on
        // a non-numeric value. Boolean.parseBoolean reads anything but true (in any case) as
        // false.
        level.overworldClockTime = Long.parseLong(options.getOrDefault("time", "18000"));
        level.thundering = Boolean.parseBoolean(options.getOrDefault("thunder", "false"));
        level.dimension = ResourceKey.create("dimension", options.getOrDefault("dimension", "overworld"));
        // Players are appended in the order asleep, deep, awake, and that order fixes the numbers
        // printed later. For example, asleep=1 deep=2 awake=1 makes player 1 asleep, players 2 and
        // 3 deep sleepers and player 4 awake.
        addPlayers(level, options, "asleep", true, false);
        addPlayers(level, options, "deep", true, true);
        addPlayers(level, options, "awake", false, false);
        List<ServerPlayer> players = level.players();

        // Vanilla's bed rule: the overworld lets players sleep at night or in a thunderstorm.
        boolean overworld = level.dimension().equals(Level.OVERWORLD);
        // The first argument is true only in the overworld, and only when it thunders or
        // VanillaSleepMath says the clock is not in daytime; the second is just whether the level
        // is the overworld.
        BedRule bedRule = new BedRule(overworld && (level.thundering || !VanillaSleepMath.isDaytime(level.overworldClockTime)), overworld);
        System.out.println("Bed may be used: " + ImprovedSleepLogic.canStartSleep(bedRule, level));
        ImprovedSleepApi.SleepThresholdStatus status = ImprovedSleepApi.sleepThresholdStatus(level, players);
        System.out.println("API status: sleep allowed " + status.sleepAllowed() + ", sleepers needed " + status.sleepersNeeded());

        // ServerLevel.tick's night skip, with the mixins' hooks where they stand.
        boolean skipped = ImprovedSleepLogic.areEnoughSleeping(level, players) && ImprovedSleepLogic.areEnoughDeepSleeping(level, players);
        System.out.println("Night skipped: " + skipped);
        if (skipped) {
            // The wake marker and the rewards match the marker redirect and the wakeUpAllPlayers
            // hook in ServerLevelMixin, so they are reached only on a skipped night.
            System.out.println("Wake marker: " + ImprovedSleepLogic.wakeTimeMarker(level).identifier().path());
            if (ImprovedSleepLogic.sleepRewardsWillApply(level)) {
                ImprovedSleepLogic.applySleepRewards(ImprovedSleepLogic.sleepersForRewards(players));
            }
        } else if (!ImprovedSleepLogic.suppressVanillaSleepStatus(level)) {
            System.out.println("Vanilla: " + ImprovedSleepLogic.sleepingPlayers(players) + "/" + ImprovedSleepLogic.activePlayers(players) + " players sleeping");
        }
        for (int i = 0; i < players.size(); i++) {
            for (MobEffectInstance effect : players.get(i).effects) {
                // getAmplifier counts from zero, so amplifier 0 prints as level 1. orElseThrow
                // fails for an effect that has no registry key.
                System.out.println("Player " + (i + 1) + " got " + effect.getEffect().unwrapKey().orElseThrow().identifier().path()
                        + " level " + (effect.getAmplifier() + 1) + " for " + effect.getDuration() + " ticks");
            }
        }
    }

    private static void addPlayers(ServerLevel level, Map<String, String> options, String key, boolean sleeping, boolean longEnough) {
        // A missing key counts as 0, and a zero or negative count adds no player.
        for (int i = Integer.parseInt(options.getOrDefault(key, "0")); i > 0; i--) {
            ServerPlayer player = new ServerPlayer();
            player.sleeping = sleeping;
            player.sleepingLongEnough = longEnough;
            level.players.add(player);
        }
    }

    private static void playClient(Map<String, String> options) throws IOException {
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Minecraft minecraft = Minecraft.getInstance();
        // The payload is delivered before the screen is built, so the screen is created with the
        // remote config already in place. server-config must then name a readable file; server-url
        // defaults to an empty string.
        if (options.containsKey("server-version")) {
            // What the network hands the client when it joins that server.
            ClientPlayNetworking.deliver(new JsonConfigSyncPayload("improved_sleep", options.get("server-version"),
                    options.getOrDefault("server-url", ""), Files.readString(Path.of(options.get("server-config")))));
        }
        Screen modList = new Screen(Component.literal("Mods")) {
        };
        // Each modmenu entrypoint replaces the current screen in turn, so the screen printed below
        // is the last factory's.
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            minecraft.gui.setScreen(api.getModConfigScreenFactory().create(modList));
        }
        Screen screen = minecraft.gui.screen();
        System.out.println("Screen: " + screen.getTitle().getString());
        for (AbstractWidget widget : screen.children()) {
            // A settings list is flattened into its rows' widgets, in row order; any other widget
            // prints as itself.
            List<AbstractWidget> widgets = widget instanceof DradavioSettingsList list ? list.children() : List.of(widget);
            widgets.forEach(StandInHost::printWidget);
        }
    }

    private static void printWidget(AbstractWidget widget) {
        // Checkbox is matched first, so a DradavioCheckbox prints its tick state. Value buttons,
        // reset buttons and link buttons all fall through to button.
        String kind = switch (widget) {
            case Checkbox checkbox -> checkbox.selected() ? "[x]" : "[ ]";
            case AbstractSliderButton slider -> "slider";
            case MultiLineTextWidget text -> "text";
            default -> "button";
        };
        // Newlines become spaces so that each widget takes one output line. A widget whose active
        // flag is false, such as a locked control, gets (inactive).
        System.out.println(kind + " " + widget.getMessage().getString().replace('\n', ' ') + (widget.active ? "" : " (inactive)"));
    }
}
