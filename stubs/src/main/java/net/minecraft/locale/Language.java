// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** English translations from assets/&lt;mod id&gt;/lang/en_us.json of every mod on the classpath. */
public final class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    /**
     * Reads only the English files on the classpath, once; Minecraft loads the chosen language
     * from resource packs.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            for (JsonObject mod : FabricLoader.getInstance().getModDescriptors()) {
                String path = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
                try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
                    if (in == null) continue;
                    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            instance.translations.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read " + path, e);
                }
            }
        }
        return instance;
    }

    /** The translation of the key, or the key itself where there is none. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
