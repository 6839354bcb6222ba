// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.commands;

/** The server's command handler; each command is printed as the world would run it. */
public class Commands {
    private static final String AT_SELF = "execute at @s run ";

    /** Runs a command, with or without its leading slash; "execute at @s run X" runs X at the source's position. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        // Only prints the command; Minecraft parses and runs it.
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        if (cmd.startsWith(AT_SELF) && source.getEntity() != null) {
            cmd = cmd.substring(AT_SELF.length());
        }
        System.out.println("[SERVER] /" + cmd + (source.getPosition() != null ? "  (at " + source.getPosition().x() + " " + source.getPosition().y() + " " + source.getPosition().z() + ")" : ""));
    }
}
