/*
 * Round-trips TwitchConfig through config/twitch-games.json with TwitchConfigManager.save and
 * load. The saved token must not appear in plain text on disk, yet load must give it back exactly.
 * A plain token written by hand must load unchanged, and a file that is not JSON falls back to the
 * defaults, which are then written to disk.
 */
package torterix.mc.twitchGames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The config file config/twitch-games.json, with the token obfuscated on disk. */
class ConfigPersistenceTest extends GameTest {

    @Test
    void savedTokenIsObfuscatedOnDiskAndLoadsBack() throws IOException {
        TwitchConfigManager.getConfig().setOauthToken("oauth:abc123xyz");
        TwitchConfigManager.getConfig().setChannel("Streamer");
        TwitchConfigManager.save();
        String onDisk = Files.readString(Game.CONFIG);
        assertFalse(onDisk.contains("abc123xyz"), onDisk);
        // The channel is stored lowercased: "Streamer" becomes "streamer".
        assertTrue(onDisk.contains("\"channel\": \"streamer\""), onDisk);

        TwitchConfigManager.load();
        assertEquals("oauth:abc123xyz", TwitchConfigManager.getConfig().getOauthToken());
        TwitchConfigManager.save();
        // Loading and saving again must give identical bytes, so a token read back from disk is
        // not encoded a second time.
        assertEquals(onDisk, Files.readString(Game.CONFIG), "saving again does not obfuscate twice");
    }

    @Test
    void aPlainTokenWrittenByHandLoadsUnchanged() throws IOException {
        Files.writeString(Game.CONFIG, "{\"oauthToken\": \"plain-token\", \"hudScale\": 120}");
        TwitchConfigManager.load();
        assertEquals("plain-token", TwitchConfigManager.getConfig().getOauthToken());
        assertEquals(120, TwitchConfigManager.getConfig().getHudScale());
    }

    @Test
    void aBrokenFileGivesTheDefaultsAndIsWrittenAnew() throws IOException {
        Files.writeString(Game.CONFIG, "{ not json");
        TwitchConfigManager.load();
        TwitchConfig config = TwitchConfigManager.getConfig();
        // The defaults are a 20 s vote and a 45 s cooldown.
        assertEquals(20, config.getChaosVotingDuration());
        assertEquals(45, config.getChaosCooldown());
        assertTrue(Files.readString(Game.CONFIG).contains("\"chaosCooldown\": 45"));
    }
}
