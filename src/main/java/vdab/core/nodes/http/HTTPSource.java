/*
 * Serves HTTP GET requests on a configured subpath by publishing the request data as an event and
 * waiting for one of its response nodes to produce a reply. The response nodes are gathered when
 * the node starts. Each request polls them with growing pauses until one answers or the time limit
 * passes.
 */
package vdab.core.nodes.http;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisSource;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The HTTPSource node allows serving of an HTTP request, generating an
 * event that can be returned as JSON or text.
 *
 */
public class HTTPSource extends AnalysisSource {
  private String webSubpath;
  private long maxResponseMillis;
  private ArrayList responseNodes;

  public HTTPSource() {
    maxResponseMillis = 5000L;
    responseNodes = new ArrayList();
  }

  @Override
  public Integer get_IconCode() {
    return 262;
  }

  public String get_WebSubpath() {
    return webSubpath;
  }

  public void set_WebSubpath(String wsp) {
    webSubpath = wsp;
  }

  public Integer get_MaxResponseTime() {
    // Stored in milliseconds but shown in whole seconds, so 5000 ms reads as 5.
    return (int)(maxResponseMillis/1000L);
  }

  public void set_MaxResponseTime(Integer t) {
    maxResponseMillis = (long)t*1000L;
  }

  @Override
  public void _start() {
    responseNodes.clear();
    // Without at least one response sub-node, an error is set and the parent's start is never
    // called.
    addAllSubNodesOfType(responseNodes,HTTPResponse.class);
    if (responseNodes.size()>0) {
      super._start();
    } else {
      setError("This node must be associated with one or more Response node");
    }
  }

  @Override
  public String[] getWebSubpaths() {
    if (webSubpath == null) {
      return null;
    }
    return new String[]{webSubpath};
  }

  public String func_doGet(AnalysisCompoundData source) {
    AnalysisEvent aev = new AnalysisEvent(this,source);
    publish(aev);
    long reqStartTime = aev.getTimestamp();

    try {
      long slept = 0L;
      // Each pause doubles the last one, starting at a fifteenth of the limit; with the default
      // 5000 ms the pauses are 333, 666, 1332, 2664 and 5328 ms, and each is followed by a poll.
      long sleepPer = maxResponseMillis/15L;
      while (slept<maxResponseMillis) {
        slept += sleepPer;
        Thread.sleep(sleepPer);
        sleepPer <<= 1;

        Iterator it = responseNodes.iterator();
        HTTPResponse hresp;
        String res;
        AnalysisNode node;
        while (it.hasNext()) {
          node = (AnalysisNode) it.next();
          hresp = (HTTPResponse)node;
          res = hresp.getHttpResponse(reqStartTime);
          if (res != null) {
            return res;
          }
        }
      }

      setWarning("Timed out waiting for HTTP response, waited "+(maxResponseMillis/1000L)+"seconds");
    } catch (InterruptedException ie) {
      setWarning("HTTP Response interrupted");
    }

    return null;
  }
}
