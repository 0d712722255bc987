/*
 * Base Node for conditional checks that keeps an output type code in step with the Node's output
 * types. Setting the code removes the Trigger and Boolean output types, then adds back the one
 * that matches; a null code throws when the switch unboxes it.
 */
package com.dratetro.af.conditional;

import com.dratetro.af.AnalysisNode;
import com.dratetro.af.constants.OutputEventType;

public class AnalysisConditional extends AnalysisNode {

    private Integer outputType;

    static {
        OutputEventType.getEnum();
    }

    public Integer get_OutputType() {
        return outputType;
    }

    public void set_OutputType(Integer val) {
        outputType = val;
        removeOutputType ("Trigger");
        removeOutputType ("Boolean");

        switch (val) {
        case OutputEventType.TRIGGER: // trigger
            addOutputType ("Trigger");
            break;
        
        case OutputEventType.BOOLEAN: // boolean
            addOutputType ("Boolean");
            break;
            
        default:
            break;
        }

    }


    
}
