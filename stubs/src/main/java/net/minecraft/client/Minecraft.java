// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The game client: its player, open screen, HUD and queued tasks. Nothing is rendered. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Screen screen;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final Font font = new Font();

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(854, 480, 2);
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens a screen (null closes it): the screen is initialised for the window's scaled size. */
    public void setScreen(Screen screen) {
        // Null just closes; Minecraft calls removed() on the old screen and may show the title or
        // death screen instead.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Queues a task for the client thread; it runs at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** A singleplayer game is paused while a pause screen is open. */
    public boolean isPaused() {
        // Minecraft also keeps a world opened to LAN running.
        return singleplayerServer != null && screen != null && screen.isPauseScreen();
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Window getWindow() {
        return window;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    /** Joins a new singleplayer world: a player with full health and the integrated server. */
    public void joinSingleplayerWorld() {
        player = new LocalPlayer();
        singleplayerServer = new MinecraftServer(new ServerPlayer(player));
        System.out.println("[GAME] Joined singleplayer world (health " + player.getHealth() + ")");
    }

    /** One client tick: the queued tasks, then the end-of-tick listeners. */
    public void runTick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
