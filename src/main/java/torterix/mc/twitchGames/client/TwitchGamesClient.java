/*
 * Sets up the client side at game start. It loads the config, registers the command, the chaos HUD
 * element and a K key binding, then hooks client ticks, pause-menu construction and Twitch events.
 * At the end of each client tick, presses of the key are drained to open the game selection
 * screen, and the chaos manager is advanced. Twitch status changes and chat messages arrive
 * through a listener added to the TwitchService singleton. Chat goes to the chaos manager first
 * and may then be echoed into the player's chat, depending on the config. Auto-connect runs last,
 * after the listener is already registered.
 */
package torterix.mc.twitchGames.client;

import torterix.mc.twitchGames.client.gui.TwitchGameSelectionScreen;
import torterix.mc.twitchGames.client.gui.widget.TwitchCustomButton;
import torterix.mc.twitchGames.client.hud.TwitchChaosHudOverlay;
import torterix.mc.twitchGames.command.TwitchGamesCommand;
import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.games.chaos.TwitchChaosManager;
import torterix.mc.twitchGames.twitch.TwitchChatMessage;
import torterix.mc.twitchGames.twitch.TwitchListener;
import torterix.mc.twitchGames.twitch.TwitchService;
import torterix.mc.twitchGames.twitch.TwitchStatus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwitchGamesClient implements ClientModInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger("TwitchGames/ClientInit");
    /**
     * Static so that the tick callback registered below can poll the same binding that was handed
     * to KeyMappingHelper.
     */
    private static KeyMapping openMenuKey;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing Twitch Games client...");

        // ── Config ───────────────────────────────────────────────────────────
        TwitchConfigManager.initialize();
        // Fetched only after initialize() has run; this local is used for the auto-connect check
        // at the end of the method.
        TwitchConfig config = TwitchConfigManager.getConfig();

        // ── Commands ─────────────────────────────────────────────────────────
        TwitchGamesCommand.register();

        // ── Chaos Mode HUD Overlay ────────────────────────────────────────────
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("twitch_games", "chaos_hud"), new TwitchChaosHudOverlay());

        // ── Dedicated open-menu key ───────────────────────────────────────────
        openMenuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.twitch_games.open_menu",
            GLFW.GLFW_KEY_K,
            KeyMapping.Category.MISC));

        // ── Tick: key check + chaos mode tick ─────────────────────────────────
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick() is called until it returns false, so every queued press is used up in
            // the same tick. Presses made while another screen is open are thrown away rather than
            // opening the menu later.
            while (openMenuKey.consumeClick()) {
                if (client.screen == null) {
                    // A null parent is passed because the menu is opened from gameplay, where
                    // there is no screen to go back to.
                    client.setScreen(new TwitchGameSelectionScreen(null));
                }
            }
            // Runs on every client tick, whether or not a screen is open or the key was pressed.
            TwitchChaosManager.getInstance().tick(client);
        });

        // ── Inject "🟣 Twitch" button into pause menu ─────────────────────────
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // AFTER_INIT fires each time a screen is initialised, so a rebuilt pause screen gets
            // the button added again to its fresh widget list; every other screen type is left
            // alone.
            if (screen instanceof PauseScreen) {
                // An x of screen.width - 78 with a width of 70 leaves an 8-pixel gap at the right
                // edge, matching the 8-pixel top offset. The pause screen itself is passed as the
                // parent of the selection screen.
                TwitchCustomButton twitchButton = new TwitchCustomButton(
                    screen.width - 78, 8, 70, 20,
                    Component.literal("🟣 Twitch"),
                    TwitchCustomButton.Variant.PRIMARY,
                    () -> client.setScreen(new TwitchGameSelectionScreen(screen)));
                Screens.getWidgets(screen).add(twitchButton);
            }
        });

        // ── Register Twitch event listener ────────────────────────────────────
        TwitchService.getInstance().addListener(new TwitchListener() {
            @Override
            public void onStatusChanged(TwitchStatus status, String message) {
                Minecraft mc = Minecraft.getInstance();
                // Status messages only appear while a player exists; outside a world they are
                // dropped and not queued.
                if (mc.player != null) {
                    // A switch expression has to cover every TwitchStatus constant. Each prefix is
                    // a dark purple §5 tag followed by green (§a), yellow (§e) or red (§c) text.
                    String prefix = switch (status) {
                        case CONNECTED -> "§5[Twitch] §a";
                        case CONNECTING -> "§5[Twitch] §e";
                        case DISCONNECTED, ERROR -> "§5[Twitch] §c";
                    };
                    mc.player.sendSystemMessage(Component.literal(prefix + message));
                }
            }

            // The chaos manager gets each message before any display check, so votes and commands
            // are handled even when in-game chat is off or no player is loaded.
            @Override
            public void onMessageReceived(TwitchChatMessage message) {
                // Forward every chat message to the chaos manager
                TwitchChaosManager.getInstance().handleTwitchMessage(message);

                // Show chat in-game only if enabled
                TwitchConfig cfg = TwitchConfigManager.getConfig();
                if (!cfg.isShowChatInGame()) return;

                Minecraft mc = Minecraft.getInstance();
                if (mc.player == null) return;

                // Check if showOnlyCommands is active and if this is NOT a command
                boolean isCommand = message.getMessage().startsWith(cfg.getCommandPrefix());
                // When showOnlyCommands is on, only text starting with the configured prefix is
                // echoed. For a prefix of "!", "!vote 2" is shown and "hello" is dropped.
                if (cfg.isShowOnlyCommands() && !isCommand) return;

                // Only one badge is shown, checked in the order streamer, mod, sub, so a
                // subscribed moderator is labelled [Mod].
                String badge = message.isBroadcaster() ? "§4[Streamer] "
                    : message.isMod()          ? "§2[Mod] "
                    : message.isSub()          ? "§b[Sub] "
                    : "";
                // Builds a line of the form "[Twitch] [Mod] Name: text": purple tag, light purple
                // name, gray colon and white message.
                String chatLine = "§5[Twitch] " + badge + "§d" + message.getDisplayName() +
                    "§7: §f" + message.getMessage();
                mc.player.sendSystemMessage(Component.literal(chatLine));
            }
        });

        // ── Auto-connect on startup if configured ─────────────────────────────
        if (config.isAutoConnect() && config.hasChannel()) {
            LOGGER.info("Auto-connecting to Twitch channel #{}...", config.getChannel());
            // The listener is added earlier in this method, so it is already in place for whatever
            // the connection reports.
            TwitchService.getInstance().connect();
        }

        LOGGER.info("Twitch Games client initialization complete.");
    }
}
