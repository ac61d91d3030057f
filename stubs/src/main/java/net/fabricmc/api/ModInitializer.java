// Stand-in for the host (Fabric loader): the common entrypoint type.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
