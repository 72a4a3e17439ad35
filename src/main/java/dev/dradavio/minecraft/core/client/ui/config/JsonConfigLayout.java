/*
 * Declares a server config screen's sections and builds their rows. ServerSectionsBuilder hands
 * out a SectionBuilder per section. The SectionBuilder turns intros, spacers and configured
 * settings into Entry callbacks, and done() stores them as a Section. A ServerOnlyJsonConfigScreen
 * later runs each Entry against a DradavioSettingsList. Settings read value, visibility,
 * editability and defaults through functions of the screen and write through their setter. They
 * report edits with onDraftChanged, and each built row registers a refresh with addDraftRefresh; a
 * true answer from that refresh means the row's visibility has flipped.
 */
package dev.dradavio.minecraft.core.client.ui.config;

import dev.dradavio.minecraft.core.client.ui.DradavioCheckbox;
import dev.dradavio.minecraft.core.client.ui.DradavioConfigText;
import dev.dradavio.minecraft.core.client.ui.DradavioSettingsList;
import dev.dradavio.minecraft.core.client.ui.DradavioValueButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Declares the sections and settings of a server config screen. Each setting is read again from
 * the screen's draft every time the screen lays out, so a row shows the current value, whether it
 * is visible, editable, unsaved or at its default.
 */
public final class JsonConfigLayout {
    /**
     * Width kept for the reset button at the end of each setting row; Setting.build subtracts it
     * from the control's width.
     */
    private static final int RESET_WIDTH = 20;

    private JsonConfigLayout() {
    }

    /**
     * One row or gap of a section.
     */
    @FunctionalInterface
    interface Entry {
        /**
         * Runs during every layout of the screen, so an entry reflects the draft as it stands at
         * that moment.
         */
        void build(ServerOnlyJsonConfigScreen<?, ?> screen, DradavioSettingsList list);
    }

    record Section(Component title, List<Entry> entries) {
    }

    public static final class ServerSectionsBuilder<R> {
        /**
         * Sections, in the order their done() calls were made.
         */
        private final List<Section> sections = new ArrayList<>();

        public SectionBuilder<R> section(Component title) {
            return new SectionBuilder<>(this, title);
        }

        /**
         * Returns the builder's own list, not a copy.
         */
        List<Section> sections() {
            return sections;
        }
    }

    public static final class SectionBuilder<R> {
        private final ServerSectionsBuilder<R> parent;
        private final Component title;
        private final List<Entry> entries = new ArrayList<>();

        private SectionBuilder(ServerSectionsBuilder<R> parent, Component title) {
            this.parent = parent;
            this.title = title;
        }

        /**
         * The section's opening text, greyed while its settings are locked.
         */
        public SectionBuilder<R> intro(Component text, Predicate<Screen> editable) {
            // The predicate is tested each time the layout is built, so the colour follows the
            // current lock state. The text is capped at 4 rows and not indented.
            entries.add((screen, list) -> list.addCompactText(
                    text.copy().withStyle(editable.test(screen) ? ChatFormatting.WHITE : ChatFormatting.GRAY), 4, 0));
            return this;
        }

        public SectionBuilder<R> spacer(int height) {
            // Adds vertical space only, with no row.
            entries.add((screen, list) -> list.addSpacer(height));
            return this;
        }

        public SectionBuilder<R> booleanSetting(Consumer<BooleanSetting> configure) {
            // configure runs at once on a fresh setting; the setting's row is built later, at each
            // layout.
            return add(new BooleanSetting(), configure);
        }

        /**
         * The setting's value type is fixed by its options, so options comes before the typed calls.
         */
        public SectionBuilder<R> choiceSetting(Consumer<ChoiceSetting<?>> configure) {
            // The setting starts with an unknown value type; its options call recasts it to the
            // type of the options list.
            return add(new ChoiceSetting<>(), configure);
        }

        public SectionBuilder<R> intSlider(Consumer<IntSlider> configure) {
            return add(new IntSlider(), configure);
        }

        /**
         * Stores an unmodifiable copy of the entries. Calling done twice adds the same section
         * twice.
         */
        public ServerSectionsBuilder<R> done() {
            parent.sections.add(new Section(title, List.copyOf(entries)));
            return parent;
        }

        /**
         * configure runs before the setting's build method is queued, so the setting is fully
         * configured before it is stored.
         */
        private <S extends Setting<?, ?>> SectionBuilder<R> add(S setting, Consumer<? super S> configure) {
            configure.accept(setting);
            entries.add(setting::build);
            return this;
        }
    }

    /**
     * What every kind of setting holds. Without differsFromDefault or differsFromSaved, the
     * current value is compared with the default or saved one; without resetAction, reset sets the
     * default value.
     */
    public abstract static class Setting<T, B extends Setting<T, B>> {
        /**
         * Visible and editable unless a predicate says otherwise.
         */
        private Predicate<Screen> visible = screen -> true;
        private Predicate<Screen> editable = screen -> true;
        /**
         * Must be set: build reads it for the control and the message. defaultValue must also be
         * set whenever a default display value is given or reset has no resetAction.
         */
        private Function<Screen, T> current;
        private Function<Screen, T> defaultValue;
        private Function<Screen, T> savedValue;
        private BiFunction<Screen, T, Component> defaultDisplayValue;
        private Function<Screen, Component> tooltip = screen -> Component.empty();
        /**
         * Writes a picked value back into the screen's draft. It is needed by every control
         * change, and by reset when resetAction is absent.
         */
        private BiConsumer<Screen, T> setter;
        private Predicate<Screen> differsFromDefault;
        private Predicate<Screen> differsFromSaved;
        private Consumer<Screen> resetAction;
        /**
         * Whether an ordinary change lays the whole screen out again rather than just refreshing
         * rows.
         */
        private boolean rebuildOnChange;
        /**
         * Indent level of the row in the settings list; 0 is flush left.
         */
        private int hierarchyLevel;

        public B visible(Predicate<Screen> visible) {
            this.visible = visible;
            return self();
        }

        public B editable(Predicate<Screen> editable) {
            this.editable = editable;
            return self();
        }

        public B current(Function<Screen, T> current) {
            this.current = current;
            return self();
        }

        public B defaultValue(Function<Screen, T> defaultValue) {
            this.defaultValue = defaultValue;
            return self();
        }

        public B savedValue(Function<Screen, T> savedValue) {
            this.savedValue = savedValue;
            return self();
        }

        public B defaultDisplayValue(BiFunction<Screen, T, Component> defaultDisplayValue) {
            this.defaultDisplayValue = defaultDisplayValue;
            return self();
        }

        public B tooltip(Component tooltip) {
            return tooltip(screen -> tooltip);
        }

        public B tooltip(Function<Screen, Component> tooltip) {
            this.tooltip = tooltip;
            return self();
        }

        public B setter(BiConsumer<Screen, T> setter) {
            this.setter = setter;
            return self();
        }

        public B differsFromDefault(Predicate<Screen> differsFromDefault) {
            this.differsFromDefault = differsFromDefault;
            return self();
        }

        public B differsFromSaved(Predicate<Screen> differsFromSaved) {
            this.differsFromSaved = differsFromSaved;
            return self();
        }

        public B resetAction(Consumer<Screen> resetAction) {
            this.resetAction = resetAction;
            return self();
        }

        public B rebuildOnChange(boolean rebuildOnChange) {
            this.rebuildOnChange = rebuildOnChange;
            return self();
        }

        public B hierarchyLevel(int hierarchyLevel) {
            this.hierarchyLevel = hierarchyLevel;
            return self();
        }

        /**
         * The unchecked cast holds because each subclass names itself as B, as in BooleanSetting
         * extends Setting<Boolean, BooleanSetting>.
         */
        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        /**
         * width is what build leaves after indent, trailing widgets and the reset button.
         */
        abstract AbstractWidget createControl(ServerOnlyJsonConfigScreen<?, ?> screen, int width, boolean editable);

        abstract Component label(Screen screen, T value);

        List<? extends AbstractWidget> trailingWidgets(Screen screen) {
            return List.of();
        }

        void afterCreate(ServerOnlyJsonConfigScreen<?, ?> screen, DradavioSettingsList list, AbstractWidget control) {
        }

        T current(Screen screen) {
            return current.apply(screen);
        }

        /**
         * Sets the value that the control picked; the row, or the whole screen, then shows it.
         */
        void change(ServerOnlyJsonConfigScreen<?, ?> screen, T value) {
            // The draft changes first, so the refreshes that onDraftChanged triggers already see
            // the new value.
            setter.accept(screen, value);
            screen.onDraftChanged(rebuildOnChange);
        }

        Component message(ServerOnlyJsonConfigScreen<?, ?> screen) {
            // The label for the current value, with the unsaved marker when the value differs from
            // the saved one.
            return screen.withUnsavedMarker(label(screen, current(screen)), differs(screen, differsFromSaved, savedValue));
        }

        private boolean differs(Screen screen, Predicate<Screen> given, Function<Screen, T> other) {
            // A given predicate wins outright. Otherwise the values are compared with
            // Objects.equals, which treats two nulls as equal: current 5 against saved 5 is no
            // difference, 5 against 6 is one.
            return given != null ? given.test(screen) : !Objects.equals(current(screen), other.apply(screen));
        }

        void build(ServerOnlyJsonConfigScreen<?, ?> screen, DradavioSettingsList list) {
            // A change that shows or hides this row lays the screen out again.
            if (!visible.test(screen)) {
                // A hidden row adds nothing, but its refresh turns true once the row should
                // appear.
                screen.addDraftRefresh(() -> visible.test(screen));
                return;
            }
            boolean canEdit = editable.test(screen);
            List<? extends AbstractWidget> trailing = trailingWidgets(screen);
            // The trailing widgets are each charged their width plus a 4 gap, and the final 4 is
            // the gap before the reset button. For example, a 360-wide list at level 1 with one
            // 20-wide trailing widget gives 360 - 12 - 20 - 24 - 4 = 300.
            int width = list.getWidth() - hierarchyLevel * DradavioSettingsList.INDENT - RESET_WIDTH
                    - trailing.stream().mapToInt(widget -> widget.getWidth() + 4).sum() - 4;
            AbstractWidget control = createControl(screen, width, canEdit);
            // Set here whatever the control's own constructor did, so every kind of control is
            // locked the same way.
            control.active = canEdit;
            Component tip = tooltip.apply(screen);
            if (defaultDisplayValue != null) {
                // The default is shown through defaultDisplayValue, applied to the default value,
                // so defaultValue must be set too.
                tip = DradavioConfigText.tooltipWithDefaultValue(tip, defaultDisplayValue.apply(screen, defaultValue.apply(screen)));
            }
            control.setTooltip(screen.settingTooltip(tip, canEdit));
            // A reset may change what other rows show, so it always lays the screen out again.
            Button reset = Button.builder(DradavioConfigText.reset(), ignored -> {
                // resetAction, when given, replaces the plain write of the default value.
                if (resetAction != null) {
                    resetAction.accept(screen);
                } else {
                    setter.accept(screen, defaultValue.apply(screen));
                }
                screen.onDraftChanged(true);
            }).bounds(0, 0, RESET_WIDTH, 20).build();
            reset.setTooltip(Tooltip.create(DradavioConfigText.resetTooltip()));
            // Updates the label and unsaved marker, and enables reset only when the setting is
            // editable and differs from its default. It returns true once the row should vanish.
            BooleanSupplier refresh = () -> {
                control.setMessage(message(screen));
                reset.active = canEdit && differs(screen, differsFromDefault, defaultValue);
                return !visible.test(screen);
            };
            // Run once now so the row starts with its right label and reset state before it is
            // added.
            refresh.getAsBoolean();
            screen.addDraftRefresh(refresh);
            // The row reads control, then trailing widgets, then reset, left to right.
            List<AbstractWidget> row = new ArrayList<>(List.of(control));
            row.addAll(trailing);
            row.add(reset);
            list.addRow(row, hierarchyLevel);
            // Called after addRow, so anything it adds, such as a BooleanSetting's description,
            // lands in the rows below.
            afterCreate(screen, list, control);
        }

        int hierarchyLevel() {
            return hierarchyLevel;
        }
    }

    /**
     * A checkbox whose label stays the same whatever the value; only the unsaved marker varies.
     */
    public static final class BooleanSetting extends Setting<Boolean, BooleanSetting> {
        private Component label = Component.empty();
        private Component description = Component.empty();
        private Function<Screen, List<? extends AbstractWidget>> trailingWidgets = screen -> List.of();
        private BiConsumer<Screen, DradavioCheckbox> afterCreate = (screen, checkbox) -> {
        };

        public BooleanSetting label(Component label) {
            this.label = label;
            return this;
        }

        public BooleanSetting description(Component description) {
            this.description = description;
            return this;
        }

        public BooleanSetting trailingWidgets(Function<Screen, List<? extends AbstractWidget>> trailingWidgets) {
            this.trailingWidgets = trailingWidgets;
            return this;
        }

        public BooleanSetting afterCreate(BiConsumer<Screen, DradavioCheckbox> afterCreate) {
            this.afterCreate = afterCreate;
            return this;
        }

        @Override
        AbstractWidget createControl(ServerOnlyJsonConfigScreen<?, ?> screen, int width, boolean editable) {
            // The checkbox starts with an empty message; the refresh in build sets it right away.
            // Each toggle passes the new state to change.
            return new DradavioCheckbox(width, Component.empty(), current(screen), (checkbox, value) -> change(screen, value));
        }

        @Override
        Component label(Screen screen, Boolean value) {
            return label;
        }

        @Override
        List<? extends AbstractWidget> trailingWidgets(Screen screen) {
            return trailingWidgets.apply(screen);
        }

        /**
         * A non-empty description stands under the checkbox, one level deeper.
         */
        @Override
        void afterCreate(ServerOnlyJsonConfigScreen<?, ?> screen, DradavioSettingsList list, AbstractWidget control) {
            // Grey text, up to 3 rows, one level deeper than the checkbox. An empty description
            // adds no row.
            if (!description.getString().isEmpty()) {
                list.addCompactText(description.copy().withStyle(ChatFormatting.GRAY), 3, hierarchyLevel() + 1);
            }
            // The cast holds because createControl above always returns a DradavioCheckbox.
            afterCreate.accept(screen, (DradavioCheckbox) control);
        }
    }

    /**
     * A button that steps through its options in order, wrapping around.
     */
    public static final class ChoiceSetting<T> extends Setting<T, ChoiceSetting<T>> {
        /**
         * Options must be set before the button is pressed; with an empty list the step below
         * takes a modulo by zero.
         */
        private List<T> options = List.of();
        /**
         * By default the label is the value's String.valueOf text, so null shows as null.
         */
        private BiFunction<Screen, T, Component> label = (screen, value) -> Component.literal(String.valueOf(value));

        @SuppressWarnings("unchecked")
        public <V> ChoiceSetting<V> options(List<V> options) {
            ChoiceSetting<V> typed = (ChoiceSetting<V>) this;
            // Stored as an unmodifiable copy, so later changes to the caller's list do not reach
            // the setting.
            typed.options = List.copyOf(options);
            return typed;
        }

        public ChoiceSetting<T> currentValue(Function<Screen, T> currentValue) {
            // The same as current, but returning ChoiceSetting<T> so the call chain stays typed.
            return current(currentValue);
        }

        public ChoiceSetting<T> label(BiFunction<Screen, T, Component> label) {
            this.label = label;
            return this;
        }

        @Override
        AbstractWidget createControl(ServerOnlyJsonConfigScreen<?, ?> screen, int width, boolean editable) {
            return new DradavioValueButton(0, 0, width, 20, Component.empty(), ignored ->
                    change(screen, options.get((options.indexOf(current(screen)) + 1) % options.size())), editable);
        }

        @Override
        Component label(Screen screen, T value) {
            return label.apply(screen, value);
        }
    }

    public static final class IntSlider extends Setting<Integer, IntSlider> {
        /**
         * The defaults show the plain number and give a range of 0 to 100.
         */
        private BiFunction<Screen, Integer, Component> valueLabel = (screen, value) -> Component.literal(Integer.toString(value));
        private int minimum;
        private int maximum = 100;

        public IntSlider valueLabel(BiFunction<Screen, Integer, Component> valueLabel) {
            this.valueLabel = valueLabel;
            return this;
        }

        public IntSlider minimum(int minimum) {
            this.minimum = minimum;
            return this;
        }

        public IntSlider maximum(int maximum) {
            this.maximum = maximum;
            return this;
        }

        /**
         * The handle runs from minimum to maximum; its position rounds to the nearest whole value.
         */
        @Override
        AbstractWidget createControl(ServerOnlyJsonConfigScreen<?, ?> screen, int width, boolean editable) {
            // The range is at least 1, so a minimum equal to the maximum still divides safely. The
            // start position is clamped to the track: minimum 0, maximum 20 and current 5 give
            // 0.25, and a current of 30 gives 1.0.
            double range = Math.max(1, maximum - minimum);
            double position = Math.clamp((current(screen) - minimum) / range, 0.0, 1.0);
            return new AbstractSliderButton(0, 0, width, 20, Component.empty(), position) {
                @Override
                protected void updateMessage() {
                    // The slider's text goes through the same message as the other settings,
                    // unsaved marker included.
                    setMessage(message(screen));
                }

                @Override
                protected void applyValue() {
                    // The position maps back by rounding: 0.26 over a range of 20 gives 5.2, which
                    // rounds to 5. Only a different whole value reaches change, so dragging within
                    // one value causes no draft change or rebuild.
                    int picked = minimum + (int) Math.round(value * range);
                    if (picked != current(screen)) {
                        change(screen, picked);
                    }
                }
            };
        }

        @Override
        Component label(Screen screen, Integer value) {
            return valueLabel.apply(screen, value);
        }
    }
}
