// Stand-in for Fabric Loader / Fabric API (not served by any registry): only what the mod and the host stand-in call.
package net.fabricmc.api;

/** The `client` entrypoint of a mod. */
public interface ClientModInitializer {
    void onInitializeClient();
}
