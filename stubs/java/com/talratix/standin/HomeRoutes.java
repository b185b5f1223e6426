package com.talratix.standin;

/** Stand-in server paths of the home area: start image, banners, notices. */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(final StandInServer s) {
        s.route("app/getStartImage", req -> s.store.table("startImages"));
    }
}
