/*
 * Runs one service request for a JMX service. It calls processRequest and passes a non-null result
 * to serviceResponse. When the result is null, it reports serviceFailed with code 1.
 */
package com.dratetro.af.jmx;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.servicehandlers.ServiceHandler_A;

public final class ServiceRequestHandler extends ServiceHandler_A
   {


   public ServiceRequestHandler(JMXService_A service, AnalysisEvent e)
      { super(service,e); }



   @Override
   protected final void processEventInThread(AnalysisEvent request)
      {
      JMXService_A service = (JMXService_A) getNode();
      AnalysisEvent response;

      if ((response = service.processRequest(request))!=null)
         service.serviceResponse(request,response);

      else
         service.serviceFailed(request,1);
      }
   }
