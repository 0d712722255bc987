/*
 * Three lists of attribute names, for Containers, Triggers and Programs. The Container list has 13
 * names, the Trigger list 4 and the Program list 10. Description, IsRunning and IconCode appear in
 * both the Trigger and Program lists.
 */
package com.dratetro.af.constants;

/**
 *  Sets of required Attribute names for Containers, Triggers and Programs. 
 *
 */

public class AttributeGroups {
   
        public static final String[] CONTAINER_REQD_ATTRS = {
            "Host", "Port", "Domain", "HasVoiceCommands", "HasBeenEdited", 
            "HasResultBoxes", "IsActivated", "HasTriggers", "CommandBoxRef", 
            "NumberOfChildContainers", "NumberOfInterventions", "HasSystemOut", "HasRequiredActions"};
        
        public static final String[] TRIGGER_REQD_ATTRS = {
            "IconCode", "LastTriggerTime", "Description", "IsRunning" }; 
        
        public static final String[] PROGRAM_REQD_ATTRS = {
            "FlowName", "ReservedID", "Description", "IsRunning", "IsOK", "IconCode", 
            "LearnMode", "HasInspectors", "HasResultBoxVisual", "HasContainerTriggers"}; 

}
