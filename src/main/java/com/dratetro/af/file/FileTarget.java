/*
 * Writes the string data of each non-trigger event to a file while the target is running, one line
 * per event, and flushes after every write. The filename may be a template: it is resolved when
 * the file opens and checked again on each event and flush, and when the resolved name differs the
 * file is closed and reopened under the new name. Reset reopens the file and stop closes it. If
 * opening fails, an error is set and no stream is kept, so the next event tries to open the file
 * again.
 */
package com.dratetro.af.file;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Data target that writes received data to a file.
 */

public class FileTarget extends AnalysisTarget {
    static private Integer defaultFilePathType = new Integer(FilePathType.ABSOLUTE);
    private Integer filePathType = FileTarget.defaultFilePathType;
    private String directory;
    private String filename;
    private String resolvedFilename;
    /**
     * Appends by default, so reopening under the same name adds to the existing file instead of
     * truncating it.
     */
    private Boolean append = Boolean.TRUE;
    private AFFile file;
    
    /**
     * Null while no file is open; processEvent opens a file on demand in that case.
     */
    private PrintStream printStream;

    public FileTarget() {
    }

    public String get_Directory() {return directory;}
    public void set_Directory(String value) {directory = value;}

    /**
     * Offers the parent directory and the subdirectories of the current directory as pick values.
     */
    public AnalysisDataDef def_Directory(AnalysisDataDef oDef) {
        String sDirs[] = AFFileUtility.getAllDirectories(filePathType,directory);
        oDef.setAllPickValues(sDirs);
        return oDef;
    }
    
    public Integer get_FilePathType() {return filePathType;}
    public void set_FilePathType(Integer value) {filePathType = value;}

    public String get_Filename() {return filename;}
    public void set_Filename(String value) {filename = value;}

    public Boolean get_Append() {return append;}
    public void set_Append(Boolean value) {append = value;}

    @Override
    public void _reset() {
        super._reset();
        closeFile();
        openFile();
    }

    @Override
    public void _stop() {
        super._stop();
        closeFile();
    }

    /**
     * Pushes out buffered output. It also picks up any new name from the
     * filename template.
     */
    @Override
    public void _flush() {
        // Until the first open there is nothing to flush and no name to compare.
        if (printStream == null) return;
        if (FileUtility.hasFilenameChanged(resolvedFilename,filename)) {
            closeFile();
            openFile();
        } else {
            printStream.flush();
        }
    }

    @Override
    public void processEvent(AnalysisEvent oEvent) {
        if (oEvent.isTriggerEvent()) return;
        if (!this.isRunning()) return;

        StringBuilder oSB = new StringBuilder();
        oSB.append(oEvent.getAnalysisData().getStringData());
        if (printStream == null) {
            openFile();
        } else if (FileUtility.hasFilenameChanged(resolvedFilename,filename)) {
            closeFile();
            openFile();
        }
        if (printStream != null) {
            printStream.println(oSB.toString());
            printStream.flush();
        }
    }

    private void openFile() {
        // Keeps the resolved name so that hasFilenameChanged can compare a fresh resolution
        // against it.
        resolvedFilename = FileUtility.buildFilenameFromTemplate(filename, null);
        file = new AFFile(directory, resolvedFilename, null, filePathType.intValue());
        try {
            printStream = new PrintStream(
                    new FileOutputStream(file.getFile(),
                        append.booleanValue()));
        } catch (IOException ioe) {
            this.setError("Unable to open file in file target e>"+ioe);
            printStream = null;
        }
    }
    
    private void closeFile() {
        if (printStream != null) {
            printStream.close();
        } 
        printStream = null;
    }

}
