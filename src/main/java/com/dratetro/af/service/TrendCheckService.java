/*
 * Checks the numeric value of each non-trigger event against stored events with the same
 * container, path and label. Only events in the same time slot as the new one are counted. From
 * those it computes a mark: either the peak, or the mean moved by zero, one or two standard
 * deviations. It responds with a new event carrying the same data only when the value passes the
 * mark by more than the percentage margin in the chosen direction. The setters clear dependent
 * choices: changing the container clears path and label, and changing the path clears label. The
 * def_ methods build each pick list from the choices above it.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.CompareDirectionType;
import com.dratetro.af.constants.StatType;
import com.dratetro.af.constants.TrendIntervalType;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.datatypes.AFEventSearchInfo;

import java.util.Calendar;

/**
 * <p>
 * Analyze data for trends.
 * </p>
 *
 */
public class TrendCheckService extends AnalysisServiceUsingHandler {

    private String container;       // container of data being checked
    private String path;        // path of data being checked
    private String label;       // label where data being checked is
    private Integer interval;   // interval over which to check trend
    private Integer compareStat;    //statistic to do trend analysis on.
    private Integer compareDirection; // Whether looking for increased or decreased activity
    private Integer percentage;    // threshold percentage for comparisons.

    @Override
    public Integer get_IconCode() {
        return 278;
    }

    public TrendCheckService() {
        super();
    }

    public String get_Container() {
        return container;
    }

    public void set_Container(String container) {
        // Clearing happens only when a previous, non-null container is replaced by a different
        // one, so the first assignment keeps any path and label already set.
        if (this.container != null && !this.container.equals(container)) {
            this.path = null;
            this.label = null;
        }
        this.container = container;
    }

    public AnalysisDataDef def_Container(AnalysisDataDef ddef) {
        String[] allContainers = AFEventDataInfo.getAllContainers();

        if (allContainers.length > 0) {
            ddef.setAllPickValues(allContainers);
        }

        return ddef;
    }

    public String get_Path() {
        return path;
    }

    public void set_Path(String path) {
        if (this.path != null && !this.path.equals(path)) {
            this.label = null;
        }
        this.path = path;
    }

    public AnalysisDataDef def_Path(AnalysisDataDef ddef) {
        // Path choices depend on the container, so without one no pick list is offered.
        if (container == null) return ddef;
        String[] allPaths = AFEventDataInfo.getPathsForContainer(container);
        if (allPaths.length > 0) {
            ddef.setAllPickValues(allPaths);
        }
        return ddef;
    }

    public String get_Label() {
        return label;
    }

    public void set_Label(String label) {
        this.label = label;
    }

    public AnalysisDataDef def_Label(AnalysisDataDef ddef) {
        // Labels depend on both container and path.
        if (container == null || path == null) return ddef;
        String[] allLabels = AFEventDataInfo.getLabelsForPath(container, path);
        if (allLabels.length > 0) {
            ddef.setAllPickValues(allLabels);
        }
        return ddef;
    }

    public Integer get_Interval() {
        return interval;
    }

    public void set_Interval(Integer interval) {
        this.interval = interval;
    }

    public Integer get_CompareStat()
    {
        return compareStat;
    }

    public void set_CompareStat(Integer compareStat)
    {
        this.compareStat = compareStat;
    }

    public Integer get_CompareDirection()
    {
        return compareDirection;
    }

    public void set_CompareDirection(Integer compareDirection)
    {
        this.compareDirection = compareDirection;
    }

    public Integer get_Percentage()
    {
        return percentage;
    }

    public void set_Percentage(Integer percentage)
    {
        this.percentage = percentage;
    }

    static
    {
        TrendIntervalType.getEnum();
        StatType.getEnum();
        CompareDirectionType.getEnum();
    }

    @Override
    public synchronized void processEvent(AnalysisEvent onevent) {
        // Trigger events carry no value to check, so they are ignored.
        if (onevent.isTriggerEvent()) return;
        Double value = onevent.getAnalysisData().getDataAsDouble();
        long now = onevent.getTimestamp();
        // The stored history before this event: the last hour or day, or all of it for the slots
        AFEventSearchInfo filterObj = new AFEventSearchInfo();
        filterObj.setContainer(container);
        filterObj.setPath(path);
        filterObj.setLabel(label);
        // The upper bound of now - 1 keeps the current event itself out of its own history.
        filterObj.setYoungest(now - 1);
        // Only HOUR and DAY limit how far back to look. For example, with now = 10,000,000 ms,
        // HOUR gives an oldest time of 6,400,000. The other intervals search all stored history
        // and filter by slot instead.
        if (interval == TrendIntervalType.HOUR) filterObj.setOldest(now - 3600000L);
        if (interval == TrendIntervalType.DAY) filterObj.setOldest(now - 86400000L);
        AnalysisEvent[] events = AnalysisContainerServer.getInstance().func_retrieveEvents(filterObj, Integer.MAX_VALUE, Boolean.TRUE);
        boolean higher = compareDirection == CompareDirectionType.HIGHER;
        double sum = 0, sumSquares = 0, peak = 0;
        int count = 0, nowSlot = slot(now);
        for (AnalysisEvent e : events) {
            Double v = e.getAnalysisData().getDataAsDouble();
            if (slot(e.getTimestamp()) != nowSlot) continue;
            // The first counted value seeds the peak. After that the peak tracks the maximum when
            // looking for higher values and the minimum when looking for lower values.
            if (count == 0 || (higher ? v > peak : v < peak)) peak = v;
            sum += v;
            sumSquares += v * v;
            count++;
        }
        // With no comparable history the service reports a failure and sends no response.
        if (count == 0) {
            setError("No stored events to compare with, CONTAINER=" + container + " PATH=" + path + " LABEL=" + label);
            serviceFailed(onevent, 1);
            return;
        }
        double mean = sum / count;
        // Any stat other than TWOSTD or ONESTD gives zero deviations, so the mark is the plain
        // mean unless PEAK is chosen.
        int stds = (compareStat == StatType.TWOSTD) ? 2 : (compareStat == StatType.ONESTD) ? 1 : 0;
        double mark = (compareStat == StatType.PEAK) ? peak
                : mean + (higher ? stds : -stds) * Math.sqrt(Math.max(0, sumSquares / count - mean * mean));
        // The margin scales with the mark's size. In the example above, a percentage of 10 gives ≈
        // 2.82, so the value must exceed ≈ 30.98.
        double margin = Math.abs(mark) * percentage / 100.0;
        // The comparison is strict, so a value exactly at mark plus margin does not respond. The
        // response is stamped with the incoming event's time.
        if (higher ? value > mark + margin : value < mark - margin)
            serviceResponse(onevent, new AnalysisEvent(now, this, onevent.getAnalysisData()));
    }

    // The slot of a time for the interval: its hour of the day, day of the week, hour of the week
    // or day of the month; the last HOUR and DAY are one slot.
    private int slot(long time) {
        // The calendar uses the default time zone, so slot boundaries follow local time.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        switch (interval) {
            case TrendIntervalType.HOUROFDAY: return cal.get(Calendar.HOUR_OF_DAY);
            case TrendIntervalType.DAYOFWEEK: return cal.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 to 7 and HOUR_OF_DAY from 0 to 23, giving a distinct slot
            // from 24 to 191 for each weekday hour. For example, Monday (2) at 14:00 is slot 62.
            case TrendIntervalType.HOUROFDAYOFWEEK: return cal.get(Calendar.DAY_OF_WEEK) * 24 + cal.get(Calendar.HOUR_OF_DAY);
            case TrendIntervalType.DAYOFMONTH: return cal.get(Calendar.DAY_OF_MONTH);
        }
        // Intervals without a case, such as HOUR and DAY, put every time in slot 0, so every
        // retrieved event matches.
        return 0;
    }
}
