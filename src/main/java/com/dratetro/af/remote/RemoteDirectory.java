/*
 * Represents a directory on a remote container, chosen by a path type and a directory name, and
 * reaches that container only through named function calls on the stored reference. The path type
 * and directory are passed to getAllDirectories, which fills the Directory pick list, and to
 * getAllFiles, whose results are returned as files or wrapped as RemoteFile references. copyFile
 * asks a source file reference for its container location and file, then has this container copy
 * it into the directory.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.datatypes.AFFile;

import java.util.ArrayList;

public class RemoteDirectory extends AnalysisObject {

	private AnalysisObjectRef containerRef;
	
	private Integer filePathType;
	private String directory;

	public RemoteDirectory(AnalysisObjectRef cref) {
		containerRef = cref;
	}
	
	public Integer get_IconCode() {
		return 61;
	}

	public String get_Directory() {
		return directory;
	}

	public void set_Directory(String dir) {
		directory = dir;
	}
	
	static {AnalysisDataDef[] defs = new AnalysisDataDef[] {
		AnalysisObject.getClassAttributeDataDef(RemoteDirectory.class,"FilePathType").setRequired()
						.setEnum(FilePathType.getEnum()).setRefreshOnChange(),
		AnalysisObject.getClassAttributeDataDef(RemoteDirectory.class,"Directory").setRequired()
						.setRefreshOnChange(),
				};
	};

	public AnalysisDataDef def_Directory(AnalysisDataDef def) {
		try {
			// Pick values come from the container for the current filePathType and directory; on
			// an invocation failure the def is returned without them.
			String[] dirs = (String[])containerRef.executeFunction("getAllDirectories",new Object[]{filePathType, directory});
			def.setAllPickValues(dirs);			
		} catch (AnalysisInvocationException ex) {
		}
		return def;
	}

	public Integer get_FilePathType() {
		return filePathType;
	}

	public void set_FilePathType(Integer i) {
		filePathType = i;
	}
	
	public String get_Title() {
		return containerRef.getTitle();
	}
	
	public AnalysisObjectRef func_getContainerRef() {
		return containerRef;
	}
	
	public AFFile[] func_getAllFiles() {
		
		AFFile[] arr;
		try {
			arr = (AFFile[])containerRef.executeFunction("getAllFiles",
												new Object[]{filePathType, directory});
			return arr;
		} catch (AnalysisInvocationException ex) {
			ex.printStackTrace();
		}
		// A failed call gives an empty array instead of passing the exception on.
		return new AFFile[0];
	}
	
	public AnalysisObjectRef[] func_getAllFileRefs() {
		ArrayList<AnalysisObjectRef> frlist = new ArrayList<AnalysisObjectRef>();
		try {
			AFFile[] afarr = (AFFile[])containerRef.executeFunction("getAllFiles",
												new Object[]{filePathType, directory});
			for(AFFile af: afarr) {
				// Each file becomes a RemoteFile bound to the same container and is referenced
				// through that container's gateway; a failed getAllFiles call leaves the list
				// empty.
				RemoteFile rf = new RemoteFile(containerRef,af);
				frlist.add(new AnalysisObjectRef(rf,containerRef.getGateway()));
			}
		} catch (AnalysisInvocationException ex) {
			ex.printStackTrace();
		}
		AnalysisObjectRef[] arr = new AnalysisObjectRef[frlist.size()];
		return frlist.toArray(arr);
	}

	public void func_copyFile(AnalysisObjectRef fileRef) {
		try {
			AFContainerLocation afloc = (AFContainerLocation)fileRef.executeFunction(
													"getContainerLocation");
			AFFile af = (AFFile)fileRef.executeFunction("getAFFile");
			containerRef.executeFunction("copyRemoteFileToDirectory",new Object[]{afloc,
					af, filePathType, directory});;
		} catch (AnalysisInvocationException ex) {
			setError("Unable to copy a remote file e>" + ex);
			return;
		}
	}
	
	
}
