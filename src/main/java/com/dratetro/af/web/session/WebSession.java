/*
 * Holds the state of one web session: host and port from the request, a remote container, a UI
 * manager whose role follows the container's security class, per-view enable flags and per-key
 * refresh counters. A top-level session is built from a request; a sub-session is built from its
 * parent, reuses the parent's UI manager and remote container, and gets the sid "parentSid_name".
 * touch() records the last use and ends an expired auto-refresh, and releaseIfIdle() uses that
 * time to release the UI manager's desktop. setContainerDefaults() replaces style, refresh and
 * security defaults with values read from a container.
 */
package com.dratetro.af.web.session;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.constants.SecurityClass;
import com.dratetro.af.constants.UserRole;
import com.dratetro.af.constants.WebInterfaceStyle;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.datatypes.AFCounter;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/** Holds the state of one web session.
 */
public class WebSession
{
   private String username;
   private String sid;
   private String server;
   private int port;
   private String localServer;
   private int localPort;
   private long refreshInterval;
   private long refreshExpiry;
   private long lastTouched;
   private Integer interfaceStyle;
   private Integer maxWebAutoRefresh = 60;
   private Integer defaultInterfaceStyle = WebInterfaceStyle.VDAB_DARK;
   private Integer securityClass = SecurityClass.STANDARD;


   private RemoteContainer remoteContainer;
   private AFContainerLocation externalContainerLoc;
   private HashMap containerAttributes;

   private BlastUIManager uiManager;

   /**
    * Keyed by view name; a missing key means the view's state was never set, which isEnabled
    * reports as null or as the caller's default.
    */
   private Hashtable viewStates = new Hashtable();
   private Hashtable viewRefreshCounters = new Hashtable();

   /**
    * Joins with an underscore, e.g. "abc" and "chart" give "abc_chart"; getSubFromSid reverses
    * this.
    */
   public static String getSidForSubSession(String sidPart1,String sid2)
   {
        StringBuilder sb = new StringBuilder();
        sb.append(sidPart1);
        sb.append("_");
        sb.append(sid2);
        return sb.toString();
   }

   /**
    * Returns the second underscore-separated piece, e.g. "abc_chart" gives "chart" and "abc" gives
    * null; "a_b_chart" gives "b". A null sid throws NullPointerException.
    */
   public static String getSubFromSid(String sid)
   {
        String[] parts = sid.split("_");
        if( parts.length >= 2)
        {
            return parts[1];
        }
        else
        {
            return null;
        }
   }
   /*
    * Gets the sid (session name/key) based on the given request
    */
   public static String getSIDFromRequest(HttpServletRequest req)
   {
       String sid = req.getParameter("sid"); // if sid on http request, use it
       if ( sid == null )              // otherwise use the jsp session id
       {   sid = req.getSession().getId();
       }
       return sid;
   }


   /**
    * The remote container points at the request's server name and port, not the local name and
    * port.
    */
   public WebSession(HttpServletRequest hreq)
   {
      sid = getSIDFromRequest(hreq);
      server = hreq.getServerName();
      port = hreq.getServerPort();
      localServer = hreq.getLocalName();
      localPort = hreq.getLocalPort();
      uiManager = new BlastUIManager();

      AFContainerLocation localContainerLoc = getContainerLocation();
      RemoteContainer rc = new RemoteContainer(localContainerLoc);
      setRemoteContainer(rc);
      touch();
   }

   /**
    * The UI manager and remote container are the same objects as the parent's, so a role set
    * through either session applies to both. The style copied is the parent's resolved style, so
    * an unset parent style passes on its default.
    */
   public WebSession(WebSession parent,String subName)
   {
       server = parent.getServer();
       port = parent.getPort();
       localServer = parent.getLocalServer();
       localPort = parent.getLocalPort();
       uiManager = parent.getUIManager();
       interfaceStyle = parent.getInterfaceStyle();
       sid =  WebSession.getSidForSubSession( parent.getSID(),subName);
       setRemoteContainer(parent.getRemoteContainer());
       Integer parentMaxRefresh = parent.getMaxWebAutoRefresh();
       if( parentMaxRefresh != null)
       {
        maxWebAutoRefresh = parentMaxRefresh;
       }
       touch();
   }

   public BlastUIManager getUIManager()
   {
    return  uiManager;
   }

   /**
    * Reapplies the security class first so the role is current; isActionAllowed does not do this.
    */
   public ArrayList getAllowedObjectActions(AnalysisObjectRef objectRef)
   {
        applySecurityClass();
        return uiManager.getAllowedObjectActions(objectRef);
   }

   public boolean isActionAllowed(AnalysisObjectRef objectRef,Integer actionId)
   {
        return(  uiManager.isActionAllowed(objectRef,actionId )   );
   }

   /**
   * Returns the user login name for the current user
   * @return String user login name
   */
   public String get_Username()
   {
        return username;
   }

  /**
   * Sets the user login name in this context
   * @param un user login name
   */
  public void set_Username(String un)
  {
       username = un;
  }

   public String getServer()
   {
      return server;
   }

   public Integer getPort()
   {
      return port;
   }

    public String getLocalServer()
   {
      return localServer;
   }

   public int getLocalPort()
   {
      return localPort;
   }

   public AFContainerLocation getLocalContainerLocation()
   {
       return new AFContainerLocation(localServer, localPort );
   }

   public AFContainerLocation getContainerLocation()
   {
       return new AFContainerLocation(server, port );
   }

   public String getSID()
   {  return sid;
   }

   /**
    * The expiry is maxWebAutoRefresh seconds from now, e.g. 60 gives now + 60000 ms. When the
    * limit is null the old expiry stays, and if that is 0 the next touch() clears the interval.
    */
   public void setRefreshInterval(long ri)
   {
      refreshInterval=ri;
      if( maxWebAutoRefresh != null)
      {
        refreshExpiry = System.currentTimeMillis() + (1000L * maxWebAutoRefresh);
      }
   }

   public long getRefreshInterval()
   {   return refreshInterval;
   }

   public String getID()
   {    return sid;
   }

   public void setExternalContainerLoc(AFContainerLocation loc)
   {
       externalContainerLoc = loc;
   }

   public AFContainerLocation getExternalContainerLoc()
  {    return externalContainerLoc;
  }

   /**
    * True until setContainerDefaults assigns the attribute map.
    */
   public boolean needsContainerDefaultsSet()
   {
        if(containerAttributes == null)
        {   return true;
        }
        else
        {    return false; }
   }

   public Object getContainerAttribute(String attrName)
   {
        if(containerAttributes == null)
        {   return null;
        }
        else
        {    return containerAttributes.get(attrName);
        }
   }


   /**
    * Each missing attribute sets its field to null: a null MaxWebAutoRefresh stops
    * setRefreshInterval from setting an expiry, and a null SecurityClass leaves the role
    * unchanged. On an exception, including a ClassCastException from a non-Integer value, the
    * error is logged and fields assigned before the failure keep their new values.
    */
   public void setContainerDefaults(AnalysisObjectRef rc)
   {
       try
       {
              String[] pnames = {
                                               "WebInterfaceStyle"
                                               ,"MaxWebAutoRefresh"
                                               ,"SecurityClass"
                                         };
          containerAttributes = rc.getAttributeMap(pnames);
          defaultInterfaceStyle = (Integer) containerAttributes.get("WebInterfaceStyle");
          maxWebAutoRefresh = (Integer) containerAttributes.get("MaxWebAutoRefresh");
          securityClass = (Integer) containerAttributes.get("SecurityClass");
          applySecurityClass();
       }
       catch(Exception e)
       {
            AnalysisObject.logError("WebSession.setContainerDefaults()","Failed reading container attributes e>" + e);
       }
   }

   // maps the container's security class to a role level on this session's UI manager
   private void applySecurityClass()
   {
       // The null check is needed because the switch unboxes the Integer; an unlisted class falls
       // to default and keeps the current role.
       if( securityClass != null && uiManager != null)
        {
            switch (securityClass)
            {
                case SecurityClass.PRIVATE:
                      uiManager.setRole(UserRole.NONE);
                      break;

                case SecurityClass.RESTRICTED:
                case SecurityClass.STANDARD:
                      uiManager.setRole(UserRole.OBSERVE);
                      break;

                case SecurityClass.PUBLIC:
                case SecurityClass.UNRESTRICTED:
                      uiManager.setRole(UserRole.ADMIN);
                      break;

                default:
                      break;
             }
        }

   }
   
   

   public void setInterfaceStyle(Integer i)
   {
        interfaceStyle = i;
   }

   /**
    * An explicit style overrides the container default.
    */
   public Integer getInterfaceStyle()
   {
        if( interfaceStyle != null)
        {   return interfaceStyle;
        }
        else
        {    return defaultInterfaceStyle;
        }
   }


   public String getCSSForStyle()
   {
        return WebInterfaceStyle.getEnum().getLabel( getInterfaceStyle() );
   }


   /**
    * Always uses the http scheme and the request's server name and port.
    */
   public String getBaseURL()
   {
       StringBuilder sb = new StringBuilder();
       sb.append("http://");
       sb.append( server );
       sb.append( ":" );
       sb.append( port );
       return sb.toString();
   }

   /**
    * For the first query argument; getSidForQueryArgN is for any later one.
    */
   public String getSidForQueryArg1()
   {
        StringBuilder sb = new StringBuilder();
        sb.append( "?sid=" );
        sb.append( sid );
        return sb.toString() ;
   }
   public String getSidForQueryArgN()
   {
        StringBuilder sb = new StringBuilder();
        sb.append( "&sid=" );
        sb.append( sid );
        return sb.toString() ;
   }


    public  void enableView(String vn)
   {
        Boolean val = Boolean.TRUE;
        viewStates.put(vn,val);
   }


    public  void setViewState(String vn,Boolean en)
    {
        viewStates.put(vn,en);
    }


    public  void disableView(String vn)
   {
        Boolean val = Boolean.FALSE;
        viewStates.put(vn,val);
   }

    /**
     * Null when the view was never enabled or disabled.
     */
    public  Boolean isEnabled(String vn)
   {
        return (Boolean)viewStates.get(vn);
   }

    public  Boolean isEnabled(String vn,Boolean defaultReturnValue)
   {
        Boolean val = (Boolean)viewStates.get(vn);
        if( val != null)
        {   return val;
        }
        else
        {    return defaultReturnValue;
        }
   }

    /**
     * Synchronized on this session so concurrent refreshes of one key share one counter; the
     * counter is created on first use and the count after this increment is returned.
     */
    public synchronized long incViewRefresh(String key)
    {
        AFCounter value =  (AFCounter)viewRefreshCounters.get(key);
        if( value == null)
        {
            value= new AFCounter();
            viewRefreshCounters.put(key, value);
        }
        value.increment();
        return value.getCount();
    }

   public long getLastTouched()
   {
       return lastTouched;
   }

   /*
    * When this session was last used before oldest, releases its UI manager and returns true
    */
   public boolean releaseIfIdle(long oldest)
   {
       if( lastTouched >= oldest )
       {   return false;
       }
       uiManager.releaseDesktop();
       return true;
   }

   /**
    * With refreshInterval 5000 and a 60 s limit, touches within 60 s keep the interval; the first
    * touch after expiry resets interval and expiry to 0, ending auto-refresh.
    */
   public void touch()
   {
       lastTouched= System.currentTimeMillis();
       if( refreshInterval == 0 )
       {   return; }
       else if( lastTouched > refreshExpiry)
       {
           refreshExpiry = 0;
           refreshInterval = 0 ;
       }
   }


    public Integer getMaxWebAutoRefresh()
   {
        return maxWebAutoRefresh;
   }

   public void setRemoteContainer(RemoteContainer rc)
   {
       remoteContainer = rc;
   }
   public RemoteContainer getRemoteContainer()
   {  return remoteContainer;
   }


   /**
    * Each call builds a new reference from the current remote container.
    */
   public AnalysisObjectRef getRemoteContainerRef()
   {
       return AnalysisObjectRef.createRefFromContainer(remoteContainer);
   }





}
