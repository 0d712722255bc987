/*
 * Abstract base for image viewers. It holds the image file from the latest file-carrying event,
 * together with size, colour mode and format settings (200 by 120, jpg by default). Its func_
 * methods delegate to the subclass's renderImage. processEvent records the event timestamp and
 * swaps in the new file. func_getImageIfUpdated compares a caller's time against that timestamp so
 * unchanged images are not re-rendered.
 */
package com.dratetro.af.uivisual;

import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisVisual;
import com.dratetro.af.constants.ColorMode;
import com.dratetro.af.datatypes.AFByteArray;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AFSize;

public abstract class ImageViewerVisual_A
extends AnalysisVisual
{

	private Integer 	colorMode = 0;
	static {
		AFEnum _init = ColorMode.getEnum();  //create enum
	}

	
	private static String 	defaultImageFormat = "jpg";
	private String 	imageFormat = defaultImageFormat;

	private int		height = 120;
	private int		width = 200;
	private long	lastEventTime;
	
	protected AFFile 	imageFile;
	
	
	public Integer get_IconCode()
	{
		return 243;
	}

	public ImageViewerVisual_A()
	{
		super();
		set_BufferSize(1);
	}
	
	public Integer get_Height(){return height;}
	public void set_Height(Integer size){height = size;}

	public Integer get_Width(){return width;}
	public void set_Width(Integer size){width = size;}

	public Integer get_ColorMode(){return colorMode;}
	public void set_ColorMode(Integer mode){colorMode = mode;}

	public AFByteArray get_Thumbnail(){return null;}
	
	public String get_ImageFormat(){return imageFormat;}
	public void set_ImageFormat(String format){imageFormat = format;}

	public AFByteArray func_getLastImage()
	{
		return renderImage(new AFSize(get_Width().intValue(),get_Height().intValue()));
	}

	public AFByteArray func_getImageIfUpdated(Long updateTime)
	{
		// Renders only when the caller's time is strictly earlier than the last event's timestamp:
		// with lastEventTime 1500, updateTime 1000 renders while 1500 returns null.
		if (updateTime < lastEventTime)
			return renderImage(new AFSize(get_Width().intValue(),get_Height().intValue()));
		else
			return null;
	}

	public AFByteArray func_getResizedImage(AFSize imageSize)
	{
		return renderImage(imageSize);
	}

	protected abstract AFByteArray renderImage(AFSize size);
	
	public synchronized void processEvent(AnalysisEvent event)
	{
		// Trigger events carry no image, so they are ignored.
		if (event.isTriggerEvent())
			return;

		Object dataObj = event.getAnalysisData().getData();
		if (dataObj instanceof AFFile)
		{
			try {
				AFFile previousFile = imageFile;
				lastEventTime = event.getTimestamp();
				// The previous file is purged only when cached events are consumed, it is
				// purgeable, and the new event refers to a different file.
				if ((previousFile != null)&&(get_ConsumeCachedEvents()))
				{
					if ((previousFile.isPurgeable())&&
					(!((AFFile)dataObj).isSameFile(previousFile)))
					{
						previousFile.purge();
					}
				}
			}
			catch(Exception e)
			{
				setError("Image Viewer failed process event e>"+e);
			}
			// Runs even if the purge threw, so a failed purge still switches to the new file.
			imageFile = (AFFile)dataObj;
		}
		else
		{
			// Non-file data is reported and leaves the current image in place.
			setError("Image Viewer can only receive events of type File dataClass="+dataObj.getClass().getName());
		}
	}

	
}
