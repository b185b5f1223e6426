package com.talratix.man.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talratix.man.AppTestSupport;
import com.talratix.man.timewheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/** Drives the ship and cargo screens: rows, typed fields, dialogs, wheel pickers, the search key. */
public final class Ui {
    private Ui() {
    }

    /**
     * The search boxes act only while the keyboard is active (InputMethodManager.isActive()),
     * which Robolectric's input method never is: this one is, as a phone's keyboard is while the
     * user types.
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

    /** The texts of every row, one string a row. */
    public static List<String> rowTexts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) {
            out.add(texts(row).toString());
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
        return AppTestSupport.visibleTexts(root);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the text and presses Enter, as the search boxes expect. */
    public static void search(EditText edt, String text) {
        edt.setText(text);
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The dialog fragment that is showing, or null. */
    public static DialogFragment shownDialog(FragmentManager fm) {
        fm.executePendingTransactions();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** The showing dialog fragment of the type, or null. */
    public static <D extends DialogFragment> D shown(FragmentManager fm, Class<D> type) {
        fm.executePendingTransactions();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The showing dialog fragment of the type. */
    public static <D extends DialogFragment> D dialog(FragmentManager fm, Class<D> type) {
        D d = shown(fm, type);
        assertNotNull("no " + type.getSimpleName() + " shown", d);
        return d;
    }

    /** Sets the wheels of the picker shown last (SinglePicker, CustomDatePicker, address) and taps 确定. */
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
        throw new AssertionError("no view with text " + text + " in " + texts(root));
    }

    /** The screen the activity started last, created and shown. */
    public static <A extends Activity> A next(Activity from, Class<A> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static <V> void collect(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) {
            out.add((V) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
