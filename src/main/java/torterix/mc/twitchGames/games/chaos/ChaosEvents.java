/*
 * Builds a fixed registry of chaos events, each pairing an id and icon with an action that mostly
 * sends vanilla commands targeted at one player. Events are created and registered while the class
 * initializes, in textual order, into an id lookup map and a votable list. Callers look events up
 * by id, draw random vote choices, or list them all. Every action funnels through runCommands,
 * which uses the integrated server when a server player is available and otherwise sends the
 * commands over the client connection.
 */
package torterix.mc.twitchGames.games.chaos;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Registry and database of all available Chaos Events.
 * Defines 13 vanilla-based effects.
 */
public class ChaosEvents {
    /**
     * Keyed by lowercased id and kept in registration order. These collections must stay declared
     * above the event constants, because static fields initialize in textual order and register
     * would otherwise hit null collections.
     */
    private static final Map<String, ChaosEvent> EVENTS_BY_ID = new LinkedHashMap<>();
    /**
     * Holds every registered event except "random", so vote choices never offer it.
     */
    private static final List<ChaosEvent> VOTABLE_EVENTS = new ArrayList<>();
    private static final Random RANDOM = new Random();

    // Register all events
    public static final ChaosEvent ZOMBIE_APOCALYPSE = register(new SimpleChaosEvent(
        "zombie", "🧟", (client, server, player) -> {
            runCommands(client, server, player,
                "execute at @s run summon zombie ~2 ~ ~",
                "execute at @s run summon zombie ~-2 ~ ~",
                "execute at @s run summon zombie ~ ~ ~2",
                "execute at @s run summon zombie ~ ~ ~-2"
            );
        }
    ));

    public static final ChaosEvent ONE_HEART = register(new SimpleChaosEvent(
        "one_heart", "💀", (client, server, player) -> {
            // The server player is null on the client-only path. In that case the health cannot be
            // set directly, so damage is sent as a command instead: 20 health minus 19 leaves 1,
            // if the player has no damage reduction.
            if (player != null) {
                player.setHealth(1.0f);
            } else {
                runCommands(client, server, player, "damage @s 19");
            }
        }
    ));

    public static final ChaosEvent VOLCANO = register(new SimpleChaosEvent(
        "volcano", "🌋", (client, server, player) -> {
            runCommands(client, server, player,
                "execute at @s run setblock ~2 ~ ~ lava",
                "execute at @s run setblock ~-2 ~ ~ magma_block",
                "execute at @s run setblock ~ ~ ~2 magma_block",
                "execute at @s run setblock ~ ~ ~-2 lava"
            );
        }
    ));

    public static final ChaosEvent METEOR_SHOWER = register(new SimpleChaosEvent(
        "meteor", "☄", (client, server, player) -> {
            runCommands(client, server, player,
                "execute at @s run summon fireball ~1 ~12 ~1 {direction:[0.0,-1.0,0.0],ExplosionPower:2}",
                "execute at @s run summon fireball ~-2 ~15 ~-1 {direction:[0.0,-1.0,0.0],ExplosionPower:2}"
            );
        }
    ));

    public static final ChaosEvent CREEPER_SURPRISE = register(new SimpleChaosEvent(
        "creeper", "💣", (client, server, player) -> {
            // Caret coordinates are relative to facing, so this places the creeper two blocks
            // behind the player. On the server path that depends on the rotation runCommands
            // copies into the command source.
            runCommands(client, server, player,
                "execute at @s run summon creeper ^ ^ ^-2 {powered:1b,Fuse:40}"
            );
        }
    ));

    public static final ChaosEvent HEAL_BLESSING = register(new SimpleChaosEvent(
        "heal", "💖", (client, server, player) -> {
            // The direct heal only happens when a server player exists, but the effects below are
            // applied on both paths.
            if (player != null) {
                player.setHealth(player.getMaxHealth());
            }
            runCommands(client, server, player,
                "effect give @s regeneration 15 2",
                "effect give @s absorption 60 2"
            );
        }
    ));

    public static final ChaosEvent DAY_TIME = register(new SimpleChaosEvent(
        "day", "☀", (client, server, player) -> {
            runCommands(client, server, player, "time set day");
        }
    ));

    public static final ChaosEvent NIGHT_TIME = register(new SimpleChaosEvent(
        "night", "🌙", (client, server, player) -> {
            runCommands(client, server, player, "time set midnight");
        }
    ));

    public static final ChaosEvent ZERO_GRAVITY = register(new SimpleChaosEvent(
        "zero_gravity", "🚀", (client, server, player) -> {
            runCommands(client, server, player, "effect give @s levitation 8 1");
        }
    ));

    public static final ChaosEvent BLIND_HORROR = register(new SimpleChaosEvent(
        "blind_horror", "🌑", (client, server, player) -> {
            runCommands(client, server, player,
                "effect give @s darkness 12 1",
                "effect give @s blindness 12 1",
                "playsound minecraft:entity.warden.emerge master @s"
            );
        }
    ));

    public static final ChaosEvent SPEED_DEMON = register(new SimpleChaosEvent(
        "speed_demon", "⚡", (client, server, player) -> {
            runCommands(client, server, player,
                "effect give @s speed 15 3",
                "effect give @s jump_boost 15 2"
            );
        }
    ));

    public static final ChaosEvent DIAMOND_RAIN = register(new SimpleChaosEvent(
        "diamond_rain", "💎", (client, server, player) -> {
            runCommands(client, server, player,
                "execute at @s run summon item ~ ~4 ~ {Item:{id:\"minecraft:diamond\",count:5}}",
                "execute at @s run summon item ~1 ~5 ~1 {Item:{id:\"minecraft:diamond\",count:4}}"
            );
        }
    ));

    public static final ChaosEvent RANDOM_CHAOS = register(new SimpleChaosEvent(
        "random", "❓", (client, server, player) -> {
            // Reads the votable list when the event runs, not when it is registered, so it sees
            // every event. Excluding "random" keeps it from choosing and rerunning itself.
            List<ChaosEvent> candidates = new ArrayList<>(VOTABLE_EVENTS);
            candidates.removeIf(e -> e.getId().equals("random"));
            if (!candidates.isEmpty()) {
                ChaosEvent randomChoice = candidates.get(RANDOM.nextInt(candidates.size()));
                randomChoice.execute(client, server, player);
            }
        }
    ));

    private static ChaosEvent register(ChaosEvent event) {
        // A duplicate id replaces the earlier map entry, but the list below would still keep both
        // events.
        EVENTS_BY_ID.put(event.getId().toLowerCase(), event);
        if (!event.getId().equals("random")) {
            VOTABLE_EVENTS.add(event);
        }
        return event;
    }

    public static ChaosEvent getById(String id) {
        // Null and unknown ids both yield null.
        if (id == null) return null;
        return EVENTS_BY_ID.get(id.toLowerCase());
    }

    public static List<ChaosEvent> getRandomChoices(int count) {
        // Shuffles a copy so the shared list keeps its order. The result is a view of that copy.
        // With 12 votable events, a count of 3 gives 3 events and a count of 20 gives all 12. A
        // negative count makes subList throw.
        List<ChaosEvent> pool = new ArrayList<>(VOTABLE_EVENTS);
        Collections.shuffle(pool, RANDOM);
        return pool.subList(0, Math.min(count, pool.size()));
    }

    public static Collection<ChaosEvent> getAllEvents() {
        // Includes "random", in registration order, as a read-only view backed by the live map.
        return Collections.unmodifiableCollection(EVENTS_BY_ID.values());
    }

    /**
     * Helper method to run commands either via the integrated server or the client connection.
     */
    private static void runCommands(Minecraft client, MinecraftServer server, ServerPlayer player, String... commands) {
        // Both a server and a server player are needed. If the server is present but the player is
        // null, the client path runs instead. If neither path applies, nothing runs.
        if (server != null && player != null) {
            // The entity, position and rotation are copied from the player so that @s, ~ and ^ in
            // the commands resolve against that player. Suppressed output keeps command feedback
            // out of chat.
            CommandSourceStack source = server.createCommandSourceStack()
                    .withEntity(player)
                    .withPosition(player.position())
                    .withRotation(player.getRotationVector())
                    .withSuppressedOutput();

            for (String cmd : commands) {
                server.getCommands().performPrefixedCommand(source, cmd);
            }
        } else if (client.player != null && client.player.connection != null) {
            for (String cmd : commands) {
                // The connection's command packet is sent without the leading slash, so one is
                // stripped here if present.
                String clean = cmd.startsWith("/") ? cmd.substring(1) : cmd;
                client.player.connection.sendCommand(clean);
            }
        }
    }

    /**
     * Standard generic implementation of ChaosEvent.
     */
    public static class SimpleChaosEvent implements ChaosEvent {
        private final String id;
        private final String icon;
        private final Action action;

        public interface Action {
            void run(Minecraft client, MinecraftServer server, ServerPlayer player);
        }

        public SimpleChaosEvent(String id, String icon, Action action) {
            this.id = id;
            this.icon = icon;
            this.action = action;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Component getDisplayName() {
            // Builds the translation key from the id, for example "zombie" becomes
            // chaos.twitch_games.event.zombie.name.
            return Component.translatable("chaos.twitch_games.event." + id + ".name");
        }

        @Override
        public String getIcon() {
            return icon;
        }

        @Override
        public Component getDescription() {
            return Component.translatable("chaos.twitch_games.event." + id + ".desc");
        }

        @Override
        public void execute(Minecraft client, MinecraftServer server, ServerPlayer player) {
            // An event built with a null action does nothing when executed.
            if (action != null) {
                action.run(client, server, player);
            }
        }
    }
}
