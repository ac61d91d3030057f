// Stand-in for the host (DataFixerUpper): only the members this project calls.
package com.mojang.datafixers;

/** Upgrades stored data between versions; this stand-in knows no fixes, so data passes through. */
public interface DataFixer {
    /** The fixer with no fixes. */
    DataFixer PASS_THROUGH = new DataFixer() {
    };
}
