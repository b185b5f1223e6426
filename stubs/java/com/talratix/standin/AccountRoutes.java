package com.talratix.standin;

/** Stand-in server paths of the account area. */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
