package com.talratix.standin;

/** Stand-in server paths of the seller area. */
final class SellerRoutes {
    private SellerRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
