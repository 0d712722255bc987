/*
 * Writes an html img tag for an image held by a remote analysis object and keeps a local copy of
 * the image in the web image cache directory. The public render and append methods read a fixed
 * set of attributes from the ref and pass them to appendImageTag. That method refetches the image
 * bytes only when the cached file is missing or older than cacheMaxAgeMillis. The tag points at
 * the web app's file server path, with the cache directory, the object's unique key as the file
 * name and the image format as the type.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.datatypes.AFByteArray;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public final class ImageViewerWriter {
	/**
	 * Four seconds; a cached image modified more recently than this is served without asking the
	 * server again.
	 */
	private static long cacheMaxAgeMillis = 4 * 1000L;
	private static String[] attributeNames =
		new String[] {
		"Title",
		"Name",
		"IconCode",
		"Width",
		"Height",
		"ImageFormat"
	};

	public static String renderImage(WebSession session, AnalysisObjectRef aRef){
		StringBuilder sb = new StringBuilder();
		appendImage(session, sb, aRef);
		return sb.toString();
	}

	public static void appendImage(WebSession session, StringBuilder sb, AnalysisObjectRef aRef){
		try {
			HashMap attrs = aRef.getAttributeMap(attributeNames);
			appendImageTag(session, sb, attrs, aRef);
		} catch (Exception e) {
			AnalysisObject.logError("ImageViewer_wb.build()",
					"Unable to read attributes for chart REF=" + aRef);
		}
	}

	/**
	 * Refreshes the cached image file from the server if it is out of date,
	 * then appends an img tag whose ts parameter carries the file timestamp,
	 * so the browser reloads the image once the file has changed.
	 */
	public static void appendImageTag(WebSession session,
		StringBuilder sb, HashMap attrs, AnalysisObjectRef aRef
		){
			//If the image cache directory cannot be found, create it and its parent directory as needed
			try {
				if (!AFFileUtility.doesAFDirExist(ContainerDefaults.WEB_IMAGECACHE_SUBDIR)){
					AFFileUtility.makeAFSubdirectories(
							new String[]{ ContainerDefaults.WEB_SUBDIR, ContainerDefaults.WEB_IMAGECACHE_SUBDIR });
				}

		// Width and Height fall back to 400 by 250 pixels when the attributes are absent.
		int width = 400;
		int height = 250;
		Integer lWidth = (Integer)attrs.get("Width");
		if (lWidth != null) width = lWidth.intValue();
		Integer lHeight = (Integer)attrs.get("Height");
		if (lHeight != null) height = lHeight.intValue();
		String id = (String)attrs.get("Title");
		String filename = aRef.getUniqueKey();
		String ext = (String)attrs.get("ImageFormat");
		AFFile img = new AFFile(ContainerDefaults.WEB_IMAGECACHE_SUBDIR, filename, ext);
		File tempF = img.getFile();
		// timestamp2 stays 0 when no cached file exists, and that 0 is what gets passed to
		// getImageIfUpdated.
		long timestamp1, timestamp2 = 0;
		boolean needImage = true;
		if (tempF.exists()){
			timestamp2 = tempF.lastModified();
			timestamp1 = System.currentTimeMillis();
			// For example, a file written 3000 ms ago gives 3000 > 4000, which is false, so the
			// cached copy is reused; at 5000 ms the image is refetched.
			needImage = (timestamp1 - timestamp2) > cacheMaxAgeMillis;
		}
		try {
			//Refresh the image if needed
			if (needImage){
				AFByteArray rawStorageArray =
					(AFByteArray)aRef.executeFunction(
							"getImageIfUpdated",
							timestamp2);
				// A null result leaves the existing file and its timestamp as they were.
				if (rawStorageArray != null){
					session.getInterfaceStyle();
					FileOutputStream os = new FileOutputStream(tempF);
					os.write(rawStorageArray.getBytes());
					os.close();
					//Switch current timestamp value
					if (tempF.exists()) {
						// Reading the modification time back after the write makes the ts value
						// match the file now on disk.
						timestamp2 = tempF.lastModified();
					}
				}
			}
			//Render the standard tag to see image
			timestamp1 = System.currentTimeMillis();
			sb.append("\n<img class=\"standard_image\" src=\"")
				.append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH)
				.append("?dir=")
				.append(ContainerDefaults.WEB_IMAGECACHE_SUBDIR)
				.append("&name=")
				.append(filename)
				.append("&type=")
				.append(ext)
				.append("&ts=")
				.append(timestamp2)
				.append("\" width=\"")
				.append(width)
				.append("px\" height=\"")
				.append(height)
				.append("px\" >");
				} catch (Exception e){
					// Failures while fetching or writing the image are logged as warnings, and no
					// img tag is appended.
					AnalysisObject.logWarning("Chart_wb.build()",
							"Data unavailable for new chart " + id);
				}
			} catch (Exception e){
				AnalysisObject.logError("Chart_wb.build()",
						"Unable to create output for chart");
			}
	}

}
