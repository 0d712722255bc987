/*
 * Renders the current image file into encoded bytes at a requested size. renderImage reads the
 * file with ImageIO and scales it smoothly. It draws the result into a colour or greyscale buffer
 * chosen by the colour mode, then encodes it in the configured image format. Read or write
 * failures are reported through setError and return null.
 */
package com.dratetro.af.uivisual;

import com.dratetro.af.constants.ColorMode;
import com.dratetro.af.datatypes.AFByteArray;
import com.dratetro.af.datatypes.AFSize;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageViewerVisual
extends ImageViewerVisual_A
{
	protected final AFByteArray renderImage(AFSize size)
	{
		// No file-carrying event has arrived yet, so there is nothing to render.
		if (imageFile == null)
			return null;
		
		long processStartTime = System.currentTimeMillis();
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			//-- create a BufferedImage to convert to a stream and send
			Image sourceImage = ImageIO.read(imageFile.getFile());
			// ImageIO.read returns null when no installed reader handles the content, so that case
			// is turned into an IOException to share the error path below.
			if (sourceImage == null)
				throw new IOException("Image format not recognized or content unreadable");
			Image outImage = sourceImage.getScaledInstance(size.getWidth(),size.getHeight(),Image.SCALE_SMOOTH);
			BufferedImage bufferImage = null;
			// COLOR gives a 5-5-5 RGB buffer packed into shorts; any other mode value gives 8-bit
			// greyscale.
			if (get_ColorMode().intValue() == ColorMode.COLOR)
				bufferImage = new BufferedImage(size.getWidth(),size.getHeight(), BufferedImage.TYPE_USHORT_555_RGB);
			else			
				bufferImage = new BufferedImage(size.getWidth(),size.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			Graphics g = bufferImage.getGraphics();
			// The buffer has exactly the scaled size, so drawing at the origin fills it.
			g.drawImage(outImage, 0, 0, null);
			ImageIO.write(bufferImage, get_ImageFormat(), baos);
	
			// Timing is traced only at log level 0.
			if (isLogLevel(0))
				logTrace("Image processed, processing TIME="+(System.currentTimeMillis()-processStartTime)+" msecs");
			return new AFByteArray(baos.toByteArray());
		}
		catch(IOException ioe1)
		{
			setError("Unable to return last image"+
				" Elapsed TIME="+(System.currentTimeMillis()-processStartTime)+"msecs"+
				" e>"+ioe1);
			return null;
		}
	}

}
