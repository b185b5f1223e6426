package com.talratix.standin;

/** Stand-in server paths of the company area. */
final class CompanyRoutes {
    private CompanyRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
