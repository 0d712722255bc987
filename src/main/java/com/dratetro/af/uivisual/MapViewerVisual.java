/*
 * Holds map display settings: zoom (default 14), width and height (200 each), map type and image
 * format, as plain get/set pairs. No rendering happens here. The constructor sets a buffer size of
 * one, turns the visual option off and disables auto-selection.
 */
package com.dratetro.af.uivisual;

import com.dratetro.af.AnalysisVisual;

public class 	MapViewerVisual
extends AnalysisVisual
{
	private int 	mapZoom = 14;
	private int		height = 200;
	private int		width = 200;
	private String 	mapType;	
	private String	imageFormat;
	
	public Integer get_IconCode()
	{
		return 240;
	}

	public MapViewerVisual()
	{
		super();
		set_BufferSize(1);
		setVisualOption(false);
		// The map reads Latitude and Longitude from the whole event, so no single element is picked.
		disableAutoSelect(true);
	}
	
	public Integer get_MapZoom(){return mapZoom;}
	public void set_MapZoom(Integer zoom){mapZoom = zoom;}

	public Integer get_Height(){return height;}
	public void set_Height(Integer size){height = size;}

	public Integer get_Width(){return width;}
	public void set_Width(Integer size){width = size;}

	public String get_MapType(){return mapType;}
	public void set_MapType(String type){mapType = type;}
	
	public String get_ImageFormat(){return imageFormat;}
	public void set_ImageFormat(String format){imageFormat = format;}
}
