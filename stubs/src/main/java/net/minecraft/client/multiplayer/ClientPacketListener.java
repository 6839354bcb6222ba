// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.multiplayer;

/** The connection to a server; commands sent through it are printed as the server would run them. */
public class ClientPacketListener {
    public void sendCommand(String command) {
        System.out.println("[SERVER] /" + command);
    }
}
