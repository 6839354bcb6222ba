/*
 * Drives the mod's TwitchService against a local Twitch server: connecting from the account
 * screen, a disconnect during the WebSocket handshake, a refused token, votes and commands from
 * viewers, how chat is echoed in game, sending and command parsing between two clients, and
 * reconnecting after the server drops. All tests share the one TwitchService instance and one
 * server, so each test starts by disconnecting and resetting. A listener added once in boot
 * records every handled line, and say() waits on that record before the test goes on.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.twitchGames.Game.await;
import static torterix.mc.twitchGames.Game.awaitOutput;
import static torterix.mc.twitchGames.Game.chaos;
import static torterix.mc.twitchGames.Game.look;
import static torterix.mc.twitchGames.Game.output;
import static torterix.mc.twitchGames.Game.run;

import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.twitch.TwitchChatMessage;
import torterix.mc.twitchGames.twitch.TwitchClient;
import torterix.mc.twitchGames.twitch.TwitchListener;
import torterix.mc.twitchGames.twitch.TwitchService;
import torterix.mc.twitchGames.twitch.TwitchStatus;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.twitch.TwitchStandIn;

/** The mod against the Twitch stand-in on 127.0.0.1. */
class TwitchChatTest {
    /**
     * Reassigned when the reconnect test starts a new server, so shutdown ends whichever instance
     * is current.
     */
    private static TwitchStandIn twitch;
    /** Lines seen by a listener added after the mod's own, so called after the mod has handled them. */
    private static final List<String> handled = new CopyOnWriteArrayList<>();
    private final TwitchService service = TwitchService.getInstance();

    @BeforeAll
    static void boot() throws Exception {
        Game.start();
        twitch = Game.startTwitch(0);
        TwitchService.getInstance().addListener(new TwitchListener() {
            @Override
            public void onMessageReceived(TwitchChatMessage message) {
                handled.add(message.getMessage());
            }
        });
    }

    @AfterAll
    static void shutdown() throws Exception {
        TwitchService.getInstance().disconnect();
        twitch.end();
    }

    @BeforeEach
    void fresh() {
        // Disconnecting comes first, so a connection left by the previous test is closed before
        // Game.reset runs.
        service.disconnect();
        Game.reset();
        // Both histories are emptied so that a line said in an earlier test cannot satisfy the
        // await in say().
        service.clearRecentMessages();
        handled.clear();
    }

    /**
     * Sets channel and token on the shared config, then waits for the connected line written after
     * the mark; most tests pass an empty token, which the local server accepts.
     */
    private void connect(String token) {
        TwitchConfigManager.getConfig().setChannel("streamer");
        TwitchConfigManager.getConfig().setOauthToken(token);
        int mark = output().length();
        service.connect();
        awaitOutput(mark, "[CHAT] [Twitch] Connecté à #streamer");
    }

    /** A viewer says a line in chat; returns once the mod's listener has handled it. */
    private void say(String line) {
        // A line is "login text"; everything after the first space is what the listener records,
        // so "bob !2" gives "!2" and "mo/moderator from a mod" gives "from a mod"; with no space,
        // indexOf is -1 and the whole line is kept.
        String text = line.substring(line.indexOf(' ') + 1);
        twitch.viewerSays(line);
        // remove both tests for the text and consumes it, so the same text said twice waits for
        // its second arrival.
        await(() -> handled.remove(text), text);
    }

    @Test
    void accountScreenConnectsShowsTheFeedAndDisconnects() {
        run("/tg config", "tick", "click Channel", "type streamer");
        int mark = output().length();
        run("click Connect");
        awaitOutput(mark, "[CHAT] [Twitch] Connexion au serveur Twitch...");
        awaitOutput(mark, "[CHAT] [Twitch] Connecté à #streamer");
        // The label changes asynchronously after connecting, so this waits rather than asserts.
        await(() -> look().contains("Disconnect  @"), "the button to say Disconnect");
        assertTrue(look().contains("• CONNECTÉ"));

        say("bob hello there");
        assertTrue(look().contains("bob: hello there"), "live feed");

        assertTrue(run("click Disconnect").contains("[CHAT] [Twitch] Déconnecté de Twitch."));
        assertEquals(TwitchStatus.DISCONNECTED, service.getStatus());
        assertTrue(look().contains("Connect  @"));
    }

    @Test
    void aDisconnectWhileStillConnectingClosesTheLateSocketInsteadOfJoining() throws Exception {
        // A bare ServerSocket plays the WebSocket server by hand, so the test decides exactly when
        // the handshake is answered.
        String url = System.getProperty("twitch_games.irc_url");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("twitch_games.irc_url", "ws://127.0.0.1:" + server.getLocalPort());
            TwitchConfigManager.getConfig().setChannel("streamer");
            service.connect();
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                String request = "";
                // Reads the HTTP upgrade request one byte at a time up to the blank line that ends
                // its headers.
                while (!request.endsWith("\r\n\r\n")) {
                    request += (char) in.read();
                }
                // The disconnect happens while the client is still waiting for the handshake
                // answer, which is the race under test.
                service.disconnect();
                // Builds Sec-WebSocket-Accept as RFC 6455 defines it: the client's key plus the
                // fixed GUID, hashed with SHA-1 and Base64-encoded; a wrong value would make the
                // client refuse the upgrade.
                String key = request.replaceAll("(?is).*sec-websocket-key: *(\\S+).*", "$1") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.US_ASCII)));
                socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                // 0x88 is a final frame with opcode 8, a close frame; a text frame carrying a
                // login would start with 0x81 instead.
                assertEquals(0x88, in.read(), "the late socket is closed, not logged in");
                // An unmasked close frame with length 0 answers the client's close, completing the
                // closing handshake from the server side.
                socket.getOutputStream().write(new byte[] {(byte) 0x88, 0});
                while (in.read() != -1) {
                    // the client closes the socket once both close frames are through
                }
            }
        } finally {
            System.setProperty("twitch_games.irc_url", url);
        }
    }

    @Test
    void aWrongTokenEndsInTheAuthenticationFailure() {
        // The local server refuses this token, so the service must end in ERROR and not count as
        // connected.
        TwitchConfigManager.getConfig().setChannel("streamer");
        TwitchConfigManager.getConfig().setOauthToken("oauth:wrong");
        int mark = output().length();
        service.connect();
        awaitOutput(mark, "[CHAT] [Twitch] Échec d'authentification : vérifiez votre token OAuth.");
        assertEquals(TwitchStatus.ERROR, service.getStatus());
        assertFalse(service.isConnected());
    }

    @Test
    void viewersVoteFromChatOncePerViewer() {
        // Votes are kept per login: alice's second vote moves her from option 1 to option 2, so
        // index 0 (option 1) ends at 0 and index 1 (option 2) at 2, from alice and bob; "!2"
        // counts the same as "2".
        connect("");
        run("/tg chaos vote");
        say("alice 1");
        say("bob !2");
        say("alice 2");
        assertArrayEquals(new int[] {0, 2, 0}, chaos().getVoteCounts());
    }

    @Test
    void viewersFireDirectCommands() {
        connect("");
        run("/tg chaos start");
        say("zed !meteor");
        // The command is only looked for in the output of the next client tick, where its
        // announcement and its /summon appear.
        String out = run("tick");
        assertTrue(out.contains("[CHAT] ☄ Meteor Shower! (!meteor from zed)"), out);
        assertTrue(out.contains("[SERVER] /summon fireball ~1 ~12 ~1"), out);
    }

    @Test
    void chatShownInGameFollowsTheChatModeWithBadges() {
        connect("");
        TwitchConfig config = TwitchConfigManager.getConfig();
        // The lines are said under three modes in turn: in-game chat off, then on with only
        // commands shown, then on with all chat shown; the plain line staying hidden shows that
        // only-commands starts enabled.
        int mark = output().length();
        say("viewer hidden line");
        config.setShowChatInGame(true);
        say("viewer plain line");
        say("viewer !commandline");
        config.setShowOnlyCommands(false);
        // The channel owner's login gets [Streamer] with no badge given; a badge before the slash
        // gives [Mod] for moderator and [Sub] for subscriber.
        say("streamer from the owner");
        say("mo/moderator from a mod");
        say("su/subscriber from a sub");
        say("pl last line");
        // Waiting for the last line before taking the substring means every earlier line has had
        // its chance to be echoed.
        awaitOutput(mark, "[CHAT] [Twitch] pl: last line");
        String shown = output().substring(mark);
        assertFalse(shown.contains("viewer: hidden line") || shown.contains("viewer: plain line"), shown);
        assertTrue(shown.contains("[CHAT] [Twitch] viewer: !commandline"), shown);
        assertTrue(shown.contains("[CHAT] [Twitch] [Streamer] streamer: from the owner"), shown);
        assertTrue(shown.contains("[CHAT] [Twitch] [Mod] mo: from a mod"), shown);
        assertTrue(shown.contains("[CHAT] [Twitch] [Sub] su: from a sub"), shown);
    }

    @Test
    void serviceSendsMessagesAndListenersGetPrefixedCommands() {
        connect("sekret");
        List<String> heard = new CopyOnWriteArrayList<>();
        TwitchListener listener = new TwitchListener() {
            @Override
            public void onCommandReceived(TwitchChatMessage message, String command, String[] args) {
                heard.add(message.getDisplayName() + (message.isBroadcaster() ? "*" : "") + " " + command + " " + String.join(",", args));
            }
        };
        // A second client on the same channel, with the "!" prefix and only this listener,
        // receives what the service sends.
        TwitchClient viewer = new TwitchClient("streamer", "", null, "!", List.of(listener));
        viewer.connect();
        await(viewer::isConnected, "a second client");
        // Expected parse, traced: the prefix is dropped, "Roll" is lower-cased to "roll", the
        // other words become args "d20,fast", and the sender is the channel owner, so the listener
        // adds *.
        service.sendMessage("!Roll d20 fast");
        await(() -> heard.contains("streamer* roll d20,fast"), "the streamer's message at the other client: " + heard);
        viewer.disconnect();

        // The same listener is then added to the service itself; it is removed at the end because
        // the service outlives this test.
        service.addListener(listener);
        say("amy !hug bob");
        await(() -> heard.contains("amy hug bob"), "the command at a listener of the service: " + heard);
        service.removeListener(listener);
    }

    @Test
    void reconnectsWithBackOffWhenTheServerGoesAway() throws Exception {
        connect("");
        int port = twitch.getPort();
        int mark = output().length();
        // Ending the server drops the connection, and the service's first retry is announced with
        // a 3-second delay.
        twitch.end();
        awaitOutput(mark, "[CHAT] [Twitch] Connexion perdue. Reconnexion dans 3s (tentative 1)...");
        // The new server is given the old port so the retry can reach it; the field is reassigned
        // so shutdown ends this one.
        twitch = Game.startTwitch(port);
        awaitOutput(mark, "[CHAT] [Twitch] Connecté à #streamer");
        assertTrue(service.isConnected());
    }
}
