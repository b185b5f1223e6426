package com.talratix.standin;

/** Stand-in server paths of the finance area. */
final class FinanceRoutes {
    private FinanceRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
