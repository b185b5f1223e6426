package com.talratix.standin;

/** Stand-in server paths of the pallet area. */
final class PalletRoutes {
    private PalletRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
