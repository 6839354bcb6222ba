package torterix.mc.twitchGames.twitch.auth;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;

/**
 * Helpers for the Twitch account screen: opening the token generator in the browser
 * and checking an OAuth token against Twitch's validate endpoint.
 */
public class TwitchAuthHelper {

    private static final String VALIDATE_URL = "https://id.twitch.tv/oauth2/validate";
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /** Outcome of a token check: the account's login on success, else the reason. */
    public record ValidationResult(boolean success, String login, String error) {}

    public static void openUrlInBrowser(String url) {
        Util.getPlatform().openUri(url);
    }

    /** Asks Twitch whether the token is valid; never completes exceptionally. */
    public static CompletableFuture<ValidationResult> validateToken(String token) {
        // The header takes the bare token, so a chat-style prefix is dropped: "oauth:abc" is sent
        // as "OAuth abc".
        String raw = token.startsWith("oauth:") ? token.substring("oauth:".length()) : token;
        // The property is read on every call, so tests can point this at a local server at any
        // time.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("twitch_games.validate_url", VALIDATE_URL)))
                .timeout(Duration.ofSeconds(10))
                .header("Authorization", "OAuth " + raw)
                .GET()
                .build();
        // A non-JSON body, a 200 without "login" or a network failure all throw inside the chain,
        // and exceptionally turns each into a failed result.
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                    if (response.statusCode() == 200) {
                        return new ValidationResult(true, json.get("login").getAsString(), null);
                    }
                    // A refusal without a "message" field reports its status instead, e.g. "HTTP
                    // 401".
                    String message = json.has("message") ? json.get("message").getAsString() : "HTTP " + response.statusCode();
                    return new ValidationResult(false, null, message);
                })
                .exceptionally(e -> {
                    // Errors thrown in thenApply arrive wrapped in a CompletionException; unwrap
                    // it so the real cause is reported.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    return new ValidationResult(false, null, cause.getMessage() != null ? cause.getMessage() : cause.toString());
                });
    }
}
