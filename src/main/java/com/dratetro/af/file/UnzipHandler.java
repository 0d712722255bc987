/*
 * Extracts every entry of a zip archive into an output directory on a handler thread and reports
 * how many files it wrote. processEventInThread reads its settings from the owning UnzipService
 * node, creates the output directory if it is missing, opens the archive and streams each entry to
 * disk. It refuses any entry whose canonical path leaves the output directory, a check done by
 * isInsideDirectory. Files whose entry name contains one of the comma-separated substrings from
 * the service's make-executable setting are marked executable. Success ends with a "Created"
 * response carrying the file count, while a missing archive or any exception ends in
 * serviceFailed.
 */
package com.dratetro.af.file;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.servicehandlers.ServiceHandler_A;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

// The handler class for the Unzip service.
// 
public final class UnzipHandler extends ServiceHandler_A {

	public UnzipHandler(AnalysisServiceUsingHandler service, 
			AnalysisEvent event) {
		super(service,event);
	}

	// Process the event.
	@Override
	protected final void processEventInThread(AnalysisEvent anEvent) {
		// The node is cast to UnzipService, so this handler must be created by that service, as
		// UnzipService.processEvent does.
		UnzipService  service = (UnzipService) getNode();
 		
 		// A null or empty setting leaves mkMatching null, which turns off the executable step;
 		// "bin,.sh" splits into {"bin", ".sh"}, and no trimming is done, so "bin, .sh" yields "
 		// .sh" with a leading space.
 		String mstr = service.get_MakeMatchingX();
 		String[] mkMatching = null;
 		if (mstr != null && mstr.length()>0) {
 			mkMatching = mstr.split(",");
 		}
  		ZipOutputStream cos = null;
  		try{ // Block to catch errors
 			// Construct the output directory path
 			//
 			String zipPath = AFFileUtility.getDirectoryPath(
 					service.get_OutPathType(), 
 					service.get_OutDirectory());
 			File zipPathFile = new File(zipPath);
 			if (!zipPathFile.exists()) {
 				service.logInfo(
 					"Output directory does not exist, " +
 					"created the directory DIR=" 
 					+ zipPathFile.getPath());
 				// mkdir creates only the final directory level, unlike the mkdirs calls used for
 				// entries further down.
 				zipPathFile.mkdir();
 			}
  			
 			// Construct the source file
 			//
 			AFFile zipFile = new AFFile(
 					service.get_InDirectory(),
 					service.get_ZipFilename(), null,
					service.get_InPathType());
			if (zipFile.exists()) {
				service.logInfo(
					"Processing zip file FILE=" + zipFile.getFilePath());
			} else {
				// A missing archive is reported as a node error and a failed request, and no entry
				// is read.
				setErrorOnNode(
					"Unable to find zip file FILE=" + zipFile.getFilePath());
				service.serviceFailed(anEvent, 1);
				return;
			}
 			ZipInputStream zis =  
 					new ZipInputStream(new FileInputStream(zipFile.getFile()));
 			
			// Unzip the zip contents
			//
 			ZipEntry ent = null;
 			AFFile unzippedFile = null;
 			int len;
 			int fileCnt = 0;
 			byte[] buf = new byte[1024];
 			while((ent = zis.getNextEntry()) != null){
 				// Each entry name, which may contain subdirectories, is resolved under zipPath.
 				unzippedFile = new AFFile(zipPath,ent.getName(),null,0);
 				File newFile = unzippedFile.getFile();
 				// Names such as "../x" or absolute paths resolve outside zipPath; such an entry
 				// aborts the whole extraction through the catch block, and files already written
 				// stay in place.
 				if (!isInsideDirectory(zipPathFile, newFile)) {
 					throw new IOException(
 						"Zip entry is outside of the output directory, ENTRY="
 						+ ent.getName());
 				}
 				if (ent.isDirectory()) {
 					newFile.mkdirs();
 				} else {
		 			// Parent directories are created because an archive may list a file before its
		 			// directory entry, or without one.
		 			File parentDir = newFile.getParentFile();
		 			if (parentDir != null) parentDir.mkdirs();
		 			FileOutputStream fos = new FileOutputStream(newFile);
		 			if (service.isTraceLogging()) {
		 				service.logTrace("Creating file, FILE=" 
		 					+ ent.getName());
		 			}
		 			// read returns data of the current entry only and signals its end, so this
		 			// loop copies exactly one entry before getNextEntry moves on.
		 			while((len = zis.read(buf)) > 0){
						fos.write(buf,0,len);
		 			}
					fos.close();
					// Only regular files are counted; directory entries add nothing to fileCnt.
					fileCnt++;
					if (mkMatching != null) {
						for (String match: mkMatching) {
							// Matching is a case-sensitive substring test, and the first match
							// ends the search; with match "bin", entry "tools/bin/run" is made
							// executable.
							if (ent.getName().indexOf(match) >= 0) {
								if (service.isTraceLogging()) {
									service.logTrace("Makfile executeable, FILE=" 
										+ ent.getName());
								}
								newFile.setExecutable(true);
								break;
							}
						}
					}
 				}	
 			}

			// Respond when completed processing a request
			//
			AnalysisEvent respond 
				= new AnalysisEvent(getNode(), 
					new AnalysisData("Created", fileCnt));
			service.serviceResponse(anEvent, respond);
			zis.closeEntry();
			zis.close();
			return;

 		} catch(Exception anEx){ 
 			// Catch errors and log service request rejection.
 			//
 			setErrorOnNode(
 				"Unable to unzip file e>" + anEx);
			service.serviceFailed(
					anEvent, 1);
			return;
 		} finally {
 			// Close the output stream
 			//
	 		try {cos.finish(); cos.flush(); cos.close();} catch(Exception ex) {}
 		}
	}

	// Check that a file resolves to a location within the base directory.
	private static boolean isInsideDirectory(File baseDir, File file)
			throws IOException {
		// Canonical paths resolve ".", ".." and symbolic links, so the comparison sees where the
		// file will really land.
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The base directory itself counts as inside, as for an entry that resolves to the output
		// directory.
		if (filePath.equals(basePath)) {
			return true;
		}
		// The trailing separator keeps a sibling such as /out2/f from passing as inside /out; a
		// root such as / already ends with one, so it is not doubled.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}
}
