/*
 * Checks that a config file with autoConnect set makes loading the mod join the channel on the
 * server that startTwitch points it at.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertEquals;

import torterix.mc.twitchGames.twitch.TwitchService;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import standin.twitch.TwitchStandIn;

/** With auto-connect set, loading the mod connects to the channel. */
class AutoConnectTest {

    @Test
    void loadingConnectsWhenAutoConnectIsSet() throws Exception {
        TwitchStandIn twitch = Game.startTwitch(0);
        Files.createDirectories(Game.CONFIG.getParent());
        // The file must be written before Game.start, because start does nothing if an earlier
        // test in this JVM already started the game.
        Files.writeString(Game.CONFIG, "{\"channel\": \"Streamer\", \"autoConnect\": true}");
        Game.start();
        Game.await(() -> TwitchService.getInstance().isConnected(), "auto-connect");
        // Strips the status prefix so only the channel is left: "Streamer" in the file must come
        // out lowercased as "streamer".
        assertEquals("streamer", TwitchService.getInstance().getStatusMessage().substring("Connecté à #".length()));
        TwitchService.getInstance().disconnect();
        twitch.end();
    }
}
