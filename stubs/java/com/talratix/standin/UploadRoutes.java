package com.talratix.standin;

/** Stand-in server paths of the upload area. */
final class UploadRoutes {
    private UploadRoutes() {
    }

    static void register(final StandInServer s) {
    }
}
