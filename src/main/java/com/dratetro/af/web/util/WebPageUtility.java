/*
 * Builds the HTML for the web app's pages: a head with stylesheets and a refresh script, and a
 * body made from a template whose [[path]] placeholders are replaced by rendered content. For each
 * placeholder, buildBodyFromTpl tries the refresh button, then the special pages known to
 * WebGetType through buildOneSpecial. Failing those, it asks the session's container for an object
 * reference and hands it to buildOneVisual. Every result is collected in a map keyed by path.
 * Other helpers emit collapsible sections, local stylesheet and script links, and redirect
 * scripts. The body's scripts call timedRefresh, which only buildJScript_Header defines.
 */
package com.dratetro.af.web.util;

import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.WebGetType;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AFWebParam;
import com.dratetro.af.forms.DynamicForm;
import com.dratetro.af.graphic.Chart;
import com.dratetro.af.input.TriggerInput;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.uiobjects.AnalysisView;
import com.dratetro.af.uivisual.ImageViewerVisual;
import com.dratetro.af.uivisual.MapViewerVisual;
import com.dratetro.af.uivisual.ResultBoxVisual;
import com.dratetro.af.uivisual.TextBoxVisual;
import com.dratetro.af.util.StringUtility;
import com.dratetro.af.web.InterventionList_wb;
import com.dratetro.af.web.ProgramList_wb;
import com.dratetro.af.web.RefreshButton_wb;
import com.dratetro.af.web.fragments.AppFlowsTable;
import com.dratetro.af.web.fragments.ChartWidget;
import com.dratetro.af.web.fragments.FormWidget;
import com.dratetro.af.web.fragments.ImageViewerWriter;
import com.dratetro.af.web.fragments.MapViewerWriter;
import com.dratetro.af.web.fragments.ResultsTableWriter;
import com.dratetro.af.web.fragments.ReportUtility;
import com.dratetro.af.web.fragments.TextBoxWriter;
import com.dratetro.af.web.fragments.VisualGroupBuilder;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

import vdab.servlet.ServletVDABUtility;

/**
 * Utilities used to build web pages - subpanel style, js, etc.
 */
public class WebPageUtility
{

	public static String buildHeader(WebSession session)
	{
		StringBuilder s = new StringBuilder();

		s.append("\n<head>");

		includeStyles_Header(s, session);

		buildJScript_Header(s, session);

		s.append("\n</head>");

		return s.toString();

	}

	/**
	 * Using the passed template, a complete web page is built.
	 * 
	 */
	public static String buildBodyFromTpl(WebSession session, String template)
	{
		StringBuilder builder = new StringBuilder();

		// Render the page with javascript and sub-page visuals.

		// Extract and replace placeholders [[path to visual]] with the rendered
		// visual
		String[] paths = StringUtility.getAllTags(template, "[[", "]]");

		// store one built component per placeholder path, to find and replace
		// paths later
		HashMap map = new HashMap();

		// If the same path appears twice, it is rendered again and its map entry is replaced, so
		// the map holds one piece of HTML per distinct path.
		for (String path : paths)
		{

			// filter fixed elements.
			if (path.indexOf("WebApp.") >= 0)
			{
				// A path containing "WebApp." anywhere, not only at its start, gets no map entry
				// here.
				continue;
			}

			/*
			 * Refresh button in the nav bar. Special case.
			 */
			if (path.equals("Web.RefreshButton"))
			{
				String html = RefreshButton_wb.render(session);
				map.put(path, html);
				continue;
			}

			/* special visuals - docs, program list, intervention list, results */
			boolean processed = buildOneSpecial(session, path, map);

			if (!processed)
			{
				AnalysisObjectRef topRef = null;
				// Asks the session's container to run getRefForWebSubpath with the path as its
				// only argument. Any exception leaves topRef null, so the path gets the
				// Unsupported heading below, just as an unknown path does.
				try
				{
					AnalysisObjectRef theContainer = ServletVDABUtility
							.getContainerRef(session);
					topRef = (AnalysisObjectRef) theContainer.executeFunction(
							"getRefForWebSubpath", new Object[]
							{ path });
				}
				catch (Exception ec)
				{
				}

				if (topRef != null)
				{
					// standard visual display.
					buildOneVisual(session, path, map, topRef);

				}
				else
				{
					String missingContent = "<h3>Unsupported web reference PATH="
							+ path + "</h3>";
					map.put(path, missingContent);
				}

			}

		}// for paths

		// include refresh
		long refreshInterval = session.getRefreshInterval();

		// page refresh
		if (refreshInterval == 0)
		{
			// A zero interval writes no onload, so the page never reloads itself. An interval of
			// 5000 writes timedRefresh(5000), which reloads the page after five seconds because
			// setTimeout counts milliseconds.
			builder.append("\n<body >");
		}
		else
		{
			builder.append("\n<body onload=\"JavaScript:timedRefresh(").append(
					refreshInterval).append(");\" >");
		}

		buildJScript_Body(builder, session);

		// wrap the body in the vdab_app style

		builder.append("\n<div class=\"vdab_app\" >");

		// the entire page as loaded from the template
		builder.append(template);

		builder.append("\n</div>");

		builder.append("\n</body>");

		// Substitution happens only once the whole body is assembled. The map entries replace
		// placeholders using the same [[ and ]] delimiters that were used to find them.
		return StringUtility.buildFromTemplate(builder.toString(), "[[", "]]", map);

	}

	/*
	 * This handles the special nav bar icons before passing off.
	 */
	public static boolean buildOneSpecial(WebSession session, String path, HashMap map)
	{
		boolean processed = false;

		AFEnum wt = WebGetType.getEnum();

		// A path that WebGetType does not know gives a null code, and the method returns false so
		// the caller looks the path up in the container.
		Integer code = wt.getCode(path);

		if (code != null)
		{

			processed = true;

			int value = code.intValue();

			RemoteContainer theContainer = session.getRemoteContainer();
			// This reference to the container itself is made before the switch. The program list,
			// intervention list and results pages therefore render for the whole container, not
			// for an object named by the path.
			AnalysisObjectRef topRef = AnalysisObjectRef
					.createRefFromContainer(theContainer);

			switch (value)
			{
			case 2:

				String programList = ProgramList_wb.build(session, topRef);
				map.put(path, programList);
				break;

			case 5:

				String interventionsTable = InterventionList_wb.build(session, topRef);
				map.put(path, interventionsTable);
				break;

			case 1:

				// Normal node pages

				StringBuilder s = new StringBuilder();
				DocsUtility.buildNodeDocs(s, "ALLGOOD");
				map.put(path, s.toString());
				break;

			case 6:

				String table = ResultsTableWriter.renderResults(session, topRef);
				map.put(path, table);
				break;

			// Any other code known to the enum resets processed to false, so the caller still
			// tries the container lookup for that path.
			default:
				processed = false;

			}// switch value

		}

		return processed;
	}

	/**
	 * Tests the reference's type in a fixed order and renders with the first match, so a Chart is
	 * never tested against ResultBoxVisual. Any type not listed is written as an Unsupported REF
	 * heading using the reference's string form.
	 */
	public static void buildOneVisual(WebSession session, String path, HashMap map,
			AnalysisObjectRef ref)
	{

		// render selected visual(s)
		if (ref.isType(Chart.class))
		{

			String img = ChartWidget.render(session, ref);
			map.put(path, img);
			return;

		}

		if (ref.isType(ResultBoxVisual.class))
		{

			String theTable = ResultsTableWriter.renderResults(session, ref);
			map.put(path, theTable);
			return;

		}

		if (ref.isType(DynamicForm.class))
		{

			String box = FormWidget.render(session, ref);
			map.put(path, box);
			return;

		}

		if (ref.isType(AnalysisView.class))
		{
			String group = VisualGroupBuilder.renderGroup(session, ref);
			map.put(path, group);
			return;

		}

		if (ref.isType(TriggerInput.class))
		{
			String triggerButton = ReportUtility.renderTriggerButton(session, ref);
			map.put(path, triggerButton);
			return;

		}

		if (ref.isType(ImageViewerVisual.class))
		{
			String image = ImageViewerWriter.renderImage(session, ref);
			map.put(path, image);
			return;

		}

		if (ref.isType(MapViewerVisual.class))
		{
			String image = MapViewerWriter.renderMap(session, ref);
			map.put(path, image);
			return;

		}

		if (ref.isType(TextBoxVisual.class))
		{
			String box = TextBoxWriter.renderTextBox(session, ref);
			map.put(path, box);
			return;

		}

		String missingContent = "<h3>Unsupported REF=" + ref + "</h3>";
		map.put(path, missingContent);

	}

	/**
	 * Joins the parts with underscores: ("reports", "iframe", "summary") gives
	 * "reports_iframe_summary". The empty name used by buildAppFlowList gives "reports_flowlist_".
	 * The key is what the session's isEnabled is asked about.
	 */
	private static String buildSectionKey(String dir, String type, String name)
	{
		StringBuilder b = new StringBuilder();
		b.append(dir);
		b.append("_");
		b.append(type);
		b.append("_");
		b.append(name);

		String key = b.toString();
		return key;
	}

	/**
	 * Emits a section header, defaulting to open. When the session reports the section enabled, it
	 * also emits an iframe that loads name as an html page. For dir "reports" and name "summary",
	 * the query is dir=WEB_APPPAGES_SUBDIR/reports&name=summary&type=html. Width defaults to 100%,
	 * and height is left out when no height parameter is given.
	 */
	public static String buildIFrameSection(WebSession session, String dir, AFWebParam p)
	{

		String name = p.getValue();
		String width = p.getParam("width");
		String height = p.getParam("height");
		String type = "html";

		StringBuilder s = new StringBuilder();

		String sectionKey = buildSectionKey(dir, "iframe", name);

		// iFrame sections default to open.
		ReportUtility.appendSectionHeader(s, session, sectionKey, name, Boolean.TRUE);

		if (session.isEnabled(sectionKey, Boolean.TRUE))
		{
			s.append("\n<iframe  src=\"");

			s.append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
			s.append("?dir=");
			s.append(ContainerDefaults.WEB_APPPAGES_SUBDIR);
			s.append("/");
			s.append(dir);
			s.append("&name=");
			s.append(name);
			s.append("&type=");
			s.append(type);
			s.append("\"");

			if (height != null)
			{
				s.append(" height=\"").append(height).append("\"");
			}

			if (width != null)
			{
				s.append(" width=\"").append(width).append("\"");
			}
			else
			{
				s.append(" width=\"100%\"");
			}

			s.append(" style=\"background-color: transparent;\" > </iframe>");

		}

		return s.toString();
	}

	public static String buildImageSection(WebSession session, String dir, AFWebParam p)
	{
		StringBuilder s = new StringBuilder();

		String sectionKey = buildSectionKey(dir, "imagesection", p.getValue());

		// Without an open parameter, the header is given FALSE. Otherwise Boolean.valueOf reads
		// the text, so "true" in any case opens the section and any other value, such as "yes",
		// closes it.
		String openStr = p.getParam("open");

		if (openStr == null)
		{
			// default is closed
			ReportUtility
					.appendSectionHeader(s, session, sectionKey, p.getValue(), Boolean.FALSE);
		}
		else
		{
			Boolean open = Boolean.valueOf(openStr);
			ReportUtility.appendSectionHeader(s, session, sectionKey, p.getValue(), open);
		}

		if (session.isEnabled(sectionKey, Boolean.TRUE))
		{
			String name = p.getValue();

			StringBuilder path = new StringBuilder();
			path.append(ContainerDefaults.WEB_APPPAGES_SUBDIR);
			path.append("/");
			path.append(dir);
			path.append("/");
			path.append(name);

			ReportUtility.appendImageTable(s, path.toString(), p.getParam("width"), p
					.getParam("height"));

		}

		return s.toString();
	}

	/**
	 * The section is titled Flows Used and its header defaults to closed. Because its key has an
	 * empty name, there is a single such section per dir.
	 */
	public static String buildAppFlowList(WebSession session, String dir,
			AnalysisObjectRef container)
	{
		StringBuilder s = new StringBuilder();

		String sectionKey = buildSectionKey(dir, "flowlist", "");

		ReportUtility.appendSectionHeader(s, session, sectionKey, "Flows Used", Boolean.FALSE);

		if (session.isEnabled(sectionKey, Boolean.TRUE))
		{
			AppFlowsTable.buildFlowsTable(session, s, container);
		}

		return s.toString();
	}

	/**
	 * Adds a reference to the named style sheet if it exists under web/css.
	 */
	public static boolean includeLocalStyleSheet(StringBuilder s, String CSSName,
			WebSession session)
	{
		// Returns true only when web/css holds the named file and the link was appended. The
		// session id argument follows the file server path directly, in the place where the first
		// link in includeStyles_Header has "?dir=".
		boolean ok = false;

		if (new AFFile("web/css", CSSName, "css").exists())
		{
			// add stylesheet reference to the CSS for this page

			s.append("\n<link rel=\"stylesheet\" type=\"text/css\" href=\""
					+ ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
			s.append(session.getSidForQueryArg1());
			s.append("&dir=web/css");
			s.append("&name=");
			s.append(CSSName);
			s.append("&type=css\">");

			ok = true;

		}

		return ok;

	}

	public static boolean includeLocalJS(StringBuilder s, String JSName,
			WebSession session)
	{
		boolean ok = false;

		// Works like includeLocalStyleSheet but for web/js and a script element; false means
		// nothing was appended.
		if (new AFFile("web/js", JSName, "js").exists())
		{
			// add script reference to the JS for this page

			s.append("\n<script  src=\"" + ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
			s.append(session.getSidForQueryArg1());
			s.append("&dir=web/js");
			s.append("&name=");
			s.append(JSName);
			s.append("&type=js\">");
			s.append("</script>");

			ok = true;

		}

		return ok;

	}

	/**
	 * Links VDAB_Common first and the session's own style sheet second. Rules in the session style
	 * therefore come later and win over common rules of equal specificity. Only the second link
	 * carries the session id.
	 */
	public static void includeStyles_Header(StringBuilder s, WebSession session)
	{
		s.append("\n<link rel=\"stylesheet\" type=\"text/css\" href=\""
				+ ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
		s.append("?dir=web/css");
		s.append("&name=");
		s.append("VDAB_Common");
		s.append("&type=css\">");

		// add stylesheet reference to the CSS for this page

		s.append("\n<link rel=\"stylesheet\" type=\"text/css\" href=\""
				+ ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
		s.append(session.getSidForQueryArg1());
		s.append("&dir=web/css");
		s.append("&name=");
		s.append(session.getCSSForStyle());
		s.append("&type=css\">");
	}

	/**
	 * Defines the operations available through javascript in the web page.
	 * 
	 */
	public static void buildJScript_Body(StringBuilder s, WebSession session)
	{
		s.append("\n<script language=\"javascript\" type=\"text/javascript\">");

		// Calls reuse the single window named 'name', sized 150 by 200 pixels. The function
		// returns false.
		s.append("\nfunction popActionMenu(url) {");

		s.append("\n\tnewwindow=window.open(url,'name','height=200,width=150');");
		s.append("\n\tif (window.focus) {newwindow.focus()}");
		s.append("\n\treturn false;");

		s.append("\n}");

		// create a generic session method
		s.append("\nfunction sendToSession(op, arg){");

		s.append("\n\tvar req = new XMLHttpRequest();");

		// The URL is the base URL, the session manager path and the session id argument, then
		// op=arg, so sendToSession('rr', 5000) sends rr=5000. The request is asynchronous, so the
		// reload 1.5 s later happens whether or not the POST has finished.
		s.append("\n\tvar url = '");
		s.append(session.getBaseURL());
		s.append(ContainerDefaults.AF_WEBAPP_SESSIONMANAGERPATH);
		s.append(session.getSidForQueryArg1());
		s.append("&'+op+'='+arg;");

		s.append("\n\treq.open('POST',url,true); ");
		s.append("\n\treq.send(null); ");
		s.append("\n\ttimedRefresh(1500); "); // refresh 1.5s after session
		// manipulation

		s.append("\n}");

		// function executeCommand, posts a command for an object id
		s.append("\nfunction executeCommand(id, cmd){");

		s.append("\n\tvar req = new XMLHttpRequest();");

		// Posts id and cmd to the function path, with the same 1.5 s reload.
		s.append("\n\tvar url = '");
		s.append(session.getBaseURL());
		s.append(ContainerDefaults.AF_WEBAPP_FUNCTIONPATH);
		s.append(session.getSidForQueryArg1());
		s.append("&id='+id+'");
		s.append("&cmd='+cmd;");

		s.append("\n\treq.open('POST',url,true); ");
		s.append("\n\treq.send(null); ");
		s.append("\n\ttimedRefresh(1500); "); // refresh 1.5s
		s.append("\n}");

		// setRefresh
		s.append("\nfunction setRefresh(timeoutPeriod){");
		// setRefresh, enableView and disableView only wrap sendToSession with the ops rr, ev and
		// dv.
		s.append("\n  sendToSession('rr',timeoutPeriod) ;");
		s.append("\n}");

		// enable selected view
		s.append("\nfunction enableView(view){");
		s.append("\n  sendToSession('ev',view) ;");
		s.append("\n}");

		// disable selected view
		s.append("\nfunction disableView(view){");
		s.append("\n  sendToSession('dv',view) ;");
		s.append("\n}");

		s.append("\n</script>");
	}

	public static void buildJScript_Header(StringBuilder s, WebSession session)
	{
		s.append("\n<script language=\"javascript\" type=\"text/javascript\">");

		// refresh - all visuals are updated.
		s.append("\nfunction timedRefresh(timeoutPeriod){");
		// The delay is in milliseconds, like the interval written by buildBodyFromTpl and the 1500
		// used in the body scripts.
		s.append("\n\tsetTimeout(\"location.reload(true);\",timeoutPeriod);");
		s.append("\n}");

		s.append("\n</script>");

	}

	/*
	 * Redirects back to the object's page with action code 11.
	 */
	public static String refreshEditValues(WebSession session, int id)
	{

		// For id 42, the URL ends with &id=42&action=11, after the base URL, the base path and the
		// session id argument.
		StringBuilder s = new StringBuilder();
		s.append("\n<script>");

		s.append(" window.location=\"");
		s.append(session.getBaseURL());
		s.append(ContainerDefaults.AF_WEBAPP_BASEPATH);
		s.append(session.getSidForQueryArg1());

		s.append("&id=");
		s.append(id);

		// add the command for the action
		s.append("&action=");
		s.append(11);

		s.append("\"");
		s.append("\n</script>");

		return s.toString();

	}

	public static String returnAfterEdit(WebSession session, int id)
	{

		// The same redirect as refreshEditValues, but with no action argument, so the object's
		// page opens with no action requested.
		StringBuilder s = new StringBuilder();
		s.append("\n<script>");

		s.append(" window.location=\"");
		s.append(session.getBaseURL());
		s.append(ContainerDefaults.AF_WEBAPP_BASEPATH);
		s.append(session.getSidForQueryArg1());

		s.append("&id=");
		s.append(id);
		s.append("\"");

		s.append("\n</script>");

		return s.toString();

	}

}
