package vdab.api.event;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;

/**
 * This object is intended to enapsulate an analysis compound object into a single augmentable entity.
 */
public class DataHolder {

    private AnalysisCompoundData compound;

    public DataHolder() {
        compound = new AnalysisCompoundData("_HOLDER_");
    }//constructor

    public DataHolder(String name) {
        compound = new AnalysisCompoundData(name);
    }//constructor

    /**
     * A compound is wrapped directly and is shared, not copied. Any other data is copied under a
     * "_HOLDER_" wrapper, which getAsAnalysisData later strips off.
     */
    public DataHolder(AnalysisData d) {
        if (d instanceof AnalysisCompoundData) {
            compound = (AnalysisCompoundData) d;
        } else {
            compound = new AnalysisCompoundData("_HOLDER_");
            try {
                // A copy goes under the wrapper, so the caller's data is not moved out of its event
                compound.addAnalysisData((AnalysisData) d.clone());
            } catch (CloneNotSupportedException e) {
                compound.addAnalysisData(d);
            }
        }
    }//constructor

    public void addDataObject(String path, Object o) {
        compound.addAnalysisDataOnPath(path, o);
    }

    public void removeData(String path) {
        compound.removeAnalysisDataByPath(path);
    }

    /**
     * Returns null for a missing path. Otherwise it returns a holder around the found element,
     * which is shared.
     */
    public DataHolder getDataObject(String path) {
        AnalysisData d = compound.getElementByPath(path);
        if (d == null) {
            return null;
        } else {
            return new DataHolder(d);
        }
    }

    /**
     * Returns null both for a missing path and for a non-simple element, so callers cannot tell
     * the two apart.
     */
    public Object getData(String path) {
        AnalysisData d = compound.getElementByPath(path);
        if (d != null && d.isSimple()) {
            return d.getData();
        }
        //None Simple not applicable
        return null;
    }

    /**
     * With a "_HOLDER_" label, returns the first child. An empty holder, as built by the
     * no-argument constructor, throws ArrayIndexOutOfBoundsException here.
     */
    public AnalysisData getAsAnalysisData() {
        if (compound.getLabel().equals("_HOLDER_")) {
            AnalysisData[] kids = compound.getChildData();
            return kids[0];
        } else {
            return compound;
        }
    }

    /**
     * Looks the path up under the same unwrapped element as getAsAnalysisData(), so paths are
     * relative to the wrapped data and not to the holder.
     */
    public AnalysisData getAsAnalysisData(String path) {
        AnalysisData d = compound;
         if (compound.getLabel().equals("_HOLDER_")) {
            AnalysisData[] kids = compound.getChildData();
            d = kids[0];
        }
        return d.getElementByPath(path);
    }
}//class
