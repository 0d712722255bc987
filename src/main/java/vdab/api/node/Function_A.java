package vdab.api.node;

import com.dratetro.af.function.AnalysisFunction;

/**
 * Base class for function nodes; adds nothing to AnalysisFunction.
 */
public class Function_A extends AnalysisFunction {
}
