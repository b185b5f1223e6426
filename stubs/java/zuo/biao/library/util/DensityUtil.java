package zuo.biao.library.util;

import android.content.Context;

/** Stand-in for ZBLibrary's size helpers (the library is not served). */
public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
