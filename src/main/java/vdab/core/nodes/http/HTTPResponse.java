/*
 * Holds the latest non-trigger event that has selected data, and turns it into the text of an HTTP
 * reply when asked for a reply to a request that started no later than that event. The reply is
 * the selected data as JSON, or else the response template with its tags filled from that data.
 */
package vdab.core.nodes.http;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.output.AnalysisOutput;
import com.dratetro.af.util.AnalysisDataUtility;
import com.dratetro.af.util.StringUtility;

import java.util.HashMap;

public class HTTPResponse extends AnalysisOutput {
  private AnalysisEvent event;
  private String responseTemplate;

  public HTTPResponse() {
    ;
  }

  @Override
  public Integer get_IconCode() {
    return 262;
  }

  public String get_ResponseTemplate() {
    return responseTemplate;
  }

  public void set_ResponseTemplate(String t) {
    responseTemplate = t;
  }

  /**
   * Comparing against the request's start time keeps an event from an earlier request from being
   * returned: a request starting at 1000 ignores an event stamped 900.
   */
  protected final boolean isEventAtOrAfter(long time) {
    if (event == null) {
      return false;
    }
    if (event.getTimestamp()>=time) {
      return true;
    }
    return false;
  }
  protected final void setEvent(AnalysisEvent aev) {
    event = aev;
  }

  protected final AnalysisData getEventData() {
    if (event == null) {
      return null;
    }
    return event.getAnalysisData();
  }

  public String getHttpResponse(long reqStartTime) {
    if (!isEventAtOrAfter(reqStartTime)) {
      return null;
    }
    AnalysisData ad = getSelectedData(event.getAnalysisData());
    if (responseTemplate == null) {
      return ad.getDataAsJson();
    }

    if (StringUtility.hasTags(responseTemplate)) {
      HashMap tagVals = AnalysisDataUtility.buildTagValueMap(ad);
      return StringUtility.buildFromTemplateWithEnv(responseTemplate,tagVals);
    }
    return responseTemplate;
  }

  @Override
  public void processEvent(AnalysisEvent aev) {
    if (aev.isTriggerEvent()) {
      return;
    }

    AnalysisData ad = getSelectedData(aev);
    if (ad != null) {
      setEvent(aev);
    }
  }
}
