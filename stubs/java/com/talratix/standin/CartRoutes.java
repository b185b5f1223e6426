package com.talratix.standin;

/** Stand-in server paths of the cart area. */
final class CartRoutes {
    private CartRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
