/*
 * Static file-system helpers for reading text and binary files, copying and writing files,
 * creating directories, walking directory trees and expanding filename templates. The text readers
 * rethrow any failure unchecked through sneakyThrow. Most of the binary helpers instead log
 * through AnalysisObject and report failure with a false or null result. Templates mark tags with
 * ${...}; buildFilenameFromTemplate expands them, and hasFilenameChanged expands a template again
 * to detect when a time-based name has rolled over, which FileTarget uses to switch files.
 */
package com.dratetro.af.file;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.datatypes.AFByteArray;
import com.dratetro.af.util.ControlDataBuffer;
import com.dratetro.af.util.TemplateUtility;
import com.dratetro.af.util.TimestampFormatter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class FileUtility {
    
    /**
     * Markers that open and close a template tag, as in ${DATE}; both template methods use them.
     */
    private static String templateStart = "${";
    private static String templateEnd = "}";
    
    public FileUtility() {
    }
    
    /**
     * Takes the last segment after any slash or backslash, then the text before its first dot; for
     * example, a/b/report.tar.gz gives report. A name that starts with a dot gives the part after
     * it, because empty tokens are skipped.
     */
    public static String getFilenameNoExt(String sFullPath) {
        StringTokenizer oST = new StringTokenizer(sFullPath,"\\/");
        String sName = null;
        while (oST.hasMoreTokens()) sName = oST.nextToken();
        oST = new StringTokenizer(sName,".");
        String sNewName = oST.nextToken();
        return sNewName;
    }
    
    /**
     * Joins the parts with a forward slash, which java.io.File also accepts on Windows.
     */
    public static File createFile(String sDir, String sName) {
        String sPath = sDir + "/" + sName;
        File oFile = new File(sPath);
        return oFile;
    }
    
    public static boolean doesPathExist(String sPath) {
        File oFile = new File(sPath);
        return oFile.exists();
    }

    /**
     * Removes the base path from the child's absolute path, drops the leading separator and adds a
     * trailing slash for directories; for example, base /a and child /a/b/c.txt give b/c.txt. The
     * base itself gives null. Precondition: the child path starts with the base path.
     */
    public static String getRelativePath(File oBaseDir, File oChild) {
        String sBaseDirPath = oBaseDir.getAbsolutePath();
        String sChildPath = oChild.getAbsolutePath();

        String sRelativePath = sChildPath.substring(sBaseDirPath.length());
        if (sRelativePath.length() > 0) {
            if (oChild.isDirectory()) {
                sRelativePath = sRelativePath.substring(1)+"/";
            } else {
                sRelativePath = sRelativePath.substring(1);
            }
        } else {
            sRelativePath = null;
        }

        return sRelativePath;
    }
    
    /**
     * Copies the file into memory in 1024-byte chunks. On a read error it logs and returns null
     * rather than a partial buffer.
     */
    static public ByteArrayOutputStream getBinaryFileAsByteStream(File oFile) {
        ByteArrayOutputStream oBout = new ByteArrayOutputStream();
        FileInputStream oFin = null;
        try {
            oFin = new FileInputStream(oFile);
            byte oBytes[] = new byte[1024];
            int iBytes = 0;
            while ((iBytes = oFin.read(oBytes)) != -1) {
                oBout.write(oBytes,0,iBytes);
            }
        } catch (IOException ioe) {
            AnalysisObject.logError("FileUtility.getBinaryFileAsByteArray()","Unable to read file="+"" +" e>"+ioe);
            oBout = null;
        } finally {
            if (oFin != null) {
                try {oFin.close();} catch (IOException ioe) {;}
            }
        }
        return oBout;
    }
    
    /**
     * Reads line by line and ends every line with \n, so \r\n input becomes \n and a last line
     * without a newline gains one. It uses the platform default charset. Any failure, including a
     * missing file, is rethrown unchecked.
     */
    public static String readEntireAsciiFile(String sFileName) {
        StringBuilder oSB = new StringBuilder();
        BufferedReader oReader = null;
        String sLine;
              
        try {
            oReader = new BufferedReader(new InputStreamReader (new FileInputStream(sFileName)));
            while ((sLine = oReader.readLine()) != null) {
                oSB.append(sLine).append("\n");
            }          
        } catch (Exception ioe) {
            throw sneakyThrow(ioe);
        } finally {
            if (oReader != null) {
                try {oReader.close();} catch (IOException ioe) {;}
            }
        }
        return oSB.toString();
    }
    
    /**
     * Works like readEntireAsciiFile but on a stream; closing the reader also closes the caller's
     * stream.
     */
    public static String readEntireAsciiStream(InputStream oInputStream) {
        StringBuilder oSB = new StringBuilder();
        BufferedReader oReader = null;
        String sLine;
              
        try {
            oReader = new BufferedReader(new InputStreamReader(oInputStream));
            while ((sLine = oReader.readLine()) != null) {
                oSB.append(sLine).append("\n");
            }          
        } catch (Exception ioe) {
            throw sneakyThrow(ioe);
        } finally {
            if (oReader != null) {
                try {oReader.close();} catch (IOException ioe) {;}
            }
        }
        return oSB.toString();
    }
    
    /**
     * Returns the lines without their terminators; an empty file gives an empty list.
     */
    public static ArrayList asciiFileIntoArrayList(String sFileName) {  
        ArrayList oLines = new ArrayList();
        BufferedReader oReader = null;

        try {
            oReader = new BufferedReader(new InputStreamReader (new FileInputStream(sFileName)));
            String sLine;
            while ((sLine = oReader.readLine()) != null) {
                oLines.add(sLine);
            }
        } catch (Exception ioe) {
            throw sneakyThrow(ioe);
        } finally {
            if (oReader != null) {
                try {oReader.close();} catch (IOException ioe) {;}
            }
        }
        return oLines;
    }
    
    /**
     * Overwrites the destination. On error it logs and returns false, which can leave a partly
     * written destination file.
     */
    static public boolean copyBinaryFile(File oSrcFile, File oDstFile) {
        FileInputStream oFin = null;
        FileOutputStream oFout = null;
        try {
            oFin = new FileInputStream(oSrcFile);
            oFout = new FileOutputStream(oDstFile);
            byte oBytes[] = new byte[1024];
            int iBytes = 0;
            while ((iBytes = oFin.read(oBytes)) != -1) {
                oFout.write(oBytes,0,iBytes);
            }
        } catch (IOException ioe) {
            AnalysisObject.logError("FileUtility.copyBinaryFile()","Unable to copy file="+oDstFile +" e>"+ioe);
            return false;
        } finally {
            if (oFin != null) {
                try {oFin.close();} catch (IOException ioe) {;}
            }
            if (oFout != null) {
                try {oFout.close();} catch (IOException ioe) {;}
            }
        }
        return true;
    }
    
    /**
     * Writes the first iLen bytes, replacing any existing file, and returns false after logging a
     * failure.
     */
    static public boolean createBinaryFileWithContent(byte[] aBytes, int iLen, File oFile) {
        FileOutputStream oFout = null;
        boolean bResults = true;
        try {
            oFout = new FileOutputStream(oFile);
            oFout.write(aBytes,0,iLen);
            oFout.close();
        } catch (IOException ioe) {
            AnalysisObject.logError("FileUtility.createBinaryFileWithContent()","Unable to create file="+oFile +" e>"+ioe);
            bResults = false;
        } finally {
            try {oFout.close();} catch (Exception ioe) {;}
        }
        return bResults;
    }
    
    static public boolean createBinaryFileWithContent(AFByteArray oBAry, File oFile) {
        byte[] aBytes = oBAry.getBytes();
        return createBinaryFileWithContent(aBytes, aBytes.length, oFile);
    }
    
    /**
     * Replaces the file with the text. PrintStream does not throw on write errors, so checking
     * checkError after close is what turns them into an IOException. Any failure is logged and the
     * original exception is rethrown.
     */
    static public void createFileWithContent(String sName, String sContent) throws FileNotFoundException {
        try {
            PrintStream oPrintStream = new PrintStream (new FileOutputStream(sName,false));
            oPrintStream.print(sContent);
            oPrintStream.close();
            if (oPrintStream.checkError()) throw sneakyThrow(new IOException("Write failed for file="+sName));
        } catch (Exception ioe) {
            AnalysisObject.logError("FileUtility.createFileWithContent()","Unable to create file="+sName +" e>"+ioe);
            throw ioe;
        }
    }
    
    /**
     * Streams the buffer to the file in 1024-byte chunks, logging and rethrowing any write error.
     */
    static public void createBinaryFileWithContent(File oFile, ByteArrayInputStream oBAIS) throws IOException {
        FileOutputStream oFout = null;
        try {
            oFout = new FileOutputStream(oFile);
            byte[] aBytes = new byte[1024];
            int iLen = 0;
            while ((iLen = oBAIS.read(aBytes)) != -1) {
                oFout.write(aBytes,0,iLen);
            }
        } catch (IOException ioe) {
            AnalysisObject.logError("FileUtility.createBinaryFileWithContent()","Unable to copy file="+oFile +" e>"+ioe);
            throw ioe;
        } finally {
            if (oFout != null) {
                try {oFout.close();} catch (IOException ioe) {;}
            }
        }
    }
    
    /**
     * Creates each child one level deep under sParent with mkdir. If a directory already exists or
     * cannot be created, mkdir just returns false, which is ignored, so only an exception ends the
     * loop early.
     */
    static public void makeSubDirectories(String sParent, String[] asChildren) {
        StringBuilder oFullStr = new StringBuilder();
        oFullStr.append(sParent).append("/");
        String sFull = oFullStr.toString();
        for (String sChild : asChildren) {
            try {
                File oDir = new File(sFull+sChild);
                oDir.mkdir();
            } catch (Exception e) {
                AnalysisObject.logError("FileUtility.makeSubDirectories()","Unable to create directory="+sChild +" e>"+e);
                return;
            }
        }
    }

    /**
     * Recursively lists every entry below the path that is not a directory; a path that is itself
     * a file gives just that file.
     */
    static public File[] getAllFiles(String sPath) {        
        ArrayList oFiles = new ArrayList();
        collectFiles(new File(sPath),oFiles,false);              
        return (File[]) oFiles.toArray(new File[oFiles.size()]);
    }
  
    static public File[] getAllFilesAndDirs(String sPath) {        
        ArrayList oFiles = new ArrayList();
        collectFiles(new File(sPath),oFiles,true);              
        return (File[]) oFiles.toArray(new File[oFiles.size()]);
    }

    /**
     * An empty exclusion buffer uses the plain walk; otherwise any directory named in the buffer
     * is skipped along with all of its contents.
     */
    static public File[] getAllFilesAndDirsNotExcluded(String sPath,ControlDataBuffer oCDB) {
        if (oCDB.isEmpty()) return getAllFilesAndDirs(sPath);
        ArrayList oFiles = new ArrayList();
        collectFilesExcluding(new File(sPath),oFiles,true,oCDB);
        return (File[]) oFiles.toArray(new File[oFiles.size()]);
    }
    
    /**
     * Depth-first walk that adds each directory before its children when bAddDirs is set. A null
     * result from listFiles, as for an unreadable directory, is treated as empty. A missing path
     * is not a directory, so it is added as if it were a file.
     */
    static private void collectFiles(File oFile, ArrayList oFiles, boolean bAddDirs) {
        if (oFile.isDirectory()) {
            if (bAddDirs) oFiles.add(oFile);
            File[] aoChildren = oFile.listFiles();
            if (aoChildren != null) {
                for (File oChild : aoChildren) {
                    collectFiles(oChild,oFiles,bAddDirs);
                }
            }
        } else {
            oFiles.add(oFile);
        }
    }

    static private void collectFilesExcluding(File oFile, ArrayList oFiles, boolean bAddDirs,ControlDataBuffer oExclusions) {
        if (oFile.isDirectory()) {
            String sDirName = oFile.getName();
            // A directory is excluded either by its bare name, such as target, or by parent/name,
            // such as app/target; files are never excluded.
            if (oExclusions.isSet(sDirName)) return;
            String sFullDirName = (oFile.getParentFile() == null ? "" : oFile.getParentFile().getName()+"/")+oFile.getName();
            if (oExclusions.isSet(sFullDirName)) return;
        }
        if (oFile.isDirectory()) {
            if (bAddDirs) oFiles.add(oFile);
            File[] aoChildren = oFile.listFiles();
            if (aoChildren != null) {
                for (File oChild : aoChildren) {
                    collectFilesExcluding(oChild,oFiles,bAddDirs,oExclusions);
                }
            }
        } else {
            oFiles.add(oFile);
        }
    }
    
    /**
     * Works like makeSubDirectories but takes full paths, and each mkdir creates one level only.
     */
    static public void makeDirectories(String[] asDirectories) {
        for (String sDir : asDirectories) {
            try {
                File oDir = new File(sDir);
                oDir.mkdir();
            } catch (Exception e) {
                AnalysisObject.logError("FileUtility.makeDirectories()","Unable to create directory="+sDir +" e>"+e);
                return;
            }
        }
    }
    
    /**
     * Only a template name can change, so a null previous name or a name without ${ reports no
     * change. Otherwise the template is expanded again and compared; for example, a ${DATE} name
     * resolved yesterday differs once the date changes.
     */
    public static boolean hasFilenameChanged(String sPrevious, String sNow) {
        if (sPrevious == null) return false;
        int iStart = sNow.indexOf(templateStart);
        if (iStart < 0) return false;
        String sTemp = buildFilenameFromTemplate(sNow,null);
        if (sPrevious.equals(sTemp)) return false;
        return true;
    }

    /**
     * Pads with zeros to three digits below 1000 and to five digits below 100000; for example, 7
     * gives 007, 1234 gives 01234, and 123456 stays 123456.
     */
    public static String getFileNoStr(int iNo) {
        if (iNo < 1000) return String.format("%03d",iNo);
        if (iNo < 100000) return String.format("%05d",iNo);
        return Integer.toString(iNo);
    }
    
    /**
     * Copies the text between markers and replaces each recognized tag, ignoring case: DATETIME
     * and DATE with the formatted current time, NO with the padded number when one is given, and
     * container tags with their value. Unknown tags, NO without a number, and container tags with
     * no value are dropped.
     */
    public static String buildFilenameFromTemplate(String sTemplate, Integer oNo) {
        StringBuilder oFile = new StringBuilder();
        int iPos = 0;
        int iStart = 0;
        while ((iStart=sTemplate.indexOf(templateStart,iPos)) >= 0) {
            oFile.append(sTemplate.substring(iPos, iStart));
            iPos = iStart + templateStart.length();
            int iEnd = sTemplate.indexOf(templateEnd, iPos);
            // A marker with no closing brace, or an empty ${}, leaves iPos just after ${. The ${
            // itself is dropped, and the text after it, including any }, is kept.
            if (iEnd > iPos) {
                String sTag = sTemplate.substring(iPos, iEnd);
                if (sTag.equalsIgnoreCase("DATETIME")) {
                    oFile.append(TimestampFormatter.formatFileStamp(System.currentTimeMillis()));
                } else if (sTag.equalsIgnoreCase("DATE")) {
                    oFile.append(TimestampFormatter.formatDate(System.currentTimeMillis()));
                } else if (sTag.equalsIgnoreCase("NO") && (oNo != null)) {
                    oFile.append(getFileNoStr(oNo));
                } else if (TemplateUtility.isContainerTag(sTag)) {
                    String sValue = TemplateUtility.getContainerTagValues(sTag);
                    if (sValue != null) oFile.append(sValue);
                }
                iPos = iEnd + templateEnd.length();
            }
        }
        if (iPos < sTemplate.length()) {
            oFile.append(sTemplate.substring(iPos));
        }
        return oFile.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
