package torterix.mc.twitchGames;

import net.fabricmc.api.ModInitializer;

/**
 * Common entrypoint; it registers nothing, leaving all setup to the client initializer.
 */
public class TwitchGames implements ModInitializer {

    @Override
    public void onInitialize() {
        // This code runs as soon as Minecraft is in a mod-load-ready state.
        // However, some things (like resources) may still be uninitialized.
    }
}
