/*
 * Routes every GET and POST below the web application through serve. serve builds the request path
 * and answers file downloads directly. For any other path it takes the caller's WebSession and the
 * object named by the id parameter, then picks a branch by exact path match. Object pages come
 * from getPageWriter, which picks a page writer by the object's type, and writePage wraps that
 * writer's header and body in an html element. writeSubpath handles the remaining paths, either as
 * container lists or as objects the container maps to the subpath, and postForm applies posted
 * fields to an object. After serve returns, the request's elapsed time is reported to the
 * container server.
 */
package vdab.servlet;

import com.dratetro.af.AnalysisApplication;
import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.alert.AnalysisIntervention;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.WebGetType;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AFTagValue;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.forms.AnalysisForm;
import com.dratetro.af.graphic.Chart;
import com.dratetro.af.input.TriggerInput;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uiobjects.AnalysisView;
import com.dratetro.af.uivisual.ImageViewerVisual;
import com.dratetro.af.uivisual.MapViewerVisual;
import com.dratetro.af.uivisual.ResultBoxVisual;
import com.dratetro.af.uivisual.TextBoxVisual;
import com.dratetro.af.web.ActionMenu_wb;
import com.dratetro.af.web.pages.*;
import com.dratetro.af.web.session.SessionManager;
import com.dratetro.af.web.session.WebSession;
import com.dratetro.af.web.util.ActionUtility;
import com.dratetro.af.web.util.DocsUtility;
import com.dratetro.af.web.util.WebPageUtility;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import vdab.core.nodes.http.HTTPSource;

/**
 * Serves the web interface below /vdab: object pages and actions, files under the home's web
 * directory, the popup action menu, session settings, commands, form posts and the subpaths a
 * flow defines. /vdab/Commands has its own servlet.
 */
public class VDABServlet extends HttpServlet {

	/**
	 * Posts take the same route as gets, so form submissions and function calls are dispatched,
	 * timed and recorded in one place.
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		doGet(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The time is taken before serve and reported after it returns, which includes early
		// returns and redirects; if serve throws, recordRequest is not reached.
		long start = System.currentTimeMillis();
		serve(req, resp);
		AnalysisContainerServer.getInstance().recordRequest(System.currentTimeMillis() - start, true);
	}

	private void serve(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The path is the servlet path followed by any path info, so servlet path "/a" with path
		// info "/b" gives "/a/b"; with no path info the servlet path stands alone.
		String path = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		// File downloads are handled before the writer is taken, because sendFile writes bytes to
		// the response's output stream, and a servlet response may not use both its writer and its
		// output stream.
		if (path.equals(ContainerDefaults.AF_WEBAPP_FILESERVERPATH)) {
			sendFile(req, resp);
			return;
		}
		WebSession session = SessionManager.getWebSession(req);
		// The session's container defaults are filled from the container reference only while the
		// session reports they are still needed.
		if (session.needsContainerDefaultsSet()) {
			session.setContainerDefaults(ServletVDABUtility.getContainerRef(session));
		}
		resp.setContentType("text/html");
		resp.setCharacterEncoding("UTF-8");
		// The content type and character encoding are set before getWriter, because the servlet
		// API applies the encoding only to a writer obtained afterwards.
		PrintWriter out = resp.getWriter();
		// A missing id resolves to object 0, the container; an id that is not a number makes
		// Integer.valueOf throw before any branch runs.
		AnalysisObjectRef ref = getRef(session, req.getParameter("id"));

		if (path.equals(ContainerDefaults.AF_WEBAPP_SESSIONMANAGERPATH)) {
			// Each session setting is applied only when its parameter is present; rr must parse as
			// a long, and this branch writes no body.
			if (req.getParameter("rr") != null) session.setRefreshInterval(Long.parseLong(req.getParameter("rr")));
			if (req.getParameter("ev") != null) session.enableView(req.getParameter("ev"));
			if (req.getParameter("dv") != null) session.disableView(req.getParameter("dv"));
		} else if (path.equals(ContainerDefaults.AF_WEBAPP_FUNCTIONPATH)) {
			try {
				// The command's result is printed as the body; on failure the error is logged and
				// the body stays empty.
				out.print(ref.executeCommand(req.getParameter("cmd")));
			} catch (Exception e) {
				AnalysisObject.logError("VDABServlet.doGet()", "Unable to execute command CMD=" + req.getParameter("cmd") + " REF=" + ref + " e>" + e);
			}
		} else if (ref == null) {
			// Both parts of the message are escaped, and a request without a query string shows
			// "null" after the question mark.
			out.print("<h3>Unsupported web reference PATH=" + escapeHtml(path) + "?" + escapeHtml(req.getQueryString()) + "</h3>");
		} else if (path.equals(ContainerDefaults.AF_WEBAPP_FORMPOSTPATH)) {
			postForm(req, out, session, ref);
		} else if (path.equals(ContainerDefaults.AF_WEBAPP_POPUPPATH)) {
			ObjectRef_wo_A wo = getPageWriter(session, ref);
			// The menu is built completely before any output, then placed after the header and
			// small title inside one html page.
			StringBuilder menu = new StringBuilder();
			ActionMenu_wb.build(menu, session, ref);
			out.print("<html>");
			wo.createHeader(out);
			out.print("\n<body >");
			wo.createSmallTitle(out);
			out.print(menu);
			out.print("\n</body>\n</html>");
		} else if (path.equals(ContainerDefaults.AF_WEBAPP_BASEPATH) || path.equals(ContainerDefaults.AF_WEBAPP_BASEPATH + "/")) {
			String action = req.getParameter("action");
			// Action 11 is not performed but shows the object's edit form; any other numeric code
			// is performed, and a non-numeric action throws NumberFormatException.
			if (action != null && Integer.parseInt(action) != 11) {
				ActionUtility.doSimpleAction(ref, Integer.parseInt(action));
				// Back to the object's page, so that a reload does not repeat the action
				resp.sendRedirect(req.getRequestURI() + session.getSidForQueryArg1() + "&id=" + ref.getLocalObjectID());
				return;
			}
			// With no action, or with action 11, a page is written: the edit form for 11,
			// otherwise the writer chosen by the object's type.
			writePage(out, action != null && Integer.parseInt(action) == 11 ? new ObjectEditForm_wo(session, ref) : getPageWriter(session, ref));
		} else {
			// The base path and the slash after it are cut off, so the base path plus "/X" passes
			// "X" as the subpath; the resolved ref, which is the container when no id was sent, is
			// passed on.
			writeSubpath(req, out, session, ref, path.substring(ContainerDefaults.AF_WEBAPP_BASEPATH.length() + 1));
		}
	}

	/**
	 * The object with the given ID, or the container when there is none.
	 */
	private static AnalysisObjectRef getRef(WebSession session, String id) {
		// Without an id the ref for object 0 is fetched.
		return ServletVDABUtility.getObjectRef(session, (id == null) ? 0 : Integer.valueOf(id));
	}

	/**
	 * The page writer for the object's type; any other object gets its edit form.
	 */
	public static ObjectRef_wo_A getPageWriter(WebSession s, AnalysisObjectRef ref) {
		// The checks run in this order and the first match wins, so an object of more than one of
		// these types gets the earliest writer; a type that matches none of them gets the edit
		// form.
		if (ref.isOfType(AnalysisContainerServer.class)) return new Container_wo(s, ref);
		if (ref.isOfType(AnalysisProgram.class)) return new Flow_wo(s, ref);
		if (ref.isOfType(AnalysisApplication.class)) {
			// An application page shows its own title bar: name, description and container
			WebApp_wo wo = new WebApp_wo(s, ref);
			wo.setAddTitle(true);
			return wo;
		}
		if (ref.isOfType(AnalysisIntervention.class)) return new Intervention_wo(s, ref);
		if (ref.isOfType(Chart.class)) return new Chart_wo(s, ref);
		if (ref.isOfType(AnalysisForm.class)) return new Form_wo(s, ref);
		if (ref.isOfType(TriggerInput.class)) return new Trigger_wo(s, ref);
		if (ref.isOfType(AnalysisView.class)) return new VisualGroup_wo(s, ref);
		if (ref.isOfType(ResultBoxVisual.class)) return new ResultBoxVisual_wo(s, ref);
		if (ref.isOfType(TextBoxVisual.class)) return new TextBoxVisual_wo(s, ref);
		if (ref.isOfType(ImageViewerVisual.class)) return new ImageViewer_wo(s, ref);
		if (ref.isOfType(MapViewerVisual.class)) return new MapViewer_wo(s, ref);
		return new ObjectEditForm_wo(s, ref);
	}

	/**
	 * The writer supplies the head and the body that go between the html tags.
	 */
	private static void writePage(PrintWriter out, ObjectRef_wo_A wo) {
		out.print("<html>");
		wo.createHeader(out);
		wo.createBody(out);
		out.print("\n</html>");
	}

	private static String escapeHtml(String v) {
		// Null is shown as the text "null".
		if (v == null) return "null";
		StringBuilder b = new StringBuilder(v.length());
		// Each of the five characters is replaced by its entity and every other character is kept,
		// so "<a&b>" becomes "&lt;a&amp;b&gt;".
		for (char c : v.toCharArray()) {
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * The container's lists by their WebGetType names, else the object the container gives for
	 * the subpath: a flow's HTTPSource answers with its response, other objects with their page.
	 */
	private static void writeSubpath(HttpServletRequest req, PrintWriter out, WebSession session, AnalysisObjectRef container, String subpath) {
		// Names that WebGetType does not know give null, which is mapped to -1 so the switch
		// reaches default instead of throwing a NullPointerException while unboxing.
		Integer type = WebGetType.getEnum().getCode(subpath);
		StringBuilder s = new StringBuilder();
		switch ((type == null) ? -1 : type) {
		case WebGetType.DOCS:
			// Documentation is collected in s and printed at the end as it is, without the html
			// wrapper that writePage adds.
			DocsUtility.buildNodeDocs(s, "ALLGOOD");
			break;
		case WebGetType.DOCS_SAMPLES:
			DocsUtility.buildSamplesSection(s);
			break;
		case WebGetType.FLOWS:
			// List pages are written directly and return, which skips the final print of s.
			writePage(out, new FlowList_wo(session, container));
			return;
		case WebGetType.APPS:
			writePage(out, new AppList_wo(session, container));
			return;
		case WebGetType.ALERTS:
			writePage(out, new InterventionList_wo(session, container));
			return;
		case WebGetType.RESULTS:
			writePage(out, new ResultBoxVisual_wo(session, container));
			return;
		case WebGetType.ALLOBJECTS:
			writePage(out, new ObjectList_wo(session, container));
			return;
		case WebGetType.CONTATTRS:
			writePage(out, new AttributeList_wo(session, container));
			return;
		default:
			AnalysisObjectRef ref = null;
			try {
				// The container maps the subpath to an object; any exception is ignored and leaves
				// ref null, which is reported as an unsupported reference.
				ref = (AnalysisObjectRef) container.executeFunction("getRefForWebSubpath", new Object[] { subpath });
			} catch (Exception e) {
			}
			if (ref == null) {
				s.append("<h3>Unsupported web reference PATH=" + escapeHtml(subpath) + "</h3>");
			} else if (ref.isOfType(HTTPSource.class)) {
				// Each request parameter becomes a tag value holding its first value, which is
				// what getParameter gives for a name sent more than once.
				ArrayList<AFTagValue> params = new ArrayList<AFTagValue>();
				for (String name : req.getParameterMap().keySet()) {
					params.add(new AFTagValue(name, req.getParameter(name)));
				}
				try {
					// The source receives the parameters as compound data named "Request", and its
					// result is written as text; a null result leaves the page empty.
					Object res = ref.executeFunction("doGet", new Object[] { new AnalysisCompoundData("Request", params.toArray(new AFTagValue[params.size()])) });
					if (res != null) s.append(res);
				} catch (Exception e) {
					AnalysisObject.logError("VDABServlet.writeSubpath()", "HTTP request failed PATH=" + subpath + " e>" + e);
				}
			} else {
				// Any other mapped object gets the same page as it would on the base path.
				writePage(out, getPageWriter(session, ref));
				return;
			}
		}
		out.print(s);
	}

	/**
	 * Sets the posted fields on the object (a form also submits them), then goes back to its edit
	 * page when a reload was asked for, else to the page of the returned ID or the object.
	 */
	private static void postForm(HttpServletRequest req, PrintWriter out, WebSession session, AnalysisObjectRef ref) {
		ArrayList<AFTagValue> values = new ArrayList<AFTagValue>();
		for (String name : req.getParameterMap().keySet()) {
			// The control parameters id, retid, refresh and sid are left out, so only the
			// remaining fields are set as attributes.
			if (!name.equals("id") && !name.equals("retid") && !name.equals("refresh") && !name.equals("sid")) {
				values.add(new AFTagValue(name, req.getParameter(name)));
			}
		}
		try {
			// Forms also get the Trigger command, but only after their attributes are set; if
			// either call fails the error is logged and the reply below is still written.
			ref.executeFunction("setAttributesFromTagValues", new Object[] { values.toArray(new AFTagValue[values.size()]) });
			if (ref.isOfType(AnalysisForm.class)) ref.executeCommand("Trigger");
		} catch (Exception e) {
			AnalysisObject.logError("VDABServlet.postForm()", "Unable to set attributes REF=" + ref + " e>" + e);
		}
		String retid = req.getParameter("retid");
		// Only the exact value "Y" asks for the edit page again; retid is read only otherwise, and
		// a non-numeric retid throws NumberFormatException.
		if ("Y".equals(req.getParameter("refresh"))) {
			out.print(WebPageUtility.refreshEditValues(session, ref.getLocalObjectID()));
		} else {
			out.print(WebPageUtility.returnAfterEdit(session, (retid != null) ? Integer.parseInt(retid) : ref.getLocalObjectID()));
		}
	}

	/**
	 * Sends dir/name.type from below the home's web directory.
	 */
	private void sendFile(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The file is built from the request's dir, name and type parameters.
		File f = new AFFile(req.getParameter("dir"), req.getParameter("name"), req.getParameter("type")).getFile();
		File web = new File(AFFileUtility.getAFDirPath(ContainerDefaults.WEB_SUBDIR));
		// Canonical paths resolve ".." steps and links before the prefix check, and the added
		// separator keeps a sibling directory from passing: with a web directory of /h/web, the
		// file /h/web2/x fails because "/h/web2/x" does not start with "/h/web/". Missing files,
		// directories and files outside the web directory all get 404.
		if (f == null || !f.isFile() || !f.getCanonicalPath().startsWith(web.getCanonicalPath() + File.separator)) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The type comes from the servlet context's mapping of the file name, with
		// application/octet-stream when it has none.
		String mime = getServletContext().getMimeType(f.getName());
		resp.setContentType((mime != null) ? mime : "application/octet-stream");
		// The bytes are copied as they are, with no character encoding applied.
		Files.copy(f.toPath(), resp.getOutputStream());
	}
}
