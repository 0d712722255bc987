package vdab.api.event;

import com.dratetro.af.AnalysisData;

import vdab.core.dataencode.JsonUtility;
import vdab.core.dataencode.XmlUtility;

/**
 * This is a basic container to contain arbitrary data.
 */
final public class VDABData {

    /**
     * Both factories build the instance from the text they are given.
     */
    public static VDABData createDataObjectFromXML(String xml) {
        try {
            return new VDABData(XmlUtility.convertXmlToAnalysisData(xml));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static VDABData createDataObjectFromJSON(String json) {
        return new VDABData(JsonUtility.convertJsonToAnalysisData("", json));
    }

    /**
     * Public and mutable; every accessor delegates to this holder.
     */
    public DataHolder c_DataHolder;

    private VDABData(String name) {
        c_DataHolder = new DataHolder(name);
    }

    public VDABData() {
        c_DataHolder = new DataHolder();
    }

    public VDABData(AnalysisData d) {
        c_DataHolder = new DataHolder(d);
    }

    public VDABData(DataHolder d) {
        c_DataHolder = d;
    }

    public final DataHolder getDataHolder() {
        return c_DataHolder;
    }

    public final void addDataObject(String path, Object o) {
        c_DataHolder.addDataObject(path, o);
    }

    /**
     * A missing path gives a VDABData with a null holder, and any later call on it throws
     * NullPointerException.
     */
    public final VDABData getDataObject(String path) {
        DataHolder nested = c_DataHolder.getDataObject(path);
        return new VDABData(nested);
    }

    public final Object getData(String path) {
        return c_DataHolder.getData(path);
    }

    /**
     * Serializes the unwrapped data, so a default-constructed instance with no data added fails
     * here.
     */
    public final String getXML() {
        AnalysisData d = c_DataHolder.getAsAnalysisData();
        return d.getDataAsXml();
    }

    public final String getJSON() {
        AnalysisData d = c_DataHolder.getAsAnalysisData();
        return d.getDataAsJson();
    }

    /**
     * Remove the data specified by the path parameter.
     * @param fromPath path of the data to remove
     * @return The same object is returned, as the current "this" object with its data removed.
     */
    public final VDABData removeData(String fromPath) {
        c_DataHolder.removeData(fromPath);

        //The using function may not use the returned value, it is just returned as "this"
        return this;
    }

    /**
     * Add data from the mapped object under the path specified by fromPath to this object,
     * under the path specified by toPath.
     * @param mapped where the data is taken from
     * @param fromPath path to get the data to be mapped
     * @param toPath path where the data is to be placed in this object
     * @return this object
     */
    public final VDABData mapData(VDABData mapped, String fromPath, String toPath) {
        // Only simple values are copied. A missing or compound source stores null at toPath.
        Object o = mapped.getData(fromPath);
        this.addDataObject(toPath, o);
        return this;
    }
    
    /**
     * The is an array of tuples where each tuple contains the from path as the first element
     * and the to path as the second.
     * @param mapped VDABData that contains all data in mapped from values
     * @param maps array of tuples
     * @return this object
     */
    public final VDABData mapData(VDABData mapped, String[][] maps) {

        // Tuples whose length is not 2 are skipped silently. For example, {{"a","b"},{"c"}} maps
        // only "a" to "b".
        for (String[] map : maps) {
            if (map.length != 2) {
                //Ignore
            } else {
                Object o = mapped.getData(map[0]);
                this.addDataObject(map[1], o);
            }
        }
        //The using function may not use the returned value, it is just returned as "this"
        return this;
    }

    public final Long getDataAsLong() {
        AnalysisData d = c_DataHolder.getAsAnalysisData();
        return d.getDataAsLong();
    }

    /**
     * The path forms return null or false when the path is missing, while the no-argument forms
     * depend on the holder being non-empty.
     */
    public final Long getDataAsLong(String path) {
        AnalysisData d = c_DataHolder.getAsAnalysisData(path);
        if (d == null) {
            return null;
        } else {
            return d.getDataAsLong();
        }
    }

    public final Integer getDataAsInteger() {
        AnalysisData d = c_DataHolder.getAsAnalysisData();
        return d.getDataAsInteger();
    }

    public final Integer getDataAsInteger(String path) {
        AnalysisData d = c_DataHolder.getAsAnalysisData(path);
        if (d == null) {
            return null;
        } else {
            return d.getDataAsInteger();
        }
    }

    public final String getDataAsString() {
        AnalysisData d = c_DataHolder.getAsAnalysisData();
        return d.getDataAsString();
    }

    public final String getDataAsString(String path) {
        AnalysisData d = c_DataHolder.getAsAnalysisData(path);
        if (d == null) {
            return null;
        } else {
            return d.getDataAsString();
        }
    }

    public final Double getDataAsDouble() {
        AnalysisData d = c_DataHolder.getAsAnalysisData();
        return d.getDataAsDouble();
    }

    public final Double getDataAsDouble(String path) {
        AnalysisData d = c_DataHolder.getAsAnalysisData(path);
        if (d == null) {
            return null;
        } else {
            return d.getDataAsDouble();
        }
    }

    public final boolean isSimple() {
        AnalysisData d = c_DataHolder.getAsAnalysisData();
        return d.isSimple();
    }

    public final boolean isSimple(String path) {
        AnalysisData d = c_DataHolder.getAsAnalysisData(path);
        if (d == null) {
            return false;
        } else {
            return d.isSimple();
        }
    }

    public final boolean isNumeric() {
        AnalysisData d = c_DataHolder.getAsAnalysisData();
        return d.isNumeric();
    }

    @Override
    public final String toString() {

        return c_DataHolder.toString();
    }

}//class
