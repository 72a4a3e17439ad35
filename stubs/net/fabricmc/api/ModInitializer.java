// Stand-in for Fabric Loader's ModInitializer (not served here): the `main` entrypoint type.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
