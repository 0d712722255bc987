package com.dratetro.af.jmx;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.background.BackgroundInit;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.util.ControlDataBuffer;

import java.util.ArrayList;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Service reporting chosen JVM statistics from the platform MXBeans, one compound entry per
 * monitoring type.
 */
public class JVMMonitorService extends JMXService_A
{
private static AFEnum typeEnum = JVMMonitoringTypes.getTypes();
/**
 * Names are static and built once by the first instance's background init; until then they are
 * null.
 */
private static ObjectName memoryName;
private static String [] memoryAttributes =
   {
   "HeapMemoryUsage.used",
   "NonHeapMemoryUsage.used"
   };
private static ObjectName osName;
private static String [] osAttributes =
   {
   "ProcessCpuTime",
   "FreeSwapSpaceSize"
   };
private static ObjectName threadingName;
private static String [] threadingAttributes =
   {
   "ThreadCount"
   };
private ObjectName majorGcName;
private static String[] majorGcAttributes =
   {
   "LastGcInfo.duration"
   };
private ObjectName minorGcName;
private static String[] minorGcAttributes =
   {
   "LastGcInfo.duration"
   };
private ControlDataBuffer monitoringTypes;
   
   /* last cpuTime read, in nsecs; zero until the first reading */
private long lastCpuTime;


   public JVMMonitorService()
   {
   super();

   monitoringTypes = new ControlDataBuffer("MonitoringTypes");
   // Zero means no previous reading, so the first processor request yields no data.
   lastCpuTime = 0L;
   }


public String get_MonitorTypes()
   {
   if (monitoringTypes.isEmpty())
      return null;

   return monitoringTypes.getAllSet(",");
   }

public void set_MonitorTypes(String types)
   {
   if (types.equals("* CLEAR *"))
      monitoringTypes.clear();

   else if (types.contains(","))
      monitoringTypes.setAll(types,",");

   else
      monitoringTypes.set(types);
   }


/**
 * Offers only the types not yet selected, plus the clear entry when any is.
 */
public AnalysisDataDef def_MonitorTypes(AnalysisDataDef def)
   {
   String[] opList = JVMMonitoringTypes.getTypes().getAllLabels();
   ArrayList<String> typeDefs = new ArrayList<String>();
   
   if (!monitoringTypes.isEmpty())
      typeDefs.add("* CLEAR *");

   for (String type : opList)
      if (!monitoringTypes.isSet(type))
         typeDefs.add(type);

   def.setAllPickValues(typeDefs.toArray(new String[typeDefs.size()]));
   return def;
   }


   @Override
   public void _init()
   {
   super._init();

   new BackgroundInit(this);

   lastCpuTime = 0L;
   }


   @Override
   public void _reset()
   {
   super._reset();
   // A reset forgets the previous CPU time so the next delta is not taken across the reset.
   lastCpuTime = 0L;
   }



   @Override
   public void _init_bkg()
   {
   connect();

   // If this is the first object instance to execute, define the object names

   if (memoryName==null)
      {
      try {
         memoryName = new ObjectName("java.lang:type=Memory");
         osName = new ObjectName("java.lang:type=OperatingSystem");
         threadingName = new ObjectName("java.lang:type=Threading");
         }
      catch (MalformedObjectNameException e) {}
      }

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
 * Handles each request from service: reads the data of every selected
 * monitoring type and returns it in one event.
*/

@Override
public final AnalysisEvent processRequest(AnalysisEvent request)
   {
   if (getConnection() == null)
      connect();

   if (getConnection() != null)
      {
      try {
         AnalysisData attrData;
         AnalysisCompoundData data = new AnalysisCompoundData("JVM");

         for (String monType : monitoringTypes.getAllSet())
            {
            attrData = null;

            // Codes come from JVMMonitoringTypes; a label it does not know gives no entry.
            switch (typeEnum.getCode(monType))
               {
               case 1:
                  attrData = readAttributes(memoryName,"Memory",memoryAttributes);
                  break;

               case 2:
                  attrData = readAttributes(threadingName,"Threading",threadingAttributes);
                  break;

               case 3:
                  // no processor data until a previous cpu time is known
                  AnalysisCompoundData cpuData = null;

                  Object cpuValues[] = readAttributeValues(osName,osAttributes);
                  if (cpuValues[0]!=null)
                     {
                     AnalysisCompoundData readData = new AnalysisCompoundData("Processor");
                     readData.addAnalysisData(osAttributes[0],cpuValues[0]);
                     Long cpuTime = (Long) cpuValues[0];

                     // CPU time is in nanoseconds; 3,000,000,000 minus 1,000,000,000 gives 2000
                     // CpuMsecs.
                     if (lastCpuTime!=0L)
                        {
                        long cpuNanos=cpuTime.longValue();
                        readData.addAnalysisData("CpuMsecs",(cpuNanos-lastCpuTime)/1000000L);
                        cpuData = readData;
                        }

                     lastCpuTime = cpuTime.longValue();
                     }

                  // The first processor reading gives no entry; the other types are still sent.
                  attrData=cpuData;
                  break;

               case 4:
                  if (majorGcName==null)
                     majorGcName = findCollector("Old","MarkSweep");
                  if (majorGcName!=null)
                     attrData = readAttributes(majorGcName,"MajorGC",majorGcAttributes);
                  break;

               case 5:
                  if (minorGcName==null)
                     minorGcName = findCollector("Young","Scavenge","Copy","ParNew");
                  if (minorGcName!=null)
                     attrData = readAttributes(minorGcName,"MinorGC",minorGcAttributes);
                  break;
               }

            if (attrData!=null)
               data.addAnalysisData(attrData);
            }

         return new AnalysisEvent(this,data);
         }
      catch (Exception e)
         {
         setError("JVMMonitor.processData Unable to read attribute e>"+e);
         }
      }

   return null;
   }


/**
 * The collector beans are named by the JVM's collector, e.g. "PS Scavenge" and "PS MarkSweep" for
 * the parallel one, "G1 Young Generation" and "G1 Old Generation" for G1: the first one of the
 * monitored JVM whose name holds one of the keys, or null (ZGC, say, has neither), which gives no
 * entry for that type.
 */
private ObjectName findCollector(String... keys) throws Exception
   {
   for (ObjectName o : getConnection().queryNames(new ObjectName("java.lang:type=GarbageCollector,*"),null))
      for (String key : keys)
         if (o.getKeyProperty("name").contains(key))
            return o;

   return null;
   }

}
