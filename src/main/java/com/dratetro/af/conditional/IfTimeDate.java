/*
 * Passes events whose time falls on a set month, day of month, day of week, hour and minute, then
 * ignores events for a hold-off period. A field left null is not checked, so with only hour set,
 * every event in that hour can match. _init creates the Calendar and clears the hold-off, and it
 * must run before processEvent.
 */
package com.dratetro.af.conditional;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.constants.DayOfWeek;
import com.dratetro.af.constants.Month;
import com.dratetro.af.constants.OutputEventType;

import java.util.Calendar;

public class IfTimeDate extends AnalysisConditional {

    private Integer hour;
    private Integer minute;
    private Integer month;
    private Integer dayOfWeek;
    private Integer dayOfMonth;
    /**
     * The default hold-off is 1000 × 60 × 30 = 1,800,000 ms, or 30 minutes.
     */
    private Long disableTime = 1000L * 60L * 30L;
    private long  nextAllowedTime;

    private Calendar calendar;

    static {
        Month.getEnum();
        DayOfWeek.getEnum();
    }

    public Integer get_Hour() {
        return hour;
    }

    public void set_Hour(Integer hour) {
        this.hour = hour;
    }

    public Integer get_Minute() {
        return minute;
    }

    public void set_Minute(Integer minute) {
        this.minute = minute;
    }

    public Integer get_DayOfWeek() {
        return dayOfWeek;
    }

    public void set_DayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Integer get_DayOfMonth() {
        return dayOfMonth;
    }

    public void set_DayOfMonth(Integer dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public Integer get_Month() {
        return month;
    }

    public void set_Month(Integer month) {
        this.month = month;
    }

    public void set_DisableTime(Long val) {
        disableTime = val;
    }

    public Long get_DisableTime () {
        return disableTime;
    }

    @Override
    public void _init() {
        calendar = Calendar.getInstance();
        nextAllowedTime = 0L; // No disable at startup
        super._init();
    }

    @Override
    public synchronized void processEvent (AnalysisEvent event) {

        // A data event that carries a long value is judged by that value, read as epoch
        // milliseconds, instead of by its timestamp; trigger events use the timestamp.
        long ts = event.getTimestamp();
        if (!event.isTriggerEvent()) {
            AnalysisData input = event.getAnalysisData();
            if (input.isLong()) {
                ts = input.getDataAsLong();
            }
        }
        
        // nextAllowedTime is zero after startup, so the first event is checked; after a pass it
        // holds the end of the Disable Time.
        if (ts < nextAllowedTime) return;

        calendar.setTimeInMillis(ts);

        if (month != null) {
            int wantedMonth = month.intValue();
            // Calendar.MONTH counts January as 0, so the stored month must use the same base.
            // Fields come from the default time zone given by Calendar.getInstance.
            if (wantedMonth != calendar.get(Calendar.MONTH)) return;
        }

        if (dayOfMonth != null) {
            int wantedDayOfMonth = dayOfMonth.intValue();
            if (wantedDayOfMonth != calendar.get(Calendar.DAY_OF_MONTH)) return;
        }

        if (dayOfWeek != null) {
            int wantedDayOfWeek = dayOfWeek.intValue();
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
            if (wantedDayOfWeek != calendar.get(Calendar.DAY_OF_WEEK)) return;
        }

        if (hour != null) {
            int wantedHour = hour.intValue();
            // HOUR_OF_DAY uses the 24-hour clock, 0 to 23.
            if (wantedHour != calendar.get(Calendar.HOUR_OF_DAY)) return;
        }

        if (minute != null) {
            int wantedMinute = minute.intValue();
            if (wantedMinute != calendar.get(Calendar.MINUTE)) return;
        }

        switch (get_OutputType() != null ?  get_OutputType() : OutputEventType.TRIGGER) {

            case OutputEventType.TRIGGER: // trigger
                publish (new AnalysisTrigger (this));
                break;

            case OutputEventType.FULLEVENT: // full event
                publish (event);
                break;

            default:
                setError ("Unsupported output event type- must be TRIGGER or FULL EVENT");
                break;

        }
        
        // The hold-off starts even after an unsupported output type. Example: a pass at 10:00:00
        // with the default 30 minutes sets nextAllowedTime to 10:30:00, so with minute set to 0
        // the rest of that minute is dropped.
        nextAllowedTime = ts + disableTime;

    }



}
