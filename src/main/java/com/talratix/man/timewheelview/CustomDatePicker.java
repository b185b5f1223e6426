package com.talratix.man.timewheelview;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 时间选择器：底部弹出，年、月、日、时、分五个滚轮，可选范围为构造时给的开始和结束时间，
 * 点“确定”后以 yyyy-MM-dd HH:mm 格式回调 ResultHandler。
 */
public class CustomDatePicker {

    /** 时间格式，开始、结束、初始时间都用这个格式 */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    // 各列：年 月 日 时 分
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    /**
     * FIELDS and UNITS are indexed by YEAR..MINUTE, so their order must match. refresh() relies on
     * every later index depending only on earlier ones.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};

    public interface ResultHandler {
        void handle(String time);
    }

    private final ResultHandler handler;
    private final SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.CHINA);
    private final Calendar startTime;
    private final Calendar endTime;
    private Calendar selectedTime;
    private final Dialog dialog;
    private final WheelView[] wheels = new WheelView[5];
    private final View[] columns = new View[5];

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        startTime = parse(startDate);
        endTime = parse(endDate);
        // Cloned so that setValue on selectedTime never changes startTime.
        selectedTime = (Calendar) startTime.clone();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        //顶部：取消  确定
        LinearLayout llBar = new LinearLayout(context);
        llBar.setOrientation(LinearLayout.HORIZONTAL);
        llBar.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_background2));
        TextView tvCancel = barButton(context, "取消", R.color.gray_text6);
        TextView tvConfirm = barButton(context, "确定", R.color.colorPrimary);
        llBar.addView(tvCancel);
        // The weighted spacer pushes confirm to the right end of the bar.
        llBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        llBar.addView(tvConfirm);
        root.addView(llBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout llWheels = new LinearLayout(context);
        llWheels.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.HORIZONTAL);
            column.setGravity(Gravity.CENTER_VERTICAL);
            wheels[i] = new WheelView(context);
            column.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView tvUnit = new TextView(context);
            tvUnit.setText(UNITS[i]);
            tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvUnit.setTextColor(ContextCompat.getColor(context, R.color.black_text1));
            column.addView(tvUnit);
            columns[i] = column;
            llWheels.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    i == YEAR ? 1.4f : 1));
            final int level = i;
            wheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index, String item) {
                    // Items are digit strings built by refresh ("2024", "03"), so parseInt always
                    // succeeds. Columns after this one are then re-bounded, and for MINUTE that
                    // loop is empty.
                    setValue(level, Integer.parseInt(item));
                    refresh(level + 1);
                }
            });
        }
        root.addView(llWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formats the current selectedTime, which is the clamped state and includes hidden
                // columns.
                handler.handle(sdf.format(selectedTime.getTime()));
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出选择器，选中 time（yyyy-MM-dd HH:mm），超出范围时选中最近的一端
     */
    public void show(String time) {
        // A time not in FORMAT throws IllegalArgumentException from parse.
        selectedTime = parse(time);
        // Clamps into range. For example, with a range from 2020-03-15 10:30 to 2020-12-31 23:59,
        // a request for 2019-01-01 00:00 opens at the start.
        if (selectedTime.before(startTime)) {
            selectedTime = (Calendar) startTime.clone();
        } else if (selectedTime.after(endTime)) {
            selectedTime = (Calendar) endTime.clone();
        }
        // Rebuilding from YEAR resets all five wheels to the new selectedTime.
        refresh(YEAR);
        dialog.show();
    }

    /**
     * 是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        // Hiding only changes visibility. Hidden fields keep their clamped values and still appear
        // in the result string.
        columns[HOUR].setVisibility(show ? View.VISIBLE : View.GONE);
        columns[MINUTE].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示日
     */
    public void showDayTime(boolean show) {
        columns[DAY].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示月和日
     */
    public void showMonthAndDayTime(boolean show) {
        columns[MONTH].setVisibility(show ? View.VISIBLE : View.GONE);
        columns[DAY].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        for (WheelView wheel : wheels) {
            wheel.setLoop(isLoop);
        }
    }

    /**
     * 从 level 列开始，按前面各列的选择重建可选范围，并把选中值限制在范围内
     */
    private void refresh(int level) {
        for (int i = level; i < wheels.length; i++) {
            int min = min(i);
            int max = max(i);
            // Keeps the old value when it still fits. For example, with start month 3, changing
            // the year back to the start year turns month 1 into 3.
            int value = Math.max(min, Math.min(max, value(selectedTime, i)));
            // Written back before the next column's min/max are computed, because those compare
            // selectedTime against start and end.
            setValue(i, value);
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                // Only the year is unpadded. Other columns are two digits, which parseInt reads
                // back as plain decimals.
                items.add(i == YEAR ? String.valueOf(v) : String.format(Locale.CHINA, "%02d", v));
            }
            wheels[i].setItems(items);
            // setItems resets to position 0, so the position must be set afterwards, as an offset
            // from min.
            wheels[i].setCurrentItem(value - min);
        }
    }

    /**
     * 前面各列都等于开始时间时，从开始时间的值起，否则从该列最小值起
     */
    private int min(int level) {
        // Example with start 2020-03-15 10:30: in 2020-03 the day starts at 15, while in 2020-04
        // it starts at 1.
        for (int i = 0; i < level; i++) {
            if (value(selectedTime, i) != value(startTime, i)) {
                // Month and day count from 1; hour and minute count from 0.
                return level == MONTH || level == DAY ? 1 : 0;
            }
        }
        return value(startTime, level);
    }

    /**
     * 前面各列都等于结束时间时，到结束时间的值止，否则到该列最大值止
     */
    private int max(int level) {
        for (int i = 0; i < level; i++) {
            if (value(selectedTime, i) != value(endTime, i)) {
                switch (level) {
                    case MONTH:
                        return 12;
                    case DAY:
                        // Uses selectedTime's month, which refresh has already updated for the
                        // earlier column.
                        return selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH);
                    case HOUR:
                        return 23;
                    default:
                        return 59;
                }
            }
        }
        return value(endTime, level);
    }

    /**
     * 某列的显示值（月份为 1~12）
     */
    private int value(Calendar calendar, int level) {
        // Calendar.MONTH is 0-based, so 1 is added here and subtracted again in setValue.
        return calendar.get(FIELDS[level]) + (level == MONTH ? 1 : 0);
    }

    private void setValue(int level, int value) {
        if (level == YEAR || level == MONTH) {
            //先把日设为 1，避免换到较短的月份时日期进位到下个月
            int day = selectedTime.get(Calendar.DAY_OF_MONTH);
            selectedTime.set(Calendar.DAY_OF_MONTH, 1);
            selectedTime.set(FIELDS[level], level == MONTH ? value - 1 : value);
            // Example: Jan 31 moved to February 2021 gives Feb 28, not Mar 3. Feb 29 2020 moved to
            // 2021 also gives Feb 28.
            selectedTime.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selectedTime.set(FIELDS[level], value);
        }
    }

    private Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(time));
        } catch (ParseException e) {
            // Wrapped unchecked, so both the constructor and show() fail immediately on malformed
            // input.
            throw new IllegalArgumentException("时间格式应为 " + FORMAT + ": " + time, e);
        }
        return calendar;
    }

    private TextView barButton(Context context, String text, int colorId) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(context, colorId));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding * 4 / 3, padding, padding * 4 / 3, padding);
        return textView;
    }
}
