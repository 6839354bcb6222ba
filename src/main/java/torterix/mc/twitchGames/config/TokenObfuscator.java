package torterix.mc.twitchGames.config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Einfache Verschleierung für das OAuth-Token in der JSON-Config.
 * HINWEIS: Keine echte Kryptographie — nur XOR-Obfuscation.
 */
public class TokenObfuscator {

    private static final String PREFIX = "obf:";

    // Fester Schlüsselstring (nicht geheim, dient nur zur Verschleierung)
    private static final byte[] KEY = "TwitchGames-Torterix".getBytes(StandardCharsets.UTF_8);

    /** Verschlüsselt einen Klartext-Token zu einem verschleierten String für die JSON-Config. */
    public static String encode(String raw) {
        if (raw == null || raw.isEmpty()) return "";
        if (isEncoded(raw)) return raw; // Bereits verschleiert

        byte[] bytes = raw.getBytes(StandardCharsets.UTF_8);
        byte[] obfuscated = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            obfuscated[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return PREFIX + Base64.getEncoder().encodeToString(obfuscated);
    }

    /** Entschlüsselt einen verschleierten Token zurück in Klartext. */
    public static String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) return "";
        if (!isEncoded(encoded)) return encoded; // Klartext

        try {
            String b64 = encoded.substring(PREFIX.length());
            byte[] bytes = Base64.getDecoder().decode(b64);
            byte[] deobfuscated = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                deobfuscated[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
            }
            return new String(deobfuscated, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Dekodieren fehlgeschlagen — Eingabe unverändert zurückgeben
            return encoded;
        }
    }

    public static boolean isEncoded(String text) {
        return text != null && text.startsWith(PREFIX);
    }
}
