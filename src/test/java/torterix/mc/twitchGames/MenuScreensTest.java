/*
 * Works the mod's screens as a player would: Game.run types "click <label>", "type <text>" and
 * "esc", and look() shows what the open screen draws. GameTest's reset runs first, stopping chaos
 * and deleting the config, so every value starts at its default. Changes made on a screen are
 * checked by loading the config file again after its save button.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.twitchGames.Game.chaos;
import static torterix.mc.twitchGames.Game.look;
import static torterix.mc.twitchGames.Game.mc;
import static torterix.mc.twitchGames.Game.run;

import torterix.mc.twitchGames.client.gui.TwitchChaosSettingsScreen;
import torterix.mc.twitchGames.client.gui.TwitchConfigScreen;
import torterix.mc.twitchGames.client.gui.TwitchGameSelectionScreen;
import torterix.mc.twitchGames.config.HudPosition;
import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.games.chaos.TwitchChaosManager.State;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The menu, the chaos settings screen and the Twitch account screen. */
class MenuScreensTest extends GameTest {

    /**
     * JUnit runs the superclass's reset before this method, so the menu opens on a fresh state.
     */
    @BeforeEach
    void openMenu() {
        run("/tg", "tick");
    }

    @Test
    void menuStartsStopsAndVotesAndOpensTheOtherScreens() {
        String screen = look();
        // The trailing space in "• OFF " keeps it from matching inside "• OFFLINE", so both the
        // stopped chaos and the missing chat connection are checked.
        assertTrue(screen.contains("• OFFLINE") && screen.contains("• OFF "), screen);
        // While chaos is stopped the Vote now button ignores the click, and run's output reports
        // this.
        assertTrue(run("click Vote now").contains("did not take the click"), "no vote while chaos is stopped");
        assertFalse(chaos().isRunning());

        run("click Start chaos");
        assertEquals(State.COOLDOWN, chaos().getState());
        assertTrue(look().contains("• ACTIVE"));
        run("click Vote now");
        assertEquals(State.VOTING, chaos().getState());
        run("click Stop chaos");
        assertEquals(State.STOPPED, chaos().getState());

        run("click Chaos settings");
        assertInstanceOf(TwitchChaosSettingsScreen.class, mc().screen);
        // From a sub-screen, esc returns to the menu; esc and then Close from the account screen
        // leave no screen open.
        run("esc");
        assertInstanceOf(TwitchGameSelectionScreen.class, mc().screen);
        run("click Twitch account");
        assertInstanceOf(TwitchConfigScreen.class, mc().screen);
        run("esc", "click Close");
        assertNull(mc().screen);
    }

    @Test
    void chaosSettingsChangeEachValueAndSaveThem() throws IOException {
        // Several buttons share a label, so Game.click picks them by index. The first +5s raises
        // the vote duration from 20 to 25, the second -5s lowers the cooldown from 45 to 40, and
        // the third +5s brings the command cooldown to 20.
        run("click Chaos settings", "click +5s");  // vote duration
        Game.click("-5s", 1);                       // cooldown
        Game.click("+5s", 2);                       // command cooldown
        run("click Enabled");                       // direct commands
        // "25 s" is the new vote duration, the only one of the three values that reaches 25.
        assertTrue(look().contains("25 s"));
        // On the HUD tab the position button moves from Top center to Top left, +25% brings the
        // scale to 125, -10% brings the opacity to 75, and Visible switches the vote progress to
        // hidden.
        run("click HUD", "click Top center", "click +25%", "click -10%", "click Visible");
        assertTrue(look().contains("Top left"));
        run("click Save & return");

        assertInstanceOf(TwitchGameSelectionScreen.class, mc().screen);
        // Loading again before the checks means they see what was written to disk, not the
        // in-memory config.
        TwitchConfigManager.load();
        TwitchConfig config = TwitchConfigManager.getConfig();
        assertEquals(25, config.getChaosVotingDuration());
        assertEquals(40, config.getChaosCooldown());
        assertEquals(20, config.getChaosDirectCommandCooldown());
        assertFalse(config.isChaosDirectCommands());
        assertEquals(HudPosition.TOP_LEFT, config.getHudPosition());
        assertEquals(125, config.getHudScale());
        assertEquals(75, config.getHudOpacity());
        assertTrue(config.isChaosHideVoteProgress());
        assertTrue(Files.readString(Game.CONFIG).contains("\"hudScale\": 125"));
    }

    @Test
    void accountScreenEditsMasksAndSaves() {
        run("click Twitch account", "click Channel", "type MyChannel", "click oauth", "type abc123");
        // Six dots stand for the six characters of abc123 until the eye button shows the token.
        assertTrue(look().contains("••••••  @"), "the token is masked");
        run("click 👁");
        assertTrue(look().contains("abc123  @"), "the eye shows the token");
        // Get a token opens the token generator page, which the host prints as a [BROWSER] line.
        assertTrue(run("click Get a token").contains("[BROWSER] https://twitchtokengenerator.com/"));
        assertTrue(look().contains("Token page opened in your browser."));

        run("click Auto-connect");
        assertTrue(look().contains("Auto-connect: ON"));
        // Each click moves the mode in a cycle: hidden, then commands only, then all chat, then
        // hidden again. So from all, two more clicks land back on commands.
        run("click Chat in game");
        assertTrue(look().contains("Chat in game: commands"));
        run("click Chat in game");
        assertTrue(look().contains("Chat in game: all"));
        run("click Chat in game", "click Chat in game");
        assertTrue(look().contains("Chat in game: commands"), "hidden, then commands again");

        run("click Save & close");
        assertInstanceOf(TwitchGameSelectionScreen.class, mc().screen);
        TwitchConfigManager.load();
        TwitchConfig config = TwitchConfigManager.getConfig();
        // The typed "MyChannel" is saved lowercased.
        assertEquals("mychannel", config.getChannel());
        assertEquals("abc123", config.getOauthToken());
        assertTrue(config.isAutoConnect());
        // The commands mode is stored as two flags, both true: chat shown in game, and only
        // commands shown.
        assertTrue(config.isShowChatInGame() && config.isShowOnlyCommands());
    }
}
