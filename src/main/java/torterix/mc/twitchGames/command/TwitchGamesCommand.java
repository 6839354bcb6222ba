/*
 * Registers a client-side Brigadier command tree rooted at "tg" through Fabric's client command
 * registration callback, so the tree is built whenever that callback fires. Bare "tg" and "tg
 * menu" open the game selection screen, "tg config" opens the config screen, and both "tg reload"
 * and "tg chaos reload" reread the config through TwitchConfigManager. The other "chaos"
 * subcommands go to the TwitchChaosManager singleton to start, stop, force a vote, report state,
 * inject a test chat vote or run a named event, and each answers with a translatable feedback
 * message. Every handler returns 1 as its success count.
 */
package torterix.mc.twitchGames.command;

import torterix.mc.twitchGames.client.gui.TwitchConfigScreen;
import torterix.mc.twitchGames.client.gui.TwitchGameSelectionScreen;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.games.chaos.ChaosEvent;
import torterix.mc.twitchGames.games.chaos.ChaosEvents;
import torterix.mc.twitchGames.games.chaos.TwitchChaosManager;
import torterix.mc.twitchGames.twitch.TwitchChatMessage;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;

/**
 * Registriert den Client-Befehl und all seine Sub-Commands
 * (Menü öffnen, Chaos steuern, Events testen …).
 */
public class TwitchGamesCommand {

    /**
     * Only adds a listener; the tree is built when Fabric fires the callback, and each further
     * call to this method adds another listener that registers the same tree again.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommands.literal("tg")
                    .executes(ctx -> openMenu(ctx.getSource()))
                    .then(ClientCommands.literal("menu")
                            .executes(ctx -> openMenu(ctx.getSource())))
                    .then(ClientCommands.literal("config")
                            .executes(ctx -> openConfig(ctx.getSource())))
                    .then(ClientCommands.literal("reload").executes(ctx -> {
                        // Replaces the in-memory config with the file's content, or with defaults
                        // that are then written to disk if the file is missing, empty or
                        // unreadable.
                        TwitchConfigManager.load();
                        ctx.getSource().sendFeedback(Component.translatable("command.twitch_games.config_reloaded"));
                        return 1;
                    }))
                    .then(ClientCommands.literal("chaos")
                            .then(ClientCommands.literal("reload").executes(ctx -> {
                                // Same behaviour as the top-level "tg reload", reachable under the
                                // chaos branch as well.
                                TwitchConfigManager.load();
                                ctx.getSource().sendFeedback(Component.translatable("command.twitch_games.config_reloaded"));
                                return 1;
                            }))
                            .then(ClientCommands.literal("start").executes(ctx -> {
                                // Feedback is sent unconditionally once the call returns; no
                                // result from the manager is checked.
                                TwitchChaosManager.getInstance().start();
                                ctx.getSource().sendFeedback(Component.translatable("command.twitch_games.chaos_started"));
                                return 1;
                            }))
                            .then(ClientCommands.literal("stop").executes(ctx -> {
                                TwitchChaosManager.getInstance().stop();
                                ctx.getSource().sendFeedback(Component.translatable("command.twitch_games.chaos_stopped"));
                                return 1;
                            }))
                            .then(ClientCommands.literal("vote").executes(ctx -> {
                                // As with start and stop, the confirmation does not depend on
                                // anything the manager reports back.
                                TwitchChaosManager.getInstance().triggerVoteNow();
                                ctx.getSource().sendFeedback(Component.translatable("command.twitch_games.chaos_vote_triggered"));
                                return 1;
                            }))
                            .then(ClientCommands.literal("status").executes(ctx -> {
                                TwitchChaosManager manager = TwitchChaosManager.getInstance();
                                // When the manager is not running the literal "STOPPED" is shown
                                // instead of its state; otherwise the state is turned into text by
                                // string concatenation, so a null state would show as "null".
                                String stateStr = manager.isRunning() ? "" + manager.getState() : "STOPPED";
                                ctx.getSource().sendFeedback(Component.translatable("command.twitch_games.chaos_status", stateStr));
                                return 1;
                            }))
                            .then(ClientCommands.literal("testvote")
                                    .then(ClientCommands.argument("number", IntegerArgumentType.integer(1, 3))
                                            .executes(ctx -> {
                                                // The argument type bounds the value to 1–3, so
                                                // out-of-range input is rejected before this runs;
                                                // for example "/tg chaos testvote 2" gives vote = 2.
                                                int vote = IntegerArgumentType.getInteger(ctx, "number");
                                                // The vote enters through the same message handler
                                                // that real chat messages use, as a simple message
                                                // whose text is just the number, e.g. "2".
                                                TwitchChaosManager.getInstance().handleTwitchMessage(
                                                        TwitchChatMessage.simple("Tester", String.valueOf(vote))
                                                );
                                                ctx.getSource().sendFeedback(Component.translatable("command.twitch_games.test_vote_recorded", vote));
                                                return 1;
                                            })
                                    )
                            )
                            .then(ClientCommands.literal("trigger")
                                    .then(ClientCommands.argument("event", StringArgumentType.word())
                                            .executes(ctx -> {
                                                // word() accepts a single unquoted token, so an id
                                                // containing spaces cannot be passed here.
                                                String eventId = StringArgumentType.getString(ctx, "event");
                                                // A null result is treated as an unknown id and only
                                                // produces the error feedback below.
                                                ChaosEvent ev = ChaosEvents.getById(eventId);
                                                if (ev != null) {
                                                    // The command text is passed as the source label the
                                                    // manager receives for this event.
                                                    TwitchChaosManager.getInstance().executeEvent(
                                                            ctx.getSource().getClient(),
                                                            ev,
                                                            Component.literal("/tg chaos trigger")
                                                    );
                                                    ctx.getSource().sendFeedback(Component.translatable("command.twitch_games.event_triggered", ev.getDisplayName()));
                                                } else {
                                                    ctx.getSource().sendFeedback(Component.translatable("command.twitch_games.unknown_event", eventId));
                                                }
                                                // Returns 1 even for an unknown event, so Brigadier
                                                // counts the command as succeeded in both branches.
                                                return 1;
                                            })
                                    )
                            )
                    )
            );
        });
    }

    /**
     * setScreen is scheduled through client.execute so the screen change runs on the client's main
     * thread rather than directly inside command handling.
     */
    private static int openMenu(FabricClientCommandSource source) {
        source.getClient().execute(() -> {
            source.getClient().setScreen(new TwitchGameSelectionScreen(null));
        });
        return 1;
    }

    /**
     * Same pattern as openMenu, opening the configuration screen with null passed to its
     * constructor.
     */
    private static int openConfig(FabricClientCommandSource source) {
        source.getClient().execute(() -> {
            source.getClient().setScreen(new TwitchConfigScreen(null));
        });
        return 1;
    }
}
