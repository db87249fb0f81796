/*
 * build copies defaultDate into one Calendar that both dialogs update in turn, so any field the
 * user does not pick keeps defaultDate's value, and the listener fires once, after the last dialog
 * shown. With both pickers off it fires at once, on the calling thread, with defaultDate.
 */
package com.fenvotec.dvir.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a date picker, then a time picker (each optional), starting at the default date, and hands
 * the picked date to the listener.
 */
public class DateTimePickerDialog
{
    private Date defaultDate = new Date();
    private boolean showDate = true;
    private boolean showTime = true;

    public void setDefaultDate(Date date)
    {
        // Null means the current time at the moment of this call.
        this.defaultDate = date == null ? new Date() : date;
    }

    public void showDatePicker(boolean show)
    {
        this.showDate = show;
    }

    public void showTimePicker(boolean show)
    {
        this.showTime = show;
    }

    public void build(final Activity activity, final DateTimeSetListener listener)
    {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultDate);
        if (showDate)
        {
            new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                {
                    // The picker's month is zero-based, as Calendar expects; hour and minute still
                    // come from defaultDate until pickTime sets them.
                    calendar.set(year, month, dayOfMonth);
                    // showTime is read when the date is set, not when build ran.
                    if (showTime)
                    {
                        pickTime(activity, calendar, listener);
                    }
                    else
                    {
                        listener.onDateTimeSet(calendar.getTime());
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        else if (showTime)
        {
            pickTime(activity, calendar, listener);
        }
        else
        {
            listener.onDateTimeSet(calendar.getTime());
        }
    }

    /**
     * The dialog opens at the calendar's hour and minute and follows the device's 12/24-hour
     * setting.
     */
    private void pickTime(Activity activity, final Calendar calendar, final DateTimeSetListener listener)
    {
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                // Seconds and milliseconds stay as in defaultDate; e.g. default 10:15:42 with
                // 08:30 picked gives 08:30:42.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                listener.onDateTimeSet(calendar.getTime());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(activity)).show();
    }
}
