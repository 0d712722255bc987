package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.service.DirectoryService;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.util.ArrayList;

/**
 *  This handler processes directory services, which examine
 *  the contents of a specified directory and notify
 *  the caller whenever a new file arrives. It can return files
 *  that have changed since the last run, or all of the files
 *  every time the handler is called.
 */

public final class DirectoryHandler extends ServiceHandler_A
{
	private long								lastRunTime;
	private File								directory;
	private String							directoryPath;
	private Integer							filePathType;
	private Boolean							changedOnly;

	/**
	 * Constructor
	 * 
	 * @param inservice	AnalysisService   Service that spawned this handler
	 * @param origEvent   AnalysisEvent   Event that caused service to fire
	 */
	public DirectoryHandler(AnalysisServiceUsingHandler inservice,AnalysisEvent origEvent)
	{
		super(inservice,origEvent);
	}

	/**
	 *  This is the  execution method of the service that is invoked
	 * in a new thread.
	 * 
	 * @param theEvent Event that is processed and triggers this trigger 
	 */
	protected final void processEventInThread(AnalysisEvent theEvent)
	{
		DirectoryService	theSvc;
		String						directoryPath2;
		
		theSvc = (DirectoryService)getNode();
		// Every file in this run is compared against this single cutoff, read once at the start.
		lastRunTime = theSvc.getLastScanTime();
		directoryPath = theSvc.get_Directory();
		filePathType = theSvc.get_FilePathType();
		changedOnly = theSvc.get_ChangedOnly();
		directoryPath2 = AFFileUtility.getDirectoryPath(filePathType,directoryPath);
		if(directoryPath2 != null) directory = new File(directoryPath2);
		 
		// A null path or a path that is not a directory fails the event and calls _disable on the
		// service, instead of reporting an empty list.
		if((directoryPath2 == null) || !directory.isDirectory())
		{
			setErrorOnNode(new StringBuilder("Specified directory is not a directory,  specified directory=").append(directoryPath2).toString());
			theSvc._disable();
			theSvc.serviceFailed(theEvent,1);
			return;
		}
		
		ArrayList<AnalysisEvent>	theList = new ArrayList<AnalysisEvent>();
	    /* Scan through the directory and get a snapshot of all the files */
		for(AFFile theFile:listFiles(theSvc))
		{				
			theList.add(new AnalysisEvent(getNode(),new AnalysisData("ChangedFile",theFile)) );
		}
		// The scan time moves forward only when something was reported. An empty run keeps the old
		// cutoff for the next changedOnly comparison.
		if(theList.size()>0) {
			theSvc.serviceResponse(theEvent,theList.toArray(new AnalysisEvent[theList.size()]));
			theSvc.setLastScanTime(System.currentTimeMillis());
		}
    }
	 
	/**
	 * @param in_theSvc service that keeps track of the known paths
	 * @return the files of the directory that are to be reported
	 */
	private AFFile[] listFiles(DirectoryService in_theSvc)
	{
		if(directory == null) return new AFFile[] {};
		ArrayList<AFFile>	xvec = new ArrayList<AFFile>();
		// The glob is matched against the bare file name, not the full path. For example, "*.csv"
		// selects report.csv.
		PathMatcher	filter = (in_theSvc.get_Filter() == null) ? null : FileSystems.getDefault().getPathMatcher("glob:" + in_theSvc.get_Filter());
		for(File zz:directory.listFiles()) 
		{
			// Subdirectories and other entries that are not regular files are skipped.
			if(!zz.isFile()) continue;
			if(filter != null && !filter.matches(zz.toPath().getFileName())) continue;
			// The filter runs first, so a file it rejects is never recorded by markFileSent.
			if(in_theSvc.markFileSent(zz.getPath()) == false) 
			{
				/* Never met this path before 
				 * Always process valid new files 
				 */
				xvec.add(new AFFile(directoryPath, zz.getName(),null,filePathType));
			} 
			else 
			{
				/* Been here before but
				 * is this a changed one? 
				 */
				if(!changedOnly || zz.lastModified() >= lastRunTime) 
				{
					xvec.add(new AFFile(directoryPath, zz.getName(),null,filePathType));
				}
			}
		}
		return xvec.toArray(new AFFile[xvec.size()]);
	}
		
}
