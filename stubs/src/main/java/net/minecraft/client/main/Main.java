// Stand-in for the Minecraft client's start with Fabric Loader (neither is served by any registry):
// it does the host's part for the mod and no more, and lets a user drive the game by typed lines.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.commands.CommandBuildContext;

public class Main {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    /**
     * Unlike the game's real entry point, which opens a window and runs its own loop, this one
     * joins a world at once and then drives the game from lines typed on standard input until
     * input ends or quit is typed.
     */
    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        if (Arrays.asList(args).contains("--datagen")) {
            datagen();
            return;
        }
        start();
        System.out.println("[HOST] Type: /tg ..., key K, pause, click TEXT, type TEXT, esc, tick N, look, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.isBlank()) run(line.trim());
        }
        System.exit(0);
    }

    /** Loads the mods (main, then client entrypoints), registers their client commands and joins a world. */
    public static void start() {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext());
        Minecraft.getInstance().joinSingleplayerWorld();
    }

    /** Runs the data generators of the mods and reports what they made. */
    public static void datagen() {
        for (var mod : FabricLoader.getInstance().getModDescriptors()) {
            FabricDataGenerator generator = new FabricDataGenerator(mod.get("id").getAsString());
            for (DataGeneratorEntrypoint entrypoint : FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
                entrypoint.onInitializeDataGenerator(generator);
            }
            System.out.println("[DATAGEN] " + generator.getModId() + ": " + generator.getPacks().size() + " pack(s) created, no providers, nothing written");
        }
    }

    /** One typed line: a chat command or an action of the player's. */
    public static void run(String line) {
        Minecraft mc = Minecraft.getInstance();
        String[] parts = line.split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), new FabricClientCommandSource(mc));
            } catch (CommandSyntaxException e) {
                System.out.println("[CHAT] " + e.getMessage());
            }
            return;
        }
        switch (parts[0]) {
            // GLFW's codes for letters and digits are their upper-case ASCII codes
            case "key" -> KeyMapping.click(Character.toUpperCase(arg.charAt(0)));
            case "pause" -> mc.setScreen(new PauseScreen());
            case "click" -> click(mc.screen, arg);
            case "type" -> {
                if (mc.screen != null && mc.screen.getFocused() instanceof EditBox box) box.insertText(arg);
                else System.out.println("[HOST] no text field has the focus");
            }
            case "esc" -> {
                if (mc.screen != null) mc.screen.onClose();
            }
            // The client ticks only on this input, N times in a row (once when no count is given),
            // instead of twenty times a second on its own as in the game.
            case "tick" -> {
                for (int i = arg.isEmpty() ? 1 : Integer.parseInt(arg); i > 0; i--) mc.runTick();
            }
            case "look" -> look(mc);
            default -> System.out.println("[HOST] unknown input: " + line);
        }
    }

    private static void click(Screen screen, String label) {
        if (screen != null) {
            for (AbstractWidget widget : screen.children()) {
                if (widget.visible && widget.getMessage().getString().contains(label)) {
                    MouseButtonEvent event = new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0,
                            widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0));
                    if (!screen.mouseClicked(event, false)) System.out.println("[HOST] the widget did not take the click");
                    return;
                }
            }
        }
        System.out.println("[HOST] no visible widget labelled '" + label + "'");
    }

    private static void look(Minecraft mc) {
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor();
        for (HudElement element : HudElementRegistry.getElements()) {
            element.extractRenderState(hud, DeltaTracker.ZERO);
        }
        hud.getTexts().forEach(text -> System.out.println("[HUD] " + text));
        if (mc.screen != null) {
            GuiGraphicsExtractor screen = new GuiGraphicsExtractor();
            mc.screen.extractRenderState(screen, -1, -1, 0.0f);
            screen.getTexts().forEach(text -> System.out.println("[SCREEN] " + text));
        }
        System.out.println("[PLAYER] health " + mc.player.getHealth() + " / " + mc.player.getMaxHealth());
    }
}
