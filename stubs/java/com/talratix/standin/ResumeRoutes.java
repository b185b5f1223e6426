package com.talratix.standin;

/** Stand-in server paths of the resume area. */
final class ResumeRoutes {
    private ResumeRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
