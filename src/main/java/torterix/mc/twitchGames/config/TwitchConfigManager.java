/*
 * Keeps one static TwitchConfig in memory and stores it as pretty-printed JSON in
 * twitch-games.json inside Fabric's config directory. The path is resolved by whichever of
 * initialize, getConfig, load or save runs first. load swaps in a new object, decoding a prefixed
 * token, and on a missing, empty or failing read falls back to defaults and writes them out; save
 * writes a copy whose token is encoded. Callers still holding an earlier getConfig() result keep
 * the old object after a reload.
 */
package torterix.mc.twitchGames.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verwaltet die Client-seitige Konfiguration.
 * Speichert/lädt die Daten in der JSON-Datei config/twitch-games.json.
 */
public class TwitchConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("TwitchGames/Config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "twitch-games.json";
    
    /**
     * Starts as defaults so getConfig never returns null; load replaces this reference rather than
     * mutating it.
     */
    private static TwitchConfig currentConfig = new TwitchConfig();
    private static Path configPath;

    /**
     * Initialisiert den Manager und lädt die aktuelle Konfiguration von Disk.
     */
    public static void initialize() {
        configPath = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
        load();
    }

    /**
     * Gibt die aktuell geladene Konfiguration zurück.
     */
    public static TwitchConfig getConfig() {
        // Only the first call with no path triggers a disk load; if load or save ran earlier the
        // path is set and the cached object is returned directly.
        if (configPath == null) {
            initialize();
        }
        return currentConfig;
    }

    /**
     * Lädt die Konfiguration von der Festplatte.
     */
    public static void load() {
        if (configPath == null) {
            configPath = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
        }

        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                TwitchConfig loaded = GSON.fromJson(reader, TwitchConfig.class);
                // Gson yields null for an empty file, which falls through to the defaults below.
                if (loaded != null) {
                    // Token dekodieren (falls verschleiert)
                    if (TokenObfuscator.isEncoded(loaded.getOauthToken())) {
                        loaded.setOauthToken(TokenObfuscator.decode(loaded.getOauthToken()));
                    }
                    currentConfig = loaded;
                    LOGGER.info("Twitch Games config loaded successfully.");
                    return;
                }
            } catch (Exception e) {
                // After logging, control falls through, so a broken file is overwritten with
                // defaults.
                LOGGER.error("Failed to load Twitch Games config file: {}", configPath, e);
            }
        }
        // Datei fehlt, ist leer oder fehlerhaft: Standardkonfiguration speichern
        currentConfig = new TwitchConfig();
        save();
    }

    /**
     * Speichert die aktuelle Konfiguration auf die Festplatte.
     */
    public static void save() {
        if (configPath == null) {
            configPath = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
        }

        try {
            if (configPath.getParent() != null && !Files.exists(configPath.getParent())) {
                Files.createDirectories(configPath.getParent());
            }
            // Token verschleiern vor dem Speichern
            TwitchConfig toSave = currentConfig.copy();
            // Encoding the copy keeps the in-memory config holding the plain token; encode also
            // leaves an already prefixed value unchanged.
            if (toSave.hasOauthToken()) {
                toSave.setOauthToken(TokenObfuscator.encode(toSave.getOauthToken()));
            }
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(toSave, writer);
            }
            LOGGER.info("Twitch Games config saved successfully.");
        } catch (Exception e) {
            // Failures are only logged; callers get no signal that the file was not written.
            LOGGER.error("Failed to save Twitch Games config file: {}", configPath, e);
        }
    }
}
