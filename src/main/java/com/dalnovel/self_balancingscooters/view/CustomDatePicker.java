/*
 * Builds a dialog anchored at the bottom of the screen, made of NumberPickers whose ranges stay
 * inside the start and end times parsed at construction. show(time) and every picker change go
 * through refresh. refresh clamps the time, narrows each field's range by whether the fields above
 * it sit on a bound, and sets the values. 确定 reads the pickers back through selected, clamps the
 * result again and passes the formatted string to the handler. setIsLoop takes effect only at the
 * next refresh, while showSpecificTime changes visibility at once and decides whether selected
 * reads hour and minute.
 */
package com.dalnovel.self_balancingscooters.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalnovel.self_balancingscooters.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框: 年、月、日 (及 showSpecificTime(true) 时的时、分) pickers, bounded by the
 * start and end times given as "yyyy-MM-dd HH:mm". 确定 hands the chosen time to the
 * ResultHandler as "yyyy-MM-dd HH:mm" (00:00 when only the date is shown).
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Calendar startCalendar;
    private final Calendar endCalendar;
    private final Dialog datePickerDialog;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /**
     * When false, selected leaves hour and minute at 0, because it starts from a cleared Calendar.
     */
    private boolean showTime = true;
    /**
     * Read only in setRange, so the pickers pick up a change at the next refresh.
     */
    private boolean loop = true;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        // parse keeps the current time on a string it cannot parse, so a malformed bound becomes
        // now.
        startCalendar = parse(startDate);
        endCalendar = parse(endDate);

        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        yearPicker = view.findViewById(R.id.yearPicker);
        monthPicker = view.findViewById(R.id.monthPicker);
        dayPicker = view.findViewById(R.id.dayPicker);
        hourPicker = view.findViewById(R.id.hourPicker);
        minutePicker = view.findViewById(R.id.minutePicker);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView selectTv = view.findViewById(R.id.selectTv);

        // A fixed locale keeps the padded values in plain ASCII digits whatever the device
        // language.
        NumberPicker.Formatter twoDigits = value -> String.format(Locale.CHINA, "%02d", value);
        // Any change rereads all five pickers and refreshes them, so moving one field can narrow
        // or clamp the others. For example, scrolling the year to the start year raises the month
        // minimum to the start month.
        NumberPicker.OnValueChangeListener changed = (picker, oldVal, newVal) -> refresh(selected());
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker, hourPicker, minutePicker}) {
            // Keeps the pickers' text field from taking focus, so values change only by scrolling
            // and no soft keyboard appears.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(changed);
            if (picker != yearPicker) {
                picker.setFormatter(twoDigits);
            }
        }

        datePickerDialog = new Dialog(context, R.style.MyAlertDialogStyle);
        datePickerDialog.setContentView(view);
        datePickerDialog.setCancelable(true);
        datePickerDialog.setCanceledOnTouchOutside(true);
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width, so the sheet spans the bottom edge.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        cancelTv.setOnClickListener(v -> datePickerDialog.dismiss());
        selectTv.setOnClickListener(v -> {
            // The result is clamped a second time. With the time hidden and start 2020-01-01
            // 08:30, picking 2020-01-01 reads as 00:00, which is before start, so "2020-01-01
            // 08:30" is handed on.
            handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(clamp(selected()).getTime()));
            datePickerDialog.dismiss();
        });
    }

    /**
     * 是否显示时和分
     */
    public void showSpecificTime(boolean show) {
        showTime = show;
        hourPicker.setVisibility(show ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否允许循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    /**
     * 显示, 选中 time ("yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm")
     */
    public void show(String time) {
        // refresh clamps the given time first, so an out-of-range time opens at the nearest bound.
        refresh(parse(time));
        datePickerDialog.show();
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        // Day 1 is set before the day picker is read so getActualMaximum sees the chosen month. A
        // 31 carried into February 2021 becomes 28.
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (showTime) {
            c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            c.set(Calendar.MINUTE, minutePicker.getValue());
        }
        return c;
    }

    private Calendar clamp(Calendar c) {
        // Bounds are returned as clones so callers can never alter startCalendar or endCalendar,
        // while an in-range c comes back as is.
        if (c.before(startCalendar)) {
            return (Calendar) startCalendar.clone();
        }
        if (c.after(endCalendar)) {
            return (Calendar) endCalendar.clone();
        }
        return c;
    }

    /**
     * Sets each picker's range for the chosen time (the start and end bound the fields below
     * them) and its value.
     */
    private void refresh(Calendar time) {
        Calendar c = clamp(time);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Each flag needs the one above it, so months narrow only in a bound year, days only in a
        // bound month, and so on. With start 2020-03-15 10:20, a later end year and time
        // 2020-03-20, months run 3–12, days 15–31 and hours 0–23.
        boolean startYear = year == startCalendar.get(Calendar.YEAR);
        boolean endYear = year == endCalendar.get(Calendar.YEAR);
        boolean startMonth = startYear && month == startCalendar.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == endCalendar.get(Calendar.MONTH) + 1;
        boolean startDay = startMonth && day == startCalendar.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && day == endCalendar.get(Calendar.DAY_OF_MONTH);
        boolean startHour = startDay && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && hour == endCalendar.get(Calendar.HOUR_OF_DAY);

        setRange(yearPicker, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), year);
        setRange(monthPicker, startYear ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                endYear ? endCalendar.get(Calendar.MONTH) + 1 : 12, month);
        setRange(dayPicker, startMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setRange(hourPicker, startDay ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
                endDay ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23, hour);
        setRange(minutePicker, startHour ? startCalendar.get(Calendar.MINUTE) : 0,
                endHour ? endCalendar.get(Calendar.MINUTE) : 59, c.get(Calendar.MINUTE));
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // The order keeps min from passing max between the two calls. Going from days 1–15 to
        // 20–31, max is raised to 31 before min becomes 20.
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        // The value is set after the range so the old limits do not pull it back.
        picker.setValue(value);
        picker.setWrapSelectorWheel(loop);
    }

    private static Calendar parse(String time) {
        Calendar c = Calendar.getInstance();
        // A space selects the pattern with hours and minutes, and the date-only pattern leaves the
        // time at midnight.
        String pattern = time.contains(" ") ? FORMAT : "yyyy-MM-dd";
        try {
            c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            // On failure c keeps the current time it got from getInstance.
            e.printStackTrace();
        }
        return c;
    }
}
