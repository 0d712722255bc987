package com.dratetro.af.widget;

import com.dratetro.af.AnalysisVisual;

/**
 * A visual that shows the latest log events it receives, like a chart shows numbers.
 */
public class LogViewerWidget extends AnalysisVisual {
}
