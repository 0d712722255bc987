package com.dratetro.af.remote;

import com.dratetro.af.AnalysisData;

import java.io.Serializable;

/**
 * ContainerStatusRecord class represents status data on a container: its name, node XML, label and analysis data.
 */
public class ContainerStatusRecord implements Serializable {
    /**
     * Status data for a single container; passed between containers because the class is
     * Serializable.
     */
    private String c_Name;
    private String c_NodeXML;
    private String c_Label;
    private AnalysisData[] c_AnalysisDataArray;
    private static final long serialVersionUID = 1304708730028515294L;

    /**
     * This overload wraps the single data item in a one-element array.
     */
    public ContainerStatusRecord(String containerName, String nodeXML, String label, AnalysisData analysisData) {
        this(containerName, nodeXML, label, new AnalysisData[]{analysisData});
    }

    public ContainerStatusRecord(String containerName, String nodeXML, String label, AnalysisData[] analysisDataArray) {
        this.c_Name = containerName;
        this.c_NodeXML = nodeXML;
        this.c_Label = label;
        this.c_AnalysisDataArray = analysisDataArray;
    }

    public final String getName() {
        return this.c_Name;
    }

    public final AnalysisData[] getAnalysisDataArray() {
        return this.c_AnalysisDataArray;
    }
}
