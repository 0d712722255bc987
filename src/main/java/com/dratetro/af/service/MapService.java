/*
 * Turns an event that carries a location into a map image file and announces the file with a new
 * event. processEvent checks for a Location.Latitude element, then asks ReportUtility to fetch the
 * map into a memory buffer using the configured zoom, size, map type and image format. It writes
 * the buffer to the file named by Filename and ImageFormat, then publishes a MapFileCreated event
 * that holds that file. A failed fetch or write records an error and reports a service failure for
 * the incoming event.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisService;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AFSize;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Fetches a map image for a data set with a Location and writes it to a file
 */
public class MapService extends AnalysisService {
	private static String DEFAULT_FILENAME = "MAP";
	private String filename = DEFAULT_FILENAME;
	private int mapZoom = 14;
	private int height = 200;
	private int width = 200;
	private String mapType;
	private String imageFormat;

	public String get_Filename() {
		return filename;
	}

	public void set_Filename(String e) {
		filename = e;
	}

	public Integer get_MapZoom() {
		return mapZoom;
	}

	public void set_MapZoom(Integer e) {
		mapZoom = e;
	}

	public Integer get_Height() {
		return height;
	}

	public void set_Height(Integer e) {
		height = e;
	}

	public Integer get_Width() {
		return width;
	}

	public void set_Width(Integer e) {
		width = e;
	}

	public String get_MapType() {
		return mapType;
	}

	public void set_MapType(String e) {
		mapType = e;
	}

	public String get_ImageFormat() {
		return imageFormat;
	}

	public void set_ImageFormat(String e) {
		imageFormat = e;
	}

	public synchronized void processEvent(AnalysisEvent event) {
		AnalysisData eventdata = event.getAnalysisData();
		AnalysisData location = eventdata
				.getElementByPath("Location.Latitude");
		// Events without Location.Latitude are dropped with no error, no failure and no published
		// event.
		if (location != null) {
			// The image is buffered in memory, so nothing is written to disk unless the fetch
			// succeeded.
			ByteArrayOutputStream mapbuff = new ByteArrayOutputStream();
			String INFO = ReportUtility.fetchMapForData(eventdata, mapZoom,
					new AFSize(width, height), mapbuff, mapType, imageFormat);
			// A null INFO means the map was fetched; otherwise INFO tells why it was not.
			if (INFO == null) {
				AFFile file = new AFFile(filename, imageFormat);
				FileOutputStream outfile = null;
				try {
					// Opening the stream creates or truncates the target, so each event overwrites
					// the previous image while the filename stays the same.
					outfile = new FileOutputStream(file.getFile());
					outfile.write(mapbuff.toByteArray());
					outfile.close();
				} catch (Exception e) {
					setError("Unable to write map image file to name="
							+ filename + " e>" + e);
					serviceFailed(event, 1);
					return;
				} finally {
					if (outfile != null) {
						try {
							outfile.close();
						} catch (Exception e) {
						}
					}
				}
				// The event is published only when the file was written.
				AnalysisEvent mapevent = new AnalysisEvent(this,
						new AnalysisData("MapFileCreated", file));
				publish(mapevent);
				return;
			} else {
				setError("Unable to get map data, INFO=" + INFO);
				serviceFailed(event, 1);
			}
		}
	}
}
