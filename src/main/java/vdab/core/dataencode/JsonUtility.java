package vdab.core.dataencode;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.jetty.util.ajax.JSON;

public class JsonUtility extends EncodeUtility_A {

    /**
     * Parses the data into an analysis data format, if the json can not be converted then null will be returned.
     * @param name is the name to assign to this compound element.
     * @param jsonData is a valid JSON string to convert into Analysis.
     * @return AnalysisData which can be a compound or simple data point.
     */
    public static AnalysisData convertJsonToAnalysisData(final String name, final String jsonData) {

        // Returns null when the text is not a JSON object or when the object has no members.
        return parseJSON(name, jsonData);

    }

    /**
     * This method converts the AnalysisData compound node into JSON
     * @param event is a compound node to be written out to the caller as JSON.
     * @return is the JSON text which represents the compound analysis data and its children.
     */
    public static String convertAnalysisDataToJson(final AnalysisData event) {

        final StringBuilder jsonStr = new StringBuilder();
        // The root node is written as a labelled member inside these braces, so the output looks
        // like {"label": {...}}.
        jsonStr.append("{");
        writeJsonNode(jsonStr, 0, event);
        jsonStr.append("\n}");
        return jsonStr.toString();

    }

    /**
     * Writes the analysis data into the string builder, in JSON format.
     * @param jsonStr is the string builder representing the JSON data.
     * @param indent is the level of indent to be generated before each tag.
     * @param dataNode is the node data to be converted.
     */
    private static void writeJsonNode(
            final StringBuilder jsonStr,
            final int indent,
            final AnalysisData dataNode) {

        final int ind = indent + 1;
        // Simple values are written as JSON values: numbers and booleans bare, strings quoted and
        // escaped.
        if (dataNode.isSimple()) {
            final String label = dataNode.getLabel();
            final String simple = JSON.toString(dataNode.getData());
            appendIndent(jsonStr, ind);
            jsonStr.append("\"");
            jsonStr.append(label);
            jsonStr.append("\":");
            jsonStr.append(" ");
            jsonStr.append(simple);
            return;
        }
        final String label = dataNode.getLabel();
        appendIndent(jsonStr, ind);
        jsonStr.append("\"");
        jsonStr.append(label);
        jsonStr.append("\": {");
        final AnalysisData[] children = dataNode.getChildData();
        for (int i = 0; i < children.length; i++) {
            // Adds a comma before every child except the first, so there is never a trailing
            // comma.
            if (i > 0) {
                jsonStr.append(",");
            }
            writeJsonNode(jsonStr, ind, children[i]);
        }
        // The closing brace goes on its own line, at the same indent as the label that opened it.
        appendIndent(jsonStr, ind);
        jsonStr.append("}");

    }


    /**
     * parseJSON is called to initiate the parsing of the initial JSON data.
     * @param name is the name to assign to this compound element.
     * @param jsonData is the JSON data to be attempted to be parsed.
     * @return analysis data based on the JSON data, or null when there is none.
     */
    public static AnalysisData parseJSON(final String name, final String jsonData) {
        // Jetty's JSON.parse returns a Map for a JSON object. Any other top-level value, such as
        // an array or a scalar, ends up returning null below.
        final Object obj = JSON.parse(jsonData);
        final AnalysisCompoundData compound = new AnalysisCompoundData(name);
        if ((obj != null) && (obj instanceof Map)) {
            final Map map = (Map) obj;
            populateCompound(0, map, compound);
            final AnalysisData[] children = compound.getChildData();
            // No members gives null. A single member is returned by itself, and the name argument
            // is dropped. Several members stay wrapped in a compound called name.
            switch (children.length) {
                case 0:
                    return null;
                case 1:
                    // The child is detached so that it no longer hangs under the wrapper compound
                    // that is being discarded.
                    children[0].removeFromParent();
                    return children[0];
                default:
                    return compound;
            }
        }
        return null;
    }

    /**
     * populateCompound is the sub-call to populate a compound with MAP data.
     * @param index is appended to the labels when greater than zero (array elements).
     * @param map structure of data from JSON to store into the Analysis Data.
     * @param cd is the compound to be filled.
     */
    private static void populateCompound(
            final int index,
            final Map map,
            final AnalysisCompoundData cd) {

        final Set eSet = map.entrySet();
        for (final Object e : eSet) {
            final Entry entry = (Entry) e;
            final Object obj = entry.getValue();
            String label = (String) entry.getKey();
            // Only array elements pass a positive index, which starts at 1. For example, key
            // "temp" in the third element becomes "temp_3".
            if (index > 0) {
                label += "_" + index;
            }
            if (obj instanceof Object[]) {
                final AnalysisCompoundData entryData = new AnalysisCompoundData(label);
                cd.addAnalysisData(entryData);
                int childIndex = 0;
                // An object element's members go straight into entryData, and only the label
                // suffix tells the elements apart.
                for (final Object element : (Object[]) obj) {
                    if (element instanceof Map) {
                        populateCompound(++childIndex, (Map) element, entryData);
                    } else {
                        // A plain value in the array is kept under the array label and its index
                        entryData.addAnalysisData(new AnalysisData(label + "_" + (++childIndex), element));
                    }
                }
            } else if (obj instanceof Map) {
                final AnalysisCompoundData entryData = new AnalysisCompoundData(label);
                cd.addAnalysisData(entryData);
                // Nested objects are populated with index 0, so an array suffix does not carry
                // down into deeper labels.
                populateCompound(0, (Map) obj, entryData);
            } else {
                cd.addAnalysisData(new AnalysisData(label, obj));
            }
        }
    }

}
