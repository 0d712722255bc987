/*
 * Sends a SOAP request built by the service to the service's endpoint and hands the body of the
 * reply back as XML. The protocol setting picks SOAP 1.1 or 1.2, and a user name and password,
 * when both are set, go out as an HTTP Basic Authorization header. Any exception fails the service
 * with code 1.
 */
package com.dratetro.af.servicehandlers;

import com.codec.Base64Encoder;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.service.WSIService;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.Charset;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.dom.DOMSource;

public final class WSIHandler extends ServiceHandler_A {

	/**
	 * Credentials and protocol are reloaded from the service node at the start of each
	 * processEventInThread call.
	 */
	private String userName;
	private String password;
	private Integer protocol;

	public WSIHandler(AnalysisServiceUsingHandler p_Service, AnalysisEvent p_InitialEvent) {
		super(p_Service, p_InitialEvent);
	}

	@Override
	protected final void processEventInThread(AnalysisEvent p_InitialEvent) {
		WSIService theSvc = (WSIService) getNode();
		
		userName = theSvc.get_User();
		password = theSvc.get_Password();
		protocol = theSvc.get_Protocol();
		StringBuilder wpData = new StringBuilder();
		
		try {
			// Build the message
			String message = theSvc.buildEnvelope();
			String endpoint = theSvc.getEndpointUrl();
			
	        // Create SOAP Connection
	        SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
	        SOAPConnection soapConnection = soapConnectionFactory.createConnection();
	        
	        String protocolDesc = "SOAP 1.1 Protocol";
	        // Only protocol 2 selects SOAP 1.2, and any other value keeps SOAP 1.1; a null
	        // protocol throws on unboxing and ends in the catch. Both strings are the protocol
	        // names MessageFactory.newInstance accepts.
	        switch (protocol) {
				case 2:
					protocolDesc = "SOAP 1.2 Protocol";
					break;
			}

            // Creating a message.
            MessageFactory messageFactory = MessageFactory.newInstance(protocolDesc);
			
            // Convert message to a SOAP message
            SOAPMessage requestMessage = messageFactory.createMessage(new MimeHeaders(), 
            		new ByteArrayInputStream(message.getBytes(Charset.forName("UTF-8"))));
            
            // Add authorization
            if ((userName != null) && (password != null)) {
            	// Basic authentication joins user and password with a colon before Base64
            	// encoding: user a with password b becomes a:b.
            	String authUser = userName + ":" + password;
            	String encodedAuthUser = Base64Encoder.encode(authUser.getBytes());
            	
                requestMessage.getMimeHeaders().addHeader("Authorization",
                        "Basic " + encodedAuthUser);
            }

            // Send SOAP Message to SOAP Server
            SOAPMessage soapResponse = soapConnection.call(requestMessage, new URL(endpoint));
            
            // Respond with data
	        SOAPBody respBody = soapResponse.getSOAPBody();
	        // Only the SOAP body is passed on, so headers in the reply envelope do not reach
	        // respondWithXml.
	        DOMSource responseData = new DOMSource(respBody);
	        
	        theSvc.respondWithXml(p_InitialEvent, responseData);

		} catch (Exception e) {
			setErrorOnNode("Exception opening HTTP Feed e=" + e);
			theSvc.serviceFailed(p_InitialEvent, 1);
		}

	}



}
