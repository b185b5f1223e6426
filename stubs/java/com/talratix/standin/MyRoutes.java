package com.talratix.standin;

/** Stand-in server paths of the my area. */
final class MyRoutes {
    private MyRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
