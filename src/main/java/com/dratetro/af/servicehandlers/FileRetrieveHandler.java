package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.service.FileRetrieveService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 *  This handler retrieves a specified number of lines from a
 *  file that the container is monitoring.
 */

public final class FileRetrieveHandler extends ServiceHandler_A
{
	private String							filename;
	private String							directory;
	private Integer							filePathType;
	private Integer							maxLines;
	private AFFile								file			= null;
	private File									theFile;
	private BufferedReader				reader			= null;
	private FileRetrieveService		retrieveService		= null;

	/**
	 * Constructor
	 * 
	 * @param inservice	Service that spawned this handler
	 * @param origEvent Event that caused the service to fire
	 */
	public FileRetrieveHandler(AnalysisServiceUsingHandler inservice,AnalysisEvent origEvent)
	{
		super(inservice,origEvent);
	}
	
	
	protected final void processEventInThread(AnalysisEvent theEvent)
	{	
		retrieveService = (FileRetrieveService)getNode();
		filePathType = retrieveService.get_FilePathType();
		directory = retrieveService.get_Directory();
		filename = retrieveService.get_Filename();
		maxLines = retrieveService.get_MaxLines();
		try
		{ 
			// A reader left open by an earlier run is closed first, and any error from closing it
			// is ignored.
			if(reader != null )
			{
				try
				{
					/* 
					 *  It is open from last time close
					 */
					reader.close();
				}
				catch (IOException e)
				{
					
				}
			}				
			/* 
			 * Create the file reader and the Analysis File
			 */
			file = new AFFile(directory, filename,null,filePathType);
			theFile = file.getFile();
			reader = null; 
			reader= new BufferedReader( new InputStreamReader(new FileInputStream(theFile)));
			// The counts are reset so that each run counts matches from the start of the file.
			retrieveService.setLineCount(0L);
			retrieveService.setMatchCount(0);
			
			/* Collect lines from the file into a list to pass into event */
			ArrayList<AnalysisEvent>	evvec = new ArrayList<AnalysisEvent>();
			AnalysisEvent theE;
			// Reading stops when readNextEvent returns null.
			while((theE = retrieveService.readNextEvent(reader)) != null) 
			{
				evvec.add(theE);
				// The limit counts matches reported by the service, not raw lines, and is checked
				// after adding. With maxLines 10, the list stops once the match count reaches 10.
				// A null maxLines reads the whole file.
				if((maxLines != null) && (retrieveService.getMatchCount() >= maxLines))
				{
					break;
				} 
			} 
			AnalysisEvent[] evar = evvec.toArray(new AnalysisEvent[evvec.size()]);
			// A) is the service's match count and B) is the number of events collected.
			retrieveService.logInfo(new StringBuilder("LINES PROCESSED A)").append(retrieveService.getMatchCount()).append(" B)").append(evar.length).toString());
			// An empty array is still sent as the response when nothing matched.
			retrieveService.serviceResponse( theEvent,evar );
		}
		catch(Exception e)
		{
			/* On an error log it to the node and report it 
			 */
			setErrorOnNode(new StringBuilder("Unable to retrieve lines from file, FILE=").append(file).append("  e>").append(e).toString());
			retrieveService.serviceFailed(theEvent,1);
			return;
		} 
		finally
		{
			// The reader is closed and nulled on every path, so the next run's pre-close check
			// finds nothing to close.
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					
				}
				reader = null;
			}
		}
	}
}
