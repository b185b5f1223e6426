package com.talratix.standin;

/** Stand-in server paths of the recruit area. */
final class RecruitRoutes {
    private RecruitRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
