/*
 * Base for services that read from a JMX MBean server. It holds the connection settings: host and
 * port, defaulting to localhost:1780, or a full service URL, plus an optional user and password.
 * connect() opens the connector whose MBeanServerConnection subclasses reach through
 * getConnection(). readAttributes and readAttributeValues take names of the form "Name" or
 * "Name.subkey". They fetch the plain names in one getAttributes call and, for composite values,
 * pick out the subkey item. Subclasses supply processRequest, which ServiceRequestHandler calls
 * for each event.
 */
package com.dratetro.af.jmx;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.service.AnalysisServiceUsingHandler;

import java.io.IOException;
import java.util.HashMap;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public abstract class JMXService_A extends AnalysisServiceUsingHandler
{
private int port;
private String host;
private JMXConnector connector;
private MBeanServerConnection connection;
private String user;
private String password;
private String url;


   public JMXService_A()
   {
   port=1780;
   host="localhost";
   }


   @Override
   public Integer get_IconCode()
   { return (232); }


public void set_Port(Integer ivar)
	  { port=ivar; }

public Integer get_Port()
	{ return (port); }


/**
 * Sets the host used in the default service URL; the MBean domain is a separate property of
 * JMXService.
 */
public void set_Domain(String svar)
	{ host=svar; }

public String get_Domain()
	{ return (host); }


	public String get_URL()
		{ return url; }

	public void set_URL(String newUrl)
		{ url=newUrl; }
	
	
	public String get_User()
{ return (user); }

public void set_User(String svar)
{ user=svar; }


public String get_Password()
{ return (password); }

public void set_Password(String svar)
{ password=svar; }




   /**
    * On failure the error is recorded and connection keeps its previous value, so callers test
    * getConnection() for null afterwards.
    */
   protected final void connect()
   {
   HashMap connectorEnv = new HashMap();

   try {
      // Credentials are sent only when a user is set; the password may still be null then.
      if (user!=null)
      	connectorEnv.put("jmx.remote.credentials",new String[] { user, password });
      
      JMXServiceURL connURL;
      if (url != null)
      	connURL = new JMXServiceURL(url);
      else
      	connURL = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://"+host+":"+port+"/jmxrmi");

      connector = JMXConnectorFactory.connect(connURL,connectorEnv);
      connection = connector.getMBeanServerConnection();
      }
   catch (Exception e)
	  {
	  setError("JMXSource.createJMXConnection Unable to get JMX connection e>"+e);
	  }

   }


   // attribute names with any ".subkey" part removed
   private static String[] stripSubKeys(String myKeys[])
      {
      int pStart;
      String[] attrKeys = new String[myKeys.length];

      for (int i=0;i<attrKeys.length;i++)
         if ((pStart=myKeys[i].indexOf(".")) > 0)
            attrKeys[i] = myKeys[i].substring(0,pStart);
         else
            attrKeys[i] = myKeys[i];

      return attrKeys;
      }



   // the ".subkey" part of each attribute name, or null if it has none
   private static String[] extractSubKeys(String myKeys[])
      {
      int pStart;
      String[] attrKeys = new String[myKeys.length];

      for (int i=0;i<attrKeys.length;i++)
         if ((pStart=myKeys[i].indexOf(".")) > 0)
            attrKeys[i] = myKeys[i].substring(pStart+1);
         else
            attrKeys[i] = null;

      return attrKeys;

      }



   /**
    * Returns the raw values in request order without wrapping them, for callers that compute with
    * the numbers themselves.
    */
   protected final Object[] readAttributeValues(ObjectName objName, String subAttribs[]) throws IOException, InstanceNotFoundException, ReflectionException
      {
      String attrs[];
      Object data[] = new Object[subAttribs.length];
      String attrNames, subKeys[] = extractSubKeys(subAttribs);
      attrs = stripSubKeys(subAttribs);

      AttributeList attrList;
      // The returned list is matched to subKeys by position i, so each value is paired with the
      // subkey of the same index.
      attrList=connection.getAttributes(objName,attrs);

      Attribute[] attributes = attrList.asList().toArray(new Attribute[attrList.size()]);

      for (int i=0; i<attributes.length; i++)
         {
         data[i] = attributes[i].getValue();
         attrNames = attributes[i].getName();

         if (subKeys[i]!=null && !subKeys[i].equals("used"))
            attrNames = subKeys[i];

         // A composite value is replaced by its subkey item, e.g. HeapMemoryUsage with "used"
         // yields the used bytes; with no subkey the composite stays and an error is set.
         if (data[i] instanceof CompositeDataSupport)
            {
            CompositeDataSupport compData = (CompositeDataSupport) data[i];
            if (subKeys[i]!=null)
               data[i] = compData.get(subKeys[i]);
            else
               setError("Sub data not defined for composite attribute ATTR="+attrNames);
            }
         }


      return data;
      }



   /**
    * Collects values into one compound data named attrName. Each entry is named after its
    * attribute or, for a subkey other than "used", after the subkey; "LastGcInfo.duration" gives
    * an entry named "duration".
    */
   protected final AnalysisData readAttributes(ObjectName objName, String attrName, String[] subAttribs)
         throws IOException, InstanceNotFoundException, ReflectionException
      {
      Object retData;
      String attrs[];
      String attrNames, subKeys[] = extractSubKeys(subAttribs);
      attrs=stripSubKeys(subAttribs);
      AttributeList attrList=connection.getAttributes(objName,attrs);

      AnalysisCompoundData data = new AnalysisCompoundData(attrName);

      Attribute[] attributes = attrList.asList().toArray(new Attribute[attrList.size()]);

      for (int i=0; i<attributes.length; i++)
         {
         retData = attributes[i].getValue();
         attrNames = attributes[i].getName();

         // a "used" sub key keeps the attribute's own name
         if (subKeys[i]!=null && !subKeys[i].equals("used"))
            attrNames = subKeys[i];

         if (retData instanceof CompositeDataSupport)
            {
            CompositeDataSupport compData = (CompositeDataSupport) retData;
            String typeName = compData.toString();
            if (subKeys[i]!=null)
               retData = compData.get(subKeys[i]);
            else
               setError("Sub data not defined for composite attribute ATTR="+attrNames);
            }

      // The entry is added even when a composite had no subkey, and then carries the composite
      // value itself.
      data.addAnalysisData(attrNames,retData);
         }

      return data;
      }



   public final MBeanServerConnection getConnection()
      { return connection; }
   
   

/**
 * A null return makes ServiceRequestHandler call serviceFailed; a non-null event is sent through
 * serviceResponse.
 */
public abstract AnalysisEvent processRequest(AnalysisEvent e);


}
