// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft;

public final class Util {

    public static OS getPlatform() {
        String name = System.getProperty("os.name", "").toLowerCase();
        return name.contains("win") ? OS.WINDOWS : name.contains("mac") ? OS.OSX : name.contains("linux") ? OS.LINUX : OS.UNKNOWN;
    }

    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN;

        /** Hands the address to the system's browser; here it is printed. */
        public void openUri(String uri) {
            System.out.println("[BROWSER] " + uri);
        }
    }
}
