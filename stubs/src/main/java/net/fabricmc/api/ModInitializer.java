// Stand-in for Fabric Loader / Fabric API (not served by any registry): only what the mod and the host stand-in call.
package net.fabricmc.api;

/** The `main` entrypoint of a mod. */
public interface ModInitializer {
    void onInitialize();
}
