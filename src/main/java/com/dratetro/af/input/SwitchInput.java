package com.dratetro.af.input;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.SwitchType;

/**
 * Publishes a boolean event under the switch label when a display reports input.
 */
public class SwitchInput extends VisualInput {
   
   /**
    * The static defaults are assigned when the class loads, before any instance is created, so
    * declaring them below still works.
    */
   private String switchLabel = defaultLabel;
   private Integer switchType = defaultSwitchType;
   private Boolean state;

   static {
      // Loads the switch type enumeration when this class loads.
      SwitchType.getEnum();
   }


   private static String defaultLabel = "state";
   private static Integer defaultSwitchType = SwitchType.SINGLESTATE;


   @Override
   public Integer get_IconCode() { return 41; }


   @Override
   public String[] getAttributesToPrefetch() {
      return new String[] { "Name", "Title", "NodeLabel", "NodeDescription", "IconCode", "State", "SwitchType", "SwitchLabel" };
   }


  /**
   * Will be used in analysis context controls show the the type of widget that should
   * be used to show input elements.
   * @param val
   */
   public void set_SwitchType(Integer val) { switchType=val; }
   public Integer get_SwitchType() { return switchType; }


  /**
   * The Label that is used in the event
   * @param label
   */
   public void set_SwitchLabel(String label) { switchLabel=label; }
   public String get_SwitchLabel() { return switchLabel; }

   /**
    * We will return the label as the title of the node. This is used in displays
    */
   @Override
   public String get_Title() { 
      if (switchLabel != null) return switchLabel;
      return super.get_Title();
   }

   
   /**
    * The default state will allow any other service to read the state
    */
   public Boolean get_State() {
      return state;
   }

   public void set_State(Boolean state) {
      this.state = state;
   }

   /**
    * This will retrieve the state from the node and will publish an event with
    * the switch label (by default "state") and will contain the boolean on data. The switch will just
    * "bounce" back to off when the state has been read.
    * @param args List with a single argument which is the state value
    * @return List will all attributes requested
    */
   public Object[] func_processInputAndGet(Object[] args, String[] attrNames) { 

      Boolean isOn;
      // Type 1 always publishes true. Type 2 publishes the value it is given. Any other type only
      // sets an error.
      switch (switchType) {

         // Just publish the label indicator and reset
         case SwitchType.MOMENTARY:
            publish(new AnalysisEvent(this, new AnalysisData(switchLabel, true)));
            break;

         // Send the "state" regardless of what it is
         case SwitchType.SINGLESTATE:
            if (args.length <= 0) setError("func_processInput(): Function did not receive state information");
            else {
               // The first argument must be a Boolean, or the cast throws.
               isOn = (Boolean) args[0];
               publish(new AnalysisEvent(this, new AnalysisData(switchLabel, isOn)));
               // The state is stored only after the event has been published.
               state = isOn;
            }
            break;
         default:
            setError("func_processInput(): Currently unsupported switch type");
            break;
      }

      // The requested attributes are returned even when an error was set.
      return getAttributesIfAvailable(attrNames);
   }

}
