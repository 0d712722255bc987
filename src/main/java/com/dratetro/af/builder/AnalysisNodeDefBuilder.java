package com.dratetro.af.builder;

import com.dratetro.af.AnalysisNode;
import com.dratetro.af.classload.AnalysisClass;
import com.dratetro.af.classload.ExtensionLoader;
import com.dratetro.af.constants.ComponentQuality;
import com.dratetro.af.util.ControlDataBuffer;

/**
 * Class AnalysisNodeDefBuilder loads a node class by name, declares its
 * logical node name and sets the class-level node settings received as
 * attributes.
 */
public class AnalysisNodeDefBuilder extends ObjectBuilder
{

    private String className; // class name of the node
    private Class nodeClass; // Class object for node type
    private String nodeName; // Logical node name of node

    /**
     * Create new AnalysisNodeDefBuilder
     *
     * @param name Node name
     * @param fqdn Fully qualified node type identifier (by Java classname)
     * @throws ClassNotFoundException ClassNotFoundException
     */
    public AnalysisNodeDefBuilder(String name, String fqdn)
            throws ClassNotFoundException
    {
        // Loading the class comes first, so an unknown name throws ClassNotFoundException and
        // nothing is declared.
        this.nodeName = name;
        this.className = fqdn;
        this.nodeClass = ExtensionLoader.loadClass(this.className);
        // A null or empty name skips declaring the node name, but the class is still loaded.
        if ((name != null && name.length() > 0))
        {
            AnalysisClass.declareNodeName(this.nodeName, this.className);
        }
        markInitialized();
    }


    /**
     * Set collected data type names for node
     *
     * @param collDataTypes String of data type names separated by commas
     */
    public void set_ConsumedEventTypes(String collDataTypes)
    {
        // The buffer name is made per class, e.g. "CET_com.x.Node", and the list is split on
        // commas.
        String name = "CET_" + className;
        ControlDataBuffer buffer = new ControlDataBuffer(name, collDataTypes, ",");
        AnalysisNode.setEventTypesConsumed(nodeClass, buffer);
    }

    public void set_PublishedEventTypes(String pubDataTypes)
    {
        // Same scheme as consumed types but with the "PET_" prefix, so the two buffers stay apart.
        String name = "PET_" + className;
        ControlDataBuffer buffer = new ControlDataBuffer(name, pubDataTypes, ",");
        AnalysisNode.setEventTypesPublished(nodeClass, buffer);
    }

    /**
     * Set node description template
     *
     * @param nodeDescTempl Node description Template
     */
    public void set_NodeDescTemplate(String nodeDescTempl)
    {
        AnalysisNode.setNodeDescTemplate(nodeClass, nodeDescTempl);
    }

    public void set_Group(String group)
    {
        AnalysisNode.setNodeGroup(nodeClass, group);
    }

    public void set_NodeOverview(String overview)
    {
        AnalysisNode.setNodeOverview(nodeClass, overview);
    }

    /**
     * An unknown quality name leaves the node quality unchanged without any log.
     */
    public void set_NodeQuality(String nodeQuality)
    {
        Integer code = null;
        if ((code = ComponentQuality.getEnum().getCode(nodeQuality)) != null)
        {
            AnalysisNode.setNodeQuality(nodeClass, code);
        }
    }

    /**
     * These setters exist so the attributes are accepted and not reported as unknown.
     */
    public void set_Platforms(String platforms)
    {
        // accepted but ignored
    }

    public void set_Applications(String applications)
    {
        // accepted but ignored
    }

}
