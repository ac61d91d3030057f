// Stand-in for the host (Fabric API): only the members this project calls.
package net.fabricmc.fabric.api.datagen.v1;

/** Where a mod's data generators write their pack (the stand-in runs no data generation). */
public class FabricPackOutput {
}
