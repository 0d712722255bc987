package com.dratetro.af.output;

import com.dratetro.af.AnalysisTarget;

/**
 * Base class for AnalysisFramework outputs
 *
 */
public class AnalysisOutput extends AnalysisTarget
{

}
