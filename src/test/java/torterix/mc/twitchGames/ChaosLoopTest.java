/*
 * Drives TwitchChaosManager with Game.run ticks and with chat messages handed straight to
 * handleTwitchMessage. It then checks the state, the remaining ticks, the vote counts and the
 * printed [CHAT], [SOUND], [TITLE] and [SERVER] lines. GameTest resets before each test, so chaos
 * starts stopped with the default config: a 45 s cooldown and a 20 s vote, which at 20 ticks per
 * second are 900 and 400 ticks.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.twitchGames.Game.chaos;
import static torterix.mc.twitchGames.Game.mc;
import static torterix.mc.twitchGames.Game.run;

import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.games.chaos.ChaosEvent;
import torterix.mc.twitchGames.games.chaos.TwitchChaosManager.State;
import torterix.mc.twitchGames.twitch.TwitchChatMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.world.entity.PortalProcessor;

/** The chaos loop, and the rules it rests on: vote counting, the winner, direct commands, what pauses the timers. */
class ChaosLoopTest extends GameTest {

    /**
     * Skips the chat connection: the message reaches the chaos manager as if the viewer had typed
     * it in chat.
     */
    private static void say(String viewer, String text) {
        chaos().handleTwitchMessage(TwitchChatMessage.simple(viewer, text));
    }

    /** Runs the vote out; returns what it printed. */
    private static String endVote() {
        // Ticks exactly the remaining vote time, so the vote closes on the last tick and the
        // winner is chosen.
        return run("tick " + chaos().getRemainingTicks());
    }

    @Test
    void cooldownVoteWinnerAndBackToCooldown() {
        // The cooldown starts at 900 ticks, so after 899 ticks one is left and the state is still
        // COOLDOWN; the next single tick opens the vote.
        run("/tg chaos start", "tick 899");
        assertEquals(State.COOLDOWN, chaos().getState());
        String vote = run("tick");
        assertEquals(State.VOTING, chaos().getState());
        assertTrue(vote.contains("[SOUND] minecraft:entity.experience_orb.pickup") && vote.contains("[CHAT] New chaos vote!"), vote);
        assertEquals(3, chaos().getCurrentChoices().size());
        assertEquals(400, chaos().getRemainingTicks());

        ChaosEvent second = chaos().getCurrentChoices().get(1);
        // The testvote number is one-based, so option 2 is index 1, the second choice.
        run("/tg chaos testvote 2");
        String won = endVote();
        assertEquals(State.SHOWING_WINNER, chaos().getState());
        assertEquals(second, chaos().getWinningEvent());
        String name = second.getDisplayName().getString();
        assertTrue(won.contains("[SOUND] minecraft:ui.toast.challenge_complete"), won);
        assertTrue(won.contains("[TITLE] " + second.getIcon() + " " + name), won);
        assertTrue(won.contains("[SUBTITLE] " + second.getDescription().getString()), won);
        assertTrue(won.contains("[CHAT] " + second.getIcon() + " " + name + "! (won with 1 votes)"), won);
        assertTrue(won.contains("[SERVER] "), won);

        // The winner lasts 80 ticks on screen; after that the cooldown restarts at its full 900
        // ticks and the choices are cleared.
        run("tick 80");
        assertEquals(State.COOLDOWN, chaos().getState());
        assertEquals(900, chaos().getRemainingTicks());
        assertTrue(chaos().getCurrentChoices().isEmpty());
    }

    @Test
    void eachViewerVotesOnceAndTheirLastVoteCounts() {
        chaos().triggerVoteNow();
        say("alice", "1");
        say("bob", "!3");
        say("carol", "3 please");
        say("ALICE", "!3");
        say("dave", "13");
        say("erin", "!4");
        // Votes are keyed by viewer name without regard to case, so ALICE replaces alice's 1 with
        // a 3. A leading ! is allowed and trailing words are ignored ("3 please"), but "13" and
        // the out-of-range "!4" count for nothing. That leaves alice, bob and carol all on option
        // 3.
        assertArrayEquals(new int[] {0, 0, 3}, chaos().getVoteCounts());
        assertEquals(3, chaos().getTotalVotes());
        ChaosEvent third = chaos().getCurrentChoices().get(2);
        endVote();
        assertEquals(third, chaos().getWinningEvent());
    }

    @Test
    void aTieOrNoVotePicksAmongTheRightChoices() {
        // Even rounds tie options 2 and 3 at one vote each, so the winner must be index 1 or 2 and
        // never the unvoted index 0. Odd rounds get no votes, and over 100 random draws every one
        // of the three indexes has to appear.
        Set<Integer> tieWinners = new HashSet<>();
        Set<Integer> randomWinners = new HashSet<>();
        for (int round = 0; round < 200; round++) {
            chaos().triggerVoteNow();
            List<ChaosEvent> choices = chaos().getCurrentChoices();
            if (round % 2 == 0) {
                say("a", "2");
                say("b", "3");
                endVote();
                tieWinners.add(choices.indexOf(chaos().getWinningEvent()));
            } else {
                assertTrue(endVote().contains("(no votes, chosen at random)"));
                randomWinners.add(choices.indexOf(chaos().getWinningEvent()));
            }
        }
        assertEquals(Set.of(1, 2), tieWinners);
        assertEquals(Set.of(0, 1, 2), randomWinners);
    }

    @Test
    void directCommandsHaveAPerCommandCooldownAndAnOffSwitch() {
        run("/tg chaos start");
        // During the cooldown, "!Creeper now" matches whatever its case and ignores the words
        // after it, and the chat line names both the command and the viewer.
        say("zed", "!Creeper now");
        assertTrue(run("tick").contains("[CHAT] 💣 Creeper Surprise! (!creeper from zed)"));
        // Right after zed's !creeper, amy's !creeper is dropped but her !lava still runs. The
        // cooldown therefore belongs to each command, not to the viewer and not to all commands at
        // once.
        say("amy", "!creeper");
        assertFalse(run("tick").contains("Creeper"), "still cooling down");
        say("amy", "!lava");
        assertTrue(run("tick").contains("[SERVER] /setblock ~2 ~ ~ lava"));
        // An unknown command produces nothing at all, not even a title.
        say("amy", "!nothing");
        assertFalse(run("tick").contains("[TITLE]"));

        // The setter changes the live config, so the switch works at once without a save.
        TwitchConfigManager.getConfig().setChaosDirectCommands(false);
        say("amy", "!zombie");
        assertFalse(run("tick").contains("Zombie"), "direct commands switched off");

        TwitchConfigManager.getConfig().setChaosDirectCommands(true);
        // With chaos stopped, direct commands are ignored even while the switch is back on.
        run("/tg chaos stop");
        say("amy", "!day");
        assertFalse(run("tick").contains("Daytime"), "nothing while chaos is stopped");
    }

    @Test
    void timersWaitWhilePausedDeadLoadingOrInAPortal() {
        run("/tg chaos start");
        // Each pair first sets a condition that pauses the game and then clears it; ten ticks
        // under the condition must leave the timer unchanged.
        List<Runnable[]> conditions = List.of(
                new Runnable[] {() -> run("pause"), () -> run("esc")},
                new Runnable[] {() -> mc().player.setHealth(0.0f), () -> mc().player.setHealth(20.0f)},
                new Runnable[] {() -> mc().setScreen(new DeathScreen()), () -> mc().setScreen(null)},
                new Runnable[] {() -> mc().setScreen(new LevelLoadingScreen()), () -> mc().setScreen(null)},
                new Runnable[] {() -> mc().setScreen(new ProgressScreen()), () -> mc().setScreen(null)},
                new Runnable[] {() -> mc().player.portalEffectIntensity = 0.5f, () -> mc().player.portalEffectIntensity = 0.0f},
                new Runnable[] {() -> mc().player.portalProcess = new PortalProcessor(), () -> mc().player.portalProcess = null});
        for (Runnable[] condition : conditions) {
            int before = chaos().getRemainingTicks();
            condition[0].run();
            run("tick 10");
            assertEquals(before, chaos().getRemainingTicks());
            condition[1].run();
        }
        // /tg opens the mod's own menu, and ten ticks with it open take the timer from 900 to 890.
        // This also shows that no time passed during the seven conditions or while they were
        // cleared.
        run("/tg", "tick 10");
        assertEquals(890, chaos().getRemainingTicks(), "the mod's own screens do not pause the game");

        // Health is restored before the next tick, yet the command never runs, so a command sent
        // while dead is not kept for later.
        mc().player.setHealth(0.0f);
        say("zed", "!creeper");
        mc().player.setHealth(20.0f);
        assertFalse(run("tick").contains("Creeper"), "no direct command while dead");
    }
}
