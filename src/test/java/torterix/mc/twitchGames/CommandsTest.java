/*
 * Types each /tg command through Game.run and checks its chat reply and what it does to the chaos
 * manager or the loaded config. Some checks use the command parser's own error texts for an
 * incomplete command and for integer bounds.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.twitchGames.Game.chaos;
import static torterix.mc.twitchGames.Game.mc;
import static torterix.mc.twitchGames.Game.run;

import torterix.mc.twitchGames.client.gui.TwitchConfigScreen;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.games.chaos.TwitchChaosManager.State;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The /tg commands. */
class CommandsTest extends GameTest {

    @Test
    void chaosSubcommandsDriveTheLoopAndReportItsState() {
        assertTrue(run("/tg chaos start").contains("[CHAT] Twitch Chaos started."));
        assertTrue(run("/tg chaos status").contains("[CHAT] Twitch Chaos state: COOLDOWN"));
        assertTrue(run("/tg chaos vote").contains("[CHAT] A chaos vote starts now."));
        assertEquals(State.VOTING, chaos().getState());
        assertTrue(run("/tg chaos stop").contains("[CHAT] Twitch Chaos stopped."));
        assertTrue(run("/tg chaos status").contains("[CHAT] Twitch Chaos state: STOPPED"));
        // "/tg chaos" has no action of its own, so the parser reports it as incomplete.
        assertTrue(run("/tg chaos").contains("[CHAT] Unknown or incomplete command"));
    }

    @Test
    void reloadAndConfigCommands() throws IOException {
        // Both reload commands read the file from disk again; the second value (70) proves that
        // "chaos reload" rereads it too, not only "/tg reload".
        Files.writeString(Game.CONFIG, "{\"chaosCooldown\": 60}");
        assertTrue(run("/tg reload").contains("[CHAT] Twitch Games config reloaded."));
        assertEquals(60, TwitchConfigManager.getConfig().getChaosCooldown());
        Files.writeString(Game.CONFIG, "{\"chaosCooldown\": 70}");
        run("/tg chaos reload");
        assertEquals(70, TwitchConfigManager.getConfig().getChaosCooldown());

        // The screen is checked after one tick, the same order the menu tests use to open /tg.
        run("/tg config", "tick");
        assertInstanceOf(TwitchConfigScreen.class, mc().screen);
    }

    @Test
    void testvoteCountsAsOneViewerAndRefusesOutOfRange() {
        run("/tg chaos vote");
        assertTrue(run("/tg chaos testvote 3").contains("[CHAT] Test vote for option 3 recorded."));
        // The test votes count as one viewer: voting 1 after 3 moves that single vote instead of
        // adding a second one.
        run("/tg chaos testvote 1");
        assertArrayEquals(new int[] {1, 0, 0}, chaos().getVoteCounts(), "the tester's last vote counts");
        // Arguments outside 1..3 are refused by the parser before they reach the vote, so the
        // counts stay {1, 0, 0}.
        assertTrue(run("/tg chaos testvote 4").contains("[CHAT] Integer must not be more than 3, found 4"));
        assertTrue(run("/tg chaos testvote 0").contains("[CHAT] Integer must not be less than 1, found 0"));
        assertArrayEquals(new int[] {1, 0, 0}, chaos().getVoteCounts());
    }

    @Test
    void triggerRunsAKnownEventAndAnswersAnUnknownOne() {
        // One trigger prints the title, a chat line tagged with the command, the server command
        // and a confirmation.
        String out = run("/tg chaos trigger ZOMBIE");
        assertTrue(out.contains("[TITLE] 🧟 Zombie Apocalypse"), out);
        assertTrue(out.contains("[CHAT] 🧟 Zombie Apocalypse! (/tg chaos trigger)"), out);
        assertTrue(out.contains("[SERVER] /summon zombie ~2 ~ ~"), out);
        assertTrue(out.contains("[CHAT] Chaos event triggered: Zombie Apocalypse"), out);
        assertTrue(run("/tg chaos trigger nope").contains("[CHAT] Unknown chaos event: nope"));
    }
}
