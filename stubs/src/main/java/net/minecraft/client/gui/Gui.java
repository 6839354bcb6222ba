// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** The in-game HUD's title display; what the player would see is printed. */
public class Gui {
    private int fadeIn;
    private int stay;
    private int fadeOut;

    public void setTimes(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public void setTitle(Component title) {
        System.out.println("[TITLE] " + ChatFormatting.stripFormatting(title.getString()) + " (" + (fadeIn + stay + fadeOut) + " ticks)");
    }

    public void setSubtitle(Component subtitle) {
        System.out.println("[SUBTITLE] " + ChatFormatting.stripFormatting(subtitle.getString()));
    }
}
