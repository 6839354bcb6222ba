/*
 * Shows the main control card for the chaos game: start or stop it, trigger a vote at once, or
 * open the chaos settings or the Twitch account screen. init lays out buttons inside a card sized
 * to the window. extractRenderState redraws the card, a connection badge, a running or stopped
 * badge and a summary of the vote and cooldown values from the shared config on every frame.
 * Button state comes from TwitchChaosManager.isRunning at init and is refreshed by
 * updateButtonStates after each chaos action. Sub-screens receive this screen as their parent, and
 * the account screen returns here when it closes.
 */
package torterix.mc.twitchGames.client.gui;

import torterix.mc.twitchGames.client.gui.widget.TwitchCustomButton;
import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.games.chaos.TwitchChaosManager;
import torterix.mc.twitchGames.twitch.TwitchService;
import torterix.mc.twitchGames.twitch.TwitchStatus;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Écran principal de TwitchGames.
 * Donne accès au Chaos Twitch, à ses réglages et à la configuration du compte Twitch.
 */
public class TwitchGameSelectionScreen extends Screen {

    /**
     * Screen restored by onClose.
     */
    private final Screen parent;
    /**
     * Read every frame for the vote and cooldown summary, so values changed on the settings screen
     * show up when returning here.
     */
    private final TwitchConfig config;

    // Layout Card
    private int cardWidth = 380;
    /**
     * Maximum card size; init recomputes all four layout fields before rendering uses them.
     */
    private int cardHeight = 240;
    private int cardX;
    private int cardY;

    /**
     * Kept as fields so updateButtonStates can change their label, variant and enabled flag after
     * init.
     */
    private TwitchCustomButton toggleChaosButton;
    private TwitchCustomButton triggerVoteButton;

    public TwitchGameSelectionScreen(Screen parent) {
        super(Component.translatable("gui.twitch_games.selection.title"));
        this.parent = parent;
        this.config = TwitchConfigManager.getConfig();
    }

    @Override
    protected void init() {
        super.init();

        // Centrage de la carte
        this.cardWidth = Math.min(380, this.width - 20);
        // Same sizing rule as the config screen: a 300 by 200 window gives a 280 by 180 card at
        // (10, 10).
        this.cardHeight = Math.min(240, this.height - 20);
        this.cardX = (this.width - cardWidth) / 2;
        this.cardY = (this.height - cardHeight) / 2;

        int innerW = cardWidth - 32;
        int leftX = cardX + 16;

        // Buttons are placed relative to this offset: the action row sits at cardY + 114 and the
        // settings button at cardY + 140.
        int chaosCardY = cardY + 44;

        // 🎮 BOUTONS MINECRAFT TWITCH CHAOS (Control Panel)
        boolean isChaosRunning = TwitchChaosManager.getInstance().isRunning();
        
        // 1. Bouton Lancer / Arrêter le Chaos
        toggleChaosButton = new TwitchCustomButton(
            leftX + 10, chaosCardY + 70, (innerW - 26) / 2, 20,
            isChaosRunning ? Component.translatable("gui.twitch_games.selection.stop_chaos") : Component.translatable("gui.twitch_games.selection.start_chaos"),
            isChaosRunning ? TwitchCustomButton.Variant.DANGER : TwitchCustomButton.Variant.SUCCESS,
            () -> {
                TwitchChaosManager manager = TwitchChaosManager.getInstance();
                // Chooses between stop and start on the manager's state at click time rather than
                // at init, so the button stays correct even if the label is out of date.
                if (manager.isRunning()) {
                    manager.stop();
                } else {
                    manager.start();
                }
                // Re-reads isRunning afterwards, so the buttons show whatever state the manager
                // now reports.
                updateButtonStates();
            }
        );
        addRenderableWidget(toggleChaosButton);

        // 2. Bouton Déclencher le Vote Immédiat
        triggerVoteButton = new TwitchCustomButton(
            leftX + 10 + ((innerW - 26) / 2) + 6, chaosCardY + 70, (innerW - 26) / 2, 20,
            Component.translatable("gui.twitch_games.selection.immediate_vote"),
            TwitchCustomButton.Variant.PRIMARY,
            () -> {
                // Refreshes afterwards in the same way as the toggle button, re-reading the
                // running state.
                TwitchChaosManager.getInstance().triggerVoteNow();
                updateButtonStates();
            }
        );
        // Voting is enabled only while chaos is running; updateButtonStates keeps this flag in
        // step afterwards.
        triggerVoteButton.active = TwitchChaosManager.getInstance().isRunning();
        addRenderableWidget(triggerVoteButton);

        // 3. Bouton Réglages Chaos
        TwitchCustomButton settingsBtn = new TwitchCustomButton(
            leftX + 10, chaosCardY + 96, innerW - 20, 18,
            Component.translatable("gui.twitch_games.selection.settings"),
            TwitchCustomButton.Variant.SECONDARY,
            () -> {
                // minecraft is null until the screen has been initialised, so nothing opens before
                // then.
                if (this.minecraft != null) {
                    this.minecraft.setScreen(new TwitchChaosSettingsScreen(this));
                }
            }
        );
        addRenderableWidget(settingsBtn);

        // Bouton Configurer Twitch global
        int halfW = (innerW - 6) / 2;
        // Footer row pinned 24 pixels above the bottom of the card, so it follows the card's
        // height on small windows.
        int footerBtnY = cardY + cardHeight - 24;

        TwitchCustomButton twitchConfigBtn = new TwitchCustomButton(
            leftX, footerBtnY, halfW, 18,
            Component.translatable("gui.twitch_games.selection.twitch_account"),
            TwitchCustomButton.Variant.SECONDARY,
            () -> {
                if (this.minecraft != null) {
                    this.minecraft.setScreen(new TwitchConfigScreen(this));
                }
            }
        );
        addRenderableWidget(twitchConfigBtn);

        // Bouton Quitter/Fermer
        TwitchCustomButton closeBtn = new TwitchCustomButton(
            leftX + halfW + 6, footerBtnY, halfW, 18,
            Component.translatable("gui.twitch_games.selection.close"),
            TwitchCustomButton.Variant.SECONDARY,
            this::onClose
        );
        addRenderableWidget(closeBtn);
    }

    /**
     * Single place that maps the running state to the toggle's label and variant and to the vote
     * button's enabled flag; the null checks cover calls made before init.
     */
    private void updateButtonStates() {
        boolean isChaosRunning = TwitchChaosManager.getInstance().isRunning();
        if (toggleChaosButton != null) {
            toggleChaosButton.setMessage(isChaosRunning ? Component.translatable("gui.twitch_games.selection.stop_chaos") : Component.translatable("gui.twitch_games.selection.start_chaos"));
            toggleChaosButton.setVariant(isChaosRunning ? TwitchCustomButton.Variant.DANGER : TwitchCustomButton.Variant.SUCCESS);
        }
        if (triggerVoteButton != null) {
            triggerVoteButton.active = isChaosRunning;
        }
    }

    /**
     * Draws the backdrop, the card, the header and badges, then the chaos panel, and calls super
     * last so the buttons appear on top.
     */
    @Override
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        int innerW = cardWidth - 32;
        int leftX = cardX + 16;

        // Fond sombre transparent
        guiGraphics.fill(0, 0, this.width, this.height, 0xD008080C);

        // Carte de la fenêtre avec liseré d'accent
        guiGraphics.fill(cardX, cardY, cardX + cardWidth, cardY + cardHeight, 0xFF141419);
        guiGraphics.outline(cardX, cardY, cardWidth, cardHeight, 0xFF2D233F);
        guiGraphics.fillGradient(cardX, cardY, cardX + cardWidth, cardY + 3, 0xFF9146FF, 0xFF772CE8);

        // Titres et Statut Twitch Core Header
        guiGraphics.text(font, Component.translatable("gui.twitch_games.selection.title"), leftX, cardY + 10, 0xFFFFFFFF);
        guiGraphics.text(font, Component.translatable("gui.twitch_games.selection.subtitle"), leftX, cardY + 22, 0xFF7E7E8E);

        // Badge connectivité global
        TwitchStatus status = TwitchService.getInstance().getStatus();
        int statusW = 95;
        int statusH = 15;
        // Right-aligned with a 16-pixel margin: on a 380-wide card the badge starts at cardX +
        // 269.
        int statusX = cardX + cardWidth - statusW - 16;
        int statusY = cardY + 11;

        // Only CONNECTED and CONNECTING get their own colors; every other status, ERROR included,
        // uses the grey style and the disconnected label.
        int bgStatus = status == TwitchStatus.CONNECTED ? 0x3328A745 : (status == TwitchStatus.CONNECTING ? 0x33FFC107 : 0x33444450);
        int brStatus = status == TwitchStatus.CONNECTED ? 0x8828A745 : (status == TwitchStatus.CONNECTING ? 0x88FFC107 : 0x66444450);

        guiGraphics.fill(statusX, statusY, statusX + statusW, statusY + statusH, bgStatus);
        guiGraphics.outline(statusX, statusY, statusW, statusH, brStatus);
        Component statusLab = status == TwitchStatus.CONNECTED 
            ? Component.translatable("gui.twitch_games.selection.status_connected")
            : (status == TwitchStatus.CONNECTING 
                ? Component.translatable("gui.twitch_games.selection.status_connecting")
                : Component.translatable("gui.twitch_games.selection.status_disconnected"));
        guiGraphics.centeredText(font, statusLab, statusX + statusW / 2, statusY + 4, status.getColor());

        guiGraphics.horizontalLine(leftX, leftX + innerW, cardY + 34, 0xFF252530);

        // === 🎮 CARTE TWITCH CHAOS ===
        int chaosCardY = cardY + 42;
        // The panel spans cardY + 42 to cardY + 180 and frames the action and settings buttons.
        int chaosCardH = 138;

        guiGraphics.fill(leftX, chaosCardY, leftX + innerW, chaosCardY + chaosCardH, 0xFF181822);
        guiGraphics.outline(leftX, chaosCardY, innerW, chaosCardH, 0xFF2D233F);
        guiGraphics.fillGradient(leftX, chaosCardY, leftX + innerW, chaosCardY + 2, 0xFF9146FF, 0xFF772CE8);

        // Header Twitch Chaos
        guiGraphics.text(font, Component.literal("🎮 Twitch Chaos"), leftX + 10, chaosCardY + 9, 0xFFFFFFFF);

        // Badge POPULAIRE
        int popW = 115;
        // The popular badge sits at a fixed 115 pixels from leftX, beside the panel title.
        guiGraphics.fill(leftX + popW, chaosCardY + 8, leftX + popW + 54, chaosCardY + 18, 0x449146FF);
        guiGraphics.outline(leftX + popW, chaosCardY + 8, 54, 10, 0x889146FF);
        guiGraphics.centeredText(font, Component.translatable("gui.twitch_games.selection.popular"), leftX + popW + 27, chaosCardY + 9, 0xFFA970FF);

        // Badge ACTIF/STOPPED
        boolean isRunning = TwitchChaosManager.getInstance().isRunning();
        // Width follows the label state, and the badge is right-aligned 10 pixels inside the panel
        // edge.
        int statusChaosW = isRunning ? 58 : 52;
        int statusChaosX = leftX + innerW - statusChaosW - 10;
        int bgRunning = isRunning ? 0x3328A745 : 0x33666670;
        int borRunning = isRunning ? 0x8828A745 : 0x66666670;
        int labRunning = isRunning ? 0xFF7BFF9E : 0xFF9999A5;

        guiGraphics.fill(statusChaosX, chaosCardY + 8, statusChaosX + statusChaosW, chaosCardY + 18, bgRunning);
        guiGraphics.outline(statusChaosX, chaosCardY + 8, statusChaosW, 10, borRunning);
        Component labelRunning = isRunning ? Component.translatable("gui.twitch_games.selection.active") : Component.translatable("gui.twitch_games.selection.stopped");
        guiGraphics.centeredText(font, labelRunning, statusChaosX + statusChaosW / 2, chaosCardY + 9, labRunning);

        // Description des fonctionnalités
        guiGraphics.text(font, Component.translatable("gui.twitch_games.selection.desc_line1"), leftX + 10, chaosCardY + 24, 0xFFCCCCCC);
        guiGraphics.text(font, Component.translatable("gui.twitch_games.selection.desc_line2"), leftX + 10, chaosCardY + 36, 0xFF888899);

        // Infos durée de vote et cooldowns
        int voteSecs = config.getChaosVotingDuration();
        int chaosCooldown = config.getChaosCooldown();
        int directCooldown = config.getChaosDirectCommandCooldown();
        // The three numbers fill the translated info string's arguments in this order: vote
        // duration, chaos cooldown, direct command cooldown.
        Component info = Component.translatable("gui.twitch_games.selection.info", voteSecs, chaosCooldown, directCooldown);

        guiGraphics.text(font, info, leftX + 10, chaosCardY + 52, 0xFFA970FF);

        // Called last so the buttons are drawn over the panel.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one.
        if (this.minecraft != null) this.minecraft.setScreen(parent);
    }
}
