package vdab.core.nodes.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFEnvParam;
import com.dratetro.af.function.AnalysisFunction;
import com.dratetro.af.util.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Template node replaces tags in a template with the values of given paths
 * from an incoming AnalysisData. The completed String is then published as
 * SingleData.
 *
 */
public class Template extends AnalysisFunction {
  private String tagStartMarker;
  private String tagEndMarker;
  private String template;
  private String [] tagNames;
  /**
   * Collects path-to-value pairs across events until every tag has a value, and is cleared after
   * each publish.
   */
  private HashMap tagValues;

  public Template() {
    tagStartMarker = "${";
    tagEndMarker = "}";
    tagValues = new HashMap();
    tagNames = null;
  }

  public String get_TagStartMarker() {
    return tagStartMarker;
  }

  public void set_TagStartMarker(String s) {
    tagStartMarker = s;
  }

  public String get_TagEndMarker() {
    return tagEndMarker;
  }

  public void set_TagEndMarker(String s) {
    tagEndMarker = s;
  }

  public String get_Template() {
    return template;
  }

  public void set_Template(String template) {
    this.template = template;
    getOrderedViewableDataDefs();
  }

  @Override
  public synchronized void processEvent(AnalysisEvent aev) {

    // Tags are re-derived on every event because the markers can change without the template being
    // set again.
    getOrderedViewableDataDefs();

    /*
     * Get the event data
     */
    AnalysisData dp = aev.getAnalysisData();
    if (dp != null) {
      // Values from successive events merge, and a later value for the same path overwrites an
      // earlier one.
      addDataValuesToMap(dp);
    }

    // Publishes only once every required tag has a value. Environment-group tags are left for the
    // template builder to fill.
    if (resetCounters()) {
      String outData = StringUtility.buildFromTemplateWithEnv(template,tagStartMarker, tagEndMarker, tagValues);

      // After a publish, every tag needs a fresh value before the next output.
      tagValues.clear();

      // Create our event, tell origination and send event data
      // Labelled like the other functions' results unless a new data label is set
      String label = (get_NewDataLabel() != null) ? get_NewDataLabel() : "Template";
      AnalysisEvent ev = new AnalysisEvent(this,label,outData);
      publish(ev);
    }
  }

  /**
   * Keeps the tags that do not name a valid environment group. These are the tags incoming data
   * must supply.
   */
  private void getOrderedViewableDataDefs() {
    String [] tags = StringUtility.getAllTags(template, tagStartMarker, tagEndMarker);
    ArrayList vals = new ArrayList();

    for (String tag : tags) {
      if (!AFEnvParam.isValidGroup(tag)) {
        vals.add(tag);
      }
    }

    this.tagNames = (String[]) vals.toArray(new String[vals.size()]);
  }

  /**
   * Adds the string value of every simple element of the data to the
   * tag value map, keyed by the element's path.
   *
   * @param dp Parameter data to add to the map
   */
  public void addDataValuesToMap(AnalysisData dp) {

    /*
     * Get all paths to data
     */
    String [] keys = dp.getAllDataPaths();
    AnalysisData cdp;

    for (String key : keys) {
      cdp = dp.getElementByPath(key);
      if (cdp != null && cdp.isSimple()) {
        tagValues.put(key, cdp.getDataAsString());
      }
    }
  }

  /**
   * Returns true when every required tag has a value. With no required tags it is always true, so
   * the template is published on every event.
   */
  private boolean resetCounters() {
    boolean ok = true;

    for (String t : tagNames) {
      String tagValue = null;
      try {
        // A failed cast is treated the same as a missing value.
        tagValue = (String) tagValues.get(t);
      } catch (Exception e) {}

      if (tagValue == null) {
        ok = false;
        break;
      }
    }

    return ok;
  }
}
