package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.fail;

import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.games.chaos.TwitchChaosManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.twitch.TwitchStandIn;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;

/**
 * Starts the mod in the stand-in host once per test JVM, types lines into it and reads what it prints.
 */
public final class Game {
    /**
     * Resolved once, against the test JVM's working directory.
     */
    public static final Path CONFIG = Path.of("config", "twitch-games.json").toAbsolutePath();
    /**
     * Collects all stdout; the host prints what it does as tagged lines such as [CHAT], [HUD] or
     * [SERVER].
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static boolean started;

    public static synchronized void start() {
        // The host starts only once per JVM; later test classes reuse the running game.
        if (started) return;
        started = true;
        // Redirected before start so boot output is caught too; UTF-8 keeps the emoji intact.
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        Main.start();
    }

    public static Minecraft mc() {
        return Minecraft.getInstance();
    }

    public static TwitchChaosManager chaos() {
        return TwitchChaosManager.getInstance();
    }

    /** Everything printed since the game started. */
    public static String output() {
        // ByteArrayOutputStream locks itself while writing; holding the same lock gives a whole
        // snapshot while other threads print.
        synchronized (OUT) {
            return OUT.toString(StandardCharsets.UTF_8);
        }
    }

    /** Types the lines; returns what they printed. */
    public static String run(String... lines) {
        // The mark is a length in chars; anything other threads print during the run also lands in
        // the result.
        int mark = output().length();
        for (String line : lines) Main.run(line);
        return output().substring(mark);
    }

    /** The texts that the HUD and the open screen draw this frame. */
    public static String look() {
        return run("look");
    }

    /** Clicks the n-th (from 0) visible widget of the open screen whose label contains the text. */
    public static void click(String label, int n) {
        List<AbstractWidget> matches = Screens.getWidgets(mc().screen).stream()
                .filter(w -> w.visible && w.getMessage().getString().contains(label)).toList();
        // Throws when fewer than n + 1 visible widgets match.
        AbstractWidget widget = matches.get(n);
        // One pixel inside the top-left corner keeps the click within the widget; button 0 is the
        // left button.
        mc().screen.mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, new MouseButtonInfo(0, 0)), false);
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(BooleanSupplier condition, String what) {
        // Ten seconds in nanoseconds; nanoTime is used because it never jumps with the wall clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) fail("Timed out waiting for " + what + "; output:\n" + output());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing.
                Thread.currentThread().interrupt();
                fail(e);
            }
        }
    }

    /** Waits until the game has printed the text after the given output length. */
    public static void awaitOutput(int mark, String text) {
        // Searches from the mark only, so text printed earlier cannot end the wait.
        await(() -> output().indexOf(text, mark) >= 0, "'" + text + "'");
    }

    /** Starts the Twitch stand-in (token "sekret" is the channel owner "streamer") and points the mod at it. */
    public static TwitchStandIn startTwitch(int chatPort) throws Exception {
        // The second port 0 picks a free HTTP port for the validate endpoint; the map ties each
        // token to its login.
        TwitchStandIn twitch = new TwitchStandIn(chatPort, 0, Map.of("sekret", "streamer"));
        twitch.begin();
        // The validate URL is read on each validateToken call, so setting it here takes effect at
        // once.
        System.setProperty("twitch_games.irc_url", "ws://127.0.0.1:" + twitch.getPort());
        System.setProperty("twitch_games.validate_url", "http://127.0.0.1:" + twitch.getHttpPort() + "/oauth2/validate");
        return twitch;
    }

    /** Back to a fresh state: chaos stopped, no screen, default config, a healthy player outside any portal. */
    public static void reset() {
        chaos().stop();
        mc().setScreen(null);
        mc().options.hideGui = false;
        mc().player.setHealth(20.0f);
        mc().player.portalEffectIntensity = 0.0f;
        mc().player.portalProcess = null;
        try {
            // Deleting first makes load fall back to the defaults.
            Files.deleteIfExists(CONFIG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TwitchConfigManager.load();
        run("tick");
    }
}
