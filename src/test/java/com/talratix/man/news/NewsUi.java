package com.talratix.man.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talratix.man.AppTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Drives the news and home screens: list rows, the search key, the pull gestures, started screens. */
public final class NewsUi {
    private NewsUi() {
    }

    /** The search boxes act only while the keyboard is active, as a phone's is while the user types. */
    @Implements(InputMethodManager.class)
    public static class ActiveKeyboard extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            return true;
        }
    }

    /** Starts a screen (or switches a tab) and runs its first frames: layout, the lists' first rows. */
    public static <A> A laidOut(Callable<A> start) throws Exception {
        A a = start.call();
        frames(600);
        return a;
    }

    /** Runs the main looper's frames and timers for this long. */
    public static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Like AppTestSupport.waitFor, letting frames and layout run meanwhile. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        AppTestSupport.waitFor(what, () -> {
            frames(20);
            return condition.call();
        });
    }

    /** The rows a RecyclerView shows, laid out at phone size. */
    public static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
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
            List<String> texts = AppTestSupport.visibleTexts(row);
            if (!texts.isEmpty()) {
                out.add(texts.toString());
            }
        }
        return out;
    }

    /** The first row showing the text, or null. */
    public static View rowWith(RecyclerView rv, String text) {
        for (View row : rows(rv)) {
            if (AppTestSupport.visibleTexts(row).toString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Types the text and presses Enter, as the search boxes expect. */
    public static void search(EditText edt, String text) {
        edt.setText(text);
        edt.requestFocus();
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Drags a refresh layout: up past the list's end (next page) or down from its top (refresh). */
    public static void pull(View refreshLayout, boolean up) {
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        float y = up ? refreshLayout.getHeight() - 10f : 10f;
        float d = up ? -400 : 400;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + d, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 2 * d, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + 2 * d, 0));
    }

    /** The first fragment of a type, found in the manager or its children. */
    public static <F extends Fragment> F fragment(FragmentManager fm, Class<F> type) {
        fm.executePendingTransactions();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            F child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The screen the activity started last (its Intent checked), created and shown. */
    public static <A extends Activity> A next(Activity from, Class<A> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The Intent the activity started last, checked to open the screen. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
