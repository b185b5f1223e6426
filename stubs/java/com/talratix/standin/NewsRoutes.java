package com.talratix.standin;

/** Stand-in server paths of the news area. */
final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
