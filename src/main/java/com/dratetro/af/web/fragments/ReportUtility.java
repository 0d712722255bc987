/*
 * Provides static helpers for a web reporting layer. They render HTML fragments, convert analysis
 * data trees to XML, JSON, label-value or serialized text and back, fetch pages and static map
 * images over HTTP, open FTP connections, register JDBC drivers, read table columns and XOR byte
 * arrays with a repeating key. The only instance state is an interval and a path-keyed scratch
 * map. rollupEvents uses them to cut a time-ordered event stream into interval buckets, and
 * rollupBucket collapses each bucket into one compound event. Attribute values move between
 * analysis objects and XML attr elements through loadAttributesFromXml, setTypedAttribute and
 * saveAttributeToXml. The serialized text format starts with a six-character header, which
 * deserializeValue reads to choose a decoder.
 */
package com.dratetro.af.web.fragments;

import com.codec.ObjectCodec;
import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.classload.DriverShim;
import com.dratetro.af.classload.ExtensionLoader;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.datatypes.AFEventHeaderInfo;
import com.dratetro.af.datatypes.AFEventParamMapping;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AFSize;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.util.PasswordUtility;
import com.dratetro.af.util.StringUtility;
import com.dratetro.af.util.TemplateUtility;
import com.dratetro.af.web.Exception_wb;
import com.dratetro.af.web.Icon_wb;
import com.dratetro.af.web.session.WebSession;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.jetty.util.ajax.JSON;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers sit beside a small instance whose fields serve only the rollup methods.
 * rollupBucket clears and refills buckets on every call, so two rollups running at once on one
 * instance would overwrite each other's values.
 */
public class ReportUtility
	{
	/**
	 * Bucket width, in the same units as event timestamps. Every timestamp is divided by it, so a
	 * zero interval makes rollupEvents throw ArithmeticException.
	 */
	private long interval;
	/**
	 * Raw-typed scratch map used by rollupBucket for the current bucket only. Each key is a leaf's
	 * full data path, and each value is an ArrayList of the leaf data objects collected under that
	 * path.
	 */
	private HashMap buckets = new HashMap();
	
	public static String defaultNames[];
	
	public static String fallbackNames[];
	
	public static String cachedNames[];
	
	/**
	 * Builds a table with one row per png or jpg file that AFFileUtility finds in dir, ordered by
	 * filename. Each image is served through the webapp file-server path with dir, name and type
	 * query parameters. The width and height attributes are written only when they are non-null.
	 * An image with a same-named html file beside it gets a second cell holding that file's text.
	 */
	public static void appendImageTable(StringBuilder sb, String dir, String width, String height)
		{
		sb.append("\n<div class=\"docimage_table\" >");
		sb.append("\n<table >");
		
		ArrayList docs = new ArrayList();
		AFFileUtility.addAllAFFilesWithExt(docs, 1, dir, "png");
		AFFileUtility.addAllAFFilesWithExt(docs, 1, dir, "jpg");
		// The png files are gathered first and the jpg files after them, so this sort merges the
		// two lists into a single filename order.
		Collections.sort(docs, new FilenameComparator());
		for (AFFile f : (ArrayList<AFFile>) docs)
			{
			sb.append("\n<tr>");
			
			sb.append("\n<td class=\"doc_image\">");
			sb.append("<img src=\"");
			sb.append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
			sb.append("?dir=");
			sb.append(dir);
			sb.append("&name=");
			sb.append(f.getFilename());
			sb.append("&type=");
			sb.append(f.getExtension());
			sb.append("\" ");
		
			if (width != null)
				{
				sb.append(" width=\"");
				sb.append(width);
				sb.append("\" ");
				}
			
			if (height != null)
				{
				sb.append("height=\"");
				sb.append(height);
				sb.append("\" ");
				}
			
			sb.append(" >");
			
			sb.append("\n</td>");
			
			// Looks for the description under the same directory and base name with an html
			// extension, so chart.png pairs with chart.html.
			AFFile docTxt = new AFFile(f.getDirectory(), f.getFilename(), "html");
			if (docTxt.exists())
				appendDocDescription(sb, docTxt);
			
			sb.append("\n</tr>");
			}
		
		sb.append("\n</table>");
		sb.append("\n</div >");
		}
	
	/**
	 * Writes the file's text as-is, so the file is expected to contain HTML markup. If the file
	 * cannot be read, nothing is appended and the row keeps only its image cell.
	 */
	private static void appendDocDescription(StringBuilder sb, AFFile docTxt)
		{
		try
			{
			// The whole file is read before anything is appended, so a read failure leaves sb
			// unchanged rather than holding a half-open cell.
			String txt = docTxt.readEntireAsciiFile();
			sb.append("\n<td class=\"doc_desc\" >");
			sb.append(txt);
			sb.append("\n</td>");
			}
		catch (Exception e)
			{
			// Description is optional; skip it if it cannot be read.
			}
		}
	
	/*
	 * Constructor.   
	 * */ 
	public ReportUtility(Integer ms)
		{
		// The Integer is unboxed here, so a null argument throws NullPointerException.
		interval = ms;
		}
	
	/**
	 * Walks events in array order and closes the current bucket when timestamp/interval rises
	 * above the previous event's bucket, so input is expected in ascending time order. Example
	 * with interval 1000: timestamps 1200, 1800 and 2100 fall in buckets 1, 1 and 2. The first two
	 * events roll into one event and 2100 becomes a second one. Results come back in bucket order.
	 */
	public AnalysisEvent[] rollupEvents(AnalysisEvent events[])
		{
		long lastBucket = 0;
		ArrayList bucketItems = new ArrayList();
		ArrayList rollups = new ArrayList();
		for (AnalysisEvent e : events)
			{
			long bucket = e.getTimestamp() / interval;
			if (lastBucket != 0 && bucket > lastBucket)
				{
				AnalysisEvent rolledUp = rollupBucket(bucketItems);
				rollups.add(rolledUp);
				bucketItems.clear();
				}
		
			lastBucket = bucket;
			bucketItems.add(e);
			}
	  
		// The loop only closes a bucket when the next one begins, so the last open bucket is
		// rolled up here.
		if (bucketItems.size() > 0)
			{
			AnalysisEvent rolledUp = rollupBucket(bucketItems);
			rollups.add(rolledUp);
			}
		
		AnalysisEvent evs[] = (AnalysisEvent[]) rollups.toArray(new AnalysisEvent[rollups.size()]);
		return(evs);
		}
   
 	
   /**
    * Collapses one bucket into a single compound event stamped at the end of the bucket and
    * labelled like the first event's data. Simple numeric leaves from all events in the bucket are
    * grouped by full path, and each path then becomes one value. Returns null when the list is
    * empty or when no numeric leaves were found.
    */
   private AnalysisEvent rollupBucket(ArrayList items)
   		{
   		if (items.size() <= 0)
   			return(null);
   		
   		// Clears the shared map so that leaves from the previous bucket are not mixed into this
   		// one.
   		buckets.clear();
   		
   		AnalysisEvent  first = (AnalysisEvent) items.get(0);
   		AnalysisData firstData = first.getAnalysisData();
   		// Stamps the event at the bucket's upper boundary. With interval 1000 and a first
   		// timestamp of 1200: (1200/1000 + 1) * 1000 = 2000.
   		long bucketTime = (first.getTimestamp() / interval + 1) * interval;
   		AnalysisCompoundData newData = new AnalysisCompoundData(firstData.getLabel());
   		// The event holds newData by reference, so the paths added below appear in the returned
   		// event.
   		AnalysisEvent rolledUp = new AnalysisEvent(bucketTime, first.getPath(), newData);
   		
   		for (AnalysisEvent e : (ArrayList<AnalysisEvent>) items)
      		{
      		e.getAnalysisData().getAllDataPaths();
      		AnalysisData simples[] = e.getAnalysisData().getAllSimpleNumerics();
      		for (AnalysisData s : simples)
      			{
      			String path = s.getFullPath();
      			
      			ArrayList values = (ArrayList) buckets.get(path);
      			if (values == null)
      				{
         			values = new ArrayList();
         			buckets.put(path, values);
      				}
      			
      			values.add(s);
      			}
      		}   
   		
   		Set<String> paths = buckets.keySet();
   		for (String wantPath : paths)
   			{
   			ArrayList values = (ArrayList) buckets.get(wantPath);
   			if (values.size() > 0)
   				{
   				double sum = 0;
   				for (AnalysisData d : (ArrayList<AnalysisData>) values)
   					sum += d.getDataAsDouble();
   				// Only the first collected leaf for a path decides between average and sum. For
   				// values 2, 4 and 9 the result is 5.0 when averaging and 15.0 when summing.
   				if (((AnalysisData) values.get(0)).getRollupByAverage())
   					newData.addAnalysisDataOnPath(wantPath, sum / values.size());
   				else
   					newData.addAnalysisDataOnPath(wantPath, sum);
   				}
   			}
   	   	
   		// The interval is recorded on the compound data only when there is at least one child to
   		// return.
   		if (newData.getChildData().length > 0)
   			{
   			newData.setInterval(interval);
   			return(rolledUp);
   			}
   		
   		return(null);
   		}
   	
	/**
	 * Sends Initialize and then Start to the object; an AnalysisInvocationException from either
	 * command propagates to the caller. Then, if an intervention reference exists and the object
	 * reports HasAlertInput as true, that reference is asked to push alerts to the program. A
	 * failure in the push step is only logged, so refresh still runs afterwards.
	 */
	public static void startAnalysisRun(AnalysisObjectRef aoRef) throws AnalysisInvocationException
		{
		aoRef.executeCommand("Initialize");
		aoRef.executeCommand("Start");
		
		AnalysisObjectRef interventionRef = BlastUIManager.getInstance().getInterventionRef();
		if (interventionRef != null)
			{
			try 
				{
				Boolean b = (Boolean) aoRef.getAttribute("HasAlertInput");
				// A null HasAlertInput value throws NullPointerException when unboxed, and the
				// catch below turns that into a log entry.
				if (b)
					interventionRef.executeFunction("pushAlertToProgram", aoRef);
				}
			catch (Exception e)
				{
				AnalysisObject.logError("Program_RUN.doitLast()", "Unable to push alert to program e>" + e);
				}
			}
		
		aoRef.refresh();
		}
	
	/**
	 * Disconnects only a non-null, connected client; ftp4j's disconnect(true) sends QUIT. Every
	 * error is swallowed, so cleanup code can call this with a null or already closed client.
	 */
	public static void disconnectQuietly(FTPClient ftpClient)
		{
		if (ftpClient != null && ftpClient.isConnected())
	         {
	         try
	             {
	             ftpClient.disconnect(true);
	             }
	         catch (Exception e)
	         	{
	        	 // Drop it.
	         	}
	         }
		}
	
	/**
	 * Returns a client that is connected but not logged in. A null port uses the library's default
	 * port. The caller owns the connection and must release it, for example with
	 * disconnectQuietly.
	 */
	public static FTPClient connectFtp(String server, Integer port) throws IOException, FTPIllegalReplyException, FTPException
		{
		FTPClient ftpClient = new FTPClient();
		if (port == null)
			ftpClient.connect(server);
		else
			ftpClient.connect(server, port);
		return(ftpClient);
		}
	
	/*
	 * Wrapper Function to fetch string off the network.   
	 * */ 
	public static String  fetchPageText(String urlStr)
		{
		// Returns the body as lines, each followed by a newline including the last. A non-200
		// status gives an empty string, and any exception gives null. The status check uses conn,
		// but the body is read through url.openStream(), which makes a second request. Text is
		// decoded with the platform default charset.
		StringBuilder sb =  new StringBuilder();
		try
			{
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(1000);
			int code =  conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
				{
				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
				String line;
				while ((line = in.readLine()) != null) 
					sb.append(line).append("\n");
				in.close();
				}
			}
		catch (Exception e)
			{
			return(null);
			}
		
		return(sb.toString());
		}
	
	/**
	 * Builds a static map request that draws a path through each latitude/longitude pair in order,
	 * using the fixed color and weight, and streams the image into baos. longitude must be at
	 * least as long as latitude. For example, points (1.5,2.5) and (1.6,2.6) add
	 * "|1.5,2.5|1.6,2.6" to the path parameter. The return value comes from downloadToStream.
	 */
	public static String fetchStaticMap(double latitude[], double longitude[], int zoom, AFSize dim, ByteArrayOutputStream baos, String mapType, String format)
		{
		StringBuilder cmd = new StringBuilder();
		cmd.append("http://maps.googleapis.com/maps/api/staticmap");
		
		cmd.append("?zoom=");
		cmd.append(zoom);
		if (mapType != null)
			{
			cmd.append("&maptype=");
			cmd.append(mapType);
			}
		
		if (format != null)
			{
			cmd.append("&format=");
			cmd.append(format);
			}
		
		cmd.append("&size=");
		cmd.append(dim.getWidth());
		cmd.append("x");
		cmd.append(dim.getHeight());
		cmd.append("&sensor=true");
		
		cmd.append("&path=color:0x0000ff|weight:5");
		for (int i=0; i < latitude.length; i++)
			{
			cmd.append("|");
			cmd.append(latitude[i]);
			cmd.append(",");
			cmd.append(longitude[i]);
			}
		
		String urlStr = cmd.toString();
		return(downloadToStream(urlStr, baos));
		}
	
	/**
	 * Reports its outcome as a string. null means the whole body was copied into baos; otherwise
	 * the message holds the HTTP code and reason, or the exception. Bytes are copied in 1024-byte
	 * chunks with no character decoding because the body is image data. If a read fails partway,
	 * baos keeps the bytes already copied.
	 */
	private static String downloadToStream(String urlStr, ByteArrayOutputStream baos)
		{
		InputStream in = null;
		try
			{
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(1000);
			int code =  conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				{
				String response =  conn.getResponseMessage();
				return("Failed, CODE=" + code + " RESPONSE=" + response);
				}
			
			in = url.openStream();
			byte[] buf = new byte[1024];
			int n = 0;
			
			// Need to use binary stream here 
			while ((n=in.read(buf)) > 0)
				baos.write(buf, 0, n);
			
			in.close();
			return(null);
			}
		catch (Exception e)
			{
			return("Failed, e>=" + e);
			}
		finally
			{
			// Closes the stream on the exception path as well. After a normal return the earlier
			// close has already run, and any error from this second close is ignored.
			if (in != null)
				{
				try { in.close(); } catch (IOException e) { }
				}
			}
		}
	
	/**
	 * Centres a map on the one position held in data. It scans the simple numeric leaves for
	 * labels LATITUDE and LONGITUDE, ignoring case; a later match replaces an earlier one. Returns
	 * a message if either label is missing, otherwise the result of downloadToStream, which is
	 * null on success. This request has a center and no path, unlike fetchStaticMap.
	 */
	public static String fetchMapForData(AnalysisData data, int zoom, AFSize dim, ByteArrayOutputStream baos, String mapType, String format)
		{
		/* find latitude and longitude leaves */
		AnalysisData latData = null;
		AnalysisData longData = null;
		AnalysisData[] leaves = data.getAllSimpleNumerics();
		for (AnalysisData l : leaves)
			{
   			if (l.getLabel().equalsIgnoreCase("LATITUDE"))
   				latData = l;
    			
   			if (l.getLabel().equalsIgnoreCase("LONGITUDE"))
   				longData = l;
   			} 
		
		if (latData == null || longData == null)
			return("Could not find LONG and LAT in event DATA=" +  data);
		
		double latitude = latData.getDataAsDouble();
		double longitude = longData.getDataAsDouble();
		
		StringBuilder cmd = new StringBuilder();
		cmd.append("http://maps.googleapis.com/maps/api/staticmap");
		
		cmd.append("?center=");
		cmd.append(Double.toString(latitude));
		cmd.append(",");
		cmd.append(Double.toString(longitude));
		cmd.append("&zoom=");
		cmd.append(zoom);
		if (mapType != null)
			{
			cmd.append("&maptype=");
			cmd.append(mapType);
			}
		
		if (format != null)
			{
			cmd.append("&format=");
			cmd.append(format);
			}
		
		cmd.append("&size=");
		cmd.append(dim.getWidth());
		cmd.append("x");
		cmd.append(dim.getHeight());
		cmd.append("&sensor=true");
		
		String urlStr = cmd.toString();
		return(downloadToStream(urlStr, baos));
		}
	 
	/**
	 * Only data[0] is searched for the latitude and longitude paths. The values at those paths are
	 * then read from every element of data to draw a track with fetchStaticMap. data must be
	 * non-empty, and both arrays must be the same length, or a message is returned instead.
	 */
	public static String fetchMapForDataArray(AnalysisData data[], int zoom, AFSize dim, ByteArrayOutputStream baos, String mapType, String format)
		{
		/*
		 * find latitude and longitude paths 
		 * */ 
		String latPath = null;
		String longPath = null;
		AnalysisData[] leaves = data[0].getAllSimpleNumerics();
		for (AnalysisData l : leaves)
			{
   			if (l.getLabel().equalsIgnoreCase("LATITUDE"))
   				latPath = l.getFullPath();
    			
   			if (l.getLabel().equalsIgnoreCase("LONGITUDE"))
   				longPath = l.getFullPath();
   			} 
		
		if (latPath == null || longPath == null)
			return("Could not find LONG and LAT in event DATA=" +  data[0]);
		
		double latArray[] = AnalysisData.getNumericArrayFromPath(data, latPath);
		if (latArray == null || latArray.length < 0)
			return("Could not get Latitude array data");
		
		double lonArray[] = AnalysisData.getNumericArrayFromPath(data, longPath);
		if (lonArray == null || lonArray.length != latArray.length)
			return("Could not get Longitude array data");
		
		return(fetchStaticMap(latArray, lonArray, zoom, dim, baos, mapType, format));
		}
	
	/**
	 * Starts a new line and indents four spaces per level; indent << 2 equals indent * 4, so level
	 * 3 gives 12 spaces.
	 */
	private static void appendIndent(StringBuilder sb, int indent)
		{
		sb.append('\n');
		for (int i = indent << 2; i > 0; i--)
			sb.append(' ');
		}
	
	/*
	 * Return an event as a string of the specified format.  
	 * */ 
	public static String formatEvent(Integer format, AnalysisEvent e)
		{
		// If the event has no origin, the server is asked to set one before the originating
		// container is read below. The header has five comma-separated fields: timestamp,
		// save-till, originating container, path and data label. A comma follows, then the body: 1
		// serialized, 2 XML, 3 JSON, 4 label,value. Any other code leaves the body empty, and a
		// null format throws when the switch unboxes it.
		if (!e.isOriginSet())
			AnalysisContainerServer.getServer().setEventOrigin(e);
		
		AnalysisData data = e.getAnalysisData();
		
		StringBuilder sb = new StringBuilder();
		
		String separator = ",";
		sb.append(e.getTimestamp());
		sb.append(separator);
		sb.append(e.getSaveTill());
		sb.append(separator);
		sb.append(e.getOriginatingContainer());
		sb.append(separator);
		sb.append(e.getPath());
		sb.append(separator);
		sb.append(e.getAnalysisData().getLabel());
		sb.append(",");
		
		switch (format)
			{
			case 1: // serialized
				sb.append(encodeSerialized(data));
				break;
				
			case 2: // xml
				appendXmlData(sb, 0, data);
				break;
				
			case 3: // json
				appendJsonNodeAlt(sb, 0, data);
				break;
				
			case 4: // name-value
				appendLabelValue(data, sb, ",");
				break;
				
			default:
				break;
			}
		
		return(sb.toString());
		}
   
	/**
	 * Writes the same body encodings as formatEvent but without the event header. Unknown codes
	 * return an empty string.
	 */
	public static String formatData(Integer format, AnalysisData data)
		{
		StringBuilder sb = new StringBuilder();
		
		switch (format)
			{
			case 1: // serialized
				sb.append(encodeSerialized(data));
				break;
				
			case 2: // xml
				appendXmlData(sb, 0, data);
				break;
				
			case 3: // json
				appendJsonNodeAlt(sb, 0, data);
				break;
				
			case 4: // name-value
				appendLabelValue(data, sb, ",");
				break;
				
			default:
				break;
			}
		
		return(sb.toString());
		}
	
	/**
	 * Only format 1 is decoded; every other code returns null. XML, JSON and label-value output
	 * from formatData therefore cannot be read back here.
	 */
	public static AnalysisData decodeData(Integer format, String payload)
		{
		AnalysisData data = null;
		switch (format)
			{
   			case 1: // serialized
   				data = (AnalysisData) deserializeValue(payload);
   				break;
				
   			default:
   				break;
			}
		
		return(data);
		}
	
	public static AFEventHeaderInfo parseEventHeader(String line)
		{
		// Reads the header that formatEvent writes. Only the first five split fields are used, so
		// commas inside the body do not affect it.
		return(parseCsvRecord(",", line));
		}
	
	private static AFEventHeaderInfo parseCsvRecord(String sep, String line)
		{
		// Field 1, the save-till value, is skipped. For example, "1700,0,c1,/a/b,Temp,..." yields
		// timestamp 1700, OID c1, path /a/b and label Temp. A line with fewer than five fields, or
		// a non-numeric timestamp, is logged and returns null.
		long timeStamp = 0;
		String analysisOID = null;
		String path = null;
		String label = null;
		
		try
			{
			String tks[] = line.split(sep);
			timeStamp = Long.parseLong(tks[0]);
			analysisOID = tks[2];
			path = tks[3];
			label = tks[4];
			}
		catch (Exception e)
			{
			AnalysisObject.logError("EventUtility.getEventFromCSVRecord()", "Malformed file event e>" + e + " " + line);
			return(null);
			}
		
		return(new AFEventHeaderInfo(timeStamp, analysisOID, path, label));
		}
	
	/*
	 * Append the label and the value of the data to the StringBuilder sb,
	 * separated by the given separator.  
	 * */ 
	public static void appendLabelValue(AnalysisData data, StringBuilder sb, String separator)
		{
		// Writes label, separator and value with no trailing separator and no quoting. For
		// example, label Temp with value 21 gives "Temp,21".
		sb.append(data.getLabel());
		sb.append(separator);
		sb.append(data.getDataAsString());
		}
	
	/*
   	 * Append AA content to the StringBuilder as xml chunk  
   	 * */ 
	public static void appendXmlData(StringBuilder sb, int indent, AnalysisData data)
		{
		// indent is incremented before writing, so a top-level call with 0 indents the root by
		// four spaces. A compound node becomes an element named by its label, with each child on
		// its own lines inside it. A simple node becomes a single <label>value</label> line.
		// Labels and values are written unescaped.
		indent++;
		if (!data.isSimple())
			{
			String label = data.getLabel();
			appendIndent(sb, indent);
			sb.append("<");
			sb.append(label);
			sb.append(">");
    
			AnalysisData apis[] = data.getChildData();
			for (AnalysisData api : apis)
				appendXmlData(sb, indent, api);
    
			label = data.getLabel();
			appendIndent(sb, indent);
			sb.append("</");
			sb.append(label);
			sb.append(">");
			return;
			}
		
		String label = data.getLabel();
		String value = data.getDataAsString();
		appendIndent(sb, indent);
		sb.append("<");
		sb.append(label);
		sb.append(">");
		sb.append(value);
		sb.append("</");
		sb.append(label);
		sb.append(">");
		}
  
	/**
	 * Writes "label": { ... } for compound data and "label": value for leaves, with commas only
	 * between siblings. The top-level call produces a member rather than a complete JSON document,
	 * so the caller supplies any enclosing braces.
	 */
	public static void appendJsonNode(StringBuilder sb, int indent, AnalysisData data)
		{
		indent++;
		if (data.isSimple())
			{
			appendJsonField(sb, indent, data.getLabel(), data.getDataAsString());
			return;
			}
	
		String label = data.getLabel();
		
		appendObjectOpen(sb, indent, label);
		
		AnalysisData children[] = data.getChildData();
		for (int i=0; i < children.length; i++)
			{
			if (i > 0)
				sb.append(",");
        
			appendJsonNode(sb, indent, children[i]);
			}
  
		label = data.getLabel();
		
		appendCloseBrace(sb, indent);
		}
  
	public static void appendJsonNodeAlt(StringBuilder sb, int indent, AnalysisData data)
	{
	// Produces the same output as appendJsonNode. formatEvent and formatData call this variant for
	// format 3.
	indent++;
	if (data.isSimple())
		{
		appendJsonField(sb, indent, data.getLabel(), data.getDataAsString());
		return;
		}

	String label = data.getLabel();
	
	appendObjectOpen(sb, indent, label);
	
	AnalysisData children[] = data.getChildData();
	for (int i=0; i < children.length; i++)
		{
		if (i > 0)
			sb.append(",");
     
		appendJsonNodeAlt(sb, indent, children[i]);
		}
	label = data.getLabel();
	
	appendCloseBrace(sb, indent);
	}
  
	private static void appendObjectOpen(StringBuilder sb, int indent, String label)
		{
		appendIndent(sb, indent);
		sb.append("\"");
		sb.append(label);
		sb.append("\": {");
		}
	
	private static void appendCloseBrace(StringBuilder sb, int indent)
		{
		appendIndent(sb, indent);
		sb.append("}");
		}
	
	private static void appendJsonField(StringBuilder sb, int indent, String label, String data)
		{
		appendIndent(sb, indent);
		sb.append("\"");
		sb.append(label);
		sb.append("\":");
		// JSON.toString quotes and escapes the value, so every leaf becomes a JSON string; a value
		// of 42 is written as "42". The label is placed between quotes without escaping.
		sb.append(" " + JSON.toString(data));
		}
	
	/*
	 * Return the max time stamp in an array of events.   
	 * */ 
	public static long maxTimestamp(AnalysisEvent[] events)
		{
		// Long.MIN_VALUE is the starting value, so an empty array returns Long.MIN_VALUE.
		long maxStamp = Long.MIN_VALUE;
		for (AnalysisEvent ev : events)
			{
			long thisStamp = ev.getTimestamp();
			if (thisStamp > maxStamp)
				maxStamp = thisStamp;
			}
		
		return(maxStamp);
		}
  
	/*
	 * Return a list of attribute names (Strings) 
	 * that appear in the first AO, but not the second.   
	 * */ 
	public static String[] subtractAttributeNames(AnalysisObject ao1, AnalysisObject ao2)
		{
		// Keeps ao1's name order. ArrayList.remove(Object) drops only the first matching entry for
		// each of ao2's names, matched case-sensitively with equals. For example, [A, B, C] minus
		// [B, D] gives [A, C].
		String attributes1[] = ao1.getAllAttributeNames();
		ArrayList result = new ArrayList();
		for (String attr : attributes1)
			result.add(attr);
		
		String attributes2[] = ao2.getAllAttributeNames();
		for (String attr : attributes2)
			result.remove(attr);
		
		return((String[]) result.toArray(new String[result.size()]));
		}
   
	/*
	 * Format as a STRING a kv pair.  
	 * */ 
	public static String formatKeyValue(String k, Integer v)
		{
		// Joins key and value with a colon: ("size", 3) gives "size:3", and a null v prints as
		// "null".
		StringBuilder sb = new StringBuilder();
		sb.append(k);
		sb.append(":");
		sb.append(v);
		return(sb.toString());
		}
  
	/*
	 * Dynamically register JDBC driver.  
	 * 
	 * Throws exception if there is a problem.   
	 * */ 
	public static void registerJdbcDriver(String jdbcClass) throws ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException
		{
		// The class is loaded through ExtensionLoader and wrapped in a DriverShim before
		// registration, because DriverManager only hands out drivers whose classes the caller's
		// class loader can see. A class that is already registered is skipped, so repeated calls
		// add no duplicate shims.
		Class driverClass = ExtensionLoader.loadClass(jdbcClass);

         boolean alreadyRegistered = DriverShim.alreadyRegistered(driverClass);
         if (alreadyRegistered)
        	 return;
        	 
         Driver driver = (Driver) driverClass.newInstance();
         DriverManager.registerDriver(new DriverShim(driver));
		}
   
	/*
	 * Test if DB Connection is open.
	 * */
    public static boolean isConnectionOpen(AnalysisObject ao, Connection dbConnection)   
    	{
    	// Returns true only when isClosed reports false. An exception from the check is recorded
    	// on ao as an error and counts as closed. A null connection throws inside the try, so it
    	// also ends in the catch and returns false.
    	try 
        	{
			if (!dbConnection.isClosed())
				return(true);
			}
    	catch (Exception e)
    		{
    		ao.setError("Failed checking the DB connection e>" + e);
    		}
    	
    	return(false);
    	}
    
    public static String[] getTableColumnNames(Connection con, String name)
    	{
    	// Takes column names from the metadata of a SELECT * limited to one row. The table name is
    	// upper-cased before it is placed in the query. On any failure the error is logged and the
    	// names gathered so far are returned, possibly none; the result is never null.
    	StringBuilder cmd = new StringBuilder();
    	ArrayList columns = new ArrayList();
    	cmd.append("SELECT * FROM ").append(name.toUpperCase());
    	String sql = cmd.toString();
    	
    	Statement stmt = null;
        ResultSet resultSet = null;
     	try 
     		{
     		stmt = con.createStatement();
    		stmt.setMaxRows(1);
    		resultSet = stmt.executeQuery(sql);
    		con.commit();
    		if (resultSet.getMetaData() != null) 
            	{
                ResultSetMetaData rsmd = resultSet.getMetaData();
                for (int i = 1; i <= rsmd.getColumnCount(); i++) 
                	{
                    String columnName = rsmd.getColumnName(i);
                    columns.add(columnName);
                	}
           	} 
        	} 
     	catch (Exception e)
     		{
     		AnalysisObject.logError("DBUtility.getColumnNames()", "Unable to get colums for table=" + name + " e>" + e);
     		return((String[]) columns.toArray(new String[columns.size()]));
     		}
		finally
	    	{
	    	if (stmt != null)
	    		{
	    		try { stmt.close(); } catch (Exception e) {}
	    		}
	    	
	    	if (resultSet != null)
	    		{
	    		try { resultSet.close(); } catch (Exception e) {}
	    		}
	    	}
     	
     	return((String[]) columns.toArray(new String[columns.size()]));
    	}
    
    public static byte[] xorWithRadixKey(long key, long salt, byte bytes[])
    	{
    	// Writes key as a digit string in radix (salt + 9) % 16 and XORs the bytes with that
    	// string. Salt 1 gives radix 10, so key 255 becomes "255"; salt 6 gives radix 15, so 255
    	// becomes "120". Radix 0 or 1 falls back to 10 in Long.toString, as for salt 7 or 8.
    	// Applying it twice with the same key and salt restores the input.
    	long toRadix = (salt + 9) % 16;
    	String keyRadix = Long.toString(key, (int) toRadix);
    	return(xorBytes(keyRadix, bytes));
    	}
    
    public static byte[] xorBytes(String keyStr, byte[] input)
    	{
    	// Key characters are turned into bytes with the platform default charset.
    	byte[] keyBytes = keyStr.getBytes();
    	byte[] output = new byte[input.length];
    
    	int keyIndex = 0;
    	// Cycles through the key bytes: key "ab" over three input bytes uses a, b, a. The output
    	// has the input's length and the input is not changed. An empty key throws
    	// ArrayIndexOutOfBoundsException on the first byte.
    	for(int i = 0; i < input.length; i++)
    		{
    		output[i] = (byte) (input[i] ^ keyBytes[keyIndex++]);
    		if (keyIndex >= keyBytes.length)
    			keyIndex = 0;
    		}
    	
    	return(output);
    	}
    
    /*
     * Return a xord bits of input for key.     
     * */
    public static byte[] xorKeyBytes(String key, byte[] input)
    	{
    	// Uses the same repeating-key XOR as xorBytes, so applying it twice with the same key
    	// gives back the original bytes.
    	byte[] keyBytes = key.getBytes();
    	byte[] output = new byte[input.length];
    
    	int keyIndex = 0;
    	for(int i = 0; i < input.length; i++)
    		{
    		output[i] = (byte) (input[i] ^ keyBytes[keyIndex++]);
    		if (keyIndex >= keyBytes.length)
    			keyIndex = 0;
    		}
    	
    	return(output);
    	}
    
    public static Integer toFormatCode(int defCode)
    	{
    	// Maps codes 1 to 4 to fixed results; every other code returns 0.
    	switch (defCode)
    		{
    		case 1:
    			return(6);
    		
    		case 2:
    			return(105);
    			
    		case 3:
    			return(104);
    		
    		case 4:
    			return(102);
    		}
     	
    	
    	return(0);
     	}
    
    public static Integer toAlternateCode(int defCode)
 		{
 		// Codes 3 and 4 share one result. Code 7 and every unlisted code fall through to 5.
 		switch (defCode)
 			{
 			case 1:
 				return(153);
 			
 			case 2:
 				return(154);
 			
 			case 3:
 			case 4:
 				return(6);
 			
 			case 5:
 				return(152);
 			
 			case 6:
 				return(151);
 			
 			case 8:
 				return(102);
 			
 			case 9:
 				return(106);
 			}
 	    
 		return(5);
 		}
 
    
    /*    
     * Public utility to serialize a serializable thing  
     * */
    public static String serializeObject(Serializable sobject)
    	{
    	// Returns the six-character header followed by ObjectCodec's encoding. It returns null for
    	// a null object or when encoding throws IOException.
    	return(encodeSerialized(sobject));
    	}
    
    public static Object deserializeValue(String s)
		{
		// The first six characters choose the decoder. The header that encodeSerialized writes
		// goes to deserializeRaw; anything else is read as hex-encoded Java serialization after a
		// six-character prefix. The input must be non-null and at least six characters long.
		String coding = s.substring(0, 6);
    
    	int flag = 2;
    	if (coding.equals("000001"))
    		flag = 1;
    	
    	switch(flag)
    		{
    		case 1: 
    			return(deserializeRaw(s));
    		}
    
    	return(deserializeHex(s));
    }
  
    /*
     * Serialize a serializable thing
     * with a version header.   
     */
    private static String encodeSerialized(Serializable sobject)
    	{
    	if (sobject == null)
    		return(null);
    	
    	try 
    		{
    		// This header is what deserializeValue compares against to send the string to
    		// deserializeRaw instead of the hex decoder.
    		String key = "000001";
    		String v = ObjectCodec.encodeObject(sobject);
    		return(key + v);
			} 
    	catch (IOException e) 
    		{
    		return(null);
			}
    	}
    
    private static Object deserializeRaw(String s)
    	{
    	if (s == null) 
    		return(null);
    
    	// Drops the header before decoding. Any decoding failure returns null without logging.
    	s = s.substring(6);
    	try 
    		{
    		Object ob = ObjectCodec.decodeObject(s);
    		return(ob);
    		} 
    	catch (Exception e) 
    		{
    		return(null);
    		}
    	}
    
    private static Object deserializeHex(String s)
    	{
    	if (s == null) 
    		return null;
    	
    	// Drops the six-character prefix and trims whitespace before reading the hex digits.
    	s = s.substring(6);
    	s = s.trim();
    	int len = s.length();
    	byte[] data = new byte[len / 2];
    	// Reads two hex digits per byte, so "0a1f" becomes bytes 10 and 31. An odd number of
    	// digits throws StringIndexOutOfBoundsException here, outside the try block.
    	for (int i = 0; i < len; i += 2) 
    		data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));
    	
       	Object o = null;
    	ObjectInputStream ois = null;
    	try
			{
			ByteArrayInputStream in = new ByteArrayInputStream(data);
     		ois = new ObjectInputStream(in);
     		o = ois.readObject();
			}
		catch (Exception e)
			{
			// Decoding failures are logged and return null, while a failure to close the stream
			// only prints a stack trace.
			AnalysisObject.logError("XMLUtility", "SerializationStringToObject unable to deserialize object e>" + e);
			return(null);
			}
		finally
			{
			try 
				{
				if (ois != null)
					ois.close();
				} 
			catch (IOException e) 
				{
				e.printStackTrace();
				}
			}
    
    	return(o);
    	}
    
    public static void appendAttributeTable(StringBuilder sb, WebSession ws, AnalysisObjectRef aoRef)
    	{
    	try 
    		{
    		// Fetches the viewable attribute definitions with a remote call and writes one row per
    		// attribute.
    		AnalysisDataDef descrs[] = (AnalysisDataDef[]) aoRef.executeFunction("getAllViewableAttributeDataDefs");
    		
			sb.append("\n<div class=\"attribute_table\" >");
			sb.append("\n<table>");
        
			int r=0;
			for (AnalysisDataDef d : descrs)
	    		{
	    		// Rows alternate classes starting with oddrow at index 0. Values are escaped with
	    		// escapeHtml, but names are not. A null value prints as "null".
	    		if ((r & 1) == 0)
	    			sb.append("\n<tr class=\"oddrow\" >");
	    		else
	    			sb.append("\n<tr class=\"evenrow\" >");
	    		
	    		sb.append("\n<td class=\"label1\" >");
	    		sb.append(d.getAttrName());
	    		sb.append("\n</td>");
	    		
	    		sb.append("\n<td  class=\"value1\" >");
	    		sb.append(escapeHtml(String.valueOf(d.getAttrValue())));
	    		sb.append("\n</td>");
	    		sb.append("\n</tr>");
	    		r++;
	    		}
			
			sb.append("\n</table>");
			sb.append("\n</div >");      
    		}
    	catch (Exception e)
    		{
    		// Any failure, including the remote fetch, appends an error block. A failure partway
    		// through the loop leaves the partial table in sb ahead of that block.
    		Exception_wb.appendError(sb, "Could not build program table", e);
    		}
    	}
    
    /*
     * Open a standard page div based the class of the indexed AoRef.   
     * */ 
    public static StringBuilder openDivForClass(AnalysisObjectRef aoRef)
    	{
    	// Returns a new builder with the div still open; the caller closes it with closeDiv. The
    	// class is the lower-cased simple class name, so a ReportView ref opens a div with class
    	// "reportview".
    	StringBuilder sb = new StringBuilder();
    	sb.append("\n<div class=\"");
    	sb.append(aoRef.getClassSimpleName().toLowerCase());
    	sb.append("\" >");
    	return(sb);
    	}
    
    /*
     * Close a standard page div.   
     * */ 
    public static void closeDiv(StringBuilder sb)
    	{
    	sb.append("\n</div>");
    	}
    
    public static boolean appendSectionHeader
    (
    StringBuilder	sb,
    WebSession 		ws,
    String	 		viewName,
    String 			section,
    Boolean 		defaultEnabled
    )
		{
		// Session view state takes priority. Only when it is unset is defaultEnabled used, and it
		// is then stored so later calls see the same state. A null defaultEnabled in that case
		// throws when show is unboxed below.
		Boolean show = ws.isEnabled(viewName);
		if (show == null)
			{
			show = defaultEnabled;
			ws.setViewState(viewName, show);
			}
		
		String icon = null;
		String action = null;
		// An open section shows a down arrow whose click calls disableView; a collapsed section
		// shows a right arrow whose click calls enableView.
		if (show)
			{
			icon = "down_arrow";
			action = "disableView('" + viewName + "')";
			}
		else
    		{
			icon = "right_arrow";
			action = "enableView('" + viewName + "')";
    		}
    	
		sb.append("\n<div class=\"section_controller\" >");
		
		Icon_wb.appendIcon(sb, icon, action);
    	sb.append("\n<span class=\"section_title\" >");
    	sb.append(StringUtility.padCamelCase(section));
    	sb.append("\n</span>");
    	sb.append("\n</div >");
    	
    	// Returns true in every case, so the return value does not tell the caller whether the
    	// section is shown.
    	return(true);
		}
    
    /*
     * Program builder for formatting section headers.   
     * */ 
    public static boolean appendNamedSection(StringBuilder sb, WebSession ws, String section, Boolean defaultEnabled)
		{
		// The section title doubles as the session view key, so two sections with the same title
		// share one open or closed state.
		return(appendSectionHeader(sb, ws, section, section, defaultEnabled));
		}
    
    public static String renderTriggerButton(WebSession ws, AnalysisObjectRef aoRef)
		{
    	// Returns appendTriggerButton's output as a string.
    	StringBuilder sb = new StringBuilder();
    	appendTriggerButton(sb, aoRef);
    	return(sb.toString());
		}
    
    /*
     * Append a button for a trigger.  
     * If the trigger is not running or not enabled, append an inactive button instead.   
     * */ 
    public static void appendTriggerButton(StringBuilder sb, AnalysisObjectRef aoRef)
		{
    	// Both flags start false and stay false if reading either attribute throws, which gives an
    	// inactive button. Only a running and enabled trigger gets an onclick that sends the
    	// Trigger command with the ref's local object ID.
    	Boolean isRunning = Boolean.FALSE;
    	Boolean isEnabled = Boolean.FALSE;
    	
		try 
    		{
			isRunning = (Boolean) aoRef.getAttribute("IsRunning");
			isEnabled = (Boolean) aoRef.getAttribute("IsEnabled");
			}
		catch (Exception e)
			{ }
    	
		if (isRunning && isEnabled)
			{
			sb.append("<button class=\"trigger_button\" ");
			sb.append(" onclick=\"executeCommand(");
			sb.append(aoRef.getLocalObjectID());
			sb.append(",'Trigger')\" >");
			sb.append(aoRef.getTitle());
			sb.append("</button >");
			return;
			}
		
		// A trigger that is not running gets the notrunning class whether or not it is enabled. A
		// running but disabled trigger gets the disabled class.
		if (!isRunning)	
			sb.append("<button class=\"trigger_button_notrunning\" >");
		else
			sb.append("<button class=\"trigger_button_disabled\" >");
			
		sb.append(aoRef.getTitle());
		sb.append("</button >");
		}
    
    public static void loadAttributesFromXml(Element element, AnalysisObject ao)
    	{
        // Reads each direct child element named attr, matched ignoring case, and sets the
        // attribute named by its name attribute from the text of its first child node. Elements
        // with no child are skipped. For AnalysisNode targets, a String value that
        // TemplateUtility.isTagOnly accepts is treated as an EventParamMapping type. Everything
        // else goes to setTypedAttribute.
        NodeList nodes = element.getChildNodes();
        boolean hasTemplates = ao instanceof AnalysisNode;
        int count = nodes.getLength();
		for (int i = 0; i < count; i++) 
			{
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
	        
			Element attrElement = (Element) node;
	        String nodeTag = attrElement.getNodeName();
			if (!nodeTag.equalsIgnoreCase("attr"))
				continue;
	        
			String attrName = attrElement.getAttribute("name");
			String attrType = attrElement.getAttribute("type");
			
			String value = null;
			Node child = attrElement.getFirstChild();
			if (child == null)
				continue;
    
			// Only the first child node is read, so text split across several nodes, for example
			// by an XML comment, is cut short at the first one.
			value = child.getNodeValue();
			if (hasTemplates)
				{
				AnalysisNode node2 = (AnalysisNode) ao;
				if (attrType.equals("String") && TemplateUtility.isTagOnly(value))
	    			attrType = "EventParamMapping";
	        	
				if (attrType.contains("EventParamMapping"))
					{
					// Binds an AFEventParamMapping to the parameter name returned by
					// StringUtility.getTag. If there is no name, or setting the mapping throws,
					// the value falls through to be stored as a plain String.
					String paramName = StringUtility.getTag(value);
					if (paramName != null)
						{
						try 
							{
							AFEventParamMapping map = new AFEventParamMapping(paramName, attrName);
							node2.setAttribute(attrName, map);
							continue;
							} 
						catch (AnalysisInvocationException e) { }
		        		}
						
		        	attrType = "String";
					}
				
				setTypedAttribute(node2, attrName, attrType, value);
				}
			else
				{
				setTypedAttribute(ao, attrName, attrType, value);
				}
			}
    	}
    
    public static void setTypedAttribute(AnalysisObject ao, String attrName, String attrType, String value)
    	{
    	try 
    		{
    		// A null type stores the raw string as-is, with no trimming and no password handling.
    		if (attrType == null)
    			{
    			ao.setAttribute(attrName, value);
    			return;
    			}
    
    		// Integer, Double and Long values are trimmed before parsing, and a parse failure ends
    		// in the silent catch below, so nothing is set. For Boolean, only "true" ignoring case
    		// gives true; any other text gives false.
    		if (attrType.equals("Integer"))
    			{
    			Integer x = Integer.parseInt(value.trim());
    			ao.setAttribute(attrName, x);
    			return;
    			}
    		else if (attrType.equals("Double"))
    			{
    			Double x = Double.parseDouble(value.trim());
    			ao.setAttribute(attrName, x);
    			return;
    			}
    		else if (attrType.equals("Long"))
    			{
    			Long x = Long.parseLong(value.trim());
    			ao.setAttribute(attrName, x);
    			return;
    			}
    		else if (attrType.equals("Boolean"))
    			{
    			Boolean b = new Boolean(Boolean.parseBoolean(value.trim()));
    			ao.setAttribute(attrName, b);
    			return;
    			}
    		else if (attrType.equals("Enum"))
    			{
    			// Enum text is converted through the attribute's AFEnum export codes.
    			// AFEnum.parseExportCode is used when the attribute has no enum. An unknown export
    			// value records an error on ao instead of throwing.
    			AnalysisDataDef descr = ao.getAttributeDataDef(attrName);
    			AFEnum attrEnum = descr.getEnum();
    			if (attrEnum == null)
    				{
    				Integer x = AFEnum.parseExportCode(value);
        			if (x != null)
        				ao.setAttribute(attrName, x);
    				return;
    				}
    			
    			Integer x = attrEnum.getCodeFromExport(attrName, value);		
    			if (x != null)
    				{
    				ao.setAttribute(attrName, x);
    				return;
    				}
    			
    			ao.setError("Unable to get Enum code ATTR=" + attrName + " VAL=" +  value);
    			return;
    			}
    		
			// Every other type, including unrecognised ones, is stored as a String. It is
			// decrypted first when the attribute is marked as a password, which matches the
			// protect call in saveAttributeToXml.
			AnalysisDataDef descr = ao.getAttributeDataDef(attrName);
			if (descr.isPassword())
				value = PasswordUtility.decrypt(value);
			
		    ao.setAttribute(attrName, value);
    		}
    	catch (Exception e)
    		{ }
    	}
    
    public static void saveAttributeToXml(Element element, AnalysisDataDef descr)
    	{
    	// The type written is the value's simple class name. An Integer with an enum is written as
    	// Enum with its export string, and a password String is passed through
    	// PasswordUtility.protect. A null value throws NullPointerException at getClass.
    	String attrName = descr.getAttrName();
    	Object oval = descr.getAttrValue();
    	String valueType = oval.getClass().getSimpleName();
    	// An EventParamMapping value keeps its class name as the type and is written with
    	// toString, which loadAttributesFromXml recognises through the contains check on the type.
    	if (valueType.contains("EventParamMapping"))
    		{
    		}
    	else if (oval instanceof Integer && descr.getEnum() != null)
    		{
    		valueType = "Enum";
    		oval = descr.getEnum().toExportString((Integer) oval);
    		}
    	else if (descr.isPassword() && oval instanceof String)
    		{
    		oval = PasswordUtility.protect(oval.toString());
    		}
    	
    	Element attrElement = null;
    	
		NodeList nodes = element.getChildNodes();
		if (nodes != null)
        	{
			int count = nodes.getLength();
           	for (int i = 0; i < count; i++) 
				{
				Node node = nodes.item(i);
	            if (node.getNodeType() != Node.ELEMENT_NODE)
	            	continue;
	        
	            attrElement = (Element) node;
	            String nodeTag = attrElement.getNodeName();
	            if (!nodeTag.equalsIgnoreCase("attr"))
	                continue;
	        
	            String pname = attrElement.getAttribute("name");
	            // An existing attr child with the same name, ignoring case, is updated in place,
	            // so saving twice does not add a second element. Without a match, a new attr
	            // element is appended below.
	            if (pname.equalsIgnoreCase(attrName))
	            	{
	                attrElement.setAttribute("type", valueType);
	                attrElement.setTextContent(oval.toString());
	                return;
	            	}
	        	}
        	}
    
    	attrElement = element.getOwnerDocument().createElement("attr");
    	attrElement.setAttribute("name", attrName);
    	attrElement.setAttribute("type", valueType);
    	attrElement.setTextContent(oval.toString());
    	element.appendChild(attrElement);
    	}
    
    public static String escapeHtml(String s)
    	{
    	// The ampersand is replaced first so the entities added afterwards are not escaped again.
    	// Spaces become non-breaking spaces, which keeps runs of spaces visible. Quotes are left
    	// unchanged, so "a < b" becomes a&nbsp;&lt;&nbsp;b.
    	s = s.replace("&",  "&amp;");
    	s = s.replace("<",  "&lt;");
    	s = s.replace(">",  "&gt;");
    	s = s.replace(" ",  "&nbsp;");
    	return(s);
    	}
    
	/*
	 * Only works for very simple hints.  
	 * . separates tags.  
	 * */ 
	public static String extractXmlValueAtPath(String rawInputXml, String dottedPath)
    	{
		// Works on the raw text, not a parsed tree. Each dot-separated hint is searched for as
		// plain text starting where the previous match ended, so "a" also matches inside "data".
		String[] hints = dottedPath.split(Pattern.quote("."));
    
		int cursor = 0;
		for (String hint : hints)
			{
			cursor = rawInputXml.indexOf(hint, cursor);
			if (cursor < 0)
				return(null);
		  
			cursor += hint.length();
			}
		
		// The value starts one character past the last hint, skipping its closing '>', and runs up
		// to the next "</". For "<a><b>42</b></a>" with path "a.b", the search finds a then b, and
		// the result is "42". A missing hint returns null; if no "</" follows, substring throws.
		rawInputXml = rawInputXml.substring(cursor+1);
       
		cursor = rawInputXml.indexOf("</");
		return(rawInputXml.substring(0, cursor));
    	}
    
	}
