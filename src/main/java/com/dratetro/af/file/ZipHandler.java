/*
 * Packs the contents of an input directory into a single zip archive on a handler thread.
 * processEventInThread takes its settings from the owning ZipService node and lists the input
 * files and directories that the service's excludes buffer does not filter out. It then expands
 * the archive name template, creates the output directory if needed and picks a deflate level from
 * the compress flag and level. Each listed item becomes an entry named by its path relative to the
 * input directory, with file contents copied in. The archive is closed before a "ZipCreated"
 * response carrying the archive file is sent, and any exception ends in serviceFailed.
 */
package com.dratetro.af.file;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.servicehandlers.ServiceHandler_A;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// The handler class for the Zip service.
// 
public final class ZipHandler extends ServiceHandler_A {

	public ZipHandler(AnalysisServiceUsingHandler service, 
			AnalysisEvent event) {
		super(service,event);
	}

	// Process the event.
	@Override
	protected final void processEventInThread(AnalysisEvent anEvent) {
		// The node is cast to ZipService, so this handler must be created by that service, as
		// ZipService.processEvent does.
		ZipService  service = (ZipService) getNode();
 		ZipOutputStream cos = null;
 		Integer compressLevel = service.get_CompressLevel();
 		Boolean compress = service.get_Compress();
  		try{ // Block to catch errors
 			// Construct the source file
 			//
 			String inFilePath = AFFileUtility.getDirectoryPath(
 					service.get_InPathType(), 
 					service.get_InDirectory());
 			File inFile = new File(inFilePath);
 			// The excludes buffer is the object held by the service, so exclusions set through
 			// ZipService.set_Excludes apply here.
 			File[] inFileList =  FileUtility.getAllFilesAndDirsNotExcluded(
 					inFilePath, service.getExcludesBuffer());
 			
 			// Construct the zip path and filename
 			//
 			String zipFilename = 
 					FileUtility.buildFilenameFromTemplate(
 							service.get_ZipFilename(), null);
 			String zipPath = AFFileUtility.getDirectoryPath(
 					service.get_OutPathType(), 
 					service.get_OutDirectory());
 			File zipPathFile = new File(zipPath);
 			if (!zipPathFile.exists()) {
 				service.logInfo(
 					"Output directory does not exist, " +
 					"created the directory DIR=" 
 					+ zipPathFile.getPath());
 				zipPathFile.mkdir();
 			}
			// The archive file is built from the raw output directory setting and path type, not
			// from zipPath, with "zip" passed as the extension.
			AFFile zipFile = new AFFile(service.get_OutDirectory(), 
					zipFilename, "zip", 
					service.get_OutPathType());
 			cos = new ZipOutputStream(new BufferedOutputStream
 					(new FileOutputStream(zipFile.getFile())));
 			cos.setMethod(ZipOutputStream.DEFLATED);
 			// Level choice, traced: compress false gives 0 whatever the level; a null level gives
 			// 6; 12 is clamped to 9 (BEST_COMPRESSION); -3 is raised to 0 (NO_COMPRESSION); 4 is
 			// used as given.
 			if (!compress) {
 				cos.setLevel(Deflater.NO_COMPRESSION);
 			} else if (compressLevel == null) {
 				cos.setLevel(6);
 			} else if (compressLevel < Deflater.NO_COMPRESSION) {
 				cos.setLevel(Deflater.NO_COMPRESSION);
 			}else if (compressLevel > Deflater.BEST_COMPRESSION) {
 				cos.setLevel(Deflater.BEST_COMPRESSION);
 			} else {
 				cos.setLevel(compressLevel);
 			}
  			
 			// Zipup and place into the zip archive the file contents
 			//
 			String entryName = null;
 			ZipEntry zipEnt = null;
 			byte[] buffer = new byte[1024];
 			for (File f1: inFileList) {
 				// Items for which getRelativePath returns null get no entry in the archive.
 				entryName = FileUtility.getRelativePath(inFile, f1);
 				if (entryName != null) {	
 					zipEnt = new ZipEntry(entryName);
		 			cos.putNextEntry(zipEnt);
		 			// Directories get an entry, but no data is copied for them.
		 			if (!f1.isDirectory()) {
		 				int count;
		 				BufferedInputStream bis = new BufferedInputStream(
		 						new FileInputStream(f1));
		 				// Files are copied in 1024-byte chunks until read returns -1 at end of
		 				// file.
		 				while ((count = bis.read(buffer)) != -1) {
		 					cos.write(buffer,0,count);
		 				}
		 				bis.close();
		 			}
		 			// closeEntry finishes the entry's deflated data, writing its sizes and CRC,
		 			// before the next putNextEntry.
		 			cos.closeEntry();
 				}
 			}
			// The archive is finished before the response is sent.
			cos.close();
			// The response is built only after close, so the archive it names is complete on disk.
			AnalysisEvent respond 
				= new AnalysisEvent(getNode(), 
					new AnalysisData("ZipCreated", zipFile));
			service.serviceResponse(anEvent, respond);
			return;
		
 		} catch(Exception anEx){ 
 			// Catch errors and log service request rejection.
 			//
 			setErrorOnNode(
 				"Unable to compress file e>" + anEx);
			service.serviceFailed(
					anEvent, 1);
			return;
 		} finally {
 			// Close all files
 			//
	 		try {cos.finish(); cos.flush(); cos.close();} catch(Exception ex) {}
 		}
	}
}
