package com.talratix.standin;

/** Stand-in server paths of the ship area. */
final class ShipRoutes {
    private ShipRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
