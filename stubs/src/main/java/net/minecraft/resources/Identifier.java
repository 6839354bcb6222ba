// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.resources;

/** A namespaced id, namespace:path. */
public record Identifier(String namespace, String path) {

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // Nothing checks the characters here; Minecraft rejects an invalid namespace or path.
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
