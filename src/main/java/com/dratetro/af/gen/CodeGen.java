/*
 * Generates Java source files in the gen package that embed XML resources, with the kind chosen by
 * the first command-line argument. For NODES, FORMS and DATA, writeHeader opens a class with a
 * static initData method. appendXmlLines then adds statements that rebuild each XML file into one
 * string, and writeFooter returns those strings as an array and closes the class, so the three
 * must run in that order. BUILDINFO instead writes a class holding the build date as a constant.
 * No argument, or any other argument, generates nothing.
 */
package com.dratetro.af.gen;

import com.dratetro.af.env.EnvLoadUtility;
import com.dratetro.af.file.FileUtility;
import com.dratetro.af.util.TimestampFormatter;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CodeGen {

  private static ArrayList buildInitLines( ArrayList rawLines, boolean skipHeader) {
    ArrayList l = new ArrayList() ;
    // Each resource becomes one string: the generated code starts a fresh builder, appends every
    // line plus a newline, then adds the result to the list l.
    l.add( "\nsb = new StringBuilder();" ) ;
    for( Object rawo : rawLines ) {
      String raw = (String) rawo ;
      StringBuilder sb = new StringBuilder();
      sb.append( "\nsb.append(\"");
      // Only double quotes are escaped; e.g. the line <a x="1"> becomes sb.append("<a
      // x=\"1\">\n");
      String q = raw.replace( "\"", "\\\"") ;
      sb.append( q ) ;
      sb.append( "\\n\");") ;
      l.add( sb.toString() ) ;
    }
    l.add( "\nl.add(sb.toString());") ;
    return l ;
  }
  
  private static String sourcePath( String cls) {
    StringBuilder sb = new StringBuilder( "src/main/java/com/dratetro/af/gen/") ;
    sb.append(cls);
    sb.append(".java");
    return sb.toString() ;
  }
  
  private static void writeHeader( StringBuilder sb, String cls ) {
    sb.append( "// - GENERATED CODE - \n//") ;
    // The generated file begins with a comment holding the generation time, then declares the l
    // and sb that the buildInitLines statements use.
    String timestamp = TimestampFormatter.formatStandard( System.currentTimeMillis()) ;
    sb.append( timestamp ) ;
    sb.append("\npackage com.dratetro.af.gen") ;
    sb.append(" ;") ;
    sb.append( "\nimport java.util.ArrayList ;" ) ;
    sb.append("\npublic class ") ;
    sb.append( cls );
    sb.append( " { ") ;
    sb.append( "\npublic static String[] initData(){") ;
    sb.append( "\nArrayList<String> l = new ArrayList<String>() ;" ) ;
    sb.append( "\nStringBuilder sb = null ;" ) ;
  }

  private static void writeFooter( StringBuilder sb) {
    // Closes initData and the class opened by writeHeader.
    sb.append("\n return l.toArray(new String[l.size()]) ;" ) ;
    sb.append("\n} ") ;
    sb.append("\n}") ;
  }

  private static void appendXmlLines( StringBuilder sb, String resourceName) {
    // If reading fails, nothing is appended for this resource, so the generated array has no entry
    // for it.
    try{
      // Reads src/xml/<resourceName>.xml relative to the working directory, and also echoes the
      // generated statements to standard output.
      StringBuilder fn = new StringBuilder( "src/xml/") ;
      fn.append( resourceName ) ;
      fn.append( ".xml") ;
      ArrayList f = FileUtility.asciiFileIntoArrayList( fn.toString() ) ;
      ArrayList initLines = buildInitLines( f, true) ;
      for( Object o : initLines ) {
        String line = (String)o ;
        sb.append( line ) ;
        System.out.print(line);
      }
    } catch( Exception e) {
      // Do not write anything
    }
  }

  /**
   * Main entry point
   * @param args Single argument;  one of the words "NODES", "FORMS", "DATA" or "BUILDINFO"
   * to indicate the type of stub to generate
   * @throws FileNotFoundException 
   */
  
  public static void main(String[] args) throws FileNotFoundException {   
    if( args.length > 0 ) {
      if( args[0].equalsIgnoreCase("NODES") ) {
        StringBuilder sb = new StringBuilder();
        String cls = "NodeDefGen" ;
        writeHeader( sb, cls ) ;
        for( String rc : EnvLoadUtility.nodeDefResourceNames ) {
          // A marker comment naming the resource is written into the generated code even when its
          // file cannot be read.
          sb.append( "\n// NODE " ) ;
          sb.append( rc ) ;
          appendXmlLines( sb, rc ) ;
        }
        writeFooter( sb ) ;
        FileUtility.createFileWithContent( sourcePath(cls),  sb.toString() ) ;
        return ;
      }  
      if( args[0].equalsIgnoreCase("FORMS") ) {
        StringBuilder sb = new StringBuilder();
        String cls = "FormDefGen" ;
        writeHeader( sb, cls ) ;
        appendXmlLines( sb, "formdef") ;
        writeFooter( sb ) ;
        FileUtility.createFileWithContent( sourcePath(cls),  sb.toString() ) ;
        return ;
      }  
      if( args[0].equalsIgnoreCase("DATA") ) {
        StringBuilder sb = new StringBuilder();
        String cls = "DataDefGen" ;
        writeHeader( sb, cls ) ;
        appendXmlLines( sb, "datadef") ;
        writeFooter( sb ) ;
        FileUtility.createFileWithContent( sourcePath(cls),  sb.toString() ) ;
        return ;
      }  
      if( args[0].equalsIgnoreCase("BUILDINFO") ) {
        StringBuilder sb = new StringBuilder();
        String cls = "BuildInfoGen" ;
        // Unlike the other stubs, this class has no timestamp header or initData method, only the
        // BUILD_DATE constant.
        sb.append( "// -- GENERATED CODE --") ;
        sb.append("\npackage com.dratetro.af.gen") ;
        sb.append(" ;") ;
        sb.append("\npublic class ") ;
        sb.append( cls );
        sb.append( " { ") ;
        sb.append("\npublic static final String BUILD_DATE = \"") ;
        // Upper-casing puts the month abbreviation in capitals, and the value is written as a
        // quoted string literal.
        String buildDate = new SimpleDateFormat( "ddMMMyy-HHmm").format( new Date()).toUpperCase() ;
        sb.append( buildDate ) ;
        sb.append("\";\n") ;
        sb.append("} ;");
        FileUtility.createFileWithContent( sourcePath(cls),  sb.toString() ) ;
        return ;
      }  
    }
  }

}
