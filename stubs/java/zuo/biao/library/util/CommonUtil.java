package zuo.biao.library.util;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for ZBLibrary's common helpers (the library is not served). */
public class CommonUtil {

    public static void showShortToast(Context context, String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }
}
