package zuo.biao.library.base;

import android.app.Application;

/** Stand-in for ZBLibrary's application base (the library is not served). */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
