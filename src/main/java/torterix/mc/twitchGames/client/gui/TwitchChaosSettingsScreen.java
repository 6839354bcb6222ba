/*
 * A two-tab settings card for chaos mode: gameplay timing and direct commands on one tab, HUD
 * overlay appearance on the other. init() builds both tabs' buttons at the same four row positions
 * and records each one in a per-tab list. switchTab() and updateTabVisibility() then show only the
 * active list. Every button writes straight to the config object taken in the constructor, and
 * extractRenderState() reads the values back each frame to draw the labels. Only the Save & Return
 * button calls TwitchConfigManager.save() before returning to the parent screen.
 */
package torterix.mc.twitchGames.client.gui;

import torterix.mc.twitchGames.client.gui.widget.TwitchCustomButton;
import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TwitchChaosSettingsScreen extends Screen {

    /**
     * The screen that onClose() goes back to; it may be null.
     */
    private final Screen parent;
    private final TwitchConfig config;

    /**
     * Starting values only; init() replaces both with sizes limited to the window.
     */
    private int cardWidth = 360;
    private int cardHeight = 226;
    private int cardX;
    private int cardY;

    /**
     * A field rather than a local, so the selected tab survives init() running again, and the tab
     * button variants and widget visibility are restored from it.
     */
    private int activeTab = 0; // 0 = Gameplay, 1 = HUD Overlay

    private TwitchCustomButton tabGameplayBtn;
    private TwitchCustomButton tabHudBtn;

    /**
     * The widgets belonging to each tab, kept so their visible flags can be switched together.
     * Both lists are refilled on every init().
     */
    private final List<AbstractWidget> tab0Widgets = new ArrayList<>();
    private final List<AbstractWidget> tab1Widgets = new ArrayList<>();

    /**
     * Held in fields because each toggle's own press lambda updates its label and variant; a local
     * variable could not be referenced inside its own initialiser.
     */
    private TwitchCustomButton toggleDirectCmdBtn;
    private TwitchCustomButton hudPosBtn;
    private TwitchCustomButton toggleHideVotesBtn;

    public TwitchChaosSettingsScreen(Screen parent) {
        super(Component.translatable("gui.twitch_games.settings.title"));
        this.parent = parent;
        this.config = TwitchConfigManager.getConfig();
    }

    @Override
    protected void init() {
        super.init();

        // init() can run more than once on the same screen instance (for example on a window
        // resize), so the lists are emptied first to avoid keeping widgets from an earlier layout.
        tab0Widgets.clear();
        tab1Widgets.clear();

        // ── Card bounds ──────────────────────────────────────────────────────
        cardWidth = Math.min(360, this.width - 20);
        cardHeight = Math.min(226, this.height - 20);
        cardX = (this.width - cardWidth) / 2;
        cardY = (this.height - cardHeight) / 2;

        // Content sits 16 pixels inside each side of the card.
        int innerWidth = cardWidth - 32;
        int leftX = cardX + 16;
        int btnW = 34;
        int rowH = 20;

        // ── Tab Navigation buttons ─────────────────────────────────────────
        int tabW = (innerWidth - 4) / 2;
        int tabY = cardY + 42;

        tabGameplayBtn = new TwitchCustomButton(leftX, tabY, tabW, 18,
                Component.translatable("gui.twitch_games.settings.tab_gameplay"),
                activeTab == 0 ? TwitchCustomButton.Variant.PRIMARY : TwitchCustomButton.Variant.SECONDARY,
                () -> switchTab(0));
        addRenderableWidget(tabGameplayBtn);

        tabHudBtn = new TwitchCustomButton(leftX + tabW + 4, tabY, tabW, 18,
                Component.translatable("gui.twitch_games.settings.tab_hud"),
                activeTab == 1 ? TwitchCustomButton.Variant.PRIMARY : TwitchCustomButton.Variant.SECONDARY,
                () -> switchTab(1));
        addRenderableWidget(tabHudBtn);

        // ── Row 1: Vote Duration ─────────────────────────────────────────
        int r1 = cardY + 72;
        // The minus button sits 72 pixels from the right edge and the plus button 34, leaving a
        // 4-pixel gap between them.
        TwitchCustomButton vMinus = new TwitchCustomButton(leftX + innerWidth - (btnW * 2 + 4), r1, btnW, rowH,
                Component.literal("-5s"), TwitchCustomButton.Variant.SECONDARY, () -> config.setChaosVotingDuration(Math.max(5, config.getChaosVotingDuration() - 5)));
        TwitchCustomButton vPlus = new TwitchCustomButton(leftX + innerWidth - btnW, r1, btnW, rowH,
                Component.literal("+5s"), TwitchCustomButton.Variant.SECONDARY, () -> config.setChaosVotingDuration(Math.min(120, config.getChaosVotingDuration() + 5)));
        addTab0Widget(vMinus);
        addTab0Widget(vPlus);

        // ── Row 2: Cooldown ──────────────────────────────────────────────
        int r2 = cardY + 98;
        TwitchCustomButton cdMinus = new TwitchCustomButton(leftX + innerWidth - (btnW * 2 + 4), r2, btnW, rowH,
                Component.literal("-5s"), TwitchCustomButton.Variant.SECONDARY, () -> config.setChaosCooldown(Math.max(10, config.getChaosCooldown() - 5)));
        TwitchCustomButton cdPlus = new TwitchCustomButton(leftX + innerWidth - btnW, r2, btnW, rowH,
                Component.literal("+5s"), TwitchCustomButton.Variant.SECONDARY, () -> config.setChaosCooldown(Math.min(300, config.getChaosCooldown() + 5)));
        addTab0Widget(cdMinus);
        addTab0Widget(cdPlus);

        // ── Row 3: Direct Commands Toggle ─────────────────────────────────
        int r3 = cardY + 124;
        toggleDirectCmdBtn = new TwitchCustomButton(leftX + innerWidth - 84, r3, 84, rowH,
                getDirectCmdLabel(),
                config.isChaosDirectCommands() ? TwitchCustomButton.Variant.SUCCESS : TwitchCustomButton.Variant.SECONDARY,
                () -> {
                    // The flag is flipped first, and then the label and colour are read from the
                    // new value. SUCCESS marks the on state, and SECONDARY marks the off state.
                    config.setChaosDirectCommands(!config.isChaosDirectCommands());
                    toggleDirectCmdBtn.setMessage(getDirectCmdLabel());
                    toggleDirectCmdBtn.setVariant(config.isChaosDirectCommands() ? TwitchCustomButton.Variant.SUCCESS : TwitchCustomButton.Variant.SECONDARY);
                });
        addTab0Widget(toggleDirectCmdBtn);

        // ── Row 4: Command Cooldown ──────────────────────────────────────
        int r4 = cardY + 150;
        TwitchCustomButton cmdCdMinus = new TwitchCustomButton(leftX + innerWidth - (btnW * 2 + 4), r4, btnW, rowH,
                Component.literal("-5s"), TwitchCustomButton.Variant.SECONDARY, () -> config.setChaosDirectCommandCooldown(Math.max(0, config.getChaosDirectCommandCooldown() - 5)));
        TwitchCustomButton cmdCdPlus = new TwitchCustomButton(leftX + innerWidth - btnW, r4, btnW, rowH,
                Component.literal("+5s"), TwitchCustomButton.Variant.SECONDARY, () -> config.setChaosDirectCommandCooldown(Math.min(60, config.getChaosDirectCommandCooldown() + 5)));
        addTab0Widget(cmdCdMinus);
        addTab0Widget(cmdCdPlus);

        // ── Tab 1: HUD Overlay ───────────────────────────────────────────
        // Row 1: HUD Position
        hudPosBtn = new TwitchCustomButton(leftX + innerWidth - 120, r1, 120, rowH, config.getHudPosition().getLabel(),
                TwitchCustomButton.Variant.SECONDARY, () -> {
                    // Cycles through positions using next(), and then relabels the button from the
                    // new position.
                    config.setHudPosition(config.getHudPosition().next());
                    hudPosBtn.setMessage(config.getHudPosition().getLabel());
                });
        addTab1Widget(hudPosBtn);

        // Row 2: HUD Scale
        TwitchCustomButton scaleMinus = new TwitchCustomButton(leftX + innerWidth - (btnW * 2 + 4), r2, btnW, rowH,
                Component.literal("-25%"), TwitchCustomButton.Variant.SECONDARY, () -> config.setHudScale(Math.max(50, config.getHudScale() - 25)));
        TwitchCustomButton scalePlus = new TwitchCustomButton(leftX + innerWidth - btnW, r2, btnW, rowH,
                Component.literal("+25%"), TwitchCustomButton.Variant.SECONDARY, () -> config.setHudScale(Math.min(150, config.getHudScale() + 25)));
        addTab1Widget(scaleMinus);
        addTab1Widget(scalePlus);

        // Row 3: HUD Opacity
        TwitchCustomButton opacMinus = new TwitchCustomButton(leftX + innerWidth - (btnW * 2 + 4), r3, btnW, rowH,
                Component.literal("-10%"), TwitchCustomButton.Variant.SECONDARY, () -> config.setHudOpacity(Math.max(20, config.getHudOpacity() - 10)));
        TwitchCustomButton opacPlus = new TwitchCustomButton(leftX + innerWidth - btnW, r3, btnW, rowH,
                Component.literal("+10%"), TwitchCustomButton.Variant.SECONDARY, () -> config.setHudOpacity(Math.min(100, config.getHudOpacity() + 10)));
        addTab1Widget(opacMinus);
        addTab1Widget(opacPlus);

        // Row 4: Hide Vote Progress Toggle
        toggleHideVotesBtn = new TwitchCustomButton(leftX + innerWidth - 84, r4, 84, rowH,
                getHideVotesLabel(),
                config.isChaosHideVoteProgress() ? TwitchCustomButton.Variant.PRIMARY : TwitchCustomButton.Variant.SECONDARY,
                () -> {
                    // Same flip-then-refresh order as the direct-commands toggle, but PRIMARY
                    // marks the hidden state here.
                    config.setChaosHideVoteProgress(!config.isChaosHideVoteProgress());
                    toggleHideVotesBtn.setMessage(getHideVotesLabel());
                    toggleHideVotesBtn.setVariant(config.isChaosHideVoteProgress() ? TwitchCustomButton.Variant.PRIMARY : TwitchCustomButton.Variant.SECONDARY);
                });
        addTab1Widget(toggleHideVotesBtn);

        // ── Save & Return Button ─────────────────────────────────────────
        addRenderableWidget(new TwitchCustomButton(leftX, cardY + cardHeight - 24, innerWidth, 18,
                Component.translatable("gui.twitch_games.settings.save_return"), TwitchCustomButton.Variant.PRIMARY, () -> {
                    TwitchConfigManager.save();
                    onClose();
                }));

        // Must run after every tab widget has been added; otherwise both tabs' buttons would stay
        // visible on top of each other.
        updateTabVisibility();
    }

    /**
     * Records the widget for tab switching and also registers it with the screen, so it is drawn
     * and can be clicked.
     */
    private void addTab0Widget(AbstractWidget widget) {
        tab0Widgets.add(widget);
        addRenderableWidget(widget);
    }

    private void addTab1Widget(AbstractWidget widget) {
        tab1Widgets.add(widget);
        addRenderableWidget(widget);
    }

    /**
     * Recolours both tab buttons so that only the selected one uses PRIMARY, and then applies
     * visibility.
     */
    private void switchTab(int tab) {
        this.activeTab = tab;
        tabGameplayBtn.setVariant(activeTab == 0 ? TwitchCustomButton.Variant.PRIMARY : TwitchCustomButton.Variant.SECONDARY);
        tabHudBtn.setVariant(activeTab == 1 ? TwitchCustomButton.Variant.PRIMARY : TwitchCustomButton.Variant.SECONDARY);
        updateTabVisibility();
    }

    private void updateTabVisibility() {
        boolean isTab0 = activeTab == 0;
        for (AbstractWidget w : tab0Widgets) {
            // Widgets that are not visible are neither drawn nor clickable, which stops the hidden
            // tab's overlapping buttons from catching clicks.
            w.visible = isTab0;
        }
        for (AbstractWidget w : tab1Widgets) {
            w.visible = !isTab0;
        }
    }

    /**
     * The enabled or disabled text, chosen from the current config value; used both when building
     * the button and after each toggle.
     */
    private Component getDirectCmdLabel() {
        return config.isChaosDirectCommands() ? Component.translatable("gui.twitch_games.settings.enabled")
                : Component.translatable("gui.twitch_games.settings.disabled");
    }

    /**
     * Chooses between the "votes hidden" and "votes visible" texts from the current config flag.
     */
    private Component getHideVotesLabel() {
        return config.isChaosHideVoteProgress() ? Component.translatable("gui.twitch_games.settings.votes_hidden")
                : Component.translatable("gui.twitch_games.settings.votes_visible");
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        // Recomputed from the fields that init() stored, so the text lines up with the buttons.
        int innerWidth = cardWidth - 32;
        int leftX = cardX + 16;

        // ── Background + card ────────────────────────────────────
        extractor.fill(0, 0, this.width, this.height, 0xD008080C);
        extractor.fill(cardX, cardY, cardX + cardWidth, cardY + cardHeight, 0xFF141419);
        extractor.outline(cardX, cardY, cardWidth, cardHeight, 0xFF2D233F);
        extractor.fillGradient(cardX, cardY, cardX + cardWidth, cardY + 3, 0xFF9146FF, 0xFF772CE8);

        // ── Header ───────────────────────────────────────────────────────────
        extractor.text(this.font, Component.translatable("gui.twitch_games.settings.title"), leftX, cardY + 10, 0xFFFFFFFF);
        extractor.text(this.font, Component.translatable("gui.twitch_games.settings.subtitle"), leftX, cardY + 22, 0xFF7E7E8E);

        extractor.horizontalLine(leftX, leftX + innerWidth, cardY + 36, 0xFF252530);

        // ── Row Y coordinates ────────────────────────────────────────────────
        int r1 = cardY + 72;
        int r2 = cardY + 98;
        int r3 = cardY + 124;
        int r4 = cardY + 150;

        // Only the active tab's labels are drawn. The value text sits at leftX + 125 and is
        // refreshed each frame, so button presses show up at once.
        if (activeTab == 0) {
            // Row 1 Labels
            extractor.text(this.font, Component.translatable("gui.twitch_games.settings.vote_duration"), leftX, r1 + 5, 0xFFE0CEFF);
            Component durationSecs = Component.literal("§d").append(Component.translatable("gui.twitch_games.settings.seconds", config.getChaosVotingDuration()));
            extractor.text(this.font, durationSecs, leftX + 125, r1 + 5, 0xFFFFFFFF);

            // Row 2 Labels
            extractor.text(this.font, Component.translatable("gui.twitch_games.settings.cooldown"), leftX, r2 + 5, 0xFFE0CEFF);
            Component cdSecs = Component.literal("§d").append(Component.translatable("gui.twitch_games.settings.seconds", config.getChaosCooldown()));
            extractor.text(this.font, cdSecs, leftX + 125, r2 + 5, 0xFFFFFFFF);

            // Row 3 Labels
            extractor.text(this.font, Component.translatable("gui.twitch_games.settings.direct_commands"), leftX, r3 + 5, 0xFFE0CEFF);

            // Row 4 Labels
            extractor.text(this.font, Component.translatable("gui.twitch_games.settings.command_cooldown"), leftX, r4 + 5, 0xFFE0CEFF);
            Component cmdCdSecs = Component.literal("§d").append(Component.translatable("gui.twitch_games.settings.seconds", config.getChaosDirectCommandCooldown()));
            extractor.text(this.font, cmdCdSecs, leftX + 125, r4 + 5, 0xFFFFFFFF);
        } else {
            // Tab 1 Row 1
            extractor.text(this.font, Component.translatable("gui.twitch_games.settings.hud_position"), leftX, r1 + 5, 0xFFE0CEFF);

            // Tab 1 Row 2
            extractor.text(this.font, Component.translatable("gui.twitch_games.settings.hud_scale"), leftX, r2 + 5, 0xFFE0CEFF);
            Component scaleText = Component.literal("§d").append(Component.translatable("gui.twitch_games.settings.percent", config.getHudScale()));
            extractor.text(this.font, scaleText, leftX + 125, r2 + 5, 0xFFFFFFFF);

            // Tab 1 Row 3
            extractor.text(this.font, Component.translatable("gui.twitch_games.settings.hud_opacity"), leftX, r3 + 5, 0xFFE0CEFF);
            Component opacText = Component.literal("§d").append(Component.translatable("gui.twitch_games.settings.percent", config.getHudOpacity()));
            extractor.text(this.font, opacText, leftX + 125, r3 + 5, 0xFFFFFFFF);

            // Tab 1 Row 4
            extractor.text(this.font, Component.translatable("gui.twitch_games.settings.hide_votes"), leftX, r4 + 5, 0xFFE0CEFF);
        }

        // Called last, so the widgets are drawn over the card and labels.
        super.extractRenderState(extractor, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means opening these settings does not pause the game.
        return false;
    }

    @Override
    public void onClose() {
        // Goes back to the parent rather than closing all screens; a null parent leaves no screen
        // open.
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }
}
