// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** Takes what a frame draws: shapes are dropped, each text is kept with where it lands on screen. */
public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> texts = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void horizontalLine(int x1, int x2, int y, int color) {
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, FormattedCharSequence.forward(text.getString(), null), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        if (text.text().isEmpty()) return;
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        texts.add(ChatFormatting.stripFormatting(text.text()) + "  @" + Math.round(at.x) + "," + Math.round(at.y));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    /** The texts drawn so far, each with its screen position. */
    public List<String> getTexts() {
        return texts;
    }
}
