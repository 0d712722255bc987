/*
 * Converts an AnalysisProgram to and from a DOM document held in the inherited document field. The
 * program constructor writes a "program" root carrying the flow name and the program's attributes,
 * then calls buildElement, which nests each AnalysisNode child as an "ao" element with name and
 * type attributes at every depth. The name constructor leaves filling the document to the parent
 * class, and loadProgram reads it back into a given program. Reading is recursive too: top-level
 * "ao" elements go to createNode, which builds each child and attaches it to its parent through
 * the program.
 */
package com.dratetro.af.xml;

import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.classload.AnalysisClass;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class saves and restores analysis objects to/from XML.
 * An AnalysisProgram is the primary object written and read, with its nodes
 * nested as "ao" elements.
 */
final public class XMLObjectLoader extends XmlLoader  {

    /**
     * Any failure is logged and not thrown, so the document may be partly built or empty
     * afterwards.
     */
    public XMLObjectLoader(AnalysisProgram p) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            document = dBuilder.newDocument();

            // Create the program
            Element prog = document.createElement("program");
            document.appendChild(prog);
            prog.setAttribute("name", p.get_FlowName());
            writeAttributes(prog, p);
            // Children that are not AnalysisNode instances are not written, so they will not come
            // back on load.
            for (AnalysisObject o : p.getChildren()) {
                if (o instanceof AnalysisNode) {
                    prog.appendChild(buildElement(p, (AnalysisNode) o));
                }
            }
        } catch (Exception e) {
            AnalysisObject.logError("XMLObjectLoader.constructor", "Exception parsing loading AnalysisProgram e>" + e);
        }
    }

    public XMLObjectLoader(String name) throws IOException, ParserConfigurationException, SAXException {
        super(name);
        //Nothing more to do the super constructor did it all!
    }

    private Element buildElement(AnalysisProgram p, AnalysisNode n) {

        Element node = document.createElement("ao");

        node.setAttribute("name", n.get_Name());
        // The type written here is the value createNode later passes to
        // AnalysisClass.createNodeInstance to rebuild the node.
        node.setAttribute("type", n.getTypeName());
        writeAttributes(node, n);

        for (AnalysisObject o : n.getChildren()) {
            if (o instanceof AnalysisNode) {
                node.appendChild(buildElement(p, (AnalysisNode) o));
            }
        }
        return node;
    }

    /**
     * Fills p from the first "program" element and returns it, or returns null when the document
     * has none; later "program" elements are ignored.
     */
    public final AnalysisProgram loadProgram(AnalysisProgram p) {

        NodeList nl = document.getElementsByTagName("program");

        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element prog = (Element) node;
                p.set_FlowName(prog.getAttribute("name"));
                
                ReportUtility.loadAttributesFromXml(prog, p);

                // getElementsByTagName returns matching descendants at every depth, so nested "ao"
                // elements appear in this list too.
                NodeList nl2 = prog.getElementsByTagName("ao");

                for (int j = 0; j < nl2.getLength(); j++) {
                    Node ao = nl2.item(j);
                    if (ao.getNodeType() == Node.ELEMENT_NODE && ao.getNodeName().equalsIgnoreCase("ao")) {
                         Node par = ao.getParentNode();
                        // Only top-level nodes here; nested ones are created recursively
                        if (par.getNodeName().equalsIgnoreCase("program")) {
                            AnalysisNode ca = createNode(p, ao);
                            if (ca != null)
                                p.addChildNode(ca);
                        }
                    } //ignore non-elements
                }
                return p;
            }
        }
        return null;
    }

    /**
     * Returns null when node creation throws, so the caller adds nothing. Returns the node without
     * attributes or children when isOK fails, and the caller still adds it.
     */
    private AnalysisNode createNode(AnalysisProgram p, Node node) {
        
        Element an = (Element) node;

        String name = an.getAttribute("name");
        String cl = an.getAttribute("type");
        
        try {
            AnalysisNode a = AnalysisClass.createNodeInstance(cl);
            a.set_Name(name);
            
            if (!a.isOK()) {
                p.setError("Unable to crate node="+name);
                return a;
            }
            ReportUtility.loadAttributesFromXml(an, a);

            // getChildNodes yields only direct children, so each level is handled by its own
            // recursive call.
            NodeList nl2 = node.getChildNodes();
            for (int j = 0; j < nl2.getLength(); j++) {
                Node ao = nl2.item(j);
                if (ao.getNodeType() == Node.ELEMENT_NODE) {
                    Element ael = (Element) ao;
                    if (ael.getNodeName().equalsIgnoreCase("ao")) {
                        AnalysisNode ca = createNode(p, ael);
                        if (ca != null)
                            p.addNode(a, ca);
                    }
                } //ignore non-elements
            }
            // Marked loaded only after its attributes and all of its children have been attached.
            a.setLoaded();
            return a;
        } catch (Exception e) {
            p.setError("Unable to create class="+name+" E>"+e);
            return null;
        }
    }
}
