package vdab.core.dataencode;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.xml.CompoundXmlLoader;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XmlUtility extends EncodeUtility_A {

    /**
     * Parses the XML data into an analysis data format.
     * @param xmlData is a valid XML string to convert into Analysis.
     * @return AnalysisData which should be a compound type when successfully parsed.
     * @throws IOException any IO exceptions on the XML parsing.
     * @throws ParserConfigurationException error on configuration parsing.
     * @throws SAXException any XML parsing error.
     */
    public static AnalysisData convertXmlToAnalysisData(final String xmlData)
            throws IOException, ParserConfigurationException, SAXException {

        // Parse failures come back as the declared exceptions; nothing is caught here.
        return new CompoundXmlLoader(xmlData).parseCompound();

    }


    /**
     * This method converts the AnalysisData compound node into XML
     * @param event is a compound node to be written out to the caller as XML.
     * @return is the xml text which represents the compound analysis data and its children.
     */
    public static String convertAnalysisDataToXml(final AnalysisData event) {

        final StringBuilder xmlStr = new StringBuilder();
        // appendIndent starts with a newline, so the root element follows a blank line and sits at
        // indent level 1.
        xmlStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
        writeXmlNode(xmlStr, 0, event);
        return xmlStr.toString();

    }

    /**
     * Writes the analysis data into the string builder, in XML format.
     * @param xmlStr is the string builder representing the XML data.
     * @param indent is the level of indent to be generated before each tag.
     * @param dataNode is the node data to be converted.
     */
    private static void writeXmlNode(
            final StringBuilder xmlStr,
            final int indent,
            final AnalysisData dataNode) {

        // Each level of nesting is indented one step deeper than its parent. The root gets four
        // spaces.
        final int ind = indent + 1;

        // Simple data is written as a single element holding its value.
        if (dataNode.isSimple()) {
            final String label = dataNode.getLabel();
            final String simple = dataNode.getDataAsString()
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");

            appendIndent(xmlStr, ind);
            xmlStr.append("<");
            // The label is used as the element name exactly as it is, and the value, escaped, is
            // written as the element's text.
            xmlStr.append(label);
            xmlStr.append(">");
            xmlStr.append(simple);
            xmlStr.append("</");
            xmlStr.append(label);
            xmlStr.append(">");
            return;
        }

        // This is a complex data tag so write its children between the opening and closing tags.
        final String label = dataNode.getLabel();
        appendIndent(xmlStr, ind);
        xmlStr.append("<");
        xmlStr.append(label);
        xmlStr.append(">");
        final AnalysisData[] children = dataNode.getChildData();
        for (int i = 0; i < children.length; i++) {
            // Unlike the JSON writer, children need no separator between them.
            writeXmlNode(xmlStr, ind, children[i]);
        }
        final String endLabel = dataNode.getLabel();
        // The closing tag goes on its own line, aligned with the opening tag.
        appendIndent(xmlStr, ind);
        xmlStr.append("</");
        xmlStr.append(endLabel);
        xmlStr.append(">");
    }


}
