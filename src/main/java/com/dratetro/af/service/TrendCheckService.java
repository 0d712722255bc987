package com.dratetro.af.service;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.CompareDirectionType;
import com.dratetro.af.constants.StatType;
import com.dratetro.af.constants.TrendIntervalType;
import com.dratetro.af.datatypes.AFEventDataInfo;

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
        if (onevent.isTriggerEvent()) return;
    }
}
