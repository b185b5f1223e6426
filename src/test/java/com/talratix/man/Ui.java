package com.talratix.man;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.kevin.crop.UCrop;
import com.talratix.man.activity.CropActivity;
import com.talratix.man.photopicker.PhotoPickerActivity;
import com.talratix.man.timewheelview.WheelView;
import com.talratix.standin.StandInServer;
import com.talratix.standin.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a user does: list rows, typing, taps, dialogs, wheel pickers, started screens. */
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

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Starts a screen and runs its first frames with the stand-in's store held, so its first
     * replies come after its first layout, as on a phone (the detail adapters fill only the rows
     * their lists have created).
     */
    public static <A extends Activity> A open(Class<A> screen, Intent intent) {
        Store store;
        try {
            store = StandInServer.ensureStarted().store;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        synchronized (store) {
            A activity = Robolectric.buildActivity(screen, intent).setup().get();
            frames(100);
            return activity;
        }
    }

    /** The Intent the activity started last. */
    public static Intent started(Activity from) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /** The Intent the activity started last, checked to open the screen. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent next = started(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The number (tel: URI) the dialer the activity started last was opened with. */
    public static String dialed(Activity from) {
        Intent dial = started(from);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    /** The screen the activity started last (its Intent checked), opened. */
    public static <A extends Activity> A next(Activity from, Class<A> screen) {
        return open(screen, started(from, screen));
    }

    /** Taps the view of the activity, then checks the screen it started (see started). */
    public static Intent started(Activity from, int tap, Class<? extends Activity> screen) {
        from.findViewById(tap).performClick();
        return started(from, screen);
    }

    /** Taps the view of the activity, then opens the screen it started (see next). */
    public static <A extends Activity> A next(Activity from, int tap, Class<A> screen) {
        from.findViewById(tap).performClick();
        return next(from, screen);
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

    /** The texts of every row that shows any, one list a row. */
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

    /** The texts of every row, one line a row, joined by spaces. */
    public static List<String> rowLines(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) {
            out.add(String.join(" ", AppTestSupport.visibleTexts(row)));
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

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** What a text view shows for its state: its text colour and its background's colour. */
    public static String look(TextView v) {
        Drawable d = v.getBackground() == null ? null : v.getBackground().getCurrent();
        return v.getCurrentTextColor() + "/" + (d instanceof GradientDrawable ? ((GradientDrawable) d).getColor().getDefaultColor() : 0);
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

    public static boolean shows(Activity a, String text) {
        return AppTestSupport.visibleTexts(a.getWindow().getDecorView()).contains(text);
    }

    /** Types into the search box (the view itself, or its edt_search_content) and presses Enter. */
    public static void search(View box, String text) {
        TextView edt = box instanceof TextView ? (TextView) box : box.findViewById(R.id.edt_search_content);
        edt.requestFocus();
        edt.setText(text);
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    public static void search(Activity a, String text) {
        search(a.getWindow().getDecorView(), text);
    }

    /** The shown views under root (root included) that are wanted, in layout order. */
    public static List<View> views(View root, Predicate<View> wanted) {
        List<View> out = new ArrayList<>();
        collect(root, wanted, out);
        return out;
    }

    private static void collect(View v, Predicate<View> wanted, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (wanted.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), wanted, out);
            }
        }
    }

    /** The first shown TextView under root whose text is exactly the given one, or null. */
    public static TextView withText(View root, String text) {
        List<View> found = views(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /** Taps the first shown view with exactly this text (or its nearest parent that takes taps). */
    public static void click(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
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
        idle();
    }

    /** The first fragment of a type, found in the manager or its fragments' children, or null. */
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

    public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        return fragment(a.getSupportFragmentManager(), type);
    }

    /** The list (recyclerView) of a tab or page. */
    public static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** The activity's dialog fragments that are showing, the one shown last at the end. */
    private static List<DialogFragment> dialogs(FragmentActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        List<DialogFragment> out = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                out.add((DialogFragment) f);
            }
        }
        return out;
    }

    /** The dialog fragment shown last (the top one), or null. */
    public static DialogFragment shownDialog(FragmentActivity a) {
        List<DialogFragment> shown = dialogs(a);
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The window of the dialog fragment shown last. */
    public static View dialogView(FragmentActivity a) {
        return shownDialog(a).getDialog().getWindow().getDecorView();
    }

    /** The showing dialog fragment of the type, or null. */
    private static <D extends DialogFragment> D showing(FragmentActivity a, Class<D> type) {
        for (DialogFragment d : dialogs(a)) {
            if (type.isInstance(d)) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** The dialog fragment of the type, once it shows. */
    public static <D extends DialogFragment> D dialog(FragmentActivity a, Class<D> type) throws Exception {
        AppTestSupport.waitFor(type.getSimpleName(), () -> showing(a, type) != null);
        return showing(a, type);
    }

    /** Ticks the options of the multi-select dialog (its list al_examine) once it shows, then confirms. */
    public static void tickAndConfirm(FragmentActivity a, String... options) throws Exception {
        AppTestSupport.waitFor("choice dialog", () -> shownDialog(a) != null);
        View dialog = shownDialog(a).getView();
        RecyclerView rv = dialog.findViewById(R.id.al_examine);
        for (String option : options) {
            rows(rv);
            click(rv, option);
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** The dialog shown last, once it shows (a dialog fragment's shows once the main looper ran). */
    public static Dialog lastDialog() throws Exception {
        AppTestSupport.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Sets the wheels of the picker shown last (SinglePicker, CustomDatePicker, address) and taps 确定. */
    public static void pickWheel(int... indexes) throws Exception {
        View picker = lastDialog().getWindow().getDecorView();
        List<View> wheels = views(picker, v -> v instanceof WheelView);
        for (int i = 0; i < indexes.length; i++) {
            ((WheelView) wheels.get(i)).setCurrentItem(indexes[i]);
        }
        click(picker, "确定");
    }

    /** Taps the field that opens a wheel picker, then sets its wheels and confirms (see pickWheel). */
    public static void pick(View root, int field, int... indexes) throws Exception {
        root.findViewById(field).performClick();
        pickWheel(indexes);
    }

    public static void pick(Activity a, int field, int... indexes) throws Exception {
        pick(a.getWindow().getDecorView(), field, indexes);
    }

    /** Taps the field, then takes the place the address picker starts on (北京市 北京市 东城区) once it has loaded. */
    public static void pickAddress(Activity a, int field) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(field).performClick();
        AppTestSupport.waitFor("address picker", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        pickWheel();
    }

    /** A picture file of this size and colour, as a gallery or the camera hands it over. */
    public static File picture(Context c, int width, int height, int color) throws IOException {
        File file = new File(c.getCacheDir(), "picture" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Answers the camera the activity started last as a camera app does: it is handed a content
     * address (a file address crashes the app on Android 7 and later), writes the picture through
     * it and answers OK.
     */
    public static void takePhoto(Activity a, File picture) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture.toPath()));
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** "拍照" on the photo button, the camera answering with the picture: the crop screen gets it. */
    public static void takePhotoToCrop(Activity a, View photoButton, File picture) throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        photoButton.performClick();
        click(lastDialog().getWindow().getDecorView(), "拍照");
        takePhoto(a, picture);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri input = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(input.getPath()).toPath()));
    }

    /** Answers the photo picker (PhotoPickerActivity) the activity started last with these files. */
    public static void pickPhotos(Activity a, File... photos) {
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) {
            paths.add(photo.getPath());
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    /**
     * Chooses a photo as the user does after tapping the photo button: the permissions granted,
     * "从手机相册选择", the gallery answering with the picture, then the crop screen's result handed
     * back; waits until it is uploaded. Returns the crop screen.
     */
    public static CropActivity choosePhoto(Activity a, View photoButton, File picture) throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        photoButton.performClick();
        click(lastDialog().getWindow().getDecorView(), "从手机相册选择");
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.tv_operate).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        ShadowToast.reset();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        AppTestSupport.waitFor("upload", () -> "图片上传成功".equals(toast()));
        return cropper;
    }
}
