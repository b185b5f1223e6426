package com.talratix.standin;

/** Stand-in server paths of the address area. */
final class AddressRoutes {
    private AddressRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
