/*
 * Loads a container's XML configuration and fills the shared registries of node definitions, form
 * definitions and attribute data definitions. loadContainerConfig parses one config file, copies
 * the attributes of its first container element onto the container, and creates one AnalysisObject
 * per ao child. loadDataDefs and loadFormDefs gather XML text from several sources in a fixed
 * order: bundled resources, then a generated or embedded fallback used only when the resources
 * added nothing, then extension jars (node definitions only), then xml files in a config
 * subdirectory. Each source goes to an XML loader whose returned count is summed and logged. The
 * embedded XML documents are built once and cached in static ReportUtility fields.
 * loadDataDefDefaults passes every data definition registered at that moment to AttributeDefaults,
 * so definitions registered after it runs are not covered by that pass.
 */
package com.dratetro.af.env;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.classload.ExtensionLoader;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.defaults.AttributeDefaults;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.file.FileUtility;
import com.dratetro.af.gen.DefaultFormDefGenerator;
import com.dratetro.af.web.fragments.ReportUtility;
import com.dratetro.af.xml.DataDefXmlLoader;
import com.dratetro.af.xml.FormDefXmlLoader;
import com.dratetro.af.xml.NodeDefXmlLoader;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every member is static, so callers use the class without an instance. Results are not returned;
 * they land on the container passed in, in the registries the XML loader classes write to, and in
 * the ReportUtility caches.
 */
public class EnvLoadUtility {
	
	/**
	 * Bundled node definition resources that loadDataDefs hands to
	 * ExtensionLoader.openNodeDefStreams in a single call. The array is public and mutable, so a
	 * change made before loadDataDefs runs alters which resources that call opens. Its names also
	 * label the error messages when a stream fails to load.
	 */
	public static String[] nodeDefResourceNames={"nodedef_Pool","nodedef_MISC","nodedef_String","nodedef_File","nodedef_Service","nodedef_Net","nodedef_Cond","nodedef_Input","nodedef_Func","nodedef_EXT","nodedef_DB","nodedef_Visual","nodedef_Widget","nodedef_JMX"};

	/**
	 * Builds the same AFFile that loadContainerConfig reads (config subdirectory, the container's
	 * config prefix, extension xml) and asks only whether it exists. Nothing is read or parsed, so
	 * a file that exists but is empty or malformed still returns true.
	 */
	public static boolean containerFileExists(AnalysisContainer container)  {
		AFFile configFile;	
	    String configPrefix=container.getConfigPrefix();

		configFile=new AFFile(ContainerDefaults.CONFIG_SUBDIR,configPrefix,"xml");
		if (configFile.exists()) return true;
		else return false;
	}
	
	/**
	 * Reads the container's XML config file and writes the results straight onto aNode. First the
	 * attributes of the first container element are loaded onto aNode. Then each direct ao child
	 * is turned into an object and stored as a named attribute. A failure to read the file is sent
	 * to the static AnalysisObject logger. Parse and creation failures are recorded on aNode
	 * through setError. Nothing is returned, and callers see the result only through aNode's
	 * attributes and error state.
	 */
	public static void loadContainerConfig(AnalysisContainer aNode)  {
		String xml;
		AFFile configFile;	
	    String configPrefix;
	    
		configPrefix=aNode.getConfigPrefix();
		configFile=new AFFile(ContainerDefaults.CONFIG_SUBDIR,configPrefix,"xml");

		try {			
			// If the read throws, control jumps to the outer catch at the end of the method.
			// holdLogging has not been called at that point, so that path needs no restartLogging.
			xml=configFile.readEntireAsciiFile();
			// An empty read is handled like a missing file and goes to the else branch, which logs
			// and returns without touching aNode.
			if (xml.length()>0) {
				// Paired with the restartLogging call after the inner try/catch. The restart sits
				// outside that try, so it runs both after a clean parse and after an exception
				// caught there. Any new early return between the two calls would leave logging
				// held.
				aNode.holdLogging();
				// The parsed attributes and created objects are written straight onto the
				// container passed in.
				try {
					// A fresh factory and parser are made on each call, so no parser state is
					// shared between containers or between calls.
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// Keep external entities out of the configuration parse
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder parser = factory.newDocumentBuilder();				
					// The text goes in as a character stream through a StringReader. The parser
					// therefore uses the characters readEntireAsciiFile already produced and does
					// not decode bytes according to the XML declaration.
					Document doc = parser.parse(new InputSource(new StringReader(xml)));							
					// getElementsByTagName searches the whole document in document order and
					// matches the name case-sensitively. Only item(0) is used, so any later
					// container element is ignored.
					NodeList conts=doc.getElementsByTagName("container");			
					Node theCont=null;
					if (conts.getLength()>0) {
						theCont=conts.item(0);
						// Container-level attributes are applied before any ao child is created.
						// The container's own settings are therefore already in place when the
						// named objects are attached below.
						ReportUtility.loadAttributesFromXml((Element) theCont, aNode);
					}
					Element cont=(Element)theCont;
					// getChildNodes returns direct children only. An ao element nested deeper
					// inside another child element is never visited by this loop.
					NodeList nl=cont.getChildNodes();
			        for (int j=0;j<nl.getLength();j++) {
			        	Node n=nl.item(j);			                         
			        	// Text, whitespace and comment nodes between the child elements fail this
			        	// check and are skipped.
			        	if (n.getNodeType()==Node.ELEMENT_NODE) {               
			        		Element analOb=(Element) n;
			        		String nodeName=analOb.getNodeName();			  		        		        								
						    // Matched ignoring case, so ao, AO and Ao all qualify. Element
						    // children with any other name are passed over silently and produce no
						    // error.
						    if (nodeName.equalsIgnoreCase("ao")) {
						    	String aoName=analOb.getAttribute("name");
						    	String aoClassName=analOb.getAttribute("class");
			                    try {
			                    	AnalysisObject nextAO;
			                    	// The class is looked up by its fully qualified name with
			                    	// Class.forName, and newInstance needs an accessible
			                    	// no-argument constructor. If the result is not an
			                    	// AnalysisObject, the cast throws. A lookup, construction or
			                    	// cast failure is caught just below for this one element, so
			                    	// the loop continues with the next ao element.
			                    	Class aoClass=Class.forName(aoClassName);
			                    	nextAO=(AnalysisObject) aoClass.newInstance();                                	 
			                    	// The new object gets its own attributes from the ao element's
			                    	// attributes, through the same ReportUtility helper used for
			                    	// the container element.
			                    	ReportUtility.loadAttributesFromXml(analOb, nextAO);
			                    	// The object is stored on the container under the element's
			                    	// name attribute, so code elsewhere reaches it by that name
			                    	// through the container's attributes.
			                    	aNode.setAttribute(aoName,nextAO);	
			                    } catch(Exception e) {
				        			// The failure is recorded on the container, with the exception
				        			// text appended, rather than logged globally. Later ao
				        			// elements are still processed.
				        			aNode.setError("XMLConfig.configContainer()","Unable to create configuration e>"+e);
			                    }
			        		}
			        	}
			        }
				} catch (Exception e) {
					// Reached for a malformed document, a parser setup failure, or any other
					// exception raised outside the per-element catch. The element walk stops, but
					// attributes and objects already set on aNode before the failure stay there.
					aNode.setError("XMLConfig.configContainer","Exception parsing XML e>"+e);
				}
				aNode.restartLogging();
			} else {
				
				// Reached only when the read returned no characters. The message mentions both a
				// missing file and an unloaded one because the empty read is the only signal this
				// branch receives.
				AnalysisObject.logError("EnvLoadUtility.loadContainerConfg()","Container configuration file not found or loaded FILE="+configFile);
				return;
			}
		} catch (Exception e) {
			
			// Read failures go to the static logger with the file and exception text, not to
			// setError on the container, so aNode's error state does not show them.
			AnalysisObject.logError("EnvLoadUtility.loadContainerConfg()","Unable to read configuration FILE="+configFile+" e>"+e);
        }		
	}
	
	/**
	 * Loads node definitions from four sources in order: the bundled resources listed in
	 * nodeDefResourceNames; generated definitions, only when the resources added none; extension
	 * jars, when the container allows them; and every xml file in the config nodes subdirectory.
	 * Each XML text goes to its own NodeDefXmlLoader, and the count loadNodeDefs returns is added
	 * to totalCount for the closing summary. A failure in one text is logged and the next text is
	 * still tried. aContainer is consulted only for the extension flag.
	 */
	public static void loadDataDefs(AnalysisContainer aContainer) {
		// Start time for the elapsed-milliseconds figure in the closing summary log.
		long startTime=System.currentTimeMillis();	
		int totalCount=0;
		// Load the overall node defs
		int count=0;
		// One stream per entry of nodeDefResourceNames, opened in a single call. The loop below
		// walks whatever array comes back.
		InputStream[] nodeDefStream=ExtensionLoader.openNodeDefStreams(nodeDefResourceNames);
		for (int i=0;i<nodeDefStream.length;i++) {
		
			try {
				// Each stream is read fully into a string before parsing. An exception from
				// reading or loading is caught for this stream alone, so the remaining resources
				// are still loaded.
				String theNodeDefFileAsString=FileUtility.readEntireAsciiStream(nodeDefStream[i]);
				NodeDefXmlLoader nxl=new NodeDefXmlLoader(theNodeDefFileAsString);
				// count totals definitions across all bundled resources before being reported once
				// below.
				count+=nxl.loadNodeDefs();			
			} catch (Exception e) {
				// The message names the entry of nodeDefResourceNames at the same index as the
				// failing stream.
				AnalysisObject.logError("EnvLoadUtility.loadDataDef()","Unable to af overall node def FILE="+nodeDefResourceNames[i]+" >"  +e);
			}
		}
		// Example: three resources yielding 40, 0 and 12 definitions give count 52. That is logged
		// once, totalCount becomes 52, and the generated block below is skipped.
		if (count>0) {
			totalCount+=count;
			AnalysisObject.logInfo("EnvLoadUtility.loadDataDef()","Loaded " + count+" data definitons from xml directory files");
		}
		
		// Only the bundled resources have loaded at this point, so totalCount is zero only when
		// they added nothing. Extension and config-directory definitions load later and have no
		// effect on this choice.
		if (totalCount==0) {
		
		

			int generatedCount=0;
			// The generated texts are produced once and kept in ReportUtility.defaultNames. Later
			// calls reuse the cached array instead of calling DefaultFormDefGenerator again.
			if (ReportUtility.defaultNames==null) ReportUtility.defaultNames=DefaultFormDefGenerator.generate();	
			for (String nextForm :ReportUtility.defaultNames) {				
				try {
					// Null entries in the generated array are skipped without a log message.
					if (nextForm!=null) {
						NodeDefXmlLoader xmlLoader=new NodeDefXmlLoader(nextForm);
						// Each generated string is loaded as an independent document. An exception
						// is logged for that entry only, and the loop continues with the next
						// string.
						generatedCount+=xmlLoader.loadNodeDefs();		
					}
				} catch (Exception e) {
					AnalysisObject.logError("EnvLoadUtility.loadDataDef()","Unable to process generated datadefs  e>" + e);
				}
			}
			// The generated count is added and logged only when it is positive. A run where every
			// entry failed leaves totalCount at zero.
			if (generatedCount>0) {
				totalCount+=generatedCount;
				AnalysisObject.logInfo("EnvLoadUtility.loadDataDef()","Loaded " + generatedCount+" generated data definitions");
			} 
		}

		// Extension definitions load only when the container's flag is set. This step runs whether
		// or not the bundled or generated definitions loaded.
		if (aContainer.get_LoadExtensions()) {
			//Now try to load from a jar library
			int exFormCount=0;
			// Each string returned here is a complete node definition document from an extension
			// jar. Each one gets its own loader, and a failure in one is logged without stopping
			// the others.
			String[] formXmls=ExtensionLoader.getNodeDefXmls();
			for (String nextForm : formXmls) {
				try {
					NodeDefXmlLoader xmlLoader=new NodeDefXmlLoader(nextForm);
					exFormCount+=xmlLoader.loadNodeDefs();				
				} catch (Exception e)   {
					AnalysisObject.logError("EnvLoadUtility.loadDataDef()","Unable to read nodedef.xml file in jar e>"+e);
					}
			} 
			if (exFormCount>0) {
				totalCount+=exFormCount;
				AnalysisObject.logInfo("EnvLoadUtility.loadDataDef()","Loaded " + exFormCount+" form extension libraries");
			}
		}
		
		// Now from the main config directory NODES
		AFFile[] childNodes=AFFileUtility.getAllAFFilesWithExt(FilePathType.AF_RELATIVE,ContainerDefaults.CONFIG_NODES_SUBDIR,"xml");
		for (AFFile nextChild:childNodes) {
			// count is reused from the resource phase and reset for each file. The per-file log
			// therefore reports only that file's definitions.
			count=0;
			String theNodeDefFileAsString;
			try {
				// A file that cannot be read or loaded is logged with its name. count stays zero
				// for it, so it adds nothing to the total.
				theNodeDefFileAsString=nextChild.readEntireAsciiFile();
				NodeDefXmlLoader xmlLoader=new NodeDefXmlLoader(theNodeDefFileAsString);
				count+=xmlLoader.loadNodeDefs();				
			} catch (Exception e) {
				AnalysisObject.logError("EnvLoadUtility.loadDataDef()","Unable to read nodefile FILE="+nextChild+" e>"+e);
			}
			
		    if (count>0) {
		    	AnalysisObject.logInfo("EnvLoadUtility.loadDataDef()","Loaded "+count + " defintions from FILE="+nextChild);
		    }
		    // Added unconditionally, which is harmless because a failed or empty file contributes
		    // zero.
		    totalCount+=count;
		}
		
		long endTime=System.currentTimeMillis();
		// The summary goes out at warning level with the elapsed time endTime minus startTime. A
		// start of 1000 and an end of 1250 report 250 msecs.
		AnalysisObject.logWarning("EnvLoadUtility.loadDateDef()","Loaded "+totalCount+" attribute data definitions in "+(endTime-startTime)+" msecs");
	}
	
	
	
	/**
	 * Loads form definitions in three phases: the bundled formdef resource, the embedded fallback
	 * document only when the resource phase added none, then every xml file in the config forms
	 * subdirectory. Each text goes to a FormDefXmlLoader whose loadForms count feeds totalCount.
	 * Unlike loadDataDefs there is no extension phase and no container argument.
	 */
	public static void loadFormDefs()  {
		int totalCount=0;
		long startTime=System.currentTimeMillis();
		int count=0;	
		// A single resource name, opened through the same ExtensionLoader call that serves the
		// node definition resources.
		String[] resourceNames={"formdef"};
		InputStream[] defStream=ExtensionLoader.openNodeDefStreams(resourceNames);
		for (InputStream nextDef:defStream) {
			try {
				String allForms=FileUtility.readEntireAsciiStream(nextDef);
				FormDefXmlLoader fxl=new FormDefXmlLoader(allForms);
				// The resource phase adds straight to totalCount, which is what decides below
				// whether the fallback runs.
				totalCount+=fxl.loadForms();				
			} catch (Exception e) {
				AnalysisObject.logError("EnvLoadUtility.loadFormDef()","Unable to read for defs e>"+e);
			}
		}
		// Fall back to the built-in form definitions
		if (totalCount==0) {
		
			// Stays zero if building or loading the fallback throws. totalCount is then set to
			// zero after the catch.
			int generatedCount=0;
			// One try covers both building the embedded document and loading it, so an exception
			// in either is logged once by the catch after the load.
			try {
				// The embedded document is built only when the cache is empty. Once stored in
				// ReportUtility.fallbackNames, later calls skip this whole builder block and reuse
				// the cached text, so edits to the text below take effect only on a call that
				// finds the cache null.
				if (ReportUtility.fallbackNames==null) {
					// Holds exactly one entry, the complete forms document, before it is converted
					// to the cached array.
					ArrayList<String> fallbackFormDefList=new ArrayList<String>();
					StringBuilder formDef=new StringBuilder();
					formDef.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
					// Root element of the embedded document. Every form below is a direct child,
					// and the root is closed after the last form.
					formDef.append("<forms>\n");
					// XML comments such as this one label groups of forms. They are comments, not
					// attributes, so the parser ignores them and the groups are not recorded
					// anywhere.
					formDef.append("<!-- TESTDATA -->\n");
					// A form element carries its name as an attribute. Its attr children set
					// form-level properties, with an optional type attribute such as Boolean. Its
					// attrdef children declare the fields, each with a name and an optional type,
					// and nested attr elements set properties on that field.
					formDef.append("<form name=\"EnterLocation\" >\n");
					// Pickable is set to true on the forms from EnterLocation through
					// removeUserRole. No form from SetParentContainer onward sets Pickable at all.
					formDef.append("<attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append("<attr name=\"FormGroup\">TestData</attr>\n");
					formDef.append("<attr name=\"Description\">Enter a location for testing purposes</attr>   \n");
					// Latitude and Longitude are declared with type Double. Fields without a type
					// attribute, such as Address below, carry no type attribute in the XML.
					formDef.append("<attrdef type=\"Double\" name=\"Latitude\">\n");
					formDef.append("\t\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef type=\"Double\" name=\"Longitude\">\n");
					formDef.append("\t\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					formDef.append("<form name=\"EnterMailingAddress\" >\n");
					formDef.append("<attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append("<attr name=\"Description\">Enters an Address</attr>\n");
					formDef.append("<attr name=\"FormGroup\">TestData</attr>\n");
					formDef.append("<attrdef name=\"Address\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The street address.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"City\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The city of the mailing address</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"State\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The state for the mailing address</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					// ZipCode is the only field in this form typed Integer, and it also carries a
					// MaxChars of 5.
					formDef.append("<attrdef name=\"ZipCode\" type=\"Integer\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">5</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The 5 digit postal code of the mailing address.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					formDef.append("<form name=\"EnterEMail\" >\n");
					formDef.append("<attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append("<attr name=\"FormGroup\">TestData</attr>\n");
					formDef.append("<attr name=\"Description\">Enters a name and associated email address.</attr>\n");
					formDef.append("<attrdef name=\"FirstName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"Desc\">First name of the person to contact</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"LastName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Last name of the person to contact</attr> \t\t\n");			
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"EMail\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">A valid Email is required.</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					// Both fields are typed Long but take a DefaultValue of type String holding a
					// ${...} placeholder. Java performs no interpolation in string literals, so
					// the placeholder reaches the loader as literal text.
					formDef.append("<form name=\"EnterTimeInterval\" >\n");
					formDef.append(" <attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append(" <attr name=\"Description\">Enter a starting and ending time interval</attr>\n");
					formDef.append(" <attr name=\"FormGroup\">TestData</attr>\n");
					formDef.append(" <attrdef name=\"StartTime\" type=\"Long\">\n");
					formDef.append("     <attr name=\"DefaultValue\" type=\"String\">${Time.OneHourAgo}</attr>\n");
					formDef.append("     <attr name=\"SpecialType\">Datetime</attr>\n");
					formDef.append(" </attrdef>\n");
					formDef.append(" <attrdef name=\"EndTime\" type=\"Long\">\n");
					formDef.append("     <attr name=\"DefaultValue\" type=\"String\">${Time.Now}</attr>\n");
					formDef.append("     <attr name=\"SpecialType\">Datetime</attr>\n");
					formDef.append(" </attrdef>\n");
					formDef.append("</form>\n");
					formDef.append("<form name=\"EnterLong\" >\n");
					formDef.append("<attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append("<attr name=\"FormGroup\">TestData</attr>\n");
					formDef.append("<attr name=\"Description\">Enters a long value for testing</attr>\n");
					// LongTimeValue is typed Long and limited by MaxChars to 13.
					formDef.append("<attrdef name=\"LongTimeValue\" type=\"Long\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">13</attr>\n");
					formDef.append("</attrdef>\n");
					// One string closes EnterLong and also opens the next group comment, so the
					// group label sits on the same line as the closing tag.
					formDef.append("</form><!-- ADMINISTRATION - PICKABLE -->\n");
					// The Password field sets both HashOutput true and SpecialType Password. The
					// same pair appears on every other password field in this document, including
					// OldPassword and NewPassword.
					formDef.append("<form name=\"Login\" >\n");
					formDef.append("<attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append("<attr name=\"Description\">Login in for the requested container</attr>\n");
					formDef.append("<attr name=\"FormGroup\">Account</attr>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
				    formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					
					// enterRemoteDirectory and enterRemoteFlow have the same shape: a required
					// ContainerLocation plus one other required field.
					formDef.append("<form name=\"enterRemoteDirectory\" >\n");
					formDef.append("<attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append("<attr name=\"Description\">Enters a VDAB directory for a Remote Container.</attr>\n");
					formDef.append("<attr name=\"FormGroup\">Administration</attr>\n");
					formDef.append("<attrdef name=\"ContainerLocation\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The location of the container.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"VDABDirectory\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The VDAB directory.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");		

					formDef.append("<form name=\"enterRemoteFlow\" >\n");
					formDef.append("<attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append("<attr name=\"Description\">Enters a flow path (FlowGroup/FlowName) for a Remote Container.</attr>\n");
					formDef.append("<attr name=\"FormGroup\">Administration</attr>\n");
					formDef.append("<attrdef name=\"ContainerLocation\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The location of the container.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"FlowPath\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The complete path to the flow including FlowGroup/FlowName.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");		
					
					// addUserRole and removeUserRole share a layout. User is limited by MaxChars
					// to 24, and Role is tied to the UserRole enum by name.
					formDef.append("<form name=\"addUserRole\" >\n");
					formDef.append("<attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append("<attr name=\"Description\">Add a role for a specified user</attr>\n");
					formDef.append("<attr name=\"FormGroup\">Administration</attr>\n");
					formDef.append("<attrdef name=\"User\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The name of the user who will have a role added</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Role\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Enum\">UserRole</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Select the user role for this user.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");		
					
					formDef.append("<form name=\"removeUserRole\" >\n");
					formDef.append("<attr name=\"Pickable\" type=\"Boolean\">true</attr>\n");
					formDef.append("<attr name=\"Description\">Remove a role for a named users</attr>\n");
					formDef.append("<attr name=\"FormGroup\">Administration</attr>\n");
					formDef.append("<attrdef name=\"User\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The name of the user who will have access for a role removed.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Role\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Enum\">UserRole</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The role to remove.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");		
					
					
					// The forms in this group and all later groups omit Pickable.
					formDef.append("<!-- ADMINISTRATION - HIDDEN -->\n");
					// SetParentContainer, SetEventDB and MakeContainerGroup all open with the same
					// two fields. One is a readonly Username defaulting to the ${Client.Username}
					// placeholder; the other is a Standard Password. Each then adds its own
					// required fields.
					formDef.append("<form name=\"SetParentContainer\" >\n");
					formDef.append("<attr name=\"FormGroup\">Administration</attr>\n");
					// The port number in this description is plain text inside the element. No
					// field of this form sets it as a value.
					formDef.append("<attr name=\"Description\">Sets the parent container for this container by specifying its location which includes the domain and port. If not specified the port is assume to be the default port of 1775.</attr>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.Username}</attr> \t\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
				    formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"ParentLocation\">\n");      	
					formDef.append("    <attr name=\"Desc\">Location of the parent which includes the domain and port. If not specified the port is assume to be the default port of 1775.</attr>\n");
					formDef.append("   \t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					
					formDef.append("<form name=\"SetEventDB\" >\n");
					formDef.append("<attr name=\"FormGroup\">Administration</attr>\n");
					formDef.append("<attr name=\"Description\">Sets or resets the event database used for event persistence</attr>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.Username}</attr> \t\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
				    formDef.append("</attrdef>\n");
					// PersistenceType and PayloadType are both Integer fields tied to an enum by
					// name. Each declares Readonly true together with a fixed integer
					// DefaultValue.
					formDef.append("<attrdef name=\"PersistenceType\" type=\"Integer\">\n");      	
					formDef.append("    <attr name=\"Desc\">Sets the type of the event persistence. Currently only SQL is supported. Future options includ No SQL and flat file.</attr>\n");
					formDef.append("   \t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Enum\">EventPersistenceType</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\"  type=\"Integer\">2</attr>\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef  name=\"PayloadType\" type=\"Integer\">\n");      	
					formDef.append("    <attr name=\"Desc\">Sets the data payload type. Currently only serialiazed data is supported. Future options include JSON and XML.</attr>\n");
					formDef.append("  \t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Enum\">DataPayloadType</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\"  type=\"Integer\">1</attr>\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");				
								
				
					
					// MakeContainerGroup adds two required text fields, ContainerGroupName and
					// GroupDescription, after the shared Username and Password pair.
					formDef.append("<form name=\"MakeContainerGroup\" >\n");
					formDef.append("<attr name=\"FormGroup\">Administration</attr>\n");
					formDef.append("<attr name=\"Description\">Defines this container as the parent of a container group</attr>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.Username}</attr> \t\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
				    formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"ContainerGroupName\">\n");      	
					formDef.append("    <attr name=\"Desc\">Sets the label or name for this group of containers.</attr>\n");
					formDef.append("   \t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");    
					formDef.append("<attrdef name=\"GroupDescription\">\n");  
					formDef.append("    <attr name=\"Desc\">Provides a complete description of this container group.</attr>\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");    
					formDef.append("</form>\n");			
					
					formDef.append("<!-- VDAB - HIDDEN -->\n");
					
					// In this form Username and Password are Standard, while FirstName, LastName
					// and EMail are Required.
					formDef.append("<form name=\"VDABDownload\" >\n");
					formDef.append("<attr name=\"Description\">Captures user information prior to downloading VDAB.</attr>\n");
					formDef.append("<attr name=\"FormGroup\">VDAB</attr>\n");
					formDef.append("<attrdef name=\"Username\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">OPTIONAL: If you are a registered VDAB user enter your Username.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Password\">\n");      	
					formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">OPTIONAL: If you are a registered VDAB user enter your password.</attr> \t\n");		
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
					formDef.append("</attrdef>\n");	
					formDef.append("<attrdef name=\"FirstName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">First name</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"LastName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Last name</attr> \t\t\n");			
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"EMail\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">A valid Email is required.</attr> \t\n");		
					formDef.append("</attrdef>\n");	
					formDef.append("</form>\n");		
					
					// ModuleName's PickFromFunction argument ${PackageType} names the PackageType
					// field of the same form. PackageType is the field in this form that sets
					// RefreshOnChange.
					formDef.append("<form name=\"LoadModule\" >\n");
					formDef.append("<attr name=\"FormGroup\">VDAB</attr>\n");
					formDef.append("<attr name=\"Description\">Load a package containing special VDAB node type or Library</attr>\n");
					formDef.append("<attrdef name=\"PackageType\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"RefreshOnChange\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"Enum\">PackageType</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\">All</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The type of package to download</attr> \t\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"AccountName\">\n");
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.AccountName}</attr> \n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.Username}</attr> \n");
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
				    formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"ModuleName\" type=\"String\">\n");
					formDef.append("\t<attr name=\"PickFromFunction\">getLoadablePackagesOfType(${PackageType})</attr>\n");
					// The DefaultValue is a single space, not an empty element.
					formDef.append("\t<attr name=\"DefaultValue\"> </attr>\n");
					formDef.append("\t<attr name=\"Desc\">The package that should be loaded. Pick from available packages.</attr> \n");
					formDef.append("</attrdef>\t\n");
					formDef.append("</form>\n");				
					
					// ConfigureContainer combines account placeholders, a hashed password, an
					// Integer SecurityClass tied to an enum with default 3, and location fields.
					formDef.append("<form name=\"ConfigureContainer\" >\n");
					formDef.append("<attr name=\"Description\">Enter data to define the initial configuration of a new container</attr>\n");
					formDef.append("<attr name=\"FormGroup\">VDAB</attr>\n");
					formDef.append("<attrdef name=\"AccountName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("  \t<attr name=\"DefaultValue\" type=\"String\" >${Client.AccountName}</attr> \n");
					formDef.append("\t<attr name=\"Desc\">The account associated with this account.</attr> \t\n");
					formDef.append("</attrdef>\n");					
					formDef.append("<attrdef name=\"Administrator\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("  \t<attr name=\"DefaultValue\" type=\"String\" >${Client.Username}</attr> \n");
					formDef.append("\t<attr name=\"Desc\">The name of the user who is the primary administrator for this container.</attr> \t\n");				
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Password\">\n");      	
					formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The password for the primary administrative user.</attr> \t\n");				
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef  type=\"Integer\" name=\"SecurityClass\">\n");      		
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Integer\" >3</attr> \n");
					formDef.append("\t<attr name=\"Enum\">SecurityClass</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Creates an initial security classification. Private, Restricted, Standard, Public.</attr> \t\n");				
					formDef.append("</attrdef>\n");		
					formDef.append("<attrdef name=\"ContainerPublicName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The public name associated with this container</attr> \t\n");				
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"ContainerLocation\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					// The DefaultValue for ContainerLocation sits inside an XML comment, so the
					// parser drops it and the field has no default.
					formDef.append("<!-- <attr name=\"DefaultValue\" type=\"String\">${Container.ContainerLocation}</attr> -->\n");
					formDef.append("\t<attr name=\"Desc\">The external domain and port that can be used to access this container separated by a semicolon.</attr> \t\n");				
					formDef.append("</attrdef>\n");	
					formDef.append("<attrdef name=\"ParentLocation\">\n");
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The external domain and port for the parent container for this container. The domain and port should be separated by a semicolon.</attr> \n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");					

					// editAccount defaults AccountName and Username from ${Client...}
					// placeholders. AccountName is readonly, and both are limited by MaxChars to
					// 24. The address fields are Standard rather than Required.
					formDef.append("<form name=\"editAccount\" >\n");
					formDef.append("<attr name=\"Description\">Edit an account</attr>\n");
					formDef.append("<attr name=\"FormGroup\">VDAB</attr>\n");
					formDef.append("<attrdef name=\"AccountName\">\n");      
					formDef.append("    <attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.AccountName}</attr> \t\n");
					formDef.append("\t<attr name=\"Desc\">The assigned account name. For personal accounts this is not needed</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.Username}</attr> \t\n");
					formDef.append("\t<attr name=\"Desc\">The username of the person responsible for this account. Do not include spaces</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The password for the person associated with the account.</attr> \t\n");				
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"EMail\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">A valid Email is required.</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"City\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The city of the account owner</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"State\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The state of the account owner</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Country\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The country of the account owner</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"PostalCode\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The postal code of the account owner</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");

					// RegisterUser sets Category Hidden on AccountType and AccountName. Username,
					// Password, EMail, FirstName and LastName are Required.
					formDef.append("<form name=\"RegisterUser\" >\n");
					formDef.append("<attr name=\"Description\">Associates a user with a VDAB Client, creating the user if necessary. If the user is newly created you will receive a confirmation EMail.</attr>\n");
					formDef.append("<attr name=\"FormGroup\">VDAB</attr>\n");
					formDef.append("<attrdef name=\"Username\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The user name associated with this user. It should not include spaces and must be at least 8 characters.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");	
					formDef.append("<attrdef name=\"AccountType\" type=\"Integer\">\n");
					formDef.append("\t<attr name=\"Category\">Hidden</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Integer\" >1</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The account type. Either personal or corporate</attr> \t\n");	
					formDef.append("\t<attr name=\"Enum\">AccountType</attr>\n");
					formDef.append("</attrdef>\n");					
					formDef.append("<attrdef name=\"AccountName\">\n");
					formDef.append("\t<attr name=\"Category\">Hidden</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Account name is hidden and will be set to the user name.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");	
					
					formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">A password. This must be at least 8 digits and contain letters, numbers and a special character.</attr> \t\n");		
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
					formDef.append("</attrdef>\n");

					formDef.append("<attrdef name=\"EMail\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">A valid Email is required.</attr> \t\n");		
					formDef.append("</attrdef>\n");
					
					formDef.append("<attrdef name=\"FirstName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">First name</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"LastName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Last name</attr> \t\t\n");			
					formDef.append("</attrdef>\n");

					formDef.append("</form>\n");

					// The DEPRECATED group label is only a comment. The forms below are parsed and
					// loaded exactly like the others.
					formDef.append("<!-- VDAB - DEPRECATED -->\n");
					formDef.append("<form name=\"ConfigureAccount\" >\n");
					formDef.append("<attr name=\"Description\">Configures the account tables</attr>\n");
					formDef.append("<attr name=\"FormGroup\">VDAB</attr>\n");

					formDef.append("<attrdef name=\"AccountType\" type=\"Integer\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Integer\" >1</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The account type. Either personal or corporate</attr> \t\n");	
					formDef.append("\t<attr name=\"Enum\">AccountType</attr>\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");					
					formDef.append("<attrdef name=\"AccountName\">\n");      
					formDef.append("    <attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The assigned account name. For personal accounts this is not needed</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The username of the person responsible for this account. Do not include spaces</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The password for the person associated with the account.</attr> \t\n");				
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"EMail\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">A valid Email is required.</attr> \t\n");		
					formDef.append("</attrdef>\n");
								
					// CloudContainer is the one Boolean field in this form, with a Boolean
					// DefaultValue of true.
					formDef.append("<attrdef name=\"CloudContainer\" type=\"Boolean\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Boolean\" >true</attr>\n");
					formDef.append("\t<attr name=\"Desc\">If set creates a complimentary VDAB cloud container.</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"City\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The city of the account owner</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"State\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The state of the account owner</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Country\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The country of the account owner</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"PostalCode\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The postal code of the account owner</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					
					// ActivationKey sets SpecialType TextArea, and AccountName is declared
					// Readonly.
					formDef.append("<form name=\"ActivateContainer\" >\n");
					formDef.append("<attr name=\"FormGroup\">VDAB</attr>\n");
					formDef.append("<attr name=\"Description\">Allows initial activation of the selected container. Select from previously purchased activation keys</attr>\n");
					formDef.append("<attrdef name=\"AccountName\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The account name given to you by Example Vendor.</attr> \t\t\n");		
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Password\">\n");      	
					formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The password assigned to your account.</attr> \t\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
					formDef.append("</attrdef>\n");	
					
					formDef.append("<attrdef name=\"ActivationKey\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">TextArea</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Your system activation key which you should have received in the email confirming your registration</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"ContainerName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The label assigned to this container.</attr> \t\n");		
					formDef.append("</attrdef>\n");

					formDef.append("<attrdef name=\"ContainerLocation\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The address and port where this container will be located.</attr> \t\n");				
					formDef.append("</attrdef>\n");	
					formDef.append("<attrdef name=\"ParentLocation\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">OPTIONAL: The address and port of the parent container.</attr> \t\n");				
					formDef.append("</attrdef>\n");	
					formDef.append("</form>\n");


					// RegisterAccount declares the same AccountType, AccountName, Username,
					// Password and EMail fields as ConfigureAccount, without the cloud and address
					// fields.
					formDef.append("<form name=\"RegisterAccount\" >\n");
					formDef.append("<attr name=\"Description\">Associates a VDAB Client with a user and account and saves this information. Only personal accounts are currently supported</attr>\n");
					formDef.append("<attr name=\"FormGroup\">VDAB</attr>\n");

					formDef.append("<attrdef name=\"AccountType\" type=\"Integer\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Integer\" >1</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The account type. Either personal or corporate</attr> \t\n");	
					formDef.append("\t<attr name=\"Enum\">AccountType</attr>\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");					
					formDef.append("<attrdef name=\"AccountName\">\n");      
					formDef.append("    <attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The assigned account name. For personal accounts this is not needed</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The username of the person responsible for this account. Do not include spaces</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The password for the person associated with the account.</attr> \t\n");				
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"EMail\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">A valid Email is required.</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					
					// The Directory attrdef has no nested properties, so it declares only its
					// name.
					formDef.append("<form name=\"SelectContainerDirectory\" >\n");
					formDef.append(" <attr name=\"Description\">Select container location and container directory</attr>\n");
					formDef.append(" <attr name=\"FormGroup\">VDAB</attr>\n");
				
					formDef.append(" <attrdef name=\"ContainerLocation\" >\n");
					formDef.append("     <attr name=\"DefaultValue\" type=\"String\">${Container.ParentLocation}</attr>\n");
					formDef.append(" </attrdef>\n");		
					formDef.append(" <attrdef name=\"Directory\" >\n");
					formDef.append(" </attrdef>\n");		
					formDef.append("</form>\n");
				
					
					formDef.append("<!-- ACCOUNT - DEPRECATED -->\n");
					// changePassword carries two hashed password fields, OldPassword and
					// NewPassword, next to readonly AccountName and Username placeholders.
					formDef.append("<form name=\"changePassword\" >\n");
					formDef.append("<attr name=\"Description\">Change your account password</attr>\n");
					formDef.append("<attr name=\"FormGroup\">Account</attr>\n");
					
					formDef.append("<attrdef name=\"AccountName\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.AccountName}</attr> \n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Desc\">Your user name</attr> \n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.Username}</attr> \t\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"OldPassword\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
				    formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"NewPassword\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
				    formDef.append("</attrdef>\n");
					formDef.append("</form>\n");

					// Each PickFrom value is a comma-separated list, and each field's DefaultValue
					// is one of its listed entries. For example, Memory offers 100,200,500 and
					// defaults to 100.
					formDef.append("<form name=\"createCloudServer\" >\n");
					formDef.append("<attr name=\"Description\">Create a VDAB cloud server</attr>\n");
					formDef.append("<attr name=\"FormGroup\">Account</attr>\n");
					formDef.append("<attrdef name=\"AccountName\">\n");
					formDef.append(" \t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.AccountName}</attr> \n");
					formDef.append("\t<attr name=\"Desc\">The assigned account name</attr> \t\t\n");		
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append(" \t<attr name=\"Desc\">Your user name</attr> \t\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Client.Username}</attr> \t\n");
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\t\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"DemoVersion\" type=\"Boolean\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Is this a demo version only?</attr> \t\n");		
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The password for the account owner</attr> \t\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
				    formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"DatabaseType\" type=\"String\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"PickFrom\">NONE,H2,MySQL</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\">H2</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The type of event database</attr> \t\n");				
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Memory\" type=\"Integer\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"PickFrom\">100,200,500</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Integer\" >100</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Maximum available container memory in megabytes.</attr> \t\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"DiskSpace\" type=\"Integer\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"PickFrom\">20,50,100,200,500</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Integer\" >20</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Dedicated disk space in gigabytes.</attr> \t\n");
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					
					// NumberOfKeys is an Integer limited by MaxChars to 1. AccountName sets
					// RefreshOnChange.
					formDef.append("<form name=\"PurchaseContainerKeys\" >\n");
					formDef.append("<attr name=\"FormGroup\">Account</attr>\n");
					formDef.append("<attr name=\"Description\">Container keys can be purchased - All payment information will be handled using secure...</attr>\n");
					formDef.append("<attrdef name=\"AccountName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">24</attr>\n");
					formDef.append("\t<attr name=\"RefreshOnChange\" type=\"Boolean\">true</attr>\n");				
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"AccountType\" type=\"Integer\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\"  type=\"Integer\">1</attr>\n");
					formDef.append("\t<attr name=\"Enum\">AccountType</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Username\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");
				    formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"KeyType\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");				
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef  type=\"Integer\" name=\"NumberOfKeys\">\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">1</attr>\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");				
					formDef.append("</form>\n");				
					

							
					formDef.append("<!-- INTERNAL - HIDDEN -->\n");
	
					// PropagateTo and PropagateInfoTo are tied to the same enum. Only PropagateTo
					// has a DefaultValue, and PropagateInfoTo is Hidden.
					formDef.append("<form name=\"PropagationAndPersistance\" >\n");
					formDef.append("<attr name=\"Desc\">Describe how far event data should be propogated and how long it should be persisted</attr>\n");
					formDef.append("<attrdef type=\"Integer\" name=\"PropagateTo\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Integer\" >3</attr>\n");
					formDef.append("\t<attr name=\"Enum\">BodyOfWaterType</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Selects how far an event shoud be propagated. Read the EventWatershed documentation to learn about the body of water propagation types.</attr> \t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef type=\"Integer\" name=\"PropagateInfoTo\">\n");
					formDef.append("\t<attr name=\"Category\">Hidden</attr>\n");
					formDef.append("\t<attr name=\"Enum\">BodyOfWaterType</attr>\n");	
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef type=\"Integer\" name=\"RelevantFor\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Integer\" >604800</attr>\n");
					formDef.append("\t<attr name=\"Enum\">PersistTimeUnit</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Selects how long the event will be retained. After this time is up it will be purged from all systems.</attr> \t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef type=\"String\" name=\"SourceLabel\">\n");				
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("\t<attr name=\"Desc\">This allows designating a source label that is not the same as the Node name.</attr> \t\t\t\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef type=\"String\" name=\"ObjectID\">\n");				
					formDef.append("\t<attr name=\"Category\">Hidden</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					
					// LocalDirectoryPath is typed Integer and tied to the FilePathType enum. Both
					// fields set RefreshOnChange.
					formDef.append("<form name=\"SaveFileLocally\" >\n");			
					formDef.append("<attr name=\"Description\">Identify the local directory where you would like to save the file</attr>\n");
					formDef.append("<attrdef type=\"Integer\" name=\"LocalDirectoryPath\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Enum\">FilePathType</attr>\n");
					formDef.append("\t<attr name=\"RefreshOnChange\" type=\"Boolean\">true</attr>\n");		
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"LocalDirectory\">\n");					
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"RefreshOnChange\" type=\"Boolean\">true</attr>\n");	
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");	
							
					// Port defaults to 1775 with MaxChars 5. FirstIP and LastIP are Integers
					// limited to 3 characters each.
					formDef.append("<form name=\"ScanLocalContainers\" >\n");
					formDef.append("<attr name=\"Description\">Finds VDAB containers located on your subnet. Enter the first and last IP to check</attr>\n");
					formDef.append("<attrdef name=\"Subnet\">\n");				
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Port\" type=\"Integer\">\n");				
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Enum\">VDABLocalPorts</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"Integer\">1775</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">5</attr>\n");
					formDef.append("</attrdef>\n");	
					formDef.append("<attrdef name=\"FirstIP\" type=\"Integer\">\n");				
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">3</attr>\n");
					formDef.append("</attrdef>\n");	
					formDef.append("<attrdef name=\"LastIP\" type=\"Integer\">\n");				
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"MaxChars\" type=\"Integer\">3</attr>\n");
					formDef.append("</attrdef>\n");	
					formDef.append("</form>\n");
					
					
								
					// AddContainerShortcut and AddGroupShortcut each declare a single Standard
					// ContainerLocation field.
					formDef.append("<form name=\"AddContainerShortcut\" >\n");
					formDef.append("<attr name=\"Description\">Enter container information to create a shortcut on your desktop. Enter either a) the public name or b) the domain and port</attr>\n");
					formDef.append("<attrdef name=\"ContainerLocation\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					
					formDef.append("<form name=\"AddGroupShortcut\" >\n");
					formDef.append("<attr name=\"Description\">Enter group information to create a shortcut on your desktop. Enter either a) the public name or b) the domain and port</attr>\n");
					formDef.append("<attrdef name=\"ContainerLocation\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					
					
					
					// The Description text spans two appended strings. The newline and leading
					// spaces between them become part of that element's text content.
					formDef.append("<form name=\"SetRemoteAccess\" >\n");
					formDef.append(" <attr name=\"Description\">Entering this information will allow access to the container outside of the local network. \n");
					formDef.append("     The router will also to be set to forward the ports\n");
					formDef.append(" </attr>\n");

					formDef.append("<attrdef type=\"Integer\"  name=\"ContainerExternalPort\">\n");      
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");					
									
					formDef.append("<attrdef  name=\"ContainerExternalDomainName\">\n");      
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");
					
					formDef.append("<form name=\"EnterPublicName\" >\n");
					formDef.append(" <attr name=\"Description\">Enters the container public name\n");
					formDef.append(" </attr>\n");
					formDef.append("<attrdef name=\"ContainerPublicName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("</form>\n");		
					
					// CreateFlow ties FlowType and SupportedSystem to enums. FlowGroup and
					// FlowName are Required, and Description is Standard.
					formDef.append("<form name=\"CreateFlow\" >\n");
					formDef.append(" <attr name=\"Description\">Enter the flow name and description to create a flow\n");
					formDef.append(" </attr>\n");
			
					formDef.append(" <attrdef name=\"FlowType\" type=\"Integer\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Enum\">FlowType</attr>\n");
					formDef.append("</attrdef>\n");

					
					formDef.append("<attrdef name=\"FlowGroup\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"FlowName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("</attrdef>\n");
					
				
					formDef.append("<attrdef name=\"Description\">\n");      	
					formDef.append("\t<attr name=\"Category\">Standard</attr>\n");
					formDef.append("</attrdef>\n");
					
							
					formDef.append("<attrdef name=\"SupportedSystem\" type=\"Integer\">\n");
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Enum\">OperatingSystem</attr>\n");
					formDef.append("</attrdef>\n");
					
					formDef.append("</form>\n");				
					
					// StartInterval declares a single required IntervalName field.
					formDef.append("<form name=\"StartInterval\" >\n");
					formDef.append(" <attr name=\"Description\">Enter an interval name to be started\n");
					formDef.append(" </attr>\n");
						
					formDef.append(" <attrdef name=\"IntervalName\">\n");      	
					formDef.append("     <attr name=\"Category\">Required</attr>\n");
					formDef.append(" </attrdef>\n");
						
					formDef.append("</form>\n");
					
					
					// RegisterContainer belongs to the DEPRECATE form group. Its AccountName and
					// Administrator both default to the ${Container.Administrator} placeholder and
					// are readonly.
					formDef.append("<!-- DEPRECATED GROUP - DEPRECATE -->\n");
					formDef.append("<form name=\"RegisterContainer\" >\n");
					formDef.append("<attr name=\"Description\">Associates a container with an account and assigns an activation key to the account</attr>\n");
					formDef.append("<attr name=\"FormGroup\">DEPRECATE</attr>\n");
					formDef.append("<attrdef name=\"AccountName\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"DefaultValue\" type=\"String\" >${Container.Administrator}</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The name of the account which will be associated with this container.</attr> \t\t\n");		
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"Administrator\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
				    formDef.append("\t\t<attr name=\"DefaultValue\" type=\"String\" >${Container.Administrator}</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The primary administrator for this container</attr> \t\t\n");		
					formDef.append("\t<attr name=\"Readonly\" type=\"Boolean\">true</attr>\n");
					formDef.append("</attrdef>\n");
				    formDef.append("<attrdef name=\"Password\">\n");      	
				    formDef.append("    <attr name=\"HashOutput\" type=\"Boolean\">true</attr>\n");
				    formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">The password of the primary administrator for this container.</attr> \t\n");
					formDef.append("\t<attr name=\"SpecialType\">Password</attr>\n");				    
				    formDef.append("</attrdef>\n");
					formDef.append("<attrdef name=\"ActivationKey\">\n");      	
					formDef.append("\t<attr name=\"Category\">Required</attr>\n");
					formDef.append("\t<attr name=\"Desc\">Your system activation key which you should have received in the email confirming your registration</attr>\n");				
					formDef.append("</attrdef>\n");	
					formDef.append("</form>\n");
					
							
				
					
					// Closes the root. Anything appended after this point would fall outside the
					// document element.
					formDef.append("</forms>\n");
					
					
					// The whole document becomes the single entry of the list.
					fallbackFormDefList.add(formDef.toString());				
					// Cached for the rest of the process, so the builder above runs only on a call
					// that finds ReportUtility.fallbackNames null.
					ReportUtility.fallbackNames=
						fallbackFormDefList.toArray(new String[fallbackFormDefList.size()]);
				
				}

				// Only the first cached entry is loaded. When the cache is built in this method it
				// holds exactly one document.
				String fallBackForm=ReportUtility.fallbackNames[0];	
				if (fallBackForm!=null) {
					FormDefXmlLoader xmlLoader=new FormDefXmlLoader(fallBackForm);
					// generatedCount is assigned, not incremented, because the fallback is a
					// single document.
					generatedCount=xmlLoader.loadForms();		
					// Logged even when the count is zero, which is the case when the document
					// parses but yields no forms.
					AnalysisObject.logInfo("EnvLoadUtility.loadFormDef()","Loaded "+generatedCount+" generated data forms");
				}
			} catch (Exception e) {
				AnalysisObject.logError("EnvLoadUtility.loadFormDef()","Unable to process generated formdefs  e>"+e);
			}
		
			// totalCount was zero on entry to this block, so assigning here has the same effect as
			// adding.
			totalCount=generatedCount;
		}
					
		// Now from the main config directory FORMS
		AFFile[] childNodes=AFFileUtility.getAllAFFilesWithExt(FilePathType.AF_RELATIVE,ContainerDefaults.CONFIG_FORMS_SUBDIR,"xml"); 
		// The config forms phase runs whichever earlier phase supplied forms. Files found here add
		// to the resource count or to the fallback count.
		for (AFFile nextChild:childNodes) {
			// count is reused and reset for each file, so the per-file log reports only that
			// file's forms.
			count=0;
			try {
				String formDefFileAsString=nextChild.readEntireAsciiFile();
				FormDefXmlLoader xmlLoader;
				xmlLoader=new FormDefXmlLoader(formDefFileAsString);
				count+=xmlLoader.loadForms();

			} catch (Exception e) {
				// Failures in this phase are logged as warnings, whereas the resource and fallback
				// phases log errors.
				AnalysisObject.logWarning("EnvLoadUtility.loadFormDef()","Unable to read formdef FILE="+nextChild+"  e>"+e);
			}
			if (count>0) {
				totalCount+=count;
				AnalysisObject.logInfo("EnvLoadUtility.loadFormDef()","Loaded "+count+" forms from FILE="+nextChild);
			}
		}
		long endTime=System.currentTimeMillis();		
		
		// Summary of all three phases, with elapsed time computed as endTime minus startTime.
		AnalysisObject.logWarning("EnvLoadUtility.loadFormDef()","Loaded "+totalCount+" form definitions in "+(endTime-startTime)+" msecs");
		
	}
	
	/**
	 * Builds the embedded default data definition document on the first call and caches it in
	 * ReportUtility.cachedNames. It loads that document through DataDefXmlLoader, then passes
	 * every attribute data definition currently registered to AttributeDefaults.applyDefaults. The
	 * defaults pass runs even when loading the document throws, because that exception is caught
	 * before the loop.
	 */
	public static void loadDataDefDefaults() {
		// The builder runs only while the cache is null. Later calls reload the cached text
		// without rebuilding it.
		if (ReportUtility.cachedNames==null) {
			ArrayList<String> cachedFormList=new ArrayList<String>();
			StringBuilder cachedForms=new StringBuilder();		
			cachedForms.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
			// Root of the document. Each datadef child is identified by its name attribute and
			// holds attr elements such as Desc, Enum, SpecialType, Category or PickFromEnum.
			cachedForms.append("<datadefs>\n");

			// These comments group the definitions by area. The parser discards them.
			cachedForms.append("    <!-- OBJECTS -->\n");

			cachedForms.append("\t<datadef name=\"LogLevel\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Set the log level for this component.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t <!-- NODE -->\n");

			cachedForms.append("\t<datadef name=\"NewDataLabel\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Applies a new label to data that was processed by this node.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
		
			cachedForms.append("\t<datadef name=\"Comments\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Additional comments about this node, flow or container.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			
			// Definitions for container-level settings, each carrying only a Desc attribute.
			cachedForms.append("\t<!-- CONTAINERS-->\n");
			cachedForms.append("\t<datadef name=\"AccountName\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The account that owns this container.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");

			cachedForms.append("\t<datadef name=\"ActivationKey\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The activation key that was provided to the account holder for this container.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
						
			cachedForms.append("\t<datadef name=\"EncryptSavedPasswords\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">If set to true, any passwords saved will be encrypted prior to saving to a file. If set to false, passwords are left as clear text.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"AlertOnError\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Forces an Alert for each logged error on this container. Usually this is not set as errors do not require intervention.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"ContainerDeviceType\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Sets the type of device the container is running on. This is not validated and can be used to select a specific icon to represent the container. </attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"ContainerGroupName\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Specifies the name of the group associated with this container. This is only used when the container does represent the parent of a group.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"ContainerLocation\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The server location for this container which includes a domain and port. The default and registered port for VDAB is 1775.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"ContainerPublicName\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The name that identifies the container to the public.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			
			cachedForms.append("\t<datadef name=\"GroupDescription\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">For containers that represent a group, this is a description of the  group.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");

			cachedForms.append("\t<datadef name=\"GroupType\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The type of the group. The following values can be selected from the pick popup: Regional, Home, Mobile, Data Center</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"StartWebClient\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">If set, the container starts a web server which can be used to view the flows, data and charts for the container from a web client. </attr>\t\n");
			cachedForms.append("\t</datadef>\n");

			cachedForms.append("\t<datadef name=\"StartWebServer\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">If set, the container starts a web server that allows access to the files available from the server. Set the WebContentPath to define the base directory for these files. </attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"WebContentPath\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The base VDAB file path where files that are served by the web server are located. Set to / to allow access to all VDAB installation files. </attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"MaxWebAutoRefresh\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The maximum time in seconds that the web client will autorefresh after autorefresh is requested.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"SyncTimeToParent\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">If set, the container attempts to synchronize its time with the time of the parent. Permissions need to allow the time to be set by the container.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"WebContentPath\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Defines the path where specific content of the container's can be accessed. This feature can be used to make image, source or log files accessible from the web.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<datadef name=\"WebInterfaceStyle\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Selects one of the CSS styles for the web client. These styles are defined in the web/css directory. Standard styles are VDAB_Light or VDAB_Dark.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");

			cachedForms.append("\t<datadef name=\"WebPort\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Sets the port which will be used for the web client and the web file server.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
										
			// SecurityClass here holds only a Desc; the forms above tie their SecurityClass field
			// to an enum separately.
			cachedForms.append("\t<datadef name=\"SecurityClass\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The level of security applied to web client access. If Unrestricted or Public, anyone using the web client will be able to administer the system. If set to Standard users will be able to operate the system but not administer it.</attr>\t\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t<!-- GEN -->\n");
			
	        // Indentation inside these strings varies. It is whitespace between elements and does
	        // not change the parsed structure.
	        cachedForms.append("   <datadef name=\"Domain\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The domain name or IP that will be accessed by this node.</attr>\n");
			cachedForms.append("\t</datadef>\n");
			
			cachedForms.append("\t <datadef name=\"Port\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The port number that will be accessed by this node.</attr>\n");
			cachedForms.append("\t</datadef>\n");
											
			cachedForms.append("    <!-- nodedef_DB -->\n");
			
	        // DatabaseType is tied to the DBType enum by name, in addition to its Desc.
	        cachedForms.append("    <datadef name=\"DatabaseType\">\n");				
			cachedForms.append("\t\t<attr name=\"Enum\">DBType</attr>\n");
			cachedForms.append("\t\t<attr name=\"Desc\">The database type that will be used by this node. Support types include H2, SQLLite, Oracle, MySql and SQLServer</attr>\t\n");
			cachedForms.append("\t</datadef>\n");			
			
	        cachedForms.append("    <datadef name=\"User\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The username or user id associated with the access required for this node.</attr>\n");
			cachedForms.append("\t</datadef>\n");			
			
	        // The Password definition sets SpecialType Password, the same value used on the
	        // password fields of the embedded forms.
	        cachedForms.append("    <datadef name=\"Password\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The password associated with the user specified on this node.</attr>\n");
			cachedForms.append("\t\t<attr name=\"SpecialType\">Password</attr>\n");
			cachedForms.append("\t</datadef>\n");
		
	        cachedForms.append("\t<datadef name=\"TableName\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The actual physical table name that will be used for DB operations on this node</attr>\n");
			cachedForms.append("\t</datadef>\n");
					
	        // DBDriver names its list through PickFromEnum rather than the Enum attribute used by
	        // DatabaseType.
	        cachedForms.append("\t<datadef name=\"DBDriver\">\n");				
	        cachedForms.append("\t\t<attr name=\"PickFromEnum\">DBDriverType</attr>\n");	        
			cachedForms.append("\t\t<attr name=\"Desc\">The JAVA database driver that will be used to access the database</attr>\n");
			cachedForms.append("\t</datadef>\n");
			
	        cachedForms.append("\t<datadef name=\"ConnectURL\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The Connection URL appropriate for that database type</attr>\n");
			cachedForms.append("\t</datadef>\n");			

			
			cachedForms.append("\t<!-- nodedef_Input -->\n");
			
	        cachedForms.append("\t<datadef name=\"FormName\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">Select a form from those displayed in the popup. New forms can be added the formdef.xml file</attr>\n");
			cachedForms.append("\t</datadef>\n");						
			
			cachedForms.append("\t<!-- nodedef_MISC -->\n");
		
			cachedForms.append("    <datadef name=\"OperatingSystem\">\n");				
			cachedForms.append("\t\t<attr name=\"Desc\">The operating system of the system being monitored</attr>\n");
			cachedForms.append("\t\t<attr name=\"Enum\">OperatingSystem</attr>\n");
			cachedForms.append("\t</datadef>\n");		
			
	        // PollRate is the one definition in this document that also sets Category Required.
	        cachedForms.append("\t<datadef name=\"PollRate\">\n");	
	        cachedForms.append("\t  <attr name=\"Category\">Required</attr>  \n");
			cachedForms.append("\t  <attr name=\"Desc\">The frequency that data is sampled in seconds</attr>\n");
			cachedForms.append("\t</datadef>\n");					
			
			cachedForms.append("\t<!-- nodedef_Cond -->\n");
            
            cachedForms.append("\t<datadef name=\"SelectedElement\">\n");          
            cachedForms.append("        <attr name=\"Desc\">Select the data element that should be operated on in this node</attr> \n");
            cachedForms.append("\t</datadef>\n");
            
            // OutputType is tied to the OutputEventType enum.
            cachedForms.append("\t<datadef name=\"OutputType\">\n");          
            cachedForms.append("=\t\t<attr name=\"Enum\">OutputEventType</attr> \n");
            cachedForms.append("        <attr name=\"Desc\">The type of output that will published by this node. Supported types include Complete Events,Triggers and a Boolean value </attr> \t\n");
            cachedForms.append("\t</datadef>\n");
            
			cachedForms.append("\t<!-- EVENT INPUTS-->\n");
			
			// Path, Label and Container describe the inputs that select events by path, label and
			// originating container.
			cachedForms.append("\t<datadef name=\"Path\">\n");          
            cachedForms.append("\t\t<attr name=\"Desc\">Sets the event path of events that will be sampled. All available paths are listed in the pick popup after a container has been selected. </attr> \t\n");
            cachedForms.append("\t</datadef>\n");
            
			cachedForms.append("\t<datadef name=\"Label\">\n");          
            cachedForms.append("\t\t<attr name=\"Desc\">Sets the label of events that will be sampled. All available labels are listed in the pick popup after a path has been selected. </attr> \t\n");
            cachedForms.append("\t</datadef>\n");         
            
			cachedForms.append("\t<datadef name=\"Container\">\n");          
            cachedForms.append("\t\t<attr name=\"Desc\">Selects the originating container for events to sampled. Data can be from any container that has pushed data to this container. Available containers are listed in the pick popup. </attr> \t\n");
            cachedForms.append("\t</datadef>\n");        
            
			cachedForms.append("\t<!-- AnalysisProgram -->\n");
			
			// Definitions for flow-level settings such as naming, remote use, automatic loading
			// and starting, and supported systems.
			cachedForms.append("\t<datadef name=\"FlowName\">\n");          
            cachedForms.append("=\t      <attr name=\"Desc\">The name that is associated with the flow. This must be unique for this container.</attr> \t\n");
            cachedForms.append("\t</datadef>\n");
            
            cachedForms.append("\t<datadef name=\"AllowRemoteUse\">\n");          
            cachedForms.append("=\t      <attr name=\"Desc\">If set allows this flow to be started or called from a remote container. If not set it can only be run from the local container.</attr> \t\n");
            cachedForms.append("\t</datadef>\n");
            
            cachedForms.append("\t<datadef name=\"AutoLoad\">\n");          
            cachedForms.append("=\t      <attr name=\"Desc\">Automatically load this flow whenever the container is started.</attr> \t\n");
            cachedForms.append("\t</datadef>\n");
          
            cachedForms.append("\t<datadef name=\"AutoStart\">\n");          
            cachedForms.append("=\t      <attr name=\"Desc\">Automatically start this flow whenever the container is started.</attr> \t\n");
            cachedForms.append("\t</datadef>\n");		
            
	            cachedForms.append("\t<datadef name=\"SupportedSystems\">\n");          
	            cachedForms.append("=\t      <attr name=\"Desc\">Identifies the operating systems supported by this flow.</attr> \t\n");
	            cachedForms.append("\t</datadef>\n");						
			
			cachedForms.append("\t<!-- nodedef_Visual -->\n");
			
			// The visual section covers scaling bounds, size, colors, style, axis type, buffer
			// size, type and limit indicator.
			cachedForms.append("\t<datadef name=\"Minimum\">\n");          
            cachedForms.append("=\t      <attr name=\"Desc\">The minimum displayed Y Axis value. This is only used when the Auto Scaling Type is set to NONE or Maximum.</attr> \t\n");
            cachedForms.append("\t</datadef>\n");
            
			cachedForms.append("\t<datadef name=\"Maximum\">\n");          
            cachedForms.append("=\t      <attr name=\"Desc\">The maximum displayed Y Axis value. This is only used when the Auto Scaling Type is set to NONE or Minimum.</attr> \t\n");
            cachedForms.append("\t</datadef>\n");
            
            cachedForms.append("\t<datadef name=\"AutoScalingType\">\n");          
            cachedForms.append("=\t      <attr name=\"Desc\">Chooses the type of autoscaling. NONE - does not autoscale. ALL - Autoscales both the Minimum and Maximum.</attr> \t\n");
            cachedForms.append("\t</datadef>\n");
            
          cachedForms.append("\t<datadef name=\"Width\">\n");          
          cachedForms.append("=\t      <attr name=\"Desc\">The desired default width of the visual. In many cases the Client interface overrides this value.</attr> \t\n");
          cachedForms.append("\t</datadef>\n");
          
			cachedForms.append("\t<datadef name=\"Height\">\n");          
          cachedForms.append("=\t      <attr name=\"Desc\">The desired default height of the visual. In many cases the Client interface overrides this value.</attr> \t\n");
          cachedForms.append("\t</datadef>\n");
                    
			cachedForms.append("\t<datadef name=\"Color\">\n");          
          cachedForms.append("=\t      <attr name=\"Desc\">The primary color for the visual. For multiple data set plots this is overridden with a default color map.</attr> \t\n");
          cachedForms.append("\t</datadef>\n");
          
			cachedForms.append("\t<datadef name=\"BackColor\">\n");          
          cachedForms.append("=\t      <attr name=\"Desc\">The background color for the visual.</attr> \t\n");
          cachedForms.append("\t</datadef>\n");
          
			cachedForms.append("\t<datadef name=\"Style\">\n");          
          cachedForms.append("=\t      <attr name=\"Desc\">The presentation style of the visual or chart. Available options for that visual are displayed in the popup.</attr> \t\n");
          cachedForms.append("\t</datadef>\n");
          
          cachedForms.append("\t<datadef name=\"AxisType\">\n");          
          cachedForms.append("=\t      <attr name=\"Desc\">Selects the X Axis type. For metric data Time Series is most common. Value Series displays values without spacing them to repreesent the time between the events carrying the data.</attr> \t\n");
          cachedForms.append("\t</datadef>\n");
          
			cachedForms.append("\t<datadef name=\"BufferSize\">\n");          
          cachedForms.append("=\t      <attr name=\"Desc\">Selects the number of data points to be displayed in a real time display. </attr> \t\n");
          cachedForms.append("\t</datadef>\n");          
 		  
 		  
 		  	cachedForms.append("\t<datadef name=\"Type\">\n");          
 	        cachedForms.append("=\t      <attr name=\"Desc\">The type of visual. For Charts this includes plots and bar charts. Other visuals have their own type options.</attr> \t\n");
 	        cachedForms.append("\t</datadef>\n");
 	        
           cachedForms.append("\t<datadef name=\"LimitIndicator\">\n");          
           cachedForms.append("=\t      <attr name=\"Desc\">If conditionals are receiving events from the same source as a visual, selecting a Limit Indicator visual indicates this condition on the visual. This is only available when conditions are found in the flow.</attr> \t\n");
           cachedForms.append("\t</datadef>\n");
           
           cachedForms.append("\t<!--FILE -->\n");
           
           // The file section covers FilePathType, Directory and Filename.
           cachedForms.append("\t<datadef name=\"FilePathType\">\n");          
           cachedForms.append("=\t      <attr name=\"Desc\">Selects a system or VDAB file path. The VDAB file path only accesses files in the VDAB directories.</attr> \t\n");
           cachedForms.append("\t</datadef>\n");
            
 	        cachedForms.append("\t<datadef name=\"Directory\">\n");          
 	        cachedForms.append("=\t      <attr name=\"Desc\">The directory where the file or files are located.</attr> \t\n");
 	        cachedForms.append("\t</datadef>\n");
 	        
 	        cachedForms.append("\t<datadef name=\"Filename\">\n");          
 	        cachedForms.append("=\t      <attr name=\"Desc\">The name of the file.</attr> \t\n");
 	        cachedForms.append("\t</datadef>\n");
 	     
 	        cachedForms.append("\t<!--Internet-->\n");
 	      
 	        // URL is the last definition before the root is closed.
 	        cachedForms.append("\t<datadef name=\"URL\">\n");          
 	        cachedForms.append("=\t      <attr name=\"Desc\">The full URL for this operation.</attr> \t\n");
 	        cachedForms.append("\t</datadef>\n");	       
			cachedForms.append("</datadefs>\n");
			
			// The whole document is cached as a single entry, so only index 0 is read below.
			cachedFormList.add(cachedForms.toString());							
			ReportUtility.cachedNames=cachedFormList.toArray(new String[cachedFormList.size()]);
		}
		
		// Only the first cached entry is loaded, matching the single entry stored above.
		String dataDefDefaults=ReportUtility.cachedNames[0];
		try {
			if (dataDefDefaults!=null) {
				// loadDataDefs returns the number of definitions added, which is logged on
				// success.
				DataDefXmlLoader xmlLoader=new DataDefXmlLoader(dataDefDefaults);
				int count=xmlLoader.loadDataDefs();
				AnalysisObject.logInfo("EnvLoadUtility.loadAndApplyDataDefDefaults()","Successfully loaded default data defs NO="+count);
			}
		} catch (Exception e) {
			// A failure here is logged, and the defaults loop below still runs over whatever
			// definitions are already registered.
			AnalysisObject.logError("EnvLoadUtility.loadAndApplyDataDefDefaults()","Unable to process default datadefs  e>" + e);
		}	
		
		// Apply defaults to all attribute data definitions
		AnalysisDataDef[] allDataDefs=AnalysisObject.getAllAttrDataDefs();
		// Only the data definitions registered when this loop runs are passed to applyDefaults.
		// Definitions added by any loader after this call do not pass through it.
		for (AnalysisDataDef nextDataDef:allDataDefs) {
			AttributeDefaults.applyDefaults(nextDataDef);
		}
	}
	
}
