/*
 * Draws a clickable button with a vertical gradient fill, a one-pixel border and centred label,
 * using one of four colour palettes picked by Variant. Each frame, rendering chooses normal, hover
 * or grey colours from the active, hovered and focused flags. A left click inside the bounds, or a
 * selection key, plays the click sound and runs the stored callback. onClick runs the callback
 * without sound.
 */
package torterix.mc.twitchGames.client.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Custom button widget with gradient backgrounds and style variants.
 * Extends AbstractWidget for full manual rendering control.
 */
public class TwitchCustomButton extends AbstractWidget {

    /**
     * Each constant holds seven ARGB colours in constructor order: normal gradient top and bottom,
     * hover gradient top and bottom, normal and hover border, then label colour.
     */
    public enum Variant {
        PRIMARY(
            0xFF772CE8, 0xFF5C16C5, // Gradient top/bottom normal
            0xFF9146FF, 0xFF772CE8, // Gradient top/bottom hover
            0xFFA970FF, 0xFFE0CEFF, // Border normal/hover
            0xFFFFFFFF              // Text color
        ),
        SECONDARY(
            0xFF26262C, 0xFF18181B, // Gradient top/bottom normal
            0xFF35353D, 0xFF26262C, // Gradient top/bottom hover
            0xFF4B4B57, 0xFF772CE8, // Border normal/hover
            0xFFEFEFF1              // Text color
        ),
        DANGER(
            0xFF8B1E1E, 0xFF5C1212, // Gradient top/bottom normal
            0xFFAB2626, 0xFF8B1E1E, // Gradient top/bottom hover
            0xFFD9534F, 0xFFFF7B7B, // Border normal/hover
            0xFFFFFFFF              // Text color
        ),
        SUCCESS(
            0xFF1E7E34, 0xFF145523, // Gradient top/bottom normal
            0xFF28A745, 0xFF1E7E34, // Gradient top/bottom hover
            0xFF48C774, 0xFF7BFF9E, // Border normal/hover
            0xFFFFFFFF              // Text color
        );

        final int topNormal;
        final int bottomNormal;
        final int topHover;
        final int bottomHover;
        final int borderNormal;
        final int borderHover;
        final int textColor;

        Variant(int topNormal, int bottomNormal, int topHover, int bottomHover,
                int borderNormal, int borderHover, int textColor) {
            this.topNormal = topNormal;
            this.bottomNormal = bottomNormal;
            this.topHover = topHover;
            this.bottomHover = bottomHover;
            this.borderNormal = borderNormal;
            this.borderHover = borderHover;
            this.textColor = textColor;
        }
    }

    /**
     * May be null; each path that runs it checks first, so a null callback makes the button a
     * no-op that still plays the click sound.
     */
    private final Runnable onPress;
    private Variant variant;

    public TwitchCustomButton(int x, int y, int width, int height, Component message, Variant variant, Runnable onPress) {
        super(x, y, width, height, message);
        // A null variant falls back to SECONDARY so rendering always has a palette.
        this.variant = variant != null ? variant : Variant.SECONDARY;
        this.onPress = onPress;
    }

    /**
     * Takes effect on the next render, since the palette is read each frame.
     */
    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        if (!this.visible) return;

        int x = this.getX();
        int y = this.getY();
        int w = this.getWidth();
        int h = this.getHeight();

        // Hover and focus only count while active, so an inactive button never picks the hover
        // palette before the grey override below.
        boolean isHovered = this.isHovered() && this.active;
        boolean isFocused = this.isFocused() && this.active;

        // Background gradient
        int topColor = isHovered ? variant.topHover : variant.topNormal;
        int bottomColor = isHovered ? variant.bottomHover : variant.bottomNormal;
        // Focus alone changes only the border; the gradient switches only on hover.
        int borderColor = (isHovered || isFocused) ? variant.borderHover : variant.borderNormal;

        // Inactive colors
        if (!this.active) {
            // These fixed greys replace the palette for every variant while inactive.
            topColor = 0xFF1E1E24;
            bottomColor = 0xFF16161B;
            borderColor = 0xFF2D2D35;
        }

        // Draw gradient background
        extractor.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, topColor, bottomColor);

        // Draw border
        extractor.outline(x, y, w, h, borderColor);

        // Top inner highlight for 3D effect
        if (isHovered) {
            // Semi-transparent white (alpha 0x40) on the first row inside the border, drawn only
            // on hover.
            extractor.horizontalLine(x + 1, x + w - 2, y + 1, 0x40FFFFFF);
        }

        // Text
        int textColor = !this.active ? 0xFF666670 : (isHovered ? 0xFFFFFFFF : variant.textColor);
        Minecraft mc = Minecraft.getInstance();
        // The label is treated as 8 pixels tall when centring it vertically, so h = 20 puts it at
        // y + 6.
        extractor.centeredText(mc.font, this.getMessage(), x + w / 2, y + (h - 8) / 2, textColor);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // Returns false while inactive or hidden, so the click is reported as unhandled.
        if (!this.active || !this.visible) return false;
        // Needs both a valid click button and a position inside the bounds; the sound plays before
        // the callback, and true marks the click as consumed.
        if (this.isValidClickButton(event.buttonInfo()) && this.isMouseOver(event.x(), event.y())) {
            this.playButtonClickSound(Minecraft.getInstance().getSoundManager());
            if (this.onPress != null) this.onPress.run();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean isDoubleClick) {
        // Same active, visible and null guards as mouseClicked, but no click sound.
        if (this.active && this.visible && this.onPress != null) {
            this.onPress.run();
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Selection keys act like a click; any other key falls through to the superclass handling.
        if (this.active && this.visible && event.isSelection()) {
            this.playButtonClickSound(Minecraft.getInstance().getSoundManager());
            if (this.onPress != null) this.onPress.run();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // Narration uses the standard button text built from the message.
        this.defaultButtonNarrationText(narrationElementOutput);
    }
}
