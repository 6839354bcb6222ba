/*
 * Builds a centered settings card where the user edits the Twitch channel and OAuth token, checks
 * the token, connects or disconnects, and cycles the auto-connect and in-game chat options. init
 * works out the card geometry from the window size and creates the widgets. extractRenderState
 * redraws, each frame, the panel, the status badge, the field frames, a timed notification and the
 * newest chat lines, then lets the superclass draw the widgets on top. Field text reaches the
 * shared config only through saveCurrentInputsToConfig, while the toggle buttons write to config
 * directly. The screen registers as a Twitch listener in init and unregisters in onClose, so
 * status changes can refresh the connect button.
 */
package torterix.mc.twitchGames.client.gui;

import torterix.mc.twitchGames.client.gui.widget.TwitchCustomButton;
import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.twitch.TwitchChatMessage;
import torterix.mc.twitchGames.twitch.TwitchListener;
import torterix.mc.twitchGames.twitch.TwitchService;
import torterix.mc.twitchGames.twitch.TwitchStatus;
import torterix.mc.twitchGames.twitch.auth.TwitchAuthHelper;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Écran de configuration TwitchGames.
 * Carte centrée sur fond sombre avec champs de saisie et boutons personnalisés.
 */
public class TwitchConfigScreen extends Screen implements TwitchListener {

    /**
     * Screen handed back to the client when this one closes.
     */
    private final Screen parent;
    /**
     * Shared config instance from the manager; edits here change it in place and are persisted
     * only by TwitchConfigManager.save, which only the save-and-close button calls.
     */
    private final TwitchConfig config;

    // Inputs
    private EditBox channelEdit;
    private EditBox tokenEdit;
    /**
     * Starts true so the token is drawn as bullets; the formatter reads it on every render and the
     * eye button flips it.
     */
    private boolean tokenMasked = true;

    // Custom Buttons
    private TwitchCustomButton toggleMaskButton;
    private TwitchCustomButton connectButton;
    private TwitchCustomButton autoConnectButton;
    private TwitchCustomButton chatModeButton;

    // Notification temporaire
    private Component tempNotification = null;
    /**
     * Absolute System.currentTimeMillis deadline; after it the render pass stops drawing the
     * notification and clears it.
     */
    private long notificationExpireTime = 0;

    // Layout
    private int cardWidth = 380;
    /**
     * These defaults are the maximum card size; init recomputes all four fields before any
     * rendering reads them.
     */
    private int cardHeight = 265;
    private int cardX;
    private int cardY;

    /**
     * Fetches the config once, so every widget and callback on this screen works on the same
     * instance.
     */
    public TwitchConfigScreen(Screen parent) {
        super(Component.translatable("gui.twitch_games.config.title"));
        this.parent = parent;
        this.config = TwitchConfigManager.getConfig();
    }

    @Override
    protected void init() {
        super.init();

        // Enregistrer le listener Twitch
        TwitchService.getInstance().addListener(this);

        // Calculs de layout adaptés à la taille de l'écran
        this.cardWidth = Math.min(380, this.width - 20);
        // Shrinks the card to leave a 10-pixel margin on small windows: on a 300 by 200 window the
        // card becomes 280 by 180 at (10, 10), while a large window keeps 380 by 265, centered.
        this.cardHeight = Math.min(265, this.height - 20);
        this.cardX = (this.width - this.cardWidth) / 2;
        this.cardY = (this.height - this.cardHeight) / 2;

        // Keeps 16 pixels of padding on each side; a 380-wide card gives innerW 348 and leftX at
        // cardX + 16.
        int innerW = cardWidth - 32;
        int leftX = cardX + 16;

        // 1. Champ Chaîne
        channelEdit = new EditBox(font, leftX + 6, cardY + 52, innerW - 12, 14, Component.translatable("gui.twitch_games.config.channel_placeholder"));
        // The box has no border of its own and sits 6 pixels inside the 20-pixel frame that
        // extractRenderState draws at cardY + 49, so that frame acts as its border.
        channelEdit.setValue(config.getChannel());
        channelEdit.setMaxLength(50);
        channelEdit.setBordered(false);
        channelEdit.setTextColor(0xFFFFFFFF);
        addRenderableWidget(channelEdit);

        // 2. Champ Token OAuth
        int tokenW = innerW - 38; // Laisser de la place pour l'oeil
        // Reserves 38 pixels on the right for the 32-pixel eye button and a 6-pixel gap;
        // extractRenderState recomputes innerW - 38 for the frame, so both places must change
        // together.
        tokenEdit = new EditBox(font, leftX + 6, cardY + 86, tokenW - 12, 14, Component.literal("oauth:..."));
        tokenEdit.setValue(config.getOauthToken());
        tokenEdit.setMaxLength(100);
        tokenEdit.setBordered(false);
        tokenEdit.setTextColor(0xFFFFFFFF);
        // Rendre le champ masqué visuellement si activé
        tokenEdit.addFormatter((string, i) -> {
            // Masking only changes what is drawn, since getValue still returns the real text; each
            // character the formatter receives becomes one bullet, and empty text passes through
            // unchanged.
            if (tokenMasked && !string.isEmpty()) {
                return net.minecraft.util.FormattedCharSequence.forward("•".repeat(string.length()), net.minecraft.network.chat.Style.EMPTY);
            }
            return net.minecraft.util.FormattedCharSequence.forward(string, net.minecraft.network.chat.Style.EMPTY);
        });
        addRenderableWidget(tokenEdit);

        // Bouton Toggle masquage
        toggleMaskButton = new TwitchCustomButton(
            leftX + innerW - 32, cardY + 83, 32, 20,
            Component.literal(tokenMasked ? "👁" : "✕"),
            TwitchCustomButton.Variant.SECONDARY,
            () -> {
                // Only the flag and the label change; the formatter picks up the new flag on the
                // next frame.
                tokenMasked = !tokenMasked;
                toggleMaskButton.setMessage(Component.literal(tokenMasked ? "👁" : "✕"));
            }
        );
        addRenderableWidget(toggleMaskButton);

        // Boutons d'assistance token
        int smallBtnW = (innerW - 6) / 2;
        // Two equal half-width buttons with a 6-pixel gap: with innerW 348 each is (348 - 6) / 2 =
        // 171 wide, and the second starts at leftX + 177.
        TwitchCustomButton getTokenBtn = new TwitchCustomButton(
            leftX, cardY + 109, smallBtnW, 18,
            Component.translatable("gui.twitch_games.config.get_token"),
            TwitchCustomButton.Variant.SECONDARY,
            () -> {
                TwitchAuthHelper.openUrlInBrowser("https://twitchtokengenerator.com/");
                // A 5-second notice confirms the browser call, since the game window gives no
                // other feedback.
                setNotification(Component.translatable("gui.twitch_games.config.browser_opened"), 5000);
            }
        );
        addRenderableWidget(getTokenBtn);

        TwitchCustomButton validateBtn = new TwitchCustomButton(
            leftX + smallBtnW + 6, cardY + 109, smallBtnW, 18,
            Component.translatable("gui.twitch_games.config.verify_token"),
            TwitchCustomButton.Variant.SECONDARY,
            () -> {
                // Trimmed so that a token made only of spaces counts as empty.
                String token = tokenEdit.getValue().trim();
                if (token.isEmpty()) {
                    setNotification(Component.translatable("gui.twitch_games.config.enter_token_first"), 3000);
                    return;
                }
                setNotification(Component.translatable("gui.twitch_games.config.verifying"), 3000);
                // validateToken returns a future, and this callback runs when the check completes,
                // so the notification set just above shows until the result replaces it.
                TwitchAuthHelper.validateToken(token).thenAccept(result -> {
                    if (result.success()) {
                        // Fills the channel only when the field is blank and a login came back, so
                        // a channel the user typed is never overwritten.
                        if (channelEdit.getValue().trim().isEmpty() && result.login() != null) {
                            channelEdit.setValue(result.login());
                        }
                        setNotification(Component.translatable("gui.twitch_games.config.token_valid", result.login()), 5000);
                    } else {
                        setNotification(Component.literal("❌ " + result.error()), 5000);
                    }
                });
            }
        );
        addRenderableWidget(validateBtn);

        // 3. Connexion, Auto-Connect & Modes de Chat
        boolean connected = TwitchService.getInstance().isConnected();
        connectButton = new TwitchCustomButton(
            leftX, cardY + 131, innerW, 22,
            getConnectButtonLabel(),
            connected ? TwitchCustomButton.Variant.DANGER : TwitchCustomButton.Variant.PRIMARY,
            () -> {
                // Save temp inputs before connecting
                saveCurrentInputsToConfig();
                // Field text is copied into config first, so the config holds the edited channel
                // and token when connect runs; nothing is persisted here.
                if (TwitchService.getInstance().isConnected()) {
                    TwitchService.getInstance().disconnect();
                } else {
                    TwitchService.getInstance().connect();
                }
                // Refreshes the label straight away; onStatusChanged runs the same refresh
                // whenever the service reports a status change.
                updateConnectButtonState();
            }
        );
        addRenderableWidget(connectButton);

        autoConnectButton = new TwitchCustomButton(
            leftX, cardY + 157, smallBtnW, 18,
            getAutoConnectLabel(),
            TwitchCustomButton.Variant.SECONDARY,
            () -> {
                // Changes config in memory only; it is kept after the screen closes only if Save
                // and Close is used.
                config.setAutoConnect(!config.isAutoConnect());
                autoConnectButton.setMessage(getAutoConnectLabel());
            }
        );
        addRenderableWidget(autoConnectButton);

        chatModeButton = new TwitchCustomButton(
            leftX + smallBtnW + 6, cardY + 157, smallBtnW, 18,
            getChatModeLabel(),
            TwitchCustomButton.Variant.SECONDARY,
            () -> {
                // Cycles three states in order: hidden, then commands only, then all messages,
                // then hidden again. Leaving hidden always sets commands only, and the last step
                // clears only showChatInGame because showOnlyCommands is already false.
                if (!config.isShowChatInGame()) {
                    config.setShowChatInGame(true);
                    config.setShowOnlyCommands(true);
                } else if (config.isShowOnlyCommands()) {
                    config.setShowOnlyCommands(false);
                } else {
                    config.setShowChatInGame(false);
                }
                chatModeButton.setMessage(getChatModeLabel());
            }
        );
        addRenderableWidget(chatModeButton);

        // Bouton Fermer et Enregistrer
        TwitchCustomButton closeBtn = new TwitchCustomButton(
            leftX, cardY + cardHeight - 24, innerW, 18,
            Component.translatable("gui.twitch_games.config.save_close"),
            TwitchCustomButton.Variant.SECONDARY,
            () -> {
                // Inputs are copied before save so the stored file gets the current field text,
                // and onClose runs last to unregister the listener and return to the parent.
                saveCurrentInputsToConfig();
                TwitchConfigManager.save();
                onClose();
            }
        );
        addRenderableWidget(closeBtn);
    }

    /**
     * Copies trimmed field text into the shared config without persisting it; the connect and
     * close buttons call it before they act.
     */
    private void saveCurrentInputsToConfig() {
        config.setChannel(channelEdit.getValue().trim());
        config.setOauthToken(tokenEdit.getValue().trim());
    }

    private Component getAutoConnectLabel() {
        return Component.translatable(
            config.isAutoConnect() ? "gui.twitch_games.config.auto_connect_on" : "gui.twitch_games.config.auto_connect_off"
        );
    }

    /**
     * Mirrors the three-state cycle: when chat is hidden, the commands-only flag is ignored.
     */
    private Component getChatModeLabel() {
        if (!config.isShowChatInGame()) {
            return Component.translatable("gui.twitch_games.config.chat_mode_hidden");
        } else if (config.isShowOnlyCommands()) {
            return Component.translatable("gui.twitch_games.config.chat_mode_commands");
        } else {
            return Component.translatable("gui.twitch_games.config.chat_mode_all");
        }
    }

    private Component getConnectButtonLabel() {
        return Component.translatable(
            TwitchService.getInstance().isConnected() ? "gui.twitch_games.config.disconnect" : "gui.twitch_games.config.connect"
        );
    }

    /**
     * The null check covers a status callback that arrives before init has created the button,
     * since the listener is registered at the top of init.
     */
    private void updateConnectButtonState() {
        if (connectButton != null) {
            boolean connected = TwitchService.getInstance().isConnected();
            connectButton.setMessage(getConnectButtonLabel());
            connectButton.setVariant(connected ? TwitchCustomButton.Variant.DANGER : TwitchCustomButton.Variant.PRIMARY);
        }
    }

    /**
     * A newer notification replaces the current one and restarts the timer from now.
     */
    private void setNotification(Component message, long durationMs) {
        this.tempNotification = message;
        this.notificationExpireTime = System.currentTimeMillis() + durationMs;
    }

    /**
     * Draws back to front: backdrop, card, accent strip, header, status badge, field frames,
     * notification and chat feed, then super draws the widgets on top so the borderless edit boxes
     * appear inside their frames.
     */
    @Override
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Uses the same formulas as init on the stored card fields, so the frames line up with the
        // widgets.
        int innerW = cardWidth - 32;
        int leftX = cardX + 16;

        // Fond sombre semi-transparent de l'écran de config
        guiGraphics.fill(0, 0, this.width, this.height, 0xD008080C);

        // Bordure extérieure subtile
        guiGraphics.outline(cardX - 1, cardY - 1, cardWidth + 2, cardHeight + 2, 0x40000000);

        // Panneau de fond
        guiGraphics.fill(cardX, cardY, cardX + cardWidth, cardY + cardHeight, 0xFF141419);
        guiGraphics.outline(cardX, cardY, cardWidth, cardHeight, 0xFF2D233F);

        // Motif subtil accent Twitch
        guiGraphics.fillGradient(cardX, cardY, cardX + cardWidth, cardY + 3, 0xFF9146FF, 0xFF772CE8);

        // Titre
        guiGraphics.text(font, Component.translatable("gui.twitch_games.config.title"), leftX, cardY + 10, 0xFFFFFFFF);
        guiGraphics.text(font, Component.translatable("gui.twitch_games.config.subtitle"), leftX, cardY + 22, 0xFF7E7E8E);

        // Affichage d'état précis avec badge
        TwitchStatus status = TwitchService.getInstance().getStatus();
        int badgeW = 100;
        int badgeH = 16;
        // Right-aligned with a 16-pixel margin: on a 380-wide card the badge starts at cardX + 380
        // - 100 - 16 = cardX + 264.
        int badgeX = cardX + cardWidth - badgeW - 16;
        int badgeY = cardY + 11;

        // These switch expressions cover all four statuses with no default, so adding a
        // TwitchStatus constant stops compilation until each switch gets a case.
        int bgColor = switch (status) {
            case CONNECTED -> 0x3328A745;
            case CONNECTING -> 0x33FFC107;
            case ERROR -> 0x33DC3545;
            case DISCONNECTED -> 0x33444450;
        };

        int borderColor = switch (status) {
            case CONNECTED -> 0x8828A745;
            case CONNECTING -> 0x88FFC107;
            case ERROR -> 0x88DC3545;
            case DISCONNECTED -> 0x66444450;
        };

        String statusLabel = switch (status) {
            case CONNECTED -> "• CONNECTÉ";
            case CONNECTING -> "• CONNEXION...";
            case ERROR -> "• ERREUR";
            case DISCONNECTED -> "• DÉCONNECTÉ";
        };

        guiGraphics.fill(badgeX, badgeY, badgeX + badgeW, badgeY + badgeH, bgColor);
        guiGraphics.outline(badgeX, badgeY, badgeW, badgeH, borderColor);
        guiGraphics.centeredText(font, Component.literal(statusLabel), badgeX + badgeW / 2, badgeY + 4, status.getColor());

        // Séparateur de section
        guiGraphics.horizontalLine(leftX, leftX + innerW, cardY + 33, 0xFF252530);

        // SECTION 1: IDENTIFIANTS
        guiGraphics.text(font, Component.translatable("gui.twitch_games.config.channel_label"), leftX, cardY + 39, 0xFFA970FF);
        
        // Input border focus aware
        boolean channelFocused = channelEdit != null && channelEdit.isFocused();
        // The frame spans cardY + 49 to + 69 around the edit box at cardY + 52, and its border
        // takes the accent color while the field has focus.
        guiGraphics.fill(leftX, cardY + 49, leftX + innerW, cardY + 69, 0xFF0D0D11);
        guiGraphics.outline(leftX, cardY + 49, innerW, 20, channelFocused ? 0xFF9146FF : 0xFF2A2A38);

        guiGraphics.text(font, Component.translatable("gui.twitch_games.config.token_label"), leftX, cardY + 73, 0xFFA970FF);
        
        int tokenFieldW = innerW - 38;
        boolean tokenFocused = tokenEdit != null && tokenEdit.isFocused();
        // Narrower by 38 pixels so it ends before the eye button.
        guiGraphics.fill(leftX, cardY + 83, leftX + tokenFieldW, cardY + 103, 0xFF0D0D11);
        guiGraphics.outline(leftX, cardY + 83, tokenFieldW, 20, tokenFocused ? 0xFF9146FF : 0xFF2A2A38);

        // Notification temporaire sur la carte
        if (tempNotification != null && System.currentTimeMillis() < notificationExpireTime) {
            // Drawn only before its deadline; once the deadline has passed the else branch drops
            // the reference.
            guiGraphics.centeredText(font, tempNotification, cardX + cardWidth / 2, cardY + 179, 0xFFFFE066);
        } else {
            tempNotification = null;
        }

        // SECTION 3: LIVE CHAT FEED
        int liveFeedY = cardY + 183;
        // The feed box runs from cardY + 183 to + 231, which at full card height ends above the
        // save button at cardY + 241.
        int liveFeedH = 48;
        guiGraphics.fill(leftX, liveFeedY, leftX + innerW, liveFeedY + liveFeedH, 0xFF0A0A0E);
        guiGraphics.outline(leftX, liveFeedY, innerW, liveFeedH, 0xFF23232E);

        guiGraphics.text(font, Component.translatable("gui.twitch_games.config.live_feed"), leftX + 6, liveFeedY + 4, 0xFF772CE8);
        
        java.util.List<TwitchChatMessage> messages = TwitchService.getInstance().getRecentMessages();
        int cursorY = liveFeedY + 16;
        if (messages.isEmpty()) {
            guiGraphics.text(font, Component.translatable("gui.twitch_games.config.no_messages"), leftX + 6, cursorY + 4, 0xFF555562);
        } else {
            int count = messages.size();
            // Shows at most the two newest messages: with 5 messages startIdx is 3, so indexes 3
            // and 4 are drawn; with one message it is 0. Two 12-pixel lines fit below the 16-pixel
            // header in the 48-pixel box.
            int startIdx = Math.max(0, count - 2); // On affiche les 2 derniers messages
            for (int i = startIdx; i < messages.size(); i++) {
                TwitchChatMessage msg = messages.get(i);
                // Broadcaster takes precedence over mod; the § sequences are Minecraft formatting
                // codes embedded in the literal text.
                String roleTag = msg.isBroadcaster() ? "§4[Streamer] " : (msg.isMod() ? "§2[Mod] " : "");
                String displayText = roleTag + "§d" + msg.getDisplayName() + "§7: §f" + msg.getMessage();
                guiGraphics.text(font, Component.literal(displayText), leftX + 6, cursorY, 0xFFCCCCCC);
                cursorY += 12;
            }
        }

        // Called last so that widgets draw over the custom backgrounds.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Unregistering first stops status callbacks from reaching a screen that is no longer
        // shown.
        TwitchService.getInstance().removeListener(this);
        if (this.minecraft != null) this.minecraft.setScreen(parent);
    }

    // --- Callbacks Twitch ---

    @Override
    public void onStatusChanged(TwitchStatus status, String details) {
        // Keeps the connect button's label and variant in step with the service.
        updateConnectButtonState();
    }

    /**
     * Nothing to do here, because extractRenderState reads getRecentMessages on every frame.
     */
    @Override
    public void onMessageReceived(TwitchChatMessage message) {
        // Rendu dynamique dans extractRenderState via polling feed
    }
}
