package com.talratix.standin;

/** Stand-in server paths of the service area. */
final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
