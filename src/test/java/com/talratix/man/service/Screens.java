package com.talratix.man.service;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talratix.man.timewheelview.WheelView;
import com.talratix.standin.Store;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Drives the screens of the service and fuel areas: rows, dialogs, wheel pickers, the search key. */
public final class Screens {
    private Screens() {
    }

    /**
     * The search boxes act only while the keyboard is active (InputMethodManager.isActive()),
     * which Robolectric's input method never is: this shadow is, as a phone's keyboard is while
     * the user types.
     */
    @Implements(InputMethodManager.class)
    public static class ActiveKeyboard extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            return true;
        }
    }

    /** The rows a RecyclerView shows, laid out at phone size. */
    public static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    /** The first row showing the text, or null. */
    public static View rowWith(RecyclerView rv, String text) {
        for (View row : rows(rv)) {
            if (texts(row).toString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    public static List<String> texts(View root) {
        return com.talratix.man.AppTestSupport.visibleTexts(root);
    }

    /** The dialog fragment of the activity shown last (the top one), or null. */
    public static DialogFragment shownDialog(FragmentActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        DialogFragment top = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                top = (DialogFragment) f;
            }
        }
        return top;
    }

    /** Picks the option at index on the wheel picker shown last, then taps 确定. */
    public static void pickWheel(int... indexes) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no picker shown", d);
        List<WheelView> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), WheelView.class, wheels);
        for (int i = 0; i < indexes.length; i++) {
            wheels.get(i).setCurrentItem(indexes[i]);
        }
        clickText(d.getWindow().getDecorView(), "确定");
    }

    /** Clicks the first shown view whose text is exactly the given one. */
    public static void clickText(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        for (TextView tv : all) {
            if (text.equals(tv.getText().toString()) && tv.isShown()) {
                tv.performClick();
                return;
            }
        }
        throw new AssertionError("no view with text " + text);
    }

    /** Drags the list up past its end, as a user asks for the next page. */
    public static void pullUp(View refreshLayout) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        float y = refreshLayout.getHeight() - 10f;
        float[] ys = {y, y - 400, y - 800};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < ys.length; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y - 800, 0));
    }

    /** Ticks the options of a multi-select dialog (its list al_examine), then confirms. */
    public static void tickAndConfirm(DialogFragment dialog, String... options) {
        RecyclerView rv = dialog.getView().findViewById(com.talratix.man.R.id.al_examine);
        for (String option : options) {
            rows(rv);
            clickText(rv, option);
        }
        dialog.getView().findViewById(com.talratix.man.R.id.tv_confirm).performClick();
    }

    /** Types the text and presses Enter, as the search boxes expect. */
    public static void search(EditText edt, String text) {
        edt.requestFocus();
        edt.setText(text);
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @SuppressWarnings("unchecked")
    private static <V> void collect(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) {
            out.add((V) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** Posts a JSON body to the stand-in as the app does; returns the reply. */
    public static JSONObject post(String path, String body) throws java.io.IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().url(com.talratix.man.http.HttpRequest.URL_BASE + path)
                .post(okhttp3.RequestBody.create(com.talratix.man.manager.HttpModel.JSON_TYPE, body)).build();
        try (okhttp3.Response response = com.talratix.man.manager.HttpManager.getInstance().getClient().newCall(request).execute()) {
            return com.alibaba.fastjson.JSON.parseObject(response.body().string());
        }
    }

    /** One field of each record of a list reply ({"data":{"list":[...]}}). */
    public static List<String> field(JSONObject reply, String key) {
        List<String> out = new ArrayList<>();
        com.alibaba.fastjson.JSONArray list = reply.getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getJSONObject(i).getString(key));
        }
        return out;
    }

    /** A record of the user in the stand-in's table, added as a saved one would be. */
    public static JSONObject add(Store store, String table, String idKey, JSONObject user, Object... keyValues) {
        synchronized (store) {
            JSONObject row = new JSONObject();
            row.put(idKey, store.nextId(table, idKey));
            row.put("userId", user.get("userId"));
            row.put("companyId", user.getIntValue("companyId"));
            row.put("role", 1);
            for (int i = 0; i < keyValues.length; i += 2) {
                row.put((String) keyValues[i], keyValues[i + 1]);
            }
            store.table(table).add(row);
            return row;
        }
    }
}
