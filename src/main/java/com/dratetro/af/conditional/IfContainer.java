/*
 * Publishes, converts or drops each event depending on whether an Integer attribute of the root
 * Container equals a set code. The def_ methods fill the pick lists: attribute names come from the
 * root Container, and code values come from the chosen attribute's enum. Each event reads the
 * attribute value again, and the output type decides what is published.
 */
package com.dratetro.af.conditional;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.constants.OutputEventType;

public class IfContainer extends AnalysisConditional {
    
    private String attribute;
    
    private Integer code ;

    static {
        OutputEventType.getEnum();
    }

    public String get_Attribute() {
        return attribute;
    }

    public void set_Attribute(String val) {
        attribute = val;
    }
    
    private String[] attributeNames;
    
    public AnalysisDataDef def_Attribute(AnalysisDataDef def) {
        if (attributeNames == null) {
            // The names are fetched on the first call and kept for the life of this Node, so
            // attributes added later are not offered.
            attributeNames = AnalysisContainerServer.getRoot().getAttributeNamesWithEnum();
        }
        
        def.setAllPickValues(attributeNames); 
        return def;
    }
    
    public Integer get_Code() {
        return code;
    }

    public void set_Code(Integer val) {
        code = val;
    }
    
    public AnalysisDataDef def_Code(AnalysisDataDef def) {
        // With no attribute chosen there is no enum to copy, so the definition is returned
        // unchanged.
        if (attribute == null) return def;
        
        AnalysisDataDef attrdef = AnalysisContainerServer.getRoot().getAttributeDataDef(attribute);
        def.setEnum (attrdef.getEnum ()) ;
        return  def;
    }
    
    @Override 
    public synchronized void processEvent (AnalysisEvent event) {
        
        try {
            Object oAttrValue = AnalysisContainerServer.getRoot().getAttribute(attribute);
            Integer iAttrValue = (Integer)oAttrValue;
            // A null code never equals the value, so nothing matches until a code is set.
            boolean match = iAttrValue.equals(code);
    
            // A null output type acts as FULLEVENT, and an unlisted code publishes nothing. A null
            // or non-Integer attribute value throws and lands in the catch, which sets an error.
            switch (get_OutputType() != null ? get_OutputType() : OutputEventType.FULLEVENT) {
            
            case OutputEventType.BOOLEAN: // boolean
                AnalysisData data = new AnalysisData (event.getLabel(), match);
                publish (new AnalysisEvent (this, data));
                break;
    
            case OutputEventType.TRIGGER: // trigger on a match
                if (match) {
                    publish (new AnalysisTrigger (this));
                }
                break;

            case OutputEventType.FULLEVENT:
            case OutputEventType.GROUPEDEVENTS:
                // pass the event through unchanged on a match
                if (match) {
                    publish (event);
                }
                break;
            }
        } catch (Exception e) {
            setError ("Unable to check attribute on Container ATTRNAME="+attribute+" e>"+e);
        }
  }
    
}
