package com.talratix.standin;

/** Stand-in server paths of the order area. */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
