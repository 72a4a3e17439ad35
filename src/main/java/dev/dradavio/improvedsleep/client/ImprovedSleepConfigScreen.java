/*
 * Builds the in-game settings screen for the server-side sleep rules and sleep rewards on top of a
 * shared JSON config screen base class. Each row reads three snapshots through small accessors:
 * the edited draft from serverDraft, the saved value and the defaults, which lets the base class
 * mark rows that differ from saved or default values. Every edit calls updateServer with a
 * function that builds a new root value; withServer, withRule, withRules and withRewardEntry each
 * copy the untouched branches and replace only the one being changed. Rows are editable only while
 * the server scope is editable and the draft's enabled flag is true. Rows that change what other
 * rows show or allow request a rebuild.
 */
package dev.dradavio.improvedsleep.client;

import dev.dradavio.improvedsleep.ImprovedSleepMod;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfig;
import dev.dradavio.improvedsleep.config.ImprovedSleepConfigRoot;
import dev.dradavio.improvedsleep.config.SleepThresholdMode;
import dev.dradavio.improvedsleep.config.SleepWakeTarget;
import dev.dradavio.improvedsleep.sleep.SleepRewardDefinition;
import dev.dradavio.improvedsleep.sleep.SleepRewards;
import dev.dradavio.minecraft.core.VersionInfo;
import dev.dradavio.minecraft.core.client.ui.DradavioConfigText;
import dev.dradavio.minecraft.core.client.ui.DradavioValueButton;
import dev.dradavio.minecraft.core.client.ui.config.ConfigEntryKeys;
import dev.dradavio.minecraft.core.client.ui.config.JsonConfigLayout;
import dev.dradavio.minecraft.core.client.ui.config.ServerOnlyJsonConfigScreen;
import dev.dradavio.minecraft.core.config.ConfigScope;
import dev.dradavio.minecraft.core.config.JsonConfigDocument;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/**
 * Settings screen with two managed server sections: sleep rules for each sleep context and sleep
 * rewards for each registered reward.
 */
public final class ImprovedSleepConfigScreen extends ServerOnlyJsonConfigScreen<ImprovedSleepConfigRoot, ImprovedSleepConfigRoot.Server> {
    /**
     * Upper bound of the fixed-count threshold slider and of the range its tooltip shows, so the
     * slider runs from 1 to 999.
     */
    private static final int MAX_FIXED_COUNT = 999;
    /**
     * Pixel width of the small level-cycling button at the end of a reward row; its height is set
     * to 20 at construction.
     */
    private static final int REWARD_LEVEL_BUTTON_WIDTH = 28;
    /**
     * Translation key built from the mod id and used as the screen description text.
     */
    private static final String MOD_DESCRIPTION_KEY = "modmenu.descriptionTranslation." + ImprovedSleepMod.MOD_ID;

    /**
     * The config is initialized inside the static configDocument helper because the super call
     * must come first and so cannot follow a separate initialize statement.
     */
    public ImprovedSleepConfigScreen(Screen parent) {
        super(configDocument(), parent, Component.literal(ImprovedSleepMod.MOD_NAME));
    }

    /**
     * Initializes the config, then hands the document, the parent screen and the constructor
     * reference to the base class's entryScreen, which returns the screen to show.
     */
    public static Screen open(Screen parent) {
        ImprovedSleepConfig.initialize();
        return entryScreen(ImprovedSleepConfig.CONFIG, parent, ImprovedSleepConfigScreen::new);
    }

    @Override
    protected Component screenDescription() {
        return Component.translatable(MOD_DESCRIPTION_KEY);
    }

    @Override
    protected Component headerTitleMain() {
        return Component.literal(ImprovedSleepMod.MOD_NAME);
    }

    @Override
    protected Component headerTitleSuffix() {
        // Shows the mod version looked up by mod id, as a gray " v<version>" suffix after the
        // title.
        return Component.literal(" v" + VersionInfo.version(ImprovedSleepMod.MOD_ID)).withStyle(ChatFormatting.GRAY);
    }

    @Override
    protected boolean headerTitleClickable() {
        // A clickable title opens the URL from headerTitleUrl, which is the document's local
        // download URL.
        return true;
    }

    @Override
    protected String headerTitleUrl() {
        return document().localDownloadUrl();
    }

    @Override
    protected int headerTitleLinkColor() {
        // The link color and the hover color are both opaque white in ARGB, so hovering does not
        // change the title's look.
        return 0xFFFFFFFF;
    }

    @Override
    protected int headerTitleLinkHoverColor() {
        return 0xFFFFFFFF;
    }

    @Override
    protected boolean hasManagedServerSettingsSections() {
        // Returning true opts into the managed server sections that buildManagedServerConfigLayout
        // fills.
        return true;
    }

    @Override
    protected void buildManagedServerConfigLayout(JsonConfigLayout.ServerSectionsBuilder<ImprovedSleepConfigRoot> builder) {
        // Rules come before rewards, and this call order is the order in which the sections are
        // laid out.
        addSleepRulesSection(builder);
        addSleepRewardsSection(builder);
    }

    private void addSleepRulesSection(JsonConfigLayout.ServerSectionsBuilder<ImprovedSleepConfigRoot> builder) {
        // The intro takes the same editability predicate as the rows beneath it, so the section
        // reads as locked whenever its rows are locked.
        var section = builder.section(Component.translatable("improved_sleep.config.section.sleep_rules"))
                .intro(Component.translatable("improved_sleep.config.section.sleep_rules.description"), screen -> editableServerSettings());
        // Night must stay first, because addSleepRuleGroup adds a spacer before every group except
        // night; putting another group first would shift that gap.
        addSleepRuleGroup(section, ImprovedSleepConfig.SleepContext.NIGHT);
        addSleepRuleGroup(section, ImprovedSleepConfig.SleepContext.THUNDERSTORM);
        addSleepRuleGroup(section, ImprovedSleepConfig.SleepContext.DAY);
        section.done();
    }

    private void addSleepRewardsSection(JsonConfigLayout.ServerSectionsBuilder<ImprovedSleepConfigRoot> builder) {
        var section = builder.section(Component.translatable("improved_sleep.config.section.sleep_rewards"))
                .intro(Component.translatable("improved_sleep.config.section.sleep_rewards.description"), screen -> editableServerSettings());
        addSharedRewardDurationControl(section);
        // After the shared duration slider, one row is added for each definition in the order
        // SleepRewards.all returns them.
        for (SleepRewardDefinition reward : SleepRewards.all()) {
            addRewardControl(section, reward);
        }
        section.done();
    }

    /**
     * Adds five rows for one context: the allow toggle, then four child rows at hierarchy level 1
     * that show only while sleep is allowed. Exactly one of the two threshold sliders is visible,
     * chosen by the threshold mode.
     */
    private void addSleepRuleGroup(JsonConfigLayout.SectionBuilder<ImprovedSleepConfigRoot> section, ImprovedSleepConfig.SleepContext context) {
        // A 4-unit gap separates groups; night is the first group and gets no gap above it.
        if (context != ImprovedSleepConfig.SleepContext.NIGHT) {
            section.spacer(4);
        }
        String allowSleepKey = sleepRuleAllowKey(context);
        // The toggle's setter keeps the wake target and threshold. rebuildOnChange is needed
        // because the visibility of the four child rows depends on allowSleep.
        section.booleanSetting(setting -> setting
                .label(configEntryText(allowSleepKey))
                .description(configEntryText(allowSleepKey, ".description"))
                .tooltip(configEntryText(allowSleepKey, ".tooltip"))
                .editable(screen -> editableServerSettings())
                .current(screen -> rule(context).allowSleep())
                .defaultValue(screen -> defaultRule(context).allowSleep())
                .savedValue(screen -> savedRule(context).allowSleep())
                .setter((screen, value) -> updateServer(root -> withRule(root, context, rule ->
                        new ImprovedSleepConfigRoot.SleepRule(value, rule.wakeTarget(), rule.threshold()))))
                .rebuildOnChange(true));
        // Only DAY and NIGHT are offered, in that order. The setter replaces the wake target and
        // keeps allowSleep and the threshold unchanged.
        String wakePrefix = sleepRuleWakeTargetKey(context);
        section.choiceSetting(setting -> setting
                .visible(screen -> rule(context).allowSleep())
                .options(List.of(SleepWakeTarget.DAY, SleepWakeTarget.NIGHT))
                .currentValue(screen -> rule(context).wakeTarget())
                .defaultValue(screen -> defaultRule(context).wakeTarget())
                .savedValue(screen -> savedRule(context).wakeTarget())
                .defaultDisplayValue((screen, value) -> wakeTargetValueLabel(wakePrefix, value))
                .label((screen, value) -> configEntryText(wakePrefix, ".button", wakeTargetValueLabel(wakePrefix, value)))
                .tooltip(configEntryText(wakePrefix, ".tooltip"))
                .editable(screen -> editableServerSettings())
                .setter((screen, value) -> updateServer(root -> withRule(root, context, rule ->
                        new ImprovedSleepConfigRoot.SleepRule(rule.allowSleep(), value, rule.threshold()))))
                .hierarchyLevel(1));
        // A new Threshold keeps both stored numbers, so changing the mode never loses one.
        // Example: percentage 50 with fixed count 3; switching to FIXED_COUNT gives
        // Threshold(FIXED_COUNT, 50, 3), and switching back shows 50 again.
        String thresholdPrefix = sleepRuleThresholdModeKey(context);
        section.choiceSetting(setting -> setting
                .visible(screen -> rule(context).allowSleep())
                .options(List.of(SleepThresholdMode.PERCENTAGE, SleepThresholdMode.FIXED_COUNT))
                .currentValue(screen -> threshold(context).mode())
                .defaultValue(screen -> defaultThreshold(context).mode())
                .savedValue(screen -> savedThreshold(context).mode())
                .defaultDisplayValue((screen, value) -> thresholdModeValueLabel(thresholdPrefix, value))
                .label((screen, value) -> configEntryText(thresholdPrefix, ".button", thresholdModeValueLabel(thresholdPrefix, value)))
                .tooltip(configEntryText(thresholdPrefix, ".tooltip"))
                .editable(screen -> editableServerSettings())
                .setter((screen, value) -> updateServer(root -> withRule(root, context, rule ->
                        new ImprovedSleepConfigRoot.SleepRule(rule.allowSleep(), rule.wakeTarget(),
                                new ImprovedSleepConfigRoot.Threshold(value, rule.threshold().percentage(), rule.threshold().fixedCount())))))
                .hierarchyLevel(1));
        // Percentage slider, limited to 1 through 100, whose label reads the translated entry
        // name, a colon and the value, for example ": 50" after the name.
        String percentageKey = sleepRuleThresholdPercentageKey(context);
        section.intSlider(setting -> setting
                .visible(screen -> rule(context).allowSleep() && threshold(context).mode() == SleepThresholdMode.PERCENTAGE)
                .valueLabel((screen, value) -> Component.literal(configEntryText(percentageKey).getString() + ": " + value))
                .tooltip(DradavioConfigText.tooltipWithAllowedRange(configEntryText(percentageKey, ".tooltip"), 1, 100))
                .editable(screen -> editableServerSettings())
                .current(screen -> threshold(context).percentage())
                .defaultValue(screen -> defaultThreshold(context).percentage())
                .savedValue(screen -> savedThreshold(context).percentage())
                .defaultDisplayValue((screen, value) -> Component.literal(Integer.toString(value)))
                .minimum(1)
                .maximum(100)
                .setter((screen, value) -> updateServer(root -> withRule(root, context, rule ->
                        new ImprovedSleepConfigRoot.SleepRule(rule.allowSleep(), rule.wakeTarget(),
                                new ImprovedSleepConfigRoot.Threshold(rule.threshold().mode(), value, rule.threshold().fixedCount())))))
                .hierarchyLevel(1));
        // Fixed-count slider, limited to 1 through MAX_FIXED_COUNT; its setter keeps the mode and
        // the percentage and replaces only the count.
        String fixedKey = sleepRuleThresholdFixedCountKey(context);
        section.intSlider(setting -> setting
                .visible(screen -> rule(context).allowSleep() && threshold(context).mode() == SleepThresholdMode.FIXED_COUNT)
                .valueLabel((screen, value) -> Component.literal(configEntryText(fixedKey).getString() + ": " + value))
                .tooltip(screen -> DradavioConfigText.tooltipWithAllowedRange(configEntryText(fixedKey, ".tooltip"), 1, MAX_FIXED_COUNT))
                .editable(screen -> editableServerSettings())
                .current(screen -> threshold(context).fixedCount())
                .defaultValue(screen -> defaultThreshold(context).fixedCount())
                .savedValue(screen -> savedThreshold(context).fixedCount())
                .defaultDisplayValue((screen, value) -> Component.literal(Integer.toString(value)))
                .minimum(1)
                .maximum(MAX_FIXED_COUNT)
                .setter((screen, value) -> updateServer(root -> withRule(root, context, rule ->
                        new ImprovedSleepConfigRoot.SleepRule(rule.allowSleep(), rule.wakeTarget(),
                                new ImprovedSleepConfigRoot.Threshold(rule.threshold().mode(), rule.threshold().percentage(), value)))))
                .hierarchyLevel(1));
    }

    /**
     * The shared reward duration in minutes is limited to 1 through 99. The setter rebuilds Server
     * with the same enabled flag, sleep rules and reward entries, and a new duration.
     */
    private void addSharedRewardDurationControl(JsonConfigLayout.SectionBuilder<ImprovedSleepConfigRoot> section) {
        section.intSlider(setting -> setting
                .valueLabel((screen, value) -> Component.literal(configEntryText(sharedRewardDurationKey()).getString() + ": " + value))
                .tooltip(DradavioConfigText.tooltipWithAllowedRange(configEntryText(sharedRewardDurationKey(), ".tooltip"), 1, 99))
                .editable(screen -> editableServerSettings())
                .current(screen -> serverConfig().rewards().sharedDurationMinutes())
                .defaultValue(screen -> defaultValue().server().rewards().sharedDurationMinutes())
                .savedValue(screen -> savedServerValue().server().rewards().sharedDurationMinutes())
                .defaultDisplayValue((screen, value) -> Component.literal(Integer.toString(value)))
                .minimum(1)
                .maximum(99)
                .setter((screen, value) -> updateServer(root -> withServer(root, server ->
                        new ImprovedSleepConfigRoot.Server(
                                server.enabled(),
                                server.sleepRules(),
                                new ImprovedSleepConfigRoot.Rewards(value, server.rewards().entries()))))));
    }

    /**
     * Adds one checkbox row for a reward. Its values are resolved through rewardEntry,
     * savedRewardEntry and defaultRewardEntry, so an id that is missing from a map shows its
     * fallback entry.
     */
    private void addRewardControl(JsonConfigLayout.SectionBuilder<ImprovedSleepConfigRoot> section, SleepRewardDefinition reward) {
        section.booleanSetting(setting -> setting
                .label(configEntryText(rewardLabelKey(reward.id())))
                .description(Component.empty())
                .tooltip(configEntryText(rewardLabelKey(reward.id()), ".tooltip"))
                .editable(screen -> editableServerSettings())
                .current(screen -> rewardEntry(reward.id()).enabled())
                .defaultValue(screen -> defaultRewardEntry(reward.id()).enabled())
                .savedValue(screen -> savedRewardEntry(reward.id()).enabled())
                .differsFromDefault(screen -> rewardEntryDiffersFromDefault(reward.id()))
                .differsFromSaved(screen -> rewardEntry(reward.id()).enabled() != savedRewardEntry(reward.id()).enabled())
                .resetAction(screen -> updateServer(root -> withRewardEntry(root, reward.id(),
                        ignored -> copyRewardEntry(defaultRewardEntry(reward.id())))))
                .setter((screen, value) -> updateServer(root -> withRewardEntry(root, reward.id(), entry ->
                        new ImprovedSleepConfigRoot.RewardEntry(value, reward.supportsLevel()
                                ? (value ? entry.level() : defaultRewardEntry(reward.id()).level())
                                : null))))
                .trailingWidgets(screen -> reward.supportsLevel() ? List.of(createRewardLevelButton(reward)) : List.of())
                .afterCreate((screen, checkbox) -> checkbox.setLeadingSprite(reward.effect().unwrapKey()
                        .map(key -> key.identifier().withPrefix("mob_effect/"))
                        .orElseGet(MissingTextureAtlasSprite::getLocation)))
                .rebuildOnChange(true));
    }

    /**
     * Creates the level button. Its label, editable state and tooltip are computed once here from
     * the current draft, so the row has to be rebuilt for them to change.
     */
    private Button createRewardLevelButton(SleepRewardDefinition reward) {
        // The level can be changed only when server settings are editable and this reward is
        // enabled.
        boolean editable = editableServerSettings() && rewardEntry(reward.id()).enabled();
        Button button = new DradavioValueButton(
                0,
                0,
                REWARD_LEVEL_BUTTON_WIDTH,
                20,
                rewardLevelButtonLabel(reward),
                ignored -> {
                    // Each click moves the level one step on the cycle from nextRewardLevel and
                    // keeps the enabled flag. The base screen is then told the draft changed,
                    // because this button is not a setting row with its own setter.
                    updateServer(root -> withRewardEntry(root, reward.id(), entry ->
                            new ImprovedSleepConfigRoot.RewardEntry(entry.enabled(), nextRewardLevel(reward, entry.level()))));
                    onDraftChanged(true);
                },
                editable
        );
        // The tooltip combines the entry's tooltip, the allowed range from 1 to the reward's
        // maximum level, and the default level formatted with the same labels the button uses.
        Component rewardLevelTooltip = DradavioConfigText.tooltipWithDefaultValue(
                DradavioConfigText.tooltipWithAllowedRange(configEntryText(rewardLevelKey(reward.id()), ".tooltip"), 1, reward.maximumLevel()),
                rewardLevelLabel(defaultRewardLevel(reward))
        );
        // When the reward is disabled, the same tooltip is passed as an argument to a separate
        // translation, so the button still shows its range and default while it is inactive.
        if (rewardEntry(reward.id()).enabled()) {
            applyTooltip(button, Tooltip.create(rewardLevelTooltip));
        } else {
            applyTooltip(button, Tooltip.create(Component.translatable(
                    "improved_sleep.config.sleep_rewards_level_disabled.tooltip",
                    rewardLevelTooltip
            )));
        }
        return button;
    }

    /**
     * Reads the level from the draft through the reward definition, so the definition decides how
     * a missing or null level is resolved.
     */
    private int rewardEntryLevel(SleepRewardDefinition reward) {
        return reward.level(serverConfig());
    }

    /**
     * Uses the default entry's level, or the reward's maximum level when that level is null.
     */
    private int defaultRewardLevel(SleepRewardDefinition reward) {
        Integer level = defaultRewardEntry(reward.id()).level();
        return level != null ? level : reward.maximumLevel();
    }

    /**
     * Cycles from 1 to the maximum level and then wraps. A null level counts as the maximum, and
     * rewards without levels get null. Example with maximum 3: 1 becomes 2, 2 becomes 3, 3 becomes
     * 1, and null becomes 1; any value above 3 also becomes 1.
     */
    private Integer nextRewardLevel(SleepRewardDefinition reward, Integer currentLevel) {
        if (!reward.supportsLevel()) {
            return null;
        }
        int level = currentLevel != null ? currentLevel : reward.maximumLevel();
        return level >= reward.maximumLevel() ? 1 : level + 1;
    }

    /**
     * Current-value accessors all read from the draft being edited, not from the saved config.
     */
    private ImprovedSleepConfigRoot.Server serverConfig() {
        return serverDraft().server();
    }

    /**
     * rule, savedRule and defaultRule pick the same context's rule from the draft, the saved value
     * and the defaults, which the rows need to mark changed and non-default values.
     */
    private ImprovedSleepConfigRoot.SleepRule rule(ImprovedSleepConfig.SleepContext context) {
        return rule(serverConfig().sleepRules(), context);
    }

    private ImprovedSleepConfigRoot.SleepRule savedRule(ImprovedSleepConfig.SleepContext context) {
        return rule(savedServerValue().server().sleepRules(), context);
    }

    private ImprovedSleepConfigRoot.SleepRule defaultRule(ImprovedSleepConfig.SleepContext context) {
        return rule(defaultValue().server().sleepRules(), context);
    }

    /**
     * Threshold shortcuts for the three snapshots, used by the mode choice and the two sliders.
     */
    private ImprovedSleepConfigRoot.Threshold threshold(ImprovedSleepConfig.SleepContext context) {
        return rule(context).threshold();
    }

    private ImprovedSleepConfigRoot.Threshold savedThreshold(ImprovedSleepConfig.SleepContext context) {
        return savedRule(context).threshold();
    }

    private ImprovedSleepConfigRoot.Threshold defaultThreshold(ImprovedSleepConfig.SleepContext context) {
        return defaultRule(context).threshold();
    }

    /**
     * When the map has no key for the id, the fallback entry is returned, so reward rows can show
     * a value before the entry is ever written. The fallback is built on every call, even when the
     * key exists.
     */
    private ImprovedSleepConfigRoot.RewardEntry rewardEntry(String rewardId) {
        return serverConfig().rewards().entries().getOrDefault(rewardId, fallbackRewardEntry(rewardId));
    }

    private ImprovedSleepConfigRoot.RewardEntry savedRewardEntry(String rewardId) {
        return savedServerValue().server().rewards().entries().getOrDefault(rewardId, fallbackRewardEntry(rewardId));
    }

    private ImprovedSleepConfigRoot.RewardEntry defaultRewardEntry(String rewardId) {
        return defaultValue().server().rewards().entries().getOrDefault(rewardId, fallbackRewardEntry(rewardId));
    }

    /**
     * Compares both enabled and level, using the same field rules as rewardEntryEquals.
     */
    private boolean rewardEntryDiffersFromDefault(String rewardId) {
        return !rewardEntryEquals(rewardEntry(rewardId), defaultRewardEntry(rewardId));
    }

    /**
     * Unknown ids get a disabled entry with a null level; known ids get their definition's default
     * entry.
     */
    private static ImprovedSleepConfigRoot.RewardEntry fallbackRewardEntry(String rewardId) {
        SleepRewardDefinition reward = SleepRewards.byId(rewardId);
        return reward != null
                ? reward.defaultEntry()
                : new ImprovedSleepConfigRoot.RewardEntry(false, null);
    }

    /**
     * The label is the level text, with the base class's unsaved marker added while the level
     * differs from the saved one.
     */
    private Component rewardLevelButtonLabel(SleepRewardDefinition reward) {
        return withUnsavedMarker(rewardLevelLabel(rewardEntryLevel(reward)), rewardLevelDiffersFromSaved(reward.id()));
    }

    /**
     * Disabled rewards never show the level as unsaved, because unchecking resets the level to the
     * default and the button is then inactive.
     */
    private boolean rewardLevelDiffersFromSaved(String rewardId) {
        if (!rewardEntry(rewardId).enabled()) {
            return false;
        }
        // Objects.equals treats two null levels as equal, so rewards without levels never count as
        // changed here.
        return !Objects.equals(rewardEntry(rewardId).level(), savedRewardEntry(rewardId).level());
    }

    private boolean editableServerSettings() {
        // Every row and section intro uses this check: the server scope must be editable and the
        // draft's enabled flag must be true.
        return scopeEditable(ConfigScope.SERVER) && serverConfig().enabled();
    }

    /**
     * The config must be initialized before CONFIG is returned, because the constructor passes
     * this document straight to the base class.
     */
    private static JsonConfigDocument<ImprovedSleepConfigRoot> configDocument() {
        ImprovedSleepConfig.initialize();
        return ImprovedSleepConfig.CONFIG;
    }

    /**
     * Uses the game's enchantment level translation when the current language has one for this
     * number, and plain digits otherwise. Example: level 2 shows the translated text if the
     * "enchantment.level.2" key exists, or "2" if it does not.
     */
    private Component rewardLevelLabel(int level) {
        String translationKey = "enchantment.level." + level;
        if (Language.getInstance().has(translationKey)) {
            return Component.translatable(translationKey);
        }
        return Component.literal(Integer.toString(level));
    }

    /**
     * The root holds only the server branch, so the root is rebuilt from the updated server.
     */
    private static ImprovedSleepConfigRoot withServer(
            ImprovedSleepConfigRoot root,
            UnaryOperator<ImprovedSleepConfigRoot.Server> updater
    ) {
        return new ImprovedSleepConfigRoot(updater.apply(root.server()));
    }

    /**
     * Replaces one context's rule and keeps the server's enabled flag and rewards as they are.
     */
    private static ImprovedSleepConfigRoot withRule(
            ImprovedSleepConfigRoot root,
            ImprovedSleepConfig.SleepContext context,
            UnaryOperator<ImprovedSleepConfigRoot.SleepRule> updater
    ) {
        return withServer(root, server -> new ImprovedSleepConfigRoot.Server(
                server.enabled(),
                withRules(server.sleepRules(), context, updater),
                server.rewards()));
    }

    /**
     * Applies the updater to the chosen context only and passes the other two rules through
     * unchanged.
     */
    private static ImprovedSleepConfigRoot.SleepRules withRules(
            ImprovedSleepConfigRoot.SleepRules rules,
            ImprovedSleepConfig.SleepContext context,
            UnaryOperator<ImprovedSleepConfigRoot.SleepRule> updater
    ) {
        return switch (context) {
            case NIGHT -> new ImprovedSleepConfigRoot.SleepRules(updater.apply(rules.night()), rules.thunderstorm(), rules.day());
            case THUNDERSTORM -> new ImprovedSleepConfigRoot.SleepRules(rules.night(), updater.apply(rules.thunderstorm()), rules.day());
            case DAY -> new ImprovedSleepConfigRoot.SleepRules(rules.night(), rules.thunderstorm(), updater.apply(rules.day()));
        };
    }

    /**
     * Selects the rule for a context from any of the three snapshots; both switches cover NIGHT,
     * THUNDERSTORM and DAY.
     */
    private static ImprovedSleepConfigRoot.SleepRule rule(
            ImprovedSleepConfigRoot.SleepRules rules,
            ImprovedSleepConfig.SleepContext context
    ) {
        return switch (context) {
            case NIGHT -> rules.night();
            case THUNDERSTORM -> rules.thunderstorm();
            case DAY -> rules.day();
        };
    }

    /**
     * Updates one reward entry and keeps the enabled flag, the sleep rules and the shared
     * duration.
     */
    private static ImprovedSleepConfigRoot withRewardEntry(
            ImprovedSleepConfigRoot root,
            String rewardId,
            UnaryOperator<ImprovedSleepConfigRoot.RewardEntry> updater
    ) {
        return withServer(root, server -> {
            ImprovedSleepConfigRoot.Rewards rewards = server.rewards();
            LinkedHashMap<String, ImprovedSleepConfigRoot.RewardEntry> entries = new LinkedHashMap<>(rewards.entries());
            // The map is copied so the previous root's entries stay untouched, and LinkedHashMap
            // keeps the key order. put on an existing id replaces the value without moving it.
            // When the id has no entry, the updater receives the same fallback the rows show.
            entries.put(rewardId, updater.apply(entries.getOrDefault(rewardId, fallbackRewardEntry(rewardId))));
            return new ImprovedSleepConfigRoot.Server(
                    server.enabled(),
                    server.sleepRules(),
                    new ImprovedSleepConfigRoot.Rewards(rewards.sharedDurationMinutes(), entries)
            );
        });
    }

    /**
     * Builds a new entry with the same fields, so the draft holds its own instance instead of the
     * one from the default snapshot.
     */
    private static ImprovedSleepConfigRoot.RewardEntry copyRewardEntry(ImprovedSleepConfigRoot.RewardEntry entry) {
        return new ImprovedSleepConfigRoot.RewardEntry(entry.enabled(), entry.level());
    }

    /**
     * Field-by-field equality; the level comparison treats null as equal only to null.
     */
    private static boolean rewardEntryEquals(
            ImprovedSleepConfigRoot.RewardEntry left,
            ImprovedSleepConfigRoot.RewardEntry right
    ) {
        return left.enabled() == right.enabled()
                && Objects.equals(left.level(), right.level());
    }

    /**
     * The value key is the entry prefix plus ".value." and the option's serialized name; the
     * choice buttons use it for both the current and the default display.
     */
    private Component wakeTargetValueLabel(String prefix, SleepWakeTarget value) {
        return configEntryText(prefix, ".value." + value.serializedName());
    }

    private Component thresholdModeValueLabel(String prefix, SleepThresholdMode mode) {
        return configEntryText(prefix, ".value." + mode.serializedName());
    }

    /**
     * The key builders below all call ConfigEntryKeys.server with the mod id and path parts.
     * configEntryText then adds suffixes such as ".description", ".tooltip", ".button" or
     * ".value.<name>" to these keys.
     */
    private static String sleepRuleAllowKey(ImprovedSleepConfig.SleepContext context) {
        return switch (context) {
            case NIGHT -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "night", "allow_sleep");
            case THUNDERSTORM -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "thunderstorm", "allow_sleep");
            case DAY -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "day", "allow_sleep");
        };
    }

    private static String sleepRuleWakeTargetKey(ImprovedSleepConfig.SleepContext context) {
        return switch (context) {
            case NIGHT -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "night", "wake_target");
            case THUNDERSTORM -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "thunderstorm", "wake_target");
            case DAY -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "day", "wake_target");
        };
    }

    private static String sleepRuleThresholdModeKey(ImprovedSleepConfig.SleepContext context) {
        return switch (context) {
            case NIGHT -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "night", "threshold_mode");
            case THUNDERSTORM -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "thunderstorm", "threshold_mode");
            case DAY -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "day", "threshold_mode");
        };
    }

    private static String sleepRuleThresholdPercentageKey(ImprovedSleepConfig.SleepContext context) {
        return switch (context) {
            case NIGHT -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "night", "threshold_percentage");
            case THUNDERSTORM -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "thunderstorm", "threshold_percentage");
            case DAY -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "day", "threshold_percentage");
        };
    }

    private static String sleepRuleThresholdFixedCountKey(ImprovedSleepConfig.SleepContext context) {
        return switch (context) {
            case NIGHT -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "night", "threshold_fixed_count");
            case THUNDERSTORM -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "thunderstorm", "threshold_fixed_count");
            case DAY -> ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rules", "day", "threshold_fixed_count");
        };
    }

    /**
     * Key for the shared duration slider, with no context part in its path.
     */
    private static String sharedRewardDurationKey() {
        return ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rewards", "shared_duration_minutes");
    }

    /**
     * The reward id is part of the key path, so every reward has its own label and tooltip keys.
     */
    private static String rewardLabelKey(String rewardId) {
        return ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rewards", rewardId, "enabled");
    }

    /**
     * Key whose ".tooltip" text the level button's tooltip is built from.
     */
    private static String rewardLevelKey(String rewardId) {
        return ConfigEntryKeys.server(ImprovedSleepMod.MOD_ID, "sleep_rewards", rewardId, "level");
    }
}
