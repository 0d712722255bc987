/*
 * Calls an HTTP service for each event and routes the reply by output type. A trigger output only
 * records success. Text replies of a known MIME type are read into event data. File replies are
 * saved under a name built from the filename template or from the URL. The URL may carry tags
 * filled from event data, and with AddParams the event data is added to a GET query or sent as a
 * POST body. The def_ methods enable the file settings only when the output type is FILE.
 */
package vdab.core.nodes.http;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.constants.HTTPMethodType;
import com.dratetro.af.constants.HTTPOutputType;
import com.dratetro.af.constants.OutputEventType;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.file.FileUtility;
import com.dratetro.af.util.AnalysisDataUtility;
import com.dratetro.af.util.StringUtility;

import java.io.InputStream;
import java.util.HashMap;
import java.util.StringTokenizer;

import vdab.api.node.HTTPService_A;

/**
 * Node that invokes an HTTP service and handles the returned data.
 *
 */
public class HTTPService extends HTTPService_A {

  static {
    HTTPMethodType.getEnum();
    HTTPOutputType.getEnum();
  }

  /**
   * Shared by all instances as the starting file path type.
   */
  private static Integer defaultFilePathType = new Integer(FilePathType.ABSOLUTE);

  private Integer filePathType = defaultFilePathType;
  private String directory;
  private String filename;
  private Boolean addParams = Boolean.FALSE;
  private Integer httpOutputType = HTTPOutputType.TEXT;

  /**
   * Counts the files built by this node; each build passes the current value to the filename
   * template and then increments it.
   */
  private int fileCounter;

  public HTTPService() {
    ;
  }

  public Boolean get_AddParams() {
    return addParams;
  }

  public void set_AddParams(Boolean b) {
    addParams = b;
  }

  public Integer get_HTTPOutputType() {
    return httpOutputType;
  }

  public void set_HTTPOutputType(Integer type) {
    httpOutputType = type;
    // The trigger output type maps to trigger output events; every other type, including FILE,
    // produces full events.
    switch(httpOutputType) {
    case HTTPOutputType.TRIGGER:
      super.set_OutputType(OutputEventType.TRIGGER);
      break;
    default:
      super.set_OutputType(OutputEventType.FULLEVENT);
      break;
    }
  }

  public Integer get_FilePathType() {
    return filePathType;
  }

  public void set_FilePathType(Integer type) {
    filePathType = type;
  }

  public AnalysisDataDef def_FilePathType(AnalysisDataDef origDef) {
    if (httpOutputType.intValue() != HTTPOutputType.FILE) {
      origDef.disable();
    }
    return origDef;
  }

  public String get_Directory() {
    return directory;
  }

  public void set_Directory(String d) {
    directory = d;
  }

  public AnalysisDataDef def_Directory(AnalysisDataDef origDef) {
    if (httpOutputType.intValue() != HTTPOutputType.FILE) {
      origDef.disable();
    } else {
      // Directory choices are listed for the current path type and directory.
      String [] dirs = AFFileUtility.getAllDirectories(filePathType, directory);
      origDef.setAllPickValues(dirs);
    }
    return origDef;
  }

  public String get_Filename() {
    return filename;
  }

  public void set_Filename(String s) {
    filename = s;
  }

  public AnalysisDataDef def_Filename(AnalysisDataDef origDef) {
    if (httpOutputType.intValue() != HTTPOutputType.FILE) {
      origDef.disable();
    }
    return origDef;
  }

  @Override
  public String buildPost(AnalysisEvent aev) {
    StringBuilder sb = new StringBuilder();

    // Only non-trigger POST events with AddParams produce a body; every other case returns null.
    if (!aev.isTriggerEvent()) {
      if (get_HTTPMethod().intValue() == HTTPMethodType.POST && addParams) {
        // A posted form has the parameters without the leading '?' of a query string
        sb.append(AnalysisDataUtility.buildURLParams(aev.getAnalysisData()).replaceFirst("^\\?", ""));
        return sb.toString();
      }
    }

    return null;
  }

  @Override
  public String buildCompleteURL(AnalysisEvent p) {
    String u = super.get_URL();

    if (p.isTriggerEvent()) {
      return u;
    }

    AnalysisData d = p.getAnalysisData();

    if (StringUtility.hasTags(u)) {
      HashMap tagMap = AnalysisDataUtility.buildTagValueMap(d);
      u = StringUtility.buildFromTemplateWithEnv(u,tagMap);
    }

    // Whether the configured URL already holds a query string decides between adding to it and
    // starting one; the tag-filled URL is the one that is extended.
    if (addParams && get_HTTPMethod().intValue() == HTTPMethodType.GET) {
      StringBuilder sb = new StringBuilder(u);

      // Skip the part before any query string
      StringTokenizer st = new StringTokenizer(super.get_URL(),"?");
      st.nextToken();

      if (st.hasMoreTokens()) {
        sb.append(AnalysisDataUtility.addURLParams(p.getAnalysisData()));
      } else {
        sb.append(AnalysisDataUtility.buildURLParams(p.getAnalysisData()));
      }

      u = sb.toString();
    }

    return u;
  }

  private static String mimeTypeToExtension(String mt) {
    String ext = null;
    // Matching is by prefix, so "text/html" gives "txt" and "application/json; charset=utf-8"
    // gives "json"; any other type gives null.
    if (mt.startsWith("text")) {
      ext = "txt";
    } else if (mt.startsWith("application/json")) {
      ext = "json";
    } else if (mt.startsWith("application/javascript")) {
      ext = "js";
    } else if (mt.startsWith("application/xml")) {
      ext = "xml";
    }
    return (ext);
  }

  private AFFile buildFile(String type) {
    StringTokenizer st = new StringTokenizer(super.get_URL(),"?");
    String url = st.nextToken();

    st = new StringTokenizer(url,"/.");
    String name = null;
    String extension = null;

    while (st.hasMoreTokens()) {
      extension = name;
      name = st.nextToken();
    }

    String fname = filename;
    // Without a filename setting the default is the second-to-last token plus a datetime tag, such
    // as "report_${Datetime}"; with neither, no file is built.
    if (fname == null && extension != null) {
      fname = extension + "_${Datetime}";
    }
    extension = mimeTypeToExtension(type);
    // The URL's own extension is used only when the MIME type gives none
    if (extension == null) {
      extension = name;
    }
    if (fname == null) {
      return (null);
    }
    fname = FileUtility.buildFilenameFromTemplate(fname,fileCounter++);
    return new AFFile(directory,fname,extension,filePathType.intValue());
  }

  @Override
  public void processReturnStream(AnalysisEvent aev,int contentLen,
  InputStream is) {

    /*
     * Find the MIME type of the return data
     */
    String mimeType;
    try {
      ServiceHandler_HTTP http
      = (ServiceHandler_HTTP)getActiveHandler();

      // The MIME type comes from the active handler cast to the HTTP handler; if that fails, the
      // service is marked failed.
      mimeType = http.getReturnMimeType();
    } catch (Exception e) {
      setError("Unable to determine MIME Type of response data e>"+e);
      serviceFailed(aev,7);
      return;
    }

    // Each failure path below sets an error and passes its own code to serviceFailed.
    switch (httpOutputType) {
    case HTTPOutputType.TRIGGER:
      /*
       * No output is wanted, only success is recorded.
       */
      serviceCompleted(aev);
      break;

    case HTTPOutputType.TEXT:

      /*
       * For one of the text based MIME types, the content is read
       * and used as the event data.
       */
      if (mimeTypeToExtension(mimeType)!=null) {
        // readStream receives the extension derived from the MIME type, such as "json".
        readStream(aev,mimeTypeToExtension(mimeType),is);

      } else {
        setError("Can not write out text for MIMETYPE="+mimeType);
        serviceFailed(aev,9);
      }
      break;

      /*
       * Save the returned data to a file
       */
    case HTTPOutputType.FILE:
      AFFile file = buildFile(mimeType);
      if (file != null) {
        saveStreamToFile(aev,"FileCreated",file, is);
      } else {
        setError("Unable to determine filetype for request MIMETYPE="+mimeType);
        serviceFailed(aev,8);
      }
      break;

    default:
      setError("Unsupport HTTP Output Type  TYPE="+HTTPOutputType.getEnum().getLabel(httpOutputType));
      serviceFailed(aev,10);
      break;
    }
  }
}
