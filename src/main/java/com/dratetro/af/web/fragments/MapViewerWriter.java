/*
 * Writes an html img tag for a map rendered from an object's buffered data and caches the map
 * image under the web image cache directory. appendMapTag reads zoom, map type, format, size and
 * the buffered data array from the attribute map. When the cached file is older than
 * cacheMaxAgeMillis, it asks ReportUtility.fetchMapForDataArray for new image bytes and writes
 * them to a file named by the object's unique key. The tag is appended even when no new image was
 * fetched, so it may point at an older or missing cached file.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AFSize;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public final class MapViewerWriter {
	/**
	 * Four seconds; a cached map modified more recently than this is reused.
	 */
	private static long cacheMaxAgeMillis = 4 * 1000L;
	private static String[] attributeNames =
		new String[] {
		"Title",
		"IconCode",
		"Name",
		"BufferedData",
		"Width",
		"Height",
		"MapZoom",
		"MapType",
		"ImageFormat",
		"BufferSize"
	};

	public static String renderMap(WebSession session, AnalysisObjectRef aRef){
		StringBuilder sb = new StringBuilder();
		appendMap(session, sb, aRef);
		return sb.toString();
	}

	public static void appendMap(WebSession session, StringBuilder sb, AnalysisObjectRef aRef){
		try {
			HashMap attrs = aRef.getAttributeMap(attributeNames);
			appendMapTag(sb, attrs, aRef);
		} catch (Exception e) {
			AnalysisObject.logError("ImageViewer_wb.build()",
					"Unable to read attributes for chart REF=" + aRef);
		}
	}

	/**
	 * Fetches a new map image into the cached image file if the file is out
	 * of date, then appends an img tag that points at the cached file.
	 */
	public static void appendMapTag(
		StringBuilder sb, HashMap attrs, AnalysisObjectRef aRef
		){
		//If the image cache directory cannot be found, create it and its parent directory as needed
		try {
			if (!AFFileUtility.doesAFDirExist(ContainerDefaults.WEB_IMAGECACHE_SUBDIR)){
				AFFileUtility.makeAFSubdirectories(
						new String[]{ ContainerDefaults.WEB_SUBDIR, ContainerDefaults.WEB_IMAGECACHE_SUBDIR });
			}
			// Unboxing throws when MapZoom is absent, and the outer catch then logs an error with
			// no tag appended.
			int zoom = (Integer)attrs.get("MapZoom");
			String mapType = (String)attrs.get("MapType");
			String ext = (String)attrs.get("ImageFormat");
			AnalysisData[] blastView = (AnalysisData[])attrs.get("BufferedData");
			// Width and Height default to 400 by 250 pixels and also set the size requested for
			// the map.
			int width = 400;
			int height = 250;
			Integer lWidth = (Integer)attrs.get("Width");
			if (lWidth != null) width = lWidth.intValue();
			Integer lHeight = (Integer)attrs.get("Height");
			if (lHeight != null) height = lHeight.intValue();
			String id = (String)attrs.get("Title");
			String filename = aRef.getUniqueKey();
			String format = (String)attrs.get("ImageFormat");
			AFFile img = new AFFile(ContainerDefaults.WEB_IMAGECACHE_SUBDIR, filename, format);
			File tempF = img.getFile();
			long timestamp1, timestamp2;
			boolean needImage = true;
			if (tempF.exists()){
				timestamp2 = tempF.lastModified();
				timestamp1 = System.currentTimeMillis();
				needImage = (timestamp1 - timestamp2) > cacheMaxAgeMillis;
			}
			try {
				//Refresh the image if needed
				if (needImage && blastView.length > 0){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					String msg;
					// fetchMapForDataArray returns null on success after writing the image into
					// baos; any other value is a message, which is logged together with the first
					// data item.
					if ((msg = ReportUtility.fetchMapForDataArray(
							blastView, zoom, new AFSize(width, height), baos, mapType, ext
					)) == null) {
						byte[] buf = baos.toByteArray();
						FileOutputStream fos = new FileOutputStream(tempF);
						fos.write(buf);
						fos.close();
					} else {
						AnalysisObject.logError(
								"BlastMapViewer.refreshData()",
								"Failed reading map from Google for INFO=" +
								msg + " DATA=" + blastView[0]
									);
					}
				}
				//Render the standard tag to see image
				timestamp1 = System.currentTimeMillis();
				// The ts value is the current time, so each render gives a new URL even when the
				// file was not rewritten.
				sb.append("\n<img class=\"standard_image\" src=\"")
					.append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH)
					.append("?dir=")
					.append(ContainerDefaults.WEB_IMAGECACHE_SUBDIR)
					.append("&name=")
					.append(filename)
					.append("&type=")
					.append(ext)
					.append("&ts=")
					.append(timestamp1)
					.append("\" width=\"")
					.append(width)
					.append("px\" height=\"")
					.append(height)
					.append("px\" >");
			}
			catch (Exception e){
				AnalysisObject.logWarning(
						"Chart_wb.build()",
						"Data unavailable for new chart " + id
						);
			}
		} catch (Exception e){
			AnalysisObject.logError("Chart_wb.build()",
					"Unable to create output for chart");
		}
	}
}
