/*
 * Draws the chaos-vote HUD each frame from a snapshot of TwitchChaosManager, choosing a voting
 * card, winner card or cooldown pill by the session state. Drawing is skipped while the manager is
 * stopped, the GUI or debug screen hides the HUD, the player is a spectator or dying, or a death,
 * loading or progress screen is open. Scale, opacity and screen anchor come from TwitchConfig as
 * percentages and an enum. Each card goes through renderWithTransform, which anchors it on screen
 * and scales it, so every card's contents are laid out in fixed, unscaled card coordinates.
 */
package torterix.mc.twitchGames.client.hud;

import torterix.mc.twitchGames.config.HudPosition;
import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.games.chaos.ChaosEvent;
import torterix.mc.twitchGames.games.chaos.TwitchChaosManager;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.network.chat.Component;

/**
 * Renders chaos HUD directly in world view.
 * Cards use semi-transparent backgrounds with neon outlines and accent lines.
 * Position, scale, and opacity are read from config.
 */
public class TwitchChaosHudOverlay implements HudElement {

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker) {
        TwitchChaosManager manager = TwitchChaosManager.getInstance();
        if (!manager.isRunning()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui) return;                      // GUI hidden (F1)
        if (mc.getDebugOverlay().showDebugScreen()) return;  // Debug screen open (F3)
        // With no player these checks are skipped and drawing continues; only the screen-type
        // check still applies.
        if (mc.player != null && mc.player.isSpectator()) return;
        if (mc.player != null && mc.player.isDeadOrDying()) return;
        if (mc.screen instanceof DeathScreen || mc.screen instanceof LevelLoadingScreen || mc.screen instanceof ProgressScreen) {
            return;
        }

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        Font font = mc.font;
        // Read once per frame and passed to whichever card draws, so all its values come from one
        // call.
        TwitchChaosManager.VoteSessionSnapshot snapshot = manager.getSnapshot();

        // Read settings from config
        TwitchConfig config = TwitchConfigManager.getConfig();
        // Config stores percentages, so a scale of 75 gives 0.75 and an opacity of 100 gives 1.0.
        float scale = config.getHudScale() / 100.0f;
        float opacityFactor = config.getHudOpacity() / 100.0f;
        HudPosition position = config.getHudPosition();

        // Only these three states draw anything; any other state leaves the HUD empty.
        if (snapshot.state() == TwitchChaosManager.State.VOTING) {
            renderVotingCard(extractor, font, snapshot, screenWidth, screenHeight, scale, opacityFactor, position);
        } else if (snapshot.state() == TwitchChaosManager.State.SHOWING_WINNER) {
            renderWinnerCard(extractor, font, snapshot, screenWidth, screenHeight, scale, opacityFactor, position);
        } else if (snapshot.state() == TwitchChaosManager.State.COOLDOWN) {
            renderCooldownPill(extractor, font, snapshot, screenWidth, screenHeight, scale, opacityFactor, position);
        }
    }

    /**
     * Compute top-left corner of a card based on HUD position, then apply scale and render.
     */
    private void renderWithTransform(GuiGraphicsExtractor extractor, int cardW, int cardH,
                                     int screenWidth, int screenHeight, float scale, HudPosition position,
                                     Runnable renderContent) {
        // The scaled size is used only for placement, because the contents are scaled later
        // through the pose.
        float scaledW = cardW * scale;
        float scaledH = cardH * scale;

        float originX;
        float originY;
        // Side anchors keep an 8-pixel margin from the screen edge and top anchors sit 6 pixels
        // down.
        switch (position) {
            case TOP_LEFT -> {
                originX = 8;
                originY = 6;
            }
            case TOP_RIGHT -> {
                originX = screenWidth - scaledW - 8;
                originY = 6;
            }
            case BOTTOM_CENTER -> {
                originX = (screenWidth - scaledW) / 2.0f;
                // Leaves 52 pixels below the card but never rises above y = 6. For example, a
                // screen height of 240 with a 74-high card at scale 1 gives 240 - 74 - 52 = 114.
                originY = Math.max(6, screenHeight - scaledH - 52);
            }
            case TOP_CENTER -> {
                originX = (screenWidth - scaledW) / 2.0f;
                originY = 6;
            }
            // Any other position value is drawn top-centre.
            default -> {
                originX = (screenWidth - scaledW) / 2.0f;
                originY = 6;
            }
        }

        extractor.pose().pushMatrix();
        // Translation comes before scaling, so the origin is in screen pixels while card
        // coordinates are scaled: at scale 0.8 the corner (250, 74) lands 200 by 59.2 pixels from
        // the origin.
        extractor.pose().translate(originX, originY);
        if (scale != 1.0f) {
            extractor.pose().scale(scale, scale);
        }
        // The finally block pops the matrix even if drawing throws, keeping the pose stack
        // balanced for later HUD rendering.
        try {
            renderContent.run();
        } finally {
            extractor.pose().popMatrix();
        }
    }

    private void renderVotingCard(GuiGraphicsExtractor extractor, Font font, TwitchChaosManager.VoteSessionSnapshot snapshot,
                                  int screenWidth, int screenHeight, float scale, float opacityFactor, HudPosition position) {
        int cardW = 250;
        int cardH = 74;
        renderWithTransform(extractor, cardW, cardH, screenWidth, screenHeight, scale, position, () -> {
            // Content keeps 6-pixel side margins, so innerW is 238.
            int innerW = cardW - 12;
            int leftX = 6;

            // Calculate opacity-modified colors
            int bgAlpha = Math.max(0x14, Math.min(0xFF, (int)(0xD8 * opacityFactor)));
            // Background alpha is 0xD8 times the opacity factor, clamped to 0x14..0xFF and then
            // ORed above the RGB. At 50% it gives 0x6C; at 0% it is still 0x14, so the card never
            // fully disappears.
            int containerBg = (bgAlpha << 24) | 0x141419;
            int outlineColor = (bgAlpha << 24) | 0x2D233F;

            // Container background with neon border
            extractor.fill(0, 0, cardW, cardH, containerBg);
            extractor.outline(0, 0, cardW, cardH, outlineColor);

            // Neon accent line at top (2px gradient-style)
            extractor.fillGradient(0, 0, cardW, 2, 0xFF9146FF, 0xFF772CE8);

            // Title and timer bar
            if (snapshot.isGameplayPaused()) {
                // While gameplay is paused, an amber paused title replaces the question.
                extractor.centeredText(font, Component.translatable("hud.twitch_games.chaos.paused"), cardW / 2, 4, 0xFFFFAA00);
            } else {
                extractor.centeredText(font, Component.translatable("hud.twitch_games.chaos.question"), cardW / 2, 4, 0xFFFFFFFF);
            }
            int timerY = 14;
            extractor.fill(leftX, timerY, leftX + innerW, timerY + 2, 0xFF252530);
            // Treats progress as a fraction of the track, so 0.5 fills 119 of 238 pixels; negative
            // values draw nothing.
            int progressW = Math.max(0, (int)(innerW * snapshot.progress()));
            extractor.fillGradient(leftX, timerY, leftX + progressW, timerY + 2, 0xFF9146FF, 0xFFA970FF);

            // Vote options with filled, outlined slots
            List<ChaosEvent> choices = snapshot.choices();
            int[] votes = snapshot.voteCounts();
            int totalVotes = snapshot.totalVotes();
            // Re-read from config every frame, so toggling it takes effect immediately.
            boolean hideProgress = TwitchConfigManager.getConfig().isChaosHideVoteProgress();

            // Slots use a lighter base alpha (0xCC) and a lower floor (0x0F) than the container.
            int slotAlpha = Math.max(0x0F, Math.min(0xFF, (int)(0xCC * opacityFactor)));
            int slotBg = (slotAlpha << 24) | 0x191921;
            int slotBorder = (slotAlpha << 24) | 0x2A2A38;

            // At most three choices are shown. The rows start at y 18, 33 and 48, are 13 high with
            // 2-pixel gaps, and end at 61, above the footer at 65.
            for (int i = 0; i < Math.min(3, choices.size()); i++) {
                ChaosEvent event = choices.get(i);
                int optH = 13;
                int optY = timerY + 4 + i * 15;

                // A choice with no matching vote entry counts as zero votes.
                int count = i < votes.length ? votes[i] : 0;
                // Rounded share of all votes: 1 of 3 gives 33, 2 of 3 gives 67, and zero total
                // votes gives 0 without dividing.
                int pct = totalVotes > 0 ? Math.round((count * 100.0f) / totalVotes) : 0;

                // Option slot with subtle border instead of gradient fill
                extractor.fill(leftX, optY, leftX + innerW, optY + optH, slotBg);
                extractor.outline(leftX, optY, innerW, optH, slotBorder);

                // Percentage as subtle tinted fill behind slot (only when vote progress should be visible)
                if (!hideProgress && pct > 0) {
                    // Width is at least 2 pixels so a tiny non-zero share still shows, and at most
                    // the slot width; 1% of 238 truncates to 2.
                    int fillWidth = Math.min(innerW, Math.max(2, (int)(innerW * (pct / 100.0f))));
                    // A fixed translucent tint (alpha 0x55) per slot position, independent of the
                    // event.
                    int barColor = i == 0 ? 0x559146FF : (i == 1 ? 0x5500A8FF : 0x55E056FD);
                    extractor.fill(leftX, optY, leftX + fillWidth, optY + optH, barColor);
                }

                // Label
                Component label = Component.literal("§e[" + (i + 1) + "] §f" + event.getIcon() + " ").append(event.getDisplayName());
                // Section-sign codes colour the "[n]" index yellow and the icon white; the text
                // sits 3 pixels inside the slot.
                extractor.text(font, label, leftX + 3, optY + 3, 0xFFFFFFFF);

                // Percentage text (right-aligned) — hidden if config says so
                if (hideProgress) {
                    Component hiddenComp = Component.translatable("hud.twitch_games.chaos.votes_hidden");
                    int textW = font.width(hiddenComp);
                    // Right-aligned by measuring the text: x = 6 + 238 - width - 3.
                    extractor.text(font, hiddenComp, leftX + innerW - textW - 3, optY + 3, 0xFF888899);
                } else {
                    // For example, "33% (1)"; the §d prefix recolours the text, and its width is
                    // measured without the prefix.
                    String votesText = pct + "% (" + count + ")";
                    int textW = font.width(votesText);
                    extractor.text(font, Component.literal("§d" + votesText), leftX + innerW - textW - 3, optY + 3, 0xFFA970FF);
                }
            }

            // Hint text
            int footerY = cardH - 9;
            // Footer baseline is 9 pixels above the card bottom, at y 65.
            extractor.centeredText(font, Component.translatable("hud.twitch_games.chaos.vote_hint"), cardW / 2, footerY, 0xFF888899);
        });
    }

    private void renderWinnerCard(GuiGraphicsExtractor extractor, Font font, TwitchChaosManager.VoteSessionSnapshot snapshot,
                                  int screenWidth, int screenHeight, float scale, float opacityFactor, HudPosition position) {
        int cardW = 240;
        int cardH = 32;
        renderWithTransform(extractor, cardW, cardH, screenWidth, screenHeight, scale, position, () -> {
            // Opacity-modified container
            int winAlpha = Math.max(0x14, Math.min(0xFF, (int)(0xE0 * opacityFactor)));
            int winBg = (winAlpha << 24) | 0x141419;
            extractor.fill(0, 0, cardW, cardH, winBg);

            // Neon accent border
            extractor.outline(0, 0, cardW, cardH, 0xFF28A745);

            // Neon accent line at top (2px gradient-style)
            extractor.fillGradient(0, 0, cardW, 2, 0xFF28A745, 0xFF48C774);

            // The title always draws; the event line below appears only when a winner is set.
            extractor.centeredText(font, Component.translatable("hud.twitch_games.chaos.winner_title"), cardW / 2, 4, 0xFF7BFF9E);

            ChaosEvent winning = snapshot.winningEvent();
            if (winning != null) {
                // §l bolds the display name that follows the icon.
                Component winText = Component.literal(winning.getIcon() + " §l").append(winning.getDisplayName());
                extractor.centeredText(font, winText, cardW / 2, 17, 0xFFFFFFFF);
            }
        });
    }

    private void renderCooldownPill(GuiGraphicsExtractor extractor, Font font, TwitchChaosManager.VoteSessionSnapshot snapshot,
                                    int screenWidth, int screenHeight, float scale, float opacityFactor, HudPosition position) {
        int pillW = 160;
        int pillH = 14;
        renderWithTransform(extractor, pillW, pillH, screenWidth, screenHeight, scale, position, () -> {
            // Opacity-modified container
            int pillAlpha = Math.max(0x0F, Math.min(0xFF, (int)(0xB0 * opacityFactor)));
            int pillBg = (pillAlpha << 24) | 0x141419;
            extractor.fill(0, 0, pillW, pillH, pillBg);
            extractor.outline(0, 0, pillW, pillH, 0x662D233F);

            if (snapshot.isGameplayPaused()) {
                extractor.centeredText(font, Component.translatable("hud.twitch_games.chaos.paused"), pillW / 2, 3, 0xFFFFAA00);
            } else {
                // Converts ticks at 20 per second with integer division, so 39 ticks shows 1 and
                // negative values show 0.
                int secsLeft = Math.max(0, snapshot.remainingTicks() / 20);
                // The seconds value is passed as the translation argument for the pill text.
                extractor.centeredText(font, Component.translatable("hud.twitch_games.chaos.cooldown_pill", secsLeft), pillW / 2, 3, 0xFFA970FF);
            }
        });
    }
}
