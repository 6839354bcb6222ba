package torterix.mc.twitchGames.config;

import net.minecraft.network.chat.Component;

/**
 * Mögliche Positionen für die Chaos-HUD-Anzeige.
 * Jede Position trägt einen Translation-Key, damit die GUI
 * sprachabhängig bleibt.
 */
public enum HudPosition {

    TOP_CENTER("gui.twitch_games.settings.hud_pos_top_center"),
    TOP_LEFT("gui.twitch_games.settings.hud_pos_top_left"),
    TOP_RIGHT("gui.twitch_games.settings.hud_pos_top_right"),
    BOTTOM_CENTER("gui.twitch_games.settings.hud_pos_bottom_center");

    private final String translationKey;

    HudPosition(String translationKey) {
        this.translationKey = translationKey;
    }

    /** Lesbare (übersetzte) Bezeichnung – für Button-Beschriftung. */
    public Component getLabel() {
        return Component.translatable(translationKey);
    }

    /** Nächste Position im Zyklus – für den Positions-Cycler-Button. */
    public HudPosition next() {
        HudPosition[] vals = values();
        return vals[(ordinal() + 1) % vals.length];
    }
}
