/*
 * Runs the game against a local Twitch server (TwitchStandIn) and checks token validation two
 * ways: through the config screen's Verify button, which reports a missing token, a valid login or
 * the server's error, and directly through TwitchAuthHelper.validateToken with the validate
 * address pointed at a port where nothing listens.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.twitchGames.Game.await;
import static torterix.mc.twitchGames.Game.look;
import static torterix.mc.twitchGames.Game.run;

import torterix.mc.twitchGames.twitch.auth.TwitchAuthHelper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.twitch.TwitchStandIn;

/** The Verify button, and the validate helper's results. */
class TokenValidationTest {
    private static TwitchStandIn twitch;

    @BeforeAll
    static void boot() throws Exception {
        twitch = Game.startTwitch(0);
        Game.start();
        Game.reset();
    }

    @AfterAll
    static void shutdown() throws Exception {
        twitch.end();
    }

    @Test
    void verifyAnswersTheLoginOrTheError() {
        run("/tg config", "tick", "click Verify");
        assertTrue(look().contains("Enter a token first."));
        run("click oauth", "type oauth:sekret", "click Verify");
        // The check finishes asynchronously, so the test polls the screen with await instead of
        // asserting at once.
        await(() -> look().contains("✔ Valid token for streamer"), "the login");
        assertTrue(look().contains("[SCREEN] streamer  @"), "an empty channel takes the login");
        run("click oauth", "type x", "click Verify");
        await(() -> look().contains("❌ invalid access token"), "the error");
    }

    @Test
    void aNetworkFailureIsAFailedResult() throws Exception {
        String url = System.getProperty("twitch_games.validate_url");
        int closedPort;
        // Binding port 0 lets the OS choose a free port; closing it straight away leaves a port
        // with no listener, so the validate request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("twitch_games.validate_url", "http://127.0.0.1:" + closedPort + "/oauth2/validate");
        try {
            // The 20-second bound keeps a hang from stalling the suite; the future must complete
            // with a failed result carrying an error, not throw.
            TwitchAuthHelper.ValidationResult result = TwitchAuthHelper.validateToken("sekret").get(20, TimeUnit.SECONDS);
            assertFalse(result.success());
            assertNotNull(result.error());
        } finally {
            // The previous address is put back so later tests in the same JVM reach the local
            // server again.
            System.setProperty("twitch_games.validate_url", url);
        }
    }
}
