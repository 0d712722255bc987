package vdab.core.nodes.conditional;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.conditional.AnalysisConditional;

public class Else extends AnalysisConditional  {


    /**
     * Returns the node to which the node definition wants to connect its inputs.
     */
    @Override
    public String whereToSubscribe() {
        // Subscribes to the ELSE output. Every event that arrives there, triggers included, is
        // republished unchanged.
        return "ELSE";
    }

    /**
     * Override the method that delivers the events so that every
     *  event that reaches this node is passed on.
     *
     * @see com.dratetro.af.conditional.AnalysisConditional#processEvent(com.dratetro.af.AnalysisEvent)
     */
    @Override
    public synchronized void processEvent(final AnalysisEvent event) {

        // STRAIGHT FORWARDS THE PATH
        publish(event);

    }

}
