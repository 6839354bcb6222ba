/*
 * Reads the HUD through look(), whose [HUD] lines can end in "@x,y". Each test checks which texts
 * appear in each chaos state and where the card lands for each HudPosition and scale. Config
 * setters change the live config, so each change shows on the next look without a save or reload.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.twitchGames.Game.chaos;
import static torterix.mc.twitchGames.Game.look;
import static torterix.mc.twitchGames.Game.mc;
import static torterix.mc.twitchGames.Game.run;

import torterix.mc.twitchGames.config.HudPosition;
import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.twitch.TwitchChatMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The chaos HUD. */
class HudTest extends GameTest {

    /** Where the HUD draws the text, as {x, y}. */
    private static int[] where(String text) {
        // Matches "[HUD] <text>  @x,y" with two spaces before the @. Pattern.quote keeps the
        // text's own characters literal, and the signed groups allow negative coordinates.
        Matcher m = Pattern.compile("\\[HUD] " + Pattern.quote(text) + "  @(-?\\d+),(-?\\d+)").matcher(look());
        assertTrue(m.find(), text);
        return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    @Test
    void pillVotingCardWinnerCardAndPausedLabel() {
        assertFalse(look().contains("[HUD]"), "nothing while chaos is stopped");
        run("/tg chaos start", "tick 20");
        // Twenty ticks into the 900-tick cooldown, 880 ticks are left, which is exactly 44 s.
        assertTrue(look().contains("[HUD] Next vote in 44s"));
        mc().player.portalEffectIntensity = 0.5f;
        assertTrue(look().contains("[HUD] Chaos paused"), "the timers wait in a portal");
        mc().player.portalEffectIntensity = 0.0f;
        run("/tg chaos vote");

        String card = look();
        String first = chaos().getCurrentChoices().get(0).getDisplayName().getString();
        assertTrue(card.contains("[HUD] What happens next? Vote in chat!") && card.contains("[HUD] [1] "), card);
        assertTrue(card.contains(first) && card.contains("0% (0)"), card);
        chaos().handleTwitchMessage(TwitchChatMessage.simple("a", "1"));
        chaos().handleTwitchMessage(TwitchChatMessage.simple("b", "1"));
        chaos().handleTwitchMessage(TwitchChatMessage.simple("c", "2"));
        card = look();
        // Votes of 2 and 1 out of 3 show as 67% (2) and 33% (1): two thirds is rounded up to 67
        // and one third down to 33.
        assertTrue(card.contains("67% (2)") && card.contains("33% (1)"), card);

        TwitchConfigManager.getConfig().setChaosHideVoteProgress(true);
        card = look();
        // With progress hidden, each option shows "???" and no percentage is drawn anywhere.
        assertTrue(card.contains("[HUD] ???") && !card.contains("%"), card);

        // 400 ticks runs out the default 20 s vote, so the winner card follows.
        run("tick 400");
        String winner = chaos().getWinningEvent().getDisplayName().getString();
        card = look();
        assertTrue(card.contains("[HUD] The chat has chosen!") && card.contains(winner), card);

        mc().options.hideGui = true;
        assertFalse(look().contains("[HUD]"), "F1 hides the HUD");
    }

    @Test
    void positionAndScaleComeFromTheConfig() {
        run("/tg chaos start");
        TwitchConfig config = TwitchConfigManager.getConfig();
        // Right after start the label reads the full 45 s. The default position is the one the
        // settings screen labels Top center.
        int[] center = where("Next vote in 45s");
        config.setHudPosition(HudPosition.TOP_LEFT);
        int[] left = where("Next vote in 45s");
        config.setHudPosition(HudPosition.TOP_RIGHT);
        int[] right = where("Next vote in 45s");
        config.setHudPosition(HudPosition.BOTTOM_CENTER);
        int[] bottom = where("Next vote in 45s");
        assertTrue(left[0] < center[0] && center[0] < right[0]);
        assertEquals(center[0], bottom[0]);
        // Bottom center must sit more than 100 pixels below top center while keeping the same x.
        assertTrue(bottom[1] > center[1] + 100);

        config.setHudPosition(HudPosition.TOP_LEFT);
        config.setHudScale(150);
        int[] scaled = where("Next vote in 45s");
        // At 150% in the top-left corner the text moves right and down, because its offsets from
        // the corner grow with the scale.
        assertTrue(scaled[0] > left[0] && scaled[1] > left[1], "the card grows from its corner");
    }
}
