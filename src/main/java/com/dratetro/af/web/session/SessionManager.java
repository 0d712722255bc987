package com.dratetro.af.web.session;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/*
* SessionManager takes care of maintaining the status of web sessions.
* A web session is created for each session id, taken from the
* "sid" request parameter or else from the JSP session id.
*/
public class SessionManager
{
    // holds map of web sessions
    public static Hashtable s_WebSubSession_map = new Hashtable();
    public static Hashtable s_WebSession_map = new Hashtable();
    // sessions unused this long are dropped when a new session starts; their sid starts anew
    public static final long IDLE_LIMIT = 30 * 60 * 1000L;


    public static WebSession getWebSessionFromSid(String sid)
    {
        String sub_sid_Part = WebSession.getSubFromSid(sid);
        WebSession ms=null;
        if ( sub_sid_Part != null )
        {
            ms = (WebSession)s_WebSubSession_map.get(sid);
        }
        else
        {
            ms = (WebSession)s_WebSession_map.get(sid);
        }
        return ms;
    }

    /*
     * Gets the current web session object based on the given request
     */
    public static WebSession getWebSession(HttpServletRequest req)
    {
        String sid = WebSession.getSIDFromRequest(req);
        WebSession ms = (WebSession)s_WebSession_map.get(sid);

        if ( ms != null ) // session exists, return it
        {
            ms.touch();
        }
        else  // new session, create it
        {
            removeIdleSessions();
            ms = new WebSession(req);
            s_WebSession_map.put(sid,ms);
        }
        return ms;
    }

    private static void removeIdleSessions()
    {
        long oldest = System.currentTimeMillis() - IDLE_LIMIT;
        s_WebSubSession_map.values().removeIf(ms -> ((WebSession)ms).getLastTouched() < oldest);
        s_WebSession_map.values().removeIf(ms -> ((WebSession)ms).releaseIfIdle(oldest));
    }



    /*
     * Gets the SubSession web session object based on the given WebSession and given sub-session name
     */
    public static WebSession getWebSubSession(HttpServletRequest req,String subSidName)
    {
        String sid = WebSession.getSidForSubSession( WebSession.getSIDFromRequest(req),subSidName);

        WebSession ms = (WebSession)s_WebSubSession_map.get(sid);

        if ( ms != null ) // session exists, return it
        {
            ms.touch();
        }
        else  // new session, create it
        {
            WebSession parent = getWebSession(req);

            ms = new WebSession(parent,subSidName);
            s_WebSubSession_map.put(sid,ms);
        }
        return ms;
    }



}
