/*
 * Checks that the mod starts inside the shared GameTest game: loading leaves a config file and a
 * working /tg command, the Twitch menu opens from /tg, /tg menu, the K key and the pause menu's
 * button, and the data generator reports one created pack.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.twitchGames.Game.mc;
import static torterix.mc.twitchGames.Game.run;

import torterix.mc.twitchGames.client.gui.TwitchConfigScreen;
import torterix.mc.twitchGames.client.gui.TwitchGameSelectionScreen;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.main.Main;

/** The mod loads, its menu opens every way it offers, the data generator runs. */
class ModStartTest extends GameTest {

    @Test
    void loadingCreatesTheConfigAndRegistersTheCommand() {
        assertTrue(Files.exists(Game.CONFIG));
        assertTrue(run("/tg chaos status").contains("[CHAT] Twitch Chaos state: STOPPED"));
    }

    @Test
    void menuOpensFromTheCommandsTheKeyAndThePauseMenu() {
        run("/tg");
        assertNull(mc().screen, "the command opens the menu on the next tick");
        run("tick");
        assertInstanceOf(TwitchGameSelectionScreen.class, mc().screen);
        // Each route begins with esc, so the menu left open by the previous route is closed before
        // the next route is tried.
        run("esc", "/tg menu", "tick");
        assertInstanceOf(TwitchGameSelectionScreen.class, mc().screen);
        run("esc", "key K", "tick");
        assertInstanceOf(TwitchGameSelectionScreen.class, mc().screen);

        run("esc", "pause", "click 🟣 Twitch");
        assertInstanceOf(TwitchGameSelectionScreen.class, mc().screen);
        run("esc");
        assertInstanceOf(PauseScreen.class, mc().screen, "the menu returns to the pause menu");

        // The config screen is opened first, so the K press arrives while another screen is
        // already shown.
        run("esc", "/tg config", "tick", "key K", "tick");
        assertInstanceOf(TwitchConfigScreen.class, mc().screen, "K opens nothing over another screen");
    }

    @Test
    void dataGeneratorCreatesThePack() {
        // Only output written after this mark is searched, so a datagen line from an earlier run
        // cannot satisfy the check.
        int mark = Game.output().length();
        Main.datagen();
        assertTrue(Game.output().substring(mark).contains("[DATAGEN] twitch_games: 1 pack(s) created"));
    }
}
