/*
 * Feeds raw IRC lines straight into TwitchClient.onText, with no network, and records what the
 * listener receives: chat messages, parsed commands and status changes. The client is built with
 * "?" among its arguments, and a message starting with "?" is then reported as a command. The
 * tests cover IRCv3 tags, the fallback name and colour, lines split across frames and the replies
 * to a login.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import torterix.mc.twitchGames.twitch.TwitchChatMessage;
import torterix.mc.twitchGames.twitch.TwitchClient;
import torterix.mc.twitchGames.twitch.TwitchListener;
import torterix.mc.twitchGames.twitch.TwitchStatus;

import java.lang.reflect.Proxy;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules of TwitchClient's IRC reading: tags, badges, names, the command prefix, the login answers. */
class IrcParsingTest {
    /**
     * A proxy WebSocket whose methods all return null; it is passed to onText in place of a live
     * socket.
     */
    private static final WebSocket SOCKET = (WebSocket) Proxy.newProxyInstance(
            WebSocket.class.getClassLoader(), new Class<?>[] {WebSocket.class}, (proxy, method, args) -> null);

    /**
     * JUnit makes a new instance for each test, so these lists and the client start empty every
     * time.
     */
    private final List<TwitchChatMessage> messages = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private final List<TwitchStatus> statuses = new ArrayList<>();
    private final TwitchClient client = new TwitchClient("#Streamer", "", null, "?", List.of(new TwitchListener() {
        @Override
        public void onStatusChanged(TwitchStatus status, String message) {
            statuses.add(status);
        }

        @Override
        public void onMessageReceived(TwitchChatMessage message) {
            messages.add(message);
        }

        @Override
        public void onCommandReceived(TwitchChatMessage message, String command, String[] args) {
            commands.add(command + " " + String.join(",", args));
        }
    }));

    /**
     * Passes one frame marked as the last; the second test shows that a final line is still read
     * even without a trailing CRLF.
     */
    private void receive(String data) {
        client.onText(SOCKET, data, true);
    }

    @Test
    void tagsBadgesAndCommandArguments() {
        // "broadcaster/1,vip/1" become bare badge names, and subscriber=1 makes isSub true without
        // a subscriber badge. The display name keeps its case and the sender comes from the nick.
        // The message keeps its double space, while the command is lowercased to "roll" and its
        // arguments are split on whitespace with the empty piece dropped.
        receive("@badges=broadcaster/1,vip/1;color=#FF0000;display-name=Big_Boss;mod=0;subscriber=1 "
                + ":bigboss!bigboss@bigboss.tmi.twitch.tv PRIVMSG #streamer :?Roll  d20 now\r\n");
        TwitchChatMessage m = messages.get(0);
        assertEquals("bigboss", m.getSender());
        assertEquals("Big_Boss", m.getDisplayName());
        assertEquals("#FF0000", m.getColorHex());
        assertEquals(List.of("broadcaster", "vip"), m.getBadges());
        assertTrue(m.isBroadcaster() && m.isVip() && m.isSub());
        assertFalse(m.isMod());
        assertEquals("?Roll  d20 now", m.getMessage());
        assertEquals(List.of("roll d20,now"), commands);
    }

    @Test
    void displayNameFallsBackToTheSenderAndTheTextKeepsItsColons() {
        // An empty display-name falls back to the sender, and the text is everything after the
        // colon that follows the channel, so the later ":)" stays in it.
        receive("@display-name=;mod=1 :quiet!quiet@quiet.tmi.twitch.tv PRIVMSG #streamer :hi :) there");
        // With no tags at all the colour falls back to #9146FF, and a message that is only the
        // prefix gives no command.
        receive(":plain!plain@plain.tmi.twitch.tv PRIVMSG #streamer :?");
        assertEquals("quiet", messages.get(0).getDisplayName());
        assertTrue(messages.get(0).isMod());
        assertEquals("hi :) there", messages.get(0).getMessage());
        assertEquals("#9146FF", messages.get(1).getColorHex());
        assertTrue(commands.isEmpty(), "a lone prefix is no command");
    }

    @Test
    void linesSplitAcrossFramesOrSharingOne() {
        // The first frame is not the last one and ends mid-line, so "part" must be held until the
        // next frame completes it. That next frame also carries a second whole line, split on
        // CRLF.
        client.onText(SOCKET, ":a!a@a.tmi.twitch.tv PRIVMSG #streamer :part", false);
        client.onText(SOCKET, " one\r\n:b!b@b.tmi.twitch.tv PRIVMSG #streamer :two\r\n", true);
        assertEquals(List.of("part one", "two"), messages.stream().map(TwitchChatMessage::getMessage).toList());
    }

    @Test
    void welcomeConnectsAndAFailedLoginEndsInError() {
        // The 001 welcome reply marks the client as connected and fires exactly one status change,
        // CONNECTED.
        receive(":tmi.twitch.tv 001 justinfan1 :Welcome, GLHF!");
        assertTrue(client.isConnected());
        assertEquals(List.of(TwitchStatus.CONNECTED), statuses);
        // The failed-login notice must end in ERROR and must not lead to a reconnect, which would
        // first report CONNECTING.
        receive(":tmi.twitch.tv NOTICE * :Login authentication failed");
        assertFalse(client.isConnected());
        assertEquals(TwitchStatus.ERROR, statuses.get(statuses.size() - 1));
        assertFalse(statuses.contains(TwitchStatus.CONNECTING), "no reconnect after a failed login");
    }
}
