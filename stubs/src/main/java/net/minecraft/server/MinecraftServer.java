// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** The integrated server of a singleplayer world, with its one player. */
public class MinecraftServer {
    private final PlayerList playerList;
    private final Commands commands = new Commands();

    public MinecraftServer(ServerPlayer player) {
        this.playerList = new PlayerList(player);
    }

    public CommandSourceStack createCommandSourceStack() {
        // The source has no position here; Minecraft's server source sits at the world spawn.
        return new CommandSourceStack();
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Runs a task on the server thread: the integrated server here runs it at once. */
    public void execute(Runnable task) {
        task.run();
    }
}
