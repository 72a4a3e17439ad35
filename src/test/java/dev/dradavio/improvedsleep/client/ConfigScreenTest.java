/*
 * Drives the mod's configuration screen the way a player would, through the first Mod Menu
 * entrypoint. It checks the screen's rows, how they depend on one another, and what Save and
 * Cancel do to the live config and the JSON file. Each test starts from default settings and a
 * freshly opened screen. The helpers find widgets by type and by the start of their label, and
 * flatten the settings list so that a row's level and reset buttons sit right after its checkbox
 * or slider. Because after finds positions in the current widget list, tests look a widget up
 * again after a press instead of keeping the old reference.
 */
package dev.dradavio.improvedsleep.client;

import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.dradavio.improvedsleep.config.ImprovedSleepConfig;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfigAdapter;
import dev.dradavio.minecraft.core.client.ui.DradavioCheckbox;
import dev.dradavio.minecraft.core.client.ui.DradavioSettingsList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigScreenTest {
    /**
     * Parent handed to the config screen factory. Save, Cancel and Done are expected to return to
     * this exact instance, and RemoteServerConfigTest imports it for the same check.
     */
    static final Screen PARENT = new Screen(Component.literal("Mods")) {
    };
    /**
     * Config file in Fabric's config directory that Save writes. The save test parses it as JSON
     * and also compares its raw text before and after Cancel.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("improved_sleep.json");

    @BeforeAll
    static void start() {
        // Runs every main entrypoint once, so the mod's config is set up before the first screen
        // opens.
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    @BeforeEach
    void open() {
        // Stores defaults before opening, so stars, reset buttons and slider values start the same
        // in every test.
        ImprovedSleepConfig.CONFIG.save(new ImprovedSleepConfigAdapter().defaults());
        openModMenuScreen();
    }

    static Screen openModMenuScreen() {
        // Takes the first modmenu entrypoint. getFirst throws if none is registered.
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        Minecraft.getInstance().gui.setScreen(api.getModConfigScreenFactory().create(PARENT));
        // Returns the screen now shown rather than the created one, so callers can check which
        // kind of screen the factory chose.
        return Minecraft.getInstance().gui.screen();
    }

    static List<AbstractWidget> widgets() {
        // Replaces each settings list with its own children, in order, and keeps any other child
        // as it is. after depends on this order to reach the buttons beside a row.
        return Minecraft.getInstance().gui.screen().children().stream()
                .flatMap(widget -> widget instanceof DradavioSettingsList list ? list.children().stream() : Stream.of(widget))
                .toList();
    }

    static <T extends AbstractWidget> List<T> all(Class<T> type, String text) {
        // Matches by label prefix. An empty text therefore takes every widget of the type, and
        // "Percentage" also finds "Percentage of players: 50".
        return widgets().stream().filter(type::isInstance).map(type::cast)
                .filter(widget -> widget.getMessage().getString().startsWith(text)).toList();
    }

    static <T extends AbstractWidget> T one(Class<T> type, String text) {
        // Throws NoSuchElementException when nothing matches, so a missing row fails the test at
        // the lookup.
        return all(type, text).getFirst();
    }

    /**
     * The widget that stands offset places after this one, in its row: the level or reset button.
     */
    private static Button after(AbstractWidget widget, int offset) {
        List<AbstractWidget> widgets = widgets();
        // The widget must be one in the current list, since its position comes from indexOf on a
        // fresh list. Offset 1 is the row's level button and offset 2 its reset button.
        return (Button) widgets.get(widgets.indexOf(widget) + offset);
    }

    @Test
    void showsEveryRuleAndRewardWithTextsFromTheLanguageFile() {
        // A label that still holds an improved_sleep. key would mean a translation was not found.
        assertTrue(widgets().stream().noneMatch(widget -> widget.getMessage().getString().contains("improved_sleep.")));
        // One checkbox is Enabled and three are Allow sleep, checked on the next line; the other
        // 18 are the rest of the checkboxes on the screen.
        assertEquals(1 + 3 + 18, all(Checkbox.class, "").size());
        assertEquals(3, all(Checkbox.class, "Allow sleep").size());
        // A reward checkbox carries the sprite of its mob effect, compared here by identifier.
        assertEquals(new Identifier("minecraft", "mob_effect/breath_of_the_nautilus"),
                one(DradavioCheckbox.class, "Breath of the Nautilus").leadingSprite());
    }

    @Test
    void rowsHideAndSwapWithTheRuleTheyBelongTo() {
        // Pressing the mode button switches night's threshold to Percentage. The star marks the
        // edited value, and the percentage slider appears at 50.
        one(Button.class, "Sleepers needed").onPress();
        assertEquals("Sleepers needed: Percentage *", one(Button.class, "Sleepers needed").getMessage().getString());
        assertEquals("Percentage of players: 50", one(AbstractSliderButton.class, "Percentage").getMessage().getString());
        assertEquals(1, all(AbstractSliderButton.class, "Players").size());

        assertEquals(2, all(Button.class, "Wake up at").size());
        // Unchecking night's Allow sleep hides that rule's rows: its Wake up at button and the
        // Percentage slider set above both go away.
        one(Checkbox.class, "Allow sleep at night").onPress();
        assertEquals(1, all(Button.class, "Wake up at").size());
        assertEquals(0, all(AbstractSliderButton.class, "Percentage").size());
    }

    @Test
    void levelButtonCyclesAndResetRestoresTheDefault() {
        Checkbox speed = one(Checkbox.class, "Speed");
        // The level button stays inactive while its reward is unchecked.
        assertFalse(after(speed, 1).active);
        speed.onPress();
        // Looked up again after the press, since after finds positions by indexOf in a fresh
        // widget list.
        speed = one(Checkbox.class, "Speed");
        assertEquals("Speed *", speed.getMessage().getString());
        after(speed, 1).onPress();
        // Cycling the level shows 1 with a star, then 2 without one, so 2 is the level the row
        // started from.
        assertEquals("1 *", after(one(Checkbox.class, "Speed"), 1).getMessage().getString());
        after(one(Checkbox.class, "Speed"), 1).onPress();
        assertEquals("2", after(one(Checkbox.class, "Speed"), 1).getMessage().getString());

        // The reset button returns the row to its starting state, unchecked and with no star, and
        // then goes inactive itself.
        after(one(Checkbox.class, "Speed"), 2).onPress();
        speed = one(Checkbox.class, "Speed");
        assertFalse(speed.selected());
        assertEquals("Speed", speed.getMessage().getString());
        assertFalse(after(speed, 2).active);
    }

    @Test
    void turningTheModOffLocksEveryOtherRow() {
        one(Checkbox.class, "Enabled").onPress();
        assertTrue(one(Checkbox.class, "Enabled").active);
        // skip(1) leaves out Enabled, which relies on it being the first checkbox in widget order.
        assertTrue(all(Checkbox.class, "").stream().skip(1).noneMatch(widget -> widget.active));
        assertTrue(all(AbstractSliderButton.class, "").stream().noneMatch(widget -> widget.active));
        assertFalse(one(Button.class, "Wake up at").active);
        // Save stays usable so the switched-off state can still be stored.
        assertTrue(one(Button.class, "Save").active);
    }

    @Test
    void saveWritesAndAppliesTheEditsAndCancelLeavesTheFile() throws IOException {
        AbstractSliderButton duration = one(AbstractSliderButton.class, "Duration");
        // 1.0 is the slider's top end, which reads 99 minutes. The edit also turns on the reset
        // button beside it.
        duration.setValue(1.0);
        assertEquals("Duration (minutes): 99 *", duration.getMessage().getString());
        assertTrue(after(duration, 1).active);
        one(Button.class, "Save").onPress();
        // Save closes back to PARENT. It updates both the in-memory server config and the
        // server.rewards.shared_duration_minutes key in the file.
        assertSame(PARENT, Minecraft.getInstance().gui.screen());
        assertEquals(99, ImprovedSleepConfig.server().rewards().sharedDurationMinutes());
        assertEquals(99, JsonParser.parseString(Files.readString(FILE)).getAsJsonObject().getAsJsonObject("server")
                .getAsJsonObject("rewards").get("shared_duration_minutes").getAsInt());

        // Text of the file just saved, kept to show that Cancel writes nothing.
        String saved = Files.readString(FILE);
        // Reopened because Save closed the screen.
        openModMenuScreen();
        one(Checkbox.class, "Luck").onPress();
        one(Button.class, "Cancel").onPress();
        assertSame(PARENT, Minecraft.getInstance().gui.screen());
        assertEquals(saved, Files.readString(FILE));
        // Luck also stays off in memory, so the dropped checkbox edit was never applied.
        assertFalse(ImprovedSleepConfig.server().rewards().entries().get("luck").enabled());
    }
}
