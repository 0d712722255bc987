/*
 * Emits a Rickshaw line, area or bar chart for an analysis object as HTML, CSS and an inline
 * script. buildChart reads the chart attributes once and hands the map to buildChartHtml. That
 * method writes the stylesheet and script includes, then CSS rules and divs keyed by ids derived
 * from the chart title, then a script that builds the graph, legend, hover detail, highlighter and
 * axes. chartOptions, scalingOptions and appendDataSeries each append options into the
 * Rickshaw.Graph constructor; the last turns buffered events into one series per simple data path.
 * All output goes into a local builder that reaches the caller's builder only when every step
 * succeeds.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.AutoScalingType;
import com.dratetro.af.datatypes.AFColor;
import com.dratetro.af.datatypes.AFColorSet;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;
import com.dratetro.af.web.util.WebPageUtility;

import java.util.HashMap;

/**
* Renders a chart, based on the Rickshaw<br>
* library, with multiple data streams<br>
*/
public final class ChartWidget
{
/**
 * Colors for every series after the first, looked up by the series counter; the first series uses
 * the chart's own Color attribute instead.
 */
private static AFColorSet chartColorSet    = (new AFColorSet("ChartSet")).addColor(0xff6666)
                                                                         .addColor(0x6666ff)
                                                                         .addColor(0xffff83)
                                                                         .addColor(0xa9a9ff)
                                                                         .addColor(0x6dff6e);

/**
 * Keys read by buildChart into the map that every helper consults; Title drives all element ids
 * and script variable names.
 */
private static String[] chartAttributes     ={ "Title",
                                               "Name",
                                               "IconCode",
                                               "Type",
                                               "Color",
                                               "BackColor",
                                               "LastData",
                                               "BufferedEvents",
                                               "Minimum",
                                               "Maximum",
                                               "Width",
                                               "Height",
                                               "Style",
                                               "Stacked",
                                               "AutoScalingType",
                                               "BufferSize",
                                               "SelectedElement"
                                               };

/**
 * Renders the chart wrapped in a div for the object's class.
 */
public static String render(WebSession sesh, AnalysisObjectRef ref)
{
final StringBuilder css;

    // The chart markup sits between the div opened for the object's class and its closing tag.
    css=ReportUtility.openDivForClass(ref);
    buildChart(sesh,css,ref);
    ReportUtility.closeDiv(css);

return(css.toString());
}


    /**
     * This method creates HTML for a Rickshaw Chart,
     * assuming that data is provided as part of a
     * AnalysisEvent series.
     */
public static void buildChart(WebSession sesh, StringBuilder html, AnalysisObjectRef ref)
{
HashMap                chartAttr;
    try
    {
    // A failure here is logged and nothing is appended to html.
    chartAttr=ref.getAttributeMap(chartAttributes);
    buildChartHtml(sesh, html, chartAttr);
    }
catch(Exception e)
    {
    AnalysisObject.logError("Chart_wb.build()","Unable to read attributes for chart REF="+ref);
    }
}//end method

public static void buildChartHtml(WebSession sesh, StringBuilder html, HashMap chartAttr)
{
// These defaults are used when Width or Height is absent from the map.
int                        width=400;
int                        height=250;
String                     title;
Integer                    i;

  final StringBuilder css;
  try{

    //--- Chart Config
    title=(String)chartAttr.get("Title");


    //--- Baseline defaults
    i=(Integer)chartAttr.get("Width");
    if(i!=null)
        width=i;

    i=(Integer)chartAttr.get("Height");
    if(i!=null)
        height=i;


    //--- Stylesheets and scripts, local copies preferred

    css=new StringBuilder();
    // A local copy is written when the include call returns true; otherwise a link to the public
    // copy is appended. The vdab.rickshaw files have no such fallback.
    if(!WebPageUtility.includeLocalStyleSheet(css, "rickshaw.min", sesh))
        css.append("\n<link rel=\"stylesheet\" href=\"http://code.shutterstock.com/rickshaw/rickshaw.min.css\">");

    WebPageUtility.includeLocalStyleSheet(css, "vdab.rickshaw", sesh);


    // d3 is included before Rickshaw, which builds on it.
    if(!WebPageUtility.includeLocalJS(css, "d3.v3.min", sesh))
        css.append("\n<script src=\"http://d3js.org/d3.v3.min.js\" ></script>");


    if(!WebPageUtility.includeLocalJS(css, "rickshaw.min", sesh))
        css.append("\n<script src=\"http://code.shutterstock.com/rickshaw/rickshaw.min.js\"></script>");

    WebPageUtility.includeLocalJS(css, "vdab.rickshaw", sesh);

    css.append("\n<style>");
    // Each CSS rule targets an id from chartElementId; e.g. title "CPU Load" gives
    // #chart_title_CPU_Load, so two charts with the same title share these ids.
    css.append("\n#").append(chartElementId("chart_title",chartAttr)).append("{");
    css.append("\n   font-size: 19px;");
    css.append("\n   color: black;");
    css.append("\n   padding: 3px;");
    css.append("\n   padding-left: 40px;");
    css.append("\n   margin: 2px 0;");
    css.append("\n   background: linear-gradient(#B0B0B0, #808080);");
    css.append("\n }");
     

    css.append("\n#").append(chartElementId("chart_container",chartAttr)).append("{");
    css.append("\n   position: relative;");
    css.append("\n   display: inline-block;");
    css.append("\n   font-family: Arial, Helvetica, sans-serif;");
    css.append("\n   padding-bottom: 20px;");
    css.append("\n }");
     
    css.append("\n#").append(chartElementId("chart",chartAttr)).append("{");
    css.append("\n        display: inline-block;");
    css.append("\n       margin-left: 40px;");
    css.append("\n}");

    css.append("\n#").append(chartElementId("y_axis",chartAttr)).append("{");
    css.append("\n   position: absolute;");
    css.append( "\n   top: 0;");
    css.append(  "\n   bottom:0;");
     css.append("\n   width: 40px;");
    css.append("\n}");

    css.append("\n#").append(chartElementId("legend",chartAttr)).append("{");
    css.append("\n        display: inline-block;");
    css.append("\n        vertical-align: top;");
     css.append("\n        margin: 0 0 0 10px;");
     css.append("\n}");
     
    css.append("\n</style>");

    //--- Title, chart container with axis and chart, legend
    appendElementOpen(css,"chart_title",chartAttr);
    css.append("\n").append(escapeHtml(title));
    css.append("\n</div>");
    // The y axis and chart divs nest inside chart_container; the extra closing div ends the
    // container before the legend div opens.
    appendElementOpen(css,"chart_container",chartAttr);
    appendElementOpen(css,"y_axis",chartAttr);
    css.append("</div>");
    appendElementOpen(css,"chart",chartAttr);
    css.append("</div>");
    css.append("\n</div>");
    appendElementOpen(css,"legend",chartAttr);
    css.append("</div>");

    css.append("\n<script>");
    // The Rickshaw.Graph options follow in this order: element, size, stacking and renderer,
    // bounds, then series.
    css.append("\n   "+scriptVariableName("graph",chartAttr)+" = new Rickshaw.Graph({");
    appendElementBinding(css,"chart",chartAttr);

    css.append("\n       width: ").append(width).append(",");
    css.append("\n       height: ").append(height).append(",");

    //--- Basics
    chartOptions(css,chartAttr);

    //--- Scaling
    scalingOptions(css,chartAttr);

    //--- Data Series
    appendDataSeries(css,chartAttr);

    css.append("\n    });");

    //--- Legend
 css.append("\n\tvar "+scriptVariableName("legend",chartAttr)+" = new Rickshaw.Graph.Legend({ graph: "+scriptVariableName("graph",chartAttr)+",");
// The legend is bound to the legend div and refers to the graph variable created just above, so it
// must come after the graph.
appendElementBinding(css,"legend",chartAttr);

 css.append("\n});");

    css.append("\n\tvar "+scriptVariableName("detail",chartAttr)+" = new Rickshaw.Graph.HoverDetail({");
    css.append(" graph: "+scriptVariableName("graph",chartAttr)+" });");

     
    // The highlighter takes both the graph and the legend variables, so it has to follow the
    // legend.
    css.append("\n\tvar "+scriptVariableName("highighter",chartAttr)+" = new Rickshaw.Graph.Behavior.Series.Highlight({");
    css.append(" graph: "+scriptVariableName("graph",chartAttr)+",");
    css.append(" legend: "+scriptVariableName("legend",chartAttr)+"});");

    // Rickshaw's time axis reads x values as epoch seconds, which matches the division by 1000 in
    // appendDataSeries.
    css.append("\n var "+scriptVariableName("xAxis",chartAttr)+" = new Rickshaw.Graph.Axis.Time({");
    css.append(" graph: "+scriptVariableName("graph",chartAttr)+",");
    css.append("\n   });");

    css.append("\n   "+scriptVariableName("xAxis",chartAttr)+".render();");

    css.append("\n var "+scriptVariableName("yAxis",chartAttr)+" = new Rickshaw.Graph.Axis.Y({");
    css.append(" graph: "+scriptVariableName("graph",chartAttr)+", ");
    css.append("\n orientation: 'left',");
    css.append("\n tickFormat: Rickshaw.Fixtures.Number.formatKMBT,");
    // The y axis is placed by getElementById on the y_axis div, while the graph and legend use
    // querySelector on ids built the same way.
    css.append("\n       element: document.getElementById('"+chartElementId("y_axis",chartAttr)+"'),");
     
    css.append("\n    });");

    css.append("\n    "+scriptVariableName("yAxis",chartAttr)+".render();");

    // Both axes are rendered before graph.render draws the series.
    css.append("\n    "+scriptVariableName("graph",chartAttr)+".render();");

    css.append("\n</script>");



    //--- Render the div
    html.append(css);

    }
catch(Exception e)
    {
    // Any cast or include failure lands here; the local css is dropped, so html gains nothing for
    // this chart.
    AnalysisObject.logError("Chart_wb.build()","Unable to create output for chart");
    }
}//end build()



// ------------------------------------ Private Methods -------------------------------//

    /**
     * Element id: base name followed by the chart title.
     */
private static String chartElementId(String base, HashMap attr)
{
final String title;
final String fullName;

  title=(String)attr.get("Title");

  // \\W matches every non-word character; e.g. base chart with title "CPU Load-2" becomes
  // chart_CPU_Load_2, and a null title yields chart_null.
  fullName=(base+"_"+title).replaceAll("\\W","_");
  return(fullName);
}

    /**
     * Text of the value with the HTML special characters encoded.
     */
private static String escapeHtml(Object value)
{
final String text;
final StringBuilder out;

  text=String.valueOf(value);
  out=new StringBuilder(text.length());
  for(int k=0; k<text.length(); k++)
      {
      final char c=text.charAt(k);
      switch(c)
          {
          case '<':  out.append("&lt;");   break;
          case '>':  out.append("&gt;");   break;
          case '&':  out.append("&amp;");  break;
          case '"':  out.append("&quot;"); break;
          case '\'': out.append("&#39;");  break;
          default:   out.append(c);        break;
          }
      }
return(out.toString());
}

    /**
     * Opens a div carrying the element id.
     */
private static void appendElementOpen(StringBuilder css, String base, HashMap attr)
{
final String id;

  id=chartElementId(base,attr);

  // After chartElementId the id holds only word characters, so it is written unescaped.
  css.append("\n<div id=\""+id+"\" >");

}

    /**
     * Script option binding the element to the div of the same id.
     */
private static void appendElementBinding(StringBuilder css, String base, HashMap attr)
{
final String id;

  id=chartElementId(base,attr);


  css.append("\n       element: document.querySelector('#").append(id).append("'),");

}

    /**
     * Script variable name: base name followed by the chart title, if any.
     */
private static String scriptVariableName(String base, HashMap attr)
{
StringBuilder script;
String title;

  script=new StringBuilder();

  script.append(base);

  script.append("_");

  title=(String)attr.get("Title");

  // Unlike chartElementId, a null title adds nothing here, giving e.g. graph_; a title "CPU Load"
  // gives graph_CPU_Load.
  if(title!=null)
      script.append(title.replaceAll("\\W","_"));

return(script.toString());
}



    /**
     * Stacking and renderer options.
     */
private static void chartOptions(StringBuilder css, HashMap attr)
{
int              rendererType;

    //--- Chart Renderer
    rendererType=2;
    Integer temp;
    // Type 1 selects bars; any other value, including the default 2, gives a line or area plot.
    if((temp=(Integer)attr.get("Type"))!=null)
        rendererType=temp;

    //--- Style
    int style;
    style=0;
    // Style matters only for non-bar types: 1 gives area, while 0 or any other value gives line.
    if((temp=(Integer)attr.get("Style"))!=null)
        style=temp;

    //--- Stacked
    boolean stacked;
    Boolean tempBool;

    stacked=false;
    if((tempBool=(Boolean)attr.get("Stacked"))!=null)
        stacked=tempBool;



    // Both branches write the same stack option; only the renderer line differs.
    switch(rendererType)
        {
        case 1:    //--- Bar
            if(stacked)
                css.append("\n       stack: true ,");
            else
                css.append("\n       stack: false ,");

            css.append("\n       renderer: 'bar' ,");
            break;

        default:   //--- Line plot

            if(stacked)
                css.append("\n       stack: true ,");
            else
                css.append("\n       stack: false ,");

            switch(style)
            {
            case 1:       //--- Area
                css.append("\n       renderer: 'area' ,");
                break;

            case 0:       //--- Line  Plot
            default:
                css.append("\n       renderer: 'line' ,");
                break;
            }
            break;
        }//end switch

}//end chartOptions()


    /**
     * Min/max options depending on the auto scaling type.
     */
private static void scalingOptions(StringBuilder css, HashMap attr)
{
int              auto_scale;
double           min;
double           max;

  //--- Scaling
  auto_scale=AutoScalingType.ALL;
  min=0;
  max=100;

  Integer       temp;
  Double        tempDouble;

  // With the default AutoScalingType.ALL and no type in the map, the switch falls to default and
  // writes no bounds.
  if((temp=(Integer)attr.get("AutoScalingType"))!=null)
      auto_scale=temp;

  // Minimum and Maximum must be Double; any other type throws, and buildChartHtml then drops the
  // whole chart.
  if((tempDouble=(Double)attr.get("Minimum"))!=null)
      min=tempDouble;

  if((tempDouble=(Double)attr.get("Maximum"))!=null)
      max=tempDouble;


    switch (auto_scale)
    {
    case AutoScalingType.NONE: //--- Fixed Range
        // Doubles print with a decimal point; e.g. the default min 0 writes min: 0.0,.
        css.append("\n       min: ").append(min).append(",");
        css.append("\n       max: ").append(max).append(",");
        break;

    // MAXONLY writes only the lower bound, min, and MINONLY writes only the upper bound, max.
    case AutoScalingType.MAXONLY:  //--- Lower Bound Only
        css.append("\n       min: ").append(min).append(",");
        break;

    case AutoScalingType.MINONLY:   //--- Upper Bound Only
        css.append("\n       max: ").append(max).append(",");
        break;

    default: //--- No bounds
        break;
    }//end switch

}//end scalingOptions()


    /**
     * Series option built from the buffered events, one series per simple data path.
     */
private static void appendDataSeries(StringBuilder css, HashMap attr)
{
final AnalysisData[] processedData;
final String[] dataPaths;
double[] plotData;
int          i;
int          seriesCount;
AnalysisEvent[]  events;
AFColor    color;
String           selectedElementPath;
AnalysisData     element;
StringBuilder    rgba;


selectedElementPath=(String)attr.get("SelectedElement");

//--- Data comes from the buffered events
events=(AnalysisEvent[])attr.get("BufferedEvents");
// Without events the series option is left out entirely and the graph is given no series.
if((events==null) || (events.length==0))
    {
AnalysisObject.logError("Chart_wb.getDataSets()","No events returned for chart");
return;
    }

    //--- Convert the event array into a data array
    try{
    processedData=AnalysisData.getDataArrayFromEventArray(events);
    }
catch(Exception e)
    {
    AnalysisObject.logError("Chart_wb.getDataSets()","Unable to recover data from event array e>"+e);
    return;
    }

// The paths come from the first data element only; a selected element path narrows them to that
// element's simple paths.
if(selectedElementPath==null)
    dataPaths=processedData[0].getAllSimpleDataPaths();
else
    dataPaths=processedData[0].getElementByPath(selectedElementPath).getAllSimpleDataPaths();

seriesCount=0;
css.append("\nseries: [ ");
for(i=0; i<dataPaths.length; i++)
    {
    element=processedData[0].getElementByPath(dataPaths[i]);
    try{
    // A path whose values cannot be read as numbers is skipped without being counted, so the next
    // series takes its color index.
    plotData=AnalysisData.getNumericArrayFromPath(processedData,dataPaths[i]);
    }
    catch(Exception e)
    {
    AnalysisObject.logError("Chart_wb.getDataSets()","Unable to get dataset for path="+dataPaths[i]+" e>"+e);
    continue;
    }

    css.append("\n {  color: ");

    //--- First series takes the chart color, the others come from the color set
    if(seriesCount>0)
        color=chartColorSet.getColor(seriesCount);
    else
        color=new AFColor((Integer)attr.get("Color"));

    // Every series color is written as rgba with a fixed alpha of 0.7.
    rgba=new StringBuilder();
    rgba.append("'rgba(");
    rgba.append(color.getRed()).append(",");
    rgba.append(color.getGreen()).append(",");
    rgba.append(color.getBlue()).append(",");
    rgba.append("0.7)'");
    css.append(rgba.toString()).append(" ,");

    // A name is written only when the element has a label, and it uses the path shortened by
    // trimPathParts with 2.
    if(element.getLabel()!=null)
        css.append("\n    name: '").append(AnalysisData.trimPathParts(dataPaths[i],2)).append("' ,");

    css.append("\n    data:  [");
    for(int point=0; point<plotData.length; point++)
        {
        // Each point pairs the value at index point with the timestamp of the event at the same
        // index; the long division by 1000 drops the remainder, e.g. 1234567 becomes 1234.
        css.append("\n { x: ").append(events[point].getTimestamp().longValue()/1000L).append(",");
        css.append(" y: ").append(plotData[point]).append(" }");
        // Commas go only between points, never after the last one.
        if(point+1<plotData.length)
            css.append(",");
        }
    css.append("\n          ]");
    css.append("\n }");
    if(i<dataPaths.length)
        css.append(",");
    seriesCount++;
    }
css.append(" ]");

}//end appendDataSeries()
}//end class
