package vdab.core.nodes.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.function.AnalysisFunction;

/**
 * The Map node copies the element at one path of the selected event data
 * to another path of new compound data, given as "fromPath>toPath".
 *
 */
public class Map extends AnalysisFunction {
  private String baseLabel = "Data";
  private String mapping;

  public Map() {
    ;
  }

  public String get_BaseLabel() {
     return baseLabel;
  }

  public void set_BaseLabel(String name) {
    baseLabel = name;
  }

  public String get_Mapping() {
    return mapping;
  }

  public void set_Mapping(String name) {
    mapping = name;
  }

  @Override
  public synchronized void processEvent(AnalysisEvent aev) {

    /*
     * Get the event data (or selected event data), and return if nothing's there
     */
    AnalysisData d = aev.getAnalysisData();
    // Unlike JavaFunction, this node always maps from the selected data.
    d = getSelectedData(d);
    if (d == null) {
      return;
    }

    /*
     * The Map Function only works on complex data
     */
    if (d.isSimple()) {
      return;
    }

    /*
     * While this is assured to work given the above tests, do a cast to
     * keep the compiler from complaining.
     */
    AnalysisCompoundData agd = (AnalysisCompoundData)d;

    /*
     * Build the new data under the base label.
     */
    AnalysisCompoundData newData = new AnalysisCompoundData(baseLabel);

    try {
      // -- Map the agd data to the return newData --
      // Work on a copy of agd
      AnalysisCompoundData dataCopy = (AnalysisCompoundData) agd.clone();

      // Parse out the mapping variable
      String [] mappingPaths = mapping.split(">");
      // For example, "a/b>c/d" places the element at a/b under c/d. A mapping with no '>', or with
      // more than one, maps nothing.
      if (mappingPaths.length == 2) {
        AnalysisData ad = dataCopy.getElementByPath(mappingPaths[0]);
        // A path not found in the event maps nothing
        if (ad != null) {
          newData.addAnalysisDataOnPath(mappingPaths[1], ad);
        }
      }

    } catch (Exception ex) {
      setError("Unable to map the event data e>"+ex);
    }

    // When nothing was mapped, no event is published.
    if (!newData.hasChildData()) {
      return;
    }

    publishDerivedEvent(aev,newData);
  }
}
