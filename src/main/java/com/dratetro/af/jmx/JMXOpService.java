/*
 * Invokes one chosen operation on a JMX MBean and turns its result into an event. The operation is
 * cleared when the object name changes to a different one. def_Operation offers the MBean's
 * operation names as pick values. processRequest, called by ServiceRequestHandler, connects if
 * needed and then invokes the operation. It passes no argument for a trigger event or a true
 * Boolean, and the selected simple value as the only argument otherwise. A non-null result is
 * returned as data named after the operation, a null result as a COMPLETED trigger, and any
 * failure as null after an error is set.
 */
package com.dratetro.af.jmx;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.constants.TriggerCode;

import java.util.ArrayList;

import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;

public class JMXOpService extends JMXService
{
private String operation;


   @Override
   public void set_ObjectName(String newObjectName)
   {
   // Only a change from one set name to another drops the operation; the first assignment, from
   // null, keeps an operation set earlier, so the operation may be set before the object name.
   if (get_ObjectName()!=null && !get_ObjectName().equals(newObjectName))
      operation = null;
   super.set_ObjectName(newObjectName);
   }


public void set_Operation(String newOperation)
   {operation = newOperation;}


public String get_Operation()
   {return operation;}


public AnalysisDataDef def_Operation(AnalysisDataDef def)
   {
   try {
      // Any failure here, such as no connection yet (a null getConnection() throws
      // NullPointerException) or an unset object name, is swallowed and def comes back unchanged.
      MBeanInfo mbeanInfo = getConnection().getMBeanInfo(buildObjectName());
      ArrayList<String> opList = new ArrayList<String>();

      for (MBeanOperationInfo op : mbeanInfo.getOperations())
         opList.add(op.getName());

      // An MBean with no operations leaves the existing pick values in place.
      if (opList.size() > 0)
         def.setAllPickValues(opList.toArray(new String[opList.size()]));
      }
   catch (Exception ignore) {}

   return def;
   }


@Override
public final AnalysisEvent processRequest(AnalysisEvent request)
   {
   // With no operation there is nothing to invoke; returning null makes ServiceRequestHandler
   // report the request as failed.
   if (operation==null)
      return null;

   // connect() records an error instead of throwing, so the connection must be checked again
   // before use.
   if (getConnection() == null)
      connect();

   if (getConnection() != null)
      {
      Object retData;
      try {
         if (request.isTriggerEvent())
            {
            // If trigger, just retrieve the results

            retData = getConnection().invoke(buildObjectName(),operation,null,null);
            }

         else
            {
            // otherwise, get data to operate on

            AnalysisData requestData = getSelectedData(request.getAnalysisData());
            if (requestData == null)
               {
               setError("No data selected SELECTED="+get_SelectedElement());
               return null;
               }

            if (!requestData.isSimple())
               {
               setError("Unable to process data, need simple type selected");
               return null;
               }

            Object data = requestData.getData();

            // if boolean - if true trigger otherwise nothing

            if (data instanceof Boolean)
               if (((Boolean) data) == true)
                  retData = getConnection().invoke(buildObjectName(),operation,null,null);
               else
                  return null;

            else
                  // otherwise process it

               retData = getConnection().invoke(buildObjectName(),operation,new Object[] {data},new String[] {data.getClass().getName()});
            }

            // in any case, return event

         if (retData != null)
            return new AnalysisEvent(this,new AnalysisData(operation,retData));
         else
            return new AnalysisTrigger(this,TriggerCode.COMPLETED);
         }
      catch (Exception e)
         {
         // Connection, MBean and reflection errors all land here; control then falls through to
         // return null.
         setError("JMXOpService.processJMXRequest() Unable to invoke function e>"+e);
         }
      }

   return null;
   }

}
