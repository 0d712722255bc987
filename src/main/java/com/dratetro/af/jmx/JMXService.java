package com.dratetro.af.jmx;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.background.BackgroundInit;
import com.dratetro.af.util.ControlDataBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Service that reads the selected attributes of one MBean, named by a domain plus the object name
 * text that follows it.
 */
public class JMXService extends JMXService_A
{
private ControlDataBuffer attributeBuffer;
private String domain;
private String objectName;
private Set objectNames;


   public JMXService()
   {
   super();

   attributeBuffer = new ControlDataBuffer("ObjectAttributes");
   domain = "java.lang";
   }



public String get_ObjectDomain()
   {return domain;}

public void set_ObjectDomain(String newDomain)
   {
   // A new domain invalidates both the object name and the attributes picked for it. Without an
   // object name there is nothing to invalidate: a saved program sets its attributes first.
   if (!domain.equals(newDomain) && objectName != null)
      {
      objectName = null;
      attributeBuffer.clear();
      }

   domain = newDomain;
   }


/**
 * Lists each distinct domain among the names read at background init; nothing is offered until
 * that read has finished.
 */
public AnalysisDataDef def_ObjectDomain(AnalysisDataDef def)
   {
   if (objectNames==null || objectNames.size()<=0)
      return def;

   ArrayList<String> domainList = new ArrayList<String>();

   for (ObjectName o : (Set<ObjectName>) objectNames)
      {
      String domainName = o.getDomain();
      if (!domainList.contains(domainName))
         domainList.add(domainName);
      }

   if (domainList.size() > 0)
      def.setAllPickValues(domainList.toArray(new String[domainList.size()]));

   return def;
   }

public String get_ObjectName()
   {return objectName;}

public void set_ObjectName(String newObjectName)
   {
   // Attributes belong to one object, so they are cleared when the name changes; setting it from
   // null keeps them.
   if (objectName!=null && !objectName.equals(newObjectName))
      attributeBuffer.clear();

   objectName = newObjectName;
   }


/**
 * Pick values are the part of each canonical name after the current domain, kept only when the
 * name has a "type=" key; "java.lang:type=Memory" gives ":type=Memory", which buildObjectName
 * joins back to the domain.
 */
public AnalysisDataDef def_ObjectName(AnalysisDataDef def)
   {
   if (objectNames==null || objectNames.size()<=0)
      return def;

   int domainIndex;
   int attrTypeIndex;
   ArrayList<String> nameList = new ArrayList<String>();
   String domain = this.domain;

   for (ObjectName o : (Set<ObjectName>) objectNames)
      {
      String nameStr = o.getCanonicalName();
      String keyStr = o.getCanonicalKeyPropertyListString();
      if ((domainIndex = nameStr.indexOf(domain)) >= 0 && (attrTypeIndex = keyStr.indexOf("type=")) >= 0)
         nameList.add(nameStr.substring(domainIndex+domain.length()));
      }

   if (nameList.size() > 0)
      def.setAllPickValues(nameList.toArray(new String[nameList.size()]));

   return def;
   }


public String get_ObjectAttributes()
   {
   if (attributeBuffer.isEmpty())
      return null;

   return attributeBuffer.getAllSet(",");
   }

/**
 * "* CLEAR *" empties the buffer, a comma list sets several names at once, anything else adds one
 * name.
 */
public void set_ObjectAttributes(String attrib)
   {
   if (attrib.equals("* CLEAR *"))
      attributeBuffer.clear();

   else if (attrib.contains(","))
      attributeBuffer.setAll(attrib,",");
   
   else
      attributeBuffer.set(attrib);
   }


public AnalysisDataDef def_ObjectAttributes(AnalysisDataDef def)
   {
   if (objectNames==null || objectNames.size()<=0)
      return def;

   ArrayList<String> attrList = new ArrayList<String>();
   // The clear entry is offered only when something is selected.
   if (!attributeBuffer.isEmpty())
      attrList.add("* CLEAR *");

   try {
      MBeanInfo mbeanInfo = getConnection().getMBeanInfo(buildObjectName());

      for (MBeanAttributeInfo attr : mbeanInfo.getAttributes())
         attrList.add(attr.getName());

      if (attrList.size() > 0)
         def.setAllPickValues(attrList.toArray(new String[attrList.size()]));
      }
   catch (Exception ignore) {}

   return def;
   }




/*
 * Internal methods
 */


protected final ObjectName buildObjectName() throws MalformedObjectNameException
   {
   // Both parts are needed; the exception sends callers to their error path.
   if (objectName == null || domain == null)
      throw new MalformedObjectNameException();

   StringBuilder nameBuf = new StringBuilder();
   nameBuf.append(domain);
   nameBuf.append(objectName);
   return new ObjectName(nameBuf.toString());
   }




   @Override
   public void _init()
   {
   super._init();

   // The MBean name query runs in the background so init does not block on the connection.
   new BackgroundInit(this);
   }



   @Override
   public void _init_bkg()
   {
   // First read in the available MBean names

   connect();

   // A failed connect has already set its error; there is nothing to read.
   if (getConnection() == null)
      return;

   try
      { objectNames = getConnection().queryNames(null,null); }
   catch (IOException ioe)
      { setError("Unable to read the available object names e>"+ioe); }

   }

/**
 * On receiving every event, request is forwarded to a handler class for
 * execution, as many requests may use long running processes, it avoids
 * blocking the main flow.
*/

   @Override
   public synchronized void processEvent(AnalysisEvent e)
   {
   new ServiceRequestHandler(this,e);
   }



   // a trigger is turned into a request event

   @Override
   public void _trigger()
   {
   processEvent(new AnalysisTrigger(this,1));
   }   



/**
 * Handles each request from service: reads the selected attributes
 * of the object and returns them in an event.
*/

@Override
public AnalysisEvent processRequest(AnalysisEvent request)
   {
   if (getConnection() == null)
      connect();

   if (getConnection() != null)
      {
      try {
         // If the service object name contains a type sub-key, use it as an object type, otherwise just use the whole string

         AnalysisData retData;
         String attrType;
         int typeStart;
         // "type=" must be followed by at least one character; for ":type=Memory" the type is
         // "Memory", and with no key the whole name is used.
         if ((typeStart=objectName.indexOf("type="))>=0 && (typeStart+=5)<objectName.length())
            attrType=objectName.substring(typeStart);
         else
            attrType=objectName;

         retData = readAttributes(buildObjectName(),attrType,attributeBuffer.getAllSet());
         return new AnalysisEvent(this,retData);
         }
      catch (Exception e)
         {
         setError("JMXService.processJMXRequest() Unable to read attribute e>"+e);
         }
      }

   return null;
   }

}
