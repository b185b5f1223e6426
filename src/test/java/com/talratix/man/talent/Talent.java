package com.talratix.man.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.kevin.crop.UCrop;
import com.talratix.man.R;
import com.talratix.man.activity.CropActivity;
import com.talratix.man.AppTestSupport;
import com.talratix.man.timewheelview.WheelView;
import com.talratix.standin.StandInServer;
import com.talratix.standin.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Drives the talent screens: typing, wheel pickers, list rows, the next screen, store records. */
final class Talent {
    private Talent() {
    }

    /** The search boxes act only while the keyboard is active, as a phone's is while the user types. */
    @Implements(InputMethodManager.class)
    public static class Keyboard extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            return true;
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into a search box and presses Enter. */
    static void search(TextView box, String text) {
        box.requestFocus();
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The dialog shown last (a dialog fragment shows once the main looper ran). */
    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** Turns the wheel picker shown last to the index and taps 确定. */
    static void pick(int index) {
        Dialog d = dialog();
        find(d.getWindow().getDecorView(), WheelView.class).get(0).setCurrentItem(index);
        clickText(d.getWindow().getDecorView(), "确定");
    }

    static void clickText(View root, String text) {
        for (TextView tv : find(root, TextView.class)) {
            if (text.equals(tv.getText().toString()) && tv.isShown()) {
                tv.performClick();
                return;
            }
        }
        throw new AssertionError("no view with text " + text + " in " + AppTestSupport.visibleTexts(root));
    }

    /** The texts of the rows a list shows, laid out at phone size. */
    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(rv)) {
            out.add(String.join(" ", AppTestSupport.visibleTexts(row)));
        }
        return out;
    }

    static View rowWith(RecyclerView rv, String text) {
        for (View row : rowViews(rv)) {
            if (AppTestSupport.visibleTexts(row).toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows(rv));
    }

    private static List<View> rowViews(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    /** The screen the activity started last, checked to be of the class, and set up. */
    static <A extends Activity> A next(Activity from, Class<A> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /**
     * Sets the screen up with the stand-in held, so its first replies come after its first layout,
     * as on a phone (the detail adapters fill only holders that exist).
     */
    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        try {
            Store store = StandInServer.ensureStarted().store;
            synchronized (store) {
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A record of a user added to a stand-in table, as a saved one would be. */
    static JSONObject add(Store store, String table, String idKey, int userId, Object... keyValues) {
        synchronized (store) {
            JSONObject row = new JSONObject();
            row.put(idKey, store.nextId(table, idKey));
            row.put("userId", userId);
            for (int i = 0; i < keyValues.length; i += 2) {
                row.put((String) keyValues[i], keyValues[i + 1]);
            }
            store.table(table).add(row);
            return row;
        }
    }

    static int userId(Store store, String mobile) {
        synchronized (store) {
            return store.get("users", "mobile", mobile).getIntValue("userId");
        }
    }

    /**
     * Chooses a photo as the user does after tapping the photo button: the permissions granted,
     * "从手机相册选择", the gallery answering with an image file written here (width x height), then
     * the crop screen's result handed back. Returns the crop screen.
     */
    static CropActivity choosePhoto(Activity a, View photoButton, int width, int height) throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        photoButton.performClick();
        clickText(dialog().getWindow().getDecorView(), "从手机相册选择");
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picture = new File(a.getCacheDir(), "gallery" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.tv_operate).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        return cropper;
    }

    @SuppressWarnings("unchecked")
    static <V> List<V> find(View v, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add((V) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }
}
