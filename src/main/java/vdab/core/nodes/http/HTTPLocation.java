/*
 * Answers an HTTP request with a script that sends the browser to a new location, filling any tags
 * in that location from the data of the last stored event.
 */
package vdab.core.nodes.http;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.util.AnalysisDataUtility;
import com.dratetro.af.util.StringUtility;

import java.util.HashMap;

public class HTTPLocation  extends HTTPResponse {
  private String newLocation;

  public HTTPLocation() {
    ;
  }

  @Override
  public Integer get_IconCode() {
    return 262;
  }

  public String get_NewLocation() {
    return newLocation;
  }

  public void set_NewLocation(String l) {
    newLocation = l;
  }

  @Override
  public String getHttpResponse(long reqStartTime) {
    if (!isEventAtOrAfter(reqStartTime)) {
      return null;
    }

    StringBuilder sb = new StringBuilder();
    sb.append("<script> window.location=\"");

    String l = newLocation;
    // Tags are filled only when an event with data is held; otherwise the location is used with
    // its tags as written.
    if (StringUtility.hasTags(l)) {
      AnalysisData ad = getEventData();
      if (ad != null) {
        HashMap tagVals = AnalysisDataUtility.buildTagValueMap(ad);
        l = StringUtility.buildFromTemplateWithEnv(l,tagVals);
      }
    }
    if (l != null) {
      // Escape for use inside a JavaScript string literal
      l = l.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c").replace("\n", "\\n").replace("\r", "\\r");
    }
    sb.append(l);

    sb.append("\" ; </script>");

    return sb.toString();
  }

  @Override
  public void processEvent(AnalysisEvent aev) {
    // Unlike the parent, every event is kept here, including trigger events and events with no
    // selected data.
    setEvent(aev);
  }
}
