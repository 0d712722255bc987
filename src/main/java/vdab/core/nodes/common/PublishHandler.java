/*
 * Publishes one event for a node on a newly started thread, so the caller does not wait on the
 * publish. The constructor raises the node's processing count before starting the thread, and run
 * lowers it once publish returns, so the count covers the whole deferred publish.
 */
package vdab.core.nodes.common;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisNode;

/*********************************************************************
 * This thread handles the publish of data to the next steps.
 *********************************************************************/
public class PublishHandler implements Runnable {

    private AnalysisNode node;
    private AnalysisEvent event;
    private Thread thread;

    public PublishHandler(final AnalysisNode node, final AnalysisEvent event) {
        this.node = node;
        this.event = event;
        thread = new Thread(this, "PUB-" + this.node.get_Name());
        if (this.node.isLogLevel(0)) {
            this.node.logTrace("Started deferred publish for=" + getClass().getSimpleName());
        }
        // The count is raised before start so it is already counted even if the thread finishes at
        // once.
        this.node.incrementProcessingCount();
        thread.start();
    }

    public PublishHandler(final AnalysisNode node, final AnalysisData data) {
        this(node, new AnalysisEvent(node, data));
    }

    /*
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        node.publish(event);
        node.decrementProcessingCount();
    }

}
