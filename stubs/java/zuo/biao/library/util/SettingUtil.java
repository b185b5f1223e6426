package zuo.biao.library.util;

import android.content.Context;

import zuo.biao.library.base.BaseApplication;

/**
 * Stand-in for ZBLibrary's settings (the library is not served). The server address is the
 * "server_address" setting; its default is the stand-in server on this machine, whose port the
 * system property {@code talratix.server.port} may set (the stand-in's default port otherwise).
 */
public class SettingUtil {
    public static final String PREFS = "zblibrary_setting";
    public static final String KEY_SERVER_ADDRESS = "server_address";

    public static String getDefaultServerAddress() {
        return "http://127.0.0.1:" + System.getProperty("talratix.server.port", "8089") + "/";
    }

    /** @param isRelease the app asks for the release server; this stand-in has one setting */
    public static String getCurrentServerAddress(boolean isRelease) {
        BaseApplication app = BaseApplication.getInstance();
        if (app == null) {
            return getDefaultServerAddress();
        }
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_SERVER_ADDRESS, getDefaultServerAddress());
    }
}
