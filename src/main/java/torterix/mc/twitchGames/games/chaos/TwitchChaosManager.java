package torterix.mc.twitchGames.games.chaos;

import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;
import torterix.mc.twitchGames.twitch.TwitchChatMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the Twitch Chaos mini-game loop, voting session state, and Twitch chat integrations.
 */
public class TwitchChaosManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("TwitchGames/ChaosManager");
    /**
     * Single shared instance. Mutating methods synchronize on it, because chat messages and client
     * ticks both reach it.
     */
    private static final TwitchChaosManager INSTANCE = new TwitchChaosManager();

    public enum State {
        STOPPED,        // Not counting down
        COOLDOWN,       // Counting down until next vote
        VOTING,         // Active vote in progress
        SHOWING_WINNER  // Animating winner selection and executing event
    }

    /**
     * Cycle is STOPPED → COOLDOWN → VOTING → SHOWING_WINNER → COOLDOWN. Only stop() returns to
     * STOPPED.
     */
    private State state = State.STOPPED;
    private List<ChaosEvent> currentChoices = new ArrayList<>();
    /**
     * Keyed by lowercased sender, so each viewer holds one vote and a new vote replaces the old
     * one.
     */
    private final Map<String, Integer> viewerVotes = new ConcurrentHashMap<>(); // username -> choiceIndex
    /**
     * Sized for the 3 choices drawn in startVotingSession. Indexes at or past
     * currentChoices.size() are ignored when the vote is concluded.
     */
    private final int[] voteCounts = new int[3]; // vote count for each of the 3 choices
    /**
     * Both timers count game ticks, 20 per second.
     */
    private int remainingTicks = 0;
    private int totalTicks = 0;
    private ChaosEvent winningEvent = null;

    // Direct commands anti-spam cooldown
    private final Map<String, Long> directCommandCooldowns = new ConcurrentHashMap<>();

    /**
     * Snapshot of all session state properties for complete synchronization.
     */
    public record VoteSessionSnapshot(
        State state,
        List<ChaosEvent> choices,
        int[] voteCounts,
        int totalVotes,
        float progress,
        int remainingTicks,
        ChaosEvent winningEvent,
        boolean isGameplayPaused
    ) {}

    private TwitchChaosManager() {
    }

    public static TwitchChaosManager getInstance() {
        return INSTANCE;
    }

    /**
     * Choices and counts are copied, so the snapshot does not change when the session moves on.
     */
    public synchronized VoteSessionSnapshot getSnapshot() {
        Minecraft mc = Minecraft.getInstance();
        boolean paused = isPlayerUnsafeOrPaused(mc);
        return new VoteSessionSnapshot(
            state,
            List.copyOf(currentChoices),
            voteCounts.clone(),
            viewerVotes.size(),
            getProgress(),
            remainingTicks,
            winningEvent,
            paused
        );
    }

    public State getState() {
        return state;
    }

    public boolean isRunning() {
        return state != State.STOPPED;
    }

    public List<ChaosEvent> getCurrentChoices() {
        return Collections.unmodifiableList(currentChoices);
    }

    public int[] getVoteCounts() {
        return voteCounts.clone();
    }

    public int getTotalVotes() {
        return viewerVotes.size();
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    public int getTotalTicks() {
        return totalTicks;
    }

    /**
     * Fraction of the current phase left, from 1 down to 0. For example, 300 of 600 ticks gives
     * 0.5. It is 0 while stopped.
     */
    public float getProgress() {
        if (totalTicks <= 0) return 0f;
        return (float) remainingTicks / totalTicks;
    }

    public ChaosEvent getWinningEvent() {
        return winningEvent;
    }

    /**
     * Starts the active chaos loop.
     */
    public synchronized void start() {
        if (isRunning()) {
            return;
        }

        TwitchConfig config = TwitchConfigManager.getConfig();
        state = State.COOLDOWN;
        // A 30 s cooldown becomes 600 ticks.
        totalTicks = config.getChaosCooldown() * 20; // sec to ticks
        remainingTicks = totalTicks;
        winningEvent = null;
        viewerVotes.clear();
        Arrays.fill(voteCounts, 0);

        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.sendSystemMessage(Component.translatable("chat.twitch_games.chaos.started", config.getChaosCooldown()));
        }
        LOGGER.info("Twitch Chaos started with cooldown {}s", config.getChaosCooldown());
    }

    /**
     * Stops the active chaos loop.
     */
    public synchronized void stop() {
        if (!isRunning()) {
            return;
        }

        state = State.STOPPED;
        remainingTicks = 0;
        totalTicks = 0;
        winningEvent = null;
        viewerVotes.clear();
        Arrays.fill(voteCounts, 0);
        currentChoices.clear();

        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.sendSystemMessage(Component.translatable("chat.twitch_games.chaos.stopped"));
        }
        LOGGER.info("Twitch Chaos stopped");
    }

    /**
     * Manually forces an event vote to occur immediately.
     */
    public synchronized void triggerVoteNow() {
        if (!isRunning()) {
            // start() sets COOLDOWN and announces the start. The call below then switches straight
            // to VOTING.
            start(); // Start loop automatically
        }
        startVotingSession();
    }

    /**
     * Picks 3 random events and starts the viewer voting timer.
     */
    public synchronized void startVotingSession() {
        TwitchConfig config = TwitchConfigManager.getConfig();
        // Returns fewer than 3 only if the pool is smaller. Votes are accepted only when all 3
        // choices are present.
        currentChoices = ChaosEvents.getRandomChoices(3);
        viewerVotes.clear();
        Arrays.fill(voteCounts, 0);

        state = State.VOTING;
        totalTicks = config.getChaosVotingDuration() * 20; // sec to ticks
        remainingTicks = totalTicks;
        winningEvent = null;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0F));
            mc.player.sendSystemMessage(Component.translatable("chat.twitch_games.chaos.new_vote"));
        }
        LOGGER.info("New Twitch Chaos vote started with {} choices", currentChoices.size());
    }

    /**
     * Checks if the player is currently in a state that requires pausing gameplay/timers:
     * - No player present, or player is dead or dying
     * - Has a death screen open
     * - World loading screen open
     * - Inside a portal or portal effect still running
     */
    public boolean isPlayerUnsafeOrPaused(Minecraft client) {
        // A missing client or player counts as paused, so timers and events hold until a player
        // exists.
        if (client == null || client.player == null) return true;

        // Player is dead or dying
        if (client.player.isDeadOrDying()) return true;

        // Death screen is active
        if (client.screen instanceof DeathScreen) return true;

        // Level loading/portal transitions screens
        if (client.screen instanceof LevelLoadingScreen
            || client.screen instanceof ProgressScreen) {
            return true;
        }

        // Player is inside a Nether portal or portal effect is running
        if (client.player.portalEffectIntensity > 0.05f) {
            return true;
        }
        if (client.player.portalProcess != null && client.player.portalProcess.isInsidePortalThisTick()) {
            return true;
        }

        return false;
    }

    /**
     * Main game tick loop handler; advances the timers by one tick.
     */
    public synchronized void tick(Minecraft client) {
        // No check below decrements the timer. Stopped, game-paused and unsafe ticks all leave the
        // countdown where it is.
        if (client.player == null || state == State.STOPPED) {
            return;
        }

        // Pause timers and logic while client game is paused
        if (client.isPaused()) {
            return;
        }

        // Safety checks: postpone timers if player is dead, in loading screens, or inside a portal!
        if (isPlayerUnsafeOrPaused(client)) {
            return;
        }

        // Clamped at zero so the phase checks below see 0, not a negative value.
        if (remainingTicks > 0) {
            remainingTicks--;
        }

        switch (state) {
            case COOLDOWN -> {
                if (remainingTicks <= 0) {
                    startVotingSession();
                }
            }
            case VOTING -> {
                if (remainingTicks <= 0) {
                    concludeVote(client);
                }
            }
            case SHOWING_WINNER -> {
                if (remainingTicks <= 0) {
                    // Cycle back to cooldown
                    TwitchConfig config = TwitchConfigManager.getConfig();
                    state = State.COOLDOWN;
                    totalTicks = config.getChaosCooldown() * 20;
                    remainingTicks = totalTicks;
                    winningEvent = null;
                    currentChoices.clear();
                }
            }
            default -> {
            }
        }
    }

    /**
     * Finalizes voting, selects winner (or random fallback) and executes the winning event.
     */
    private synchronized void concludeVote(Minecraft client) {
        // remainingTicks is already 0 here, so the next counted tick starts a new vote at once.
        if (currentChoices.isEmpty()) {
            state = State.COOLDOWN;
            return;
        }

        int winnerIndex = 0;
        int totalVotes = getTotalVotes();

        if (totalVotes > 0) {
            // Find max value index (or choose randomly among matched ties)
            int maxVotes = -1;
            List<Integer> tiedIndices = new ArrayList<>();
            for (int i = 0; i < currentChoices.size(); i++) {
                if (voteCounts[i] > maxVotes) {
                    maxVotes = voteCounts[i];
                    tiedIndices.clear();
                    tiedIndices.add(i);
                } else if (voteCounts[i] == maxVotes) {
                    tiedIndices.add(i);
                }
            }
            winnerIndex = tiedIndices.get(ThreadLocalRandom.current().nextInt(tiedIndices.size()));
        } else {
            // Random selection in case no votes are registered
            winnerIndex = ThreadLocalRandom.current().nextInt(currentChoices.size());
        }

        winningEvent = currentChoices.get(winnerIndex);
        // The phase advances even if executeEvent declines to run the event.
        state = State.SHOWING_WINNER;
        totalTicks = 80; // 4 seconds winner presentation
        remainingTicks = totalTicks;

        // Run the physical Minecraft effect
        Component reason = totalVotes > 0 
            ? Component.translatable("chat.twitch_games.chaos.winner_chat", voteCounts[winnerIndex])
            : Component.translatable("chat.twitch_games.chaos.winner_random");

        executeEvent(client, winningEvent, reason);
    }

    /**
     * Executes selected action & announces to chat.
     */
    public void executeEvent(Minecraft client, ChaosEvent event, Component reason) {
        // Not synchronized. It runs from tick on the client thread and from the task queued in
        // handleTwitchMessage.
        if (event == null || client.player == null) return;

        // Final safety check: Do NOT execute events while player is dead or inside portal!
        if (isPlayerUnsafeOrPaused(client)) {
            LOGGER.debug("Postponing/ignoring event execution because player is in an unsafe state");
            return;
        }

        // Play toast chime sound
        client.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F));

        // Post center screen title notice
        client.gui.setTimes(10, 60, 20);
        // §l turns on bold, which also applies to the appended name.
        client.gui.setTitle(Component.literal(event.getIcon() + " §l").append(event.getDisplayName()));
        client.gui.setSubtitle(event.getDescription());

        // Notify player in normal in-game HUD messaging chat
        client.player.sendSystemMessage(
            Component.translatable("chat.twitch_games.chaos.triggered", event.getIcon(), event.getDisplayName(), reason)
        );

        // Run command on local or singular server
        MinecraftServer server = client.getSingleplayerServer();
        if (server != null) {
            // Scheduling on server thread to avoid thread race issues
            server.execute(() -> {
                // Runs later on the server thread and looks the player up by UUID. If the lookup
                // returns null, runCommands falls back to the client connection.
                ServerPlayer serverPlayer = server.getPlayerList().getPlayer(client.player.getUUID());
                event.execute(client, server, serverPlayer);
            });
        } else {
            // Remote servers get no ServerPlayer, so events fall back to sending commands over the
            // connection.
            event.execute(client, null, null);
        }

        LOGGER.info("Chaos event executed: {}", event.getId());
    }

    /**
     * Parses a Twitch chat message. Filters vote index numbers or direct command inputs.
     */
    public synchronized void handleTwitchMessage(TwitchChatMessage message) {
        if (state == State.STOPPED) return;

        String text = message.getMessage().trim();
        String lower = text.toLowerCase();

        // 1. Check for Vote format (1, !1, 2, !2, 3, !3)
        if (state == State.VOTING && currentChoices.size() >= 3) {
            int voteIndex = -1;
            if (lower.equals("1") || lower.equals("!1") || lower.startsWith("1 ") || lower.startsWith("!1 ")) {
                voteIndex = 0;
            } else if (lower.equals("2") || lower.equals("!2") || lower.startsWith("2 ") || lower.startsWith("!2 ")) {
                voteIndex = 1;
            } else if (lower.equals("3") || lower.equals("!3") || lower.startsWith("3 ") || lower.startsWith("!3 ")) {
                voteIndex = 2;
            }

            if (voteIndex >= 0) {
                String sender = message.getSender().toLowerCase();
                viewerVotes.put(sender, voteIndex);
                // Recounts every stored vote, so a changed vote moves from one choice to another
                // rather than adding a second.
                recalculateVotes();
                return; // Handled as a vote, do not proceed to directly executing commands
            }
        }

        // 2. Direct commands check
        TwitchConfig config = TwitchConfigManager.getConfig();
        if (!config.isChaosDirectCommands()) return;

        Minecraft mc = Minecraft.getInstance();
        // Direct commands are dropped, not queued, while the player is unsafe.
        if (isPlayerUnsafeOrPaused(mc)) {
            LOGGER.debug("Direct command ignored because player is dead, in a portal, or loading");
            return;
        }

        // Check if command starts with prefix
        if (lower.startsWith(config.getCommandPrefix())) {
            String fullCmd = lower.substring(config.getCommandPrefix().length()).trim();
            String[] parts = fullCmd.split("\\s+");
            // A bare prefix yields "" here and matches no case. Words after the command name are
            // ignored.
            String cmdName = parts[0];

            // Match command
            ChaosEvent directEvent = switch (cmdName) {
                case "creeper" -> ChaosEvents.CREEPER_SURPRISE;
                case "lava" -> ChaosEvents.VOLCANO;
                case "zombie" -> ChaosEvents.ZOMBIE_APOCALYPSE;
                case "meteor" -> ChaosEvents.METEOR_SHOWER;
                case "heal" -> ChaosEvents.HEAL_BLESSING;
                case "day" -> ChaosEvents.DAY_TIME;
                case "night" -> ChaosEvents.NIGHT_TIME;
                case "random" -> ChaosEvents.RANDOM_CHAOS;
                default -> null;
            };

            if (directEvent != null) {
                // Anti-spam cooldown check
                long now = System.currentTimeMillis();
                // Seconds to milliseconds, using long arithmetic so large cooldowns do not
                // overflow int.
                long cooldownMs = config.getChaosDirectCommandCooldown() * 1000L;
                Long lastUsed = directCommandCooldowns.get(cmdName);
                if (lastUsed != null && (now - lastUsed) < cooldownMs) {
                    LOGGER.debug("Command {} ignored due to cooldown", cmdName);
                    return;
                }

                // The use is recorded before executeEvent runs, so the cooldown starts even if the
                // event is later skipped as unsafe.
                directCommandCooldowns.put(cmdName, now);

                // Fire effect
                Component reason = Component.translatable("chat.twitch_games.chaos.command_by", cmdName, message.getDisplayName());
                // Queued onto the client main thread, where executeEvent reads the player and GUI.
                mc.execute(() -> executeEvent(mc, directEvent, reason));
            }
        }
    }

    private synchronized void recalculateVotes() {
        Arrays.fill(voteCounts, 0);
        for (int choice : viewerVotes.values()) {
            // Ignores any stored index outside 0..2.
            if (choice >= 0 && choice < voteCounts.length) {
                voteCounts[choice]++;
            }
        }
    }
}
