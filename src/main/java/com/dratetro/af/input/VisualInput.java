package com.dratetro.af.input;

/**
 * Visual Inputs are inputs that take part in displays. They render no image themselves;
 * they receive information from a display and publish it to listening services.
 */
public class VisualInput extends AnalysisInput {

   /**
    * @return true this type of service does creates a display
    */
	@Override
	public boolean isDisplayable() { return true; }

}
