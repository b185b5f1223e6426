package com.talratix.standin;

/** Stand-in server paths of the fuel area. */
final class FuelRoutes {
    private FuelRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
