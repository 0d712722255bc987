package com.dratetro.af.service;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisXmlData;
import com.dratetro.af.constants.SOAPType;
import com.dratetro.af.servicehandlers.WSIHandler;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * <p>
 * Web Services Interface service which packages a SOAP envelope and request
 * for a WSI service.
 * </p>
 *
 */
public class WSIService extends AnalysisServiceUsingHandler {

  /**
   * The defaults describe one operation with one parameter and value, so an envelope can be built
   * before anything is configured.
   */
  private String url = "http://wsf.cdyne.com/WeatherWS/Weather.asmx";
  private String operation = "GetCityForecastByZIP";
  private String nameSpace = "http://ws.cdyne.com/WeatherWS/";
  private String user;
  private String password;
  private Integer protocol = SOAPType.VERSION11;
  
  private String opParams = "ZIP";
  private String opValues = "44070";

  public WSIService() {
    super();
  }

  public String get_User() {
    return user;
  }

  public void set_User(String _user) {
    user = _user;
  }

  public String get_Password() {
    return password;
  }

  public void set_Password(String _password) {
    password = _password;
  }

  public void set_URL(String _URL) {
    url = _URL;
  }

  public String get_URL() {
    return url;
  }

  // Namespace of the operation
  public void set_NameSpace(String _nameSpace) {
    nameSpace = _nameSpace;
  }

  public String get_NameSpace() {
    return nameSpace;
  }

  // For Operation eg soap:GetMultiAddrs
  public void set_Operation(String _operation) {
    operation = _operation;
  }

  public String get_Operation() {
    return operation;
  }

  // For Operation Parameters eg soap:GetMultiAddrs Parameters
  public void set_OpParams(String _operationParam) {
    opParams = _operationParam;
  }

  public String get_OpParams() {
    return opParams;
  }

  // For Operation Parameter Values eg soap:GetMultiAddrs Parameters Values
  public void set_OpValues(String _parameterValue) {
    opValues = _parameterValue;
  }

  public String get_OpValues() {
    return opValues;
  }

  // SOAP protocol type
  public void set_Protocol(Integer protocoltype) {
    protocol = protocoltype;
  }

  public Integer get_Protocol() {
    return protocol;
  }

  static {
    SOAPType.getEnum();
  }

  @Override
  public synchronized void processEvent(AnalysisEvent onevent) {
    // Every event, trigger or not, gets its own handler.
    new WSIHandler(this, onevent);
  }
  
  /**
   * @return the endpoint URL of the service.
   */
  public final String getEndpointUrl()
  {
    // Same value as get_URL.
    return get_URL();
  }

  /**
   * Constructs the soap envelope for the request.
   * @return a non-null soap envelope
   */
  public final String buildEnvelope() {
    // Prefix s names the SOAP envelope and prefix b the operation namespace. Only VERSION12
    // selects the SOAP 1.2 namespace; any other protocol value, null included, gets SOAP 1.1.
    StringBuilder envelope = new StringBuilder();
    
      // Build the Envelope
      // The envelope namespace follows the protocol the message is sent with
      envelope.append("\n<s:Envelope xmlns:s=\"")
          .append(protocol == SOAPType.VERSION12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/")
          .append("\" ");
      envelope.append("  xmlns:b=\"").append(nameSpace).append("\" >");
      envelope.append("\n<s:Body>");
      // With opParams set, the operation wraps exactly one parameter element holding opValues as
      // given, unescaped, so the value must already be valid XML text; "Op", "P" and "1" give
      // <b:Op ><b:P >1</b:P ></b:Op >. Without opParams the operation is an empty element and
      // opValues is not used.
      if (opParams != null) {
        envelope.append("\n<b:").append(operation).append(" >");
        envelope.append("\n<b:").append(opParams).append(" >");
        envelope.append(opValues);
        envelope.append("</b:").append(opParams).append(" >");
        envelope.append("\n</b:").append(operation).append(" >");
      }
      else {
        envelope.append("\n<b:").append(operation).append(" />");
      }
      envelope.append("\n</s:Body>");
      envelope.append("\n</s:Envelope> ");
    
    return envelope.toString();
  }


  /**
   * Serializes the DOM to indented text and sends it as the response to originalTrigger; a
   * TransformerException propagates and no response is sent.
   */
  public final void respondWithXml(AnalysisEvent originalTrigger, DOMSource xmlDomSrc) throws TransformerException
  {
    TransformerFactory tf = TransformerFactory.newInstance();
    Transformer transformer = tf.newTransformer();
    // Indent the output by two spaces.
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    // The indent-amount key is a processor-specific output property; OutputKeys.INDENT alone does
    // not set the width.
    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    StringWriter sw = new StringWriter();
    StreamResult result = new StreamResult(sw);
    transformer.transform(xmlDomSrc, result);

    StringBuffer domXML = sw.getBuffer();
    String xmlResults = domXML.toString();

    // Set this as the data from the AnalysisEvent so that chaining is
    // possible
    AnalysisXmlData xmlData = new AnalysisXmlData("Reponse", xmlResults);
    AnalysisEvent newEvent = new AnalysisEvent(this, xmlData);

    serviceResponse(originalTrigger, newEvent);
  }

}
