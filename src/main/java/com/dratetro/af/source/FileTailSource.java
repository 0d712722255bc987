package com.dratetro.af.source;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisPolledSource;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.file.AFFileUtility;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Each poll reopens the file, publishes every complete line past the saved position as a "Line"
 * event, and closes the file again.
 */
public class FileTailSource extends AnalysisPolledSource {

private static Integer defaultFilePathType = new Integer(FilePathType.ABSOLUTE);

private String filename;
private String directory;
private Integer filePathType;

private AFFile afFile;
private RandomAccessFile file;

private Boolean startAtEnd;

private long filePosition;

public FileTailSource() {
  super();
  filePathType = defaultFilePathType;
  startAtEnd = Boolean.TRUE;
}

public Integer get_IconCode() {
  return 277;
}

public Boolean get_StartAtEnd() {
  return startAtEnd;
}

public void set_StartAtEnd(Boolean b) {
  startAtEnd = b;
}

public String get_Filename() {
  return filename;
}

public void set_Filename(String s) {
  filename = s;
}

public AnalysisDataDef def_Filename(AnalysisDataDef def) {
  AFFile[] files = AFFileUtility.getAllAFFiles(filePathType, directory);

  List<String> names = new ArrayList<String>();
  for (AFFile f : files) {
    names.add(f.getFilenameAndExt());
  }

  def.setAllPickValues(names.toArray(new String[names.size()]));
  return def;
}

public String get_Directory() {
  return directory;
}

public void set_Directory(String s) {
  directory = s;
}

public AnalysisDataDef def_Directory(AnalysisDataDef def) {
  String[] dirs = AFFileUtility.getAllDirectories(filePathType, directory);
  def.setAllPickValues(dirs);
  return def;
}

public Integer get_FilePathType() {
  return filePathType;
}

public void set_FilePathType(Integer i) {
  filePathType = i;
}

// Synchronized as processData is: the poller the super class starts waits until the start
// position is set, rather than sharing the open file with it.
public synchronized void _start() {
  super._start();
  // The position resets to 0 on every start, so with startAtEnd false the whole file is replayed.
  filePosition = 0;
  openFile();
  if (isOK() && file != null) {
    if (startAtEnd) {
      try {
        // Starting at the current length skips everything already in the file and publishes only
        // lines added later.
        filePosition = file.length();
      } catch (Exception e) {
        setError("Unable to read last file position e>" + e);
      }
    }
  }
  // The file is closed again; processData reopens it on every poll.
  closeFile();
}

public synchronized void processData() {
  openFile();
  if (isOK() && file != null) {
    try {
      long newLength = file.length();
      if (newLength != filePosition) {
        // When the file has shrunk, no seek happens and reading starts at offset 0 of the freshly
        // opened file, so a truncated file is re-read from its beginning.
        if (newLength > filePosition) {
          file.seek(filePosition);
        }
        String line;
        while ((line = file.readLine()) != null) {
          // A line is published when its break is written; a partial last line waits for a later
          // poll, from the saved position at the end of the last complete line.
          file.seek(file.getFilePointer() - 1);
          if ("\n\r".indexOf(file.read()) < 0) break;
          publish(new AnalysisEvent(this, "Line", line));
          filePosition = file.getFilePointer();
        }
      }
    } catch (IOException e) {
      setWarning("Unable to read line from file e>" + e);
    }
  }
  closeFile();
}

private void openFile() {
  afFile = new AFFile(directory, filename, null, filePathType);
  try {
    file = new RandomAccessFile(afFile.getFile(), "r");
    // A successful open re-enables the source and clears an earlier open error, so a file that
    // appears later recovers on the next poll.
    _enable();
    if (!isOK())
      setErrorState(0);
  } catch (Exception e) {
    file = null;
    setError("Unable to open file=" + afFile.getFilePath() + " e>" + e);
    _disable();
  }
}

private void closeFile() {
  if (file != null) {
    try {
      file.close();
    } catch (IOException e) {
    }
  }
}

}
