package com.dratetro.af.datatypes;

import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.VDABServiceType;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.remote.ServiceGroup;

import java.io.Serializable;

/**
 *  This class is used to hold a Container location <IP address,port>.
 * 
 */
public class AFContainerLocation implements Serializable
{
    // Serializable version Identifier
    private static final long serialVersionUID = 1304208733311251112L;
    // Data Members
    private boolean c_FormatVerified;
    private boolean c_LocationChecked;
    private String c_Domain;
    private Integer c_Port;
    private String c_ContainerPublicID;

    //-------------------------------------
    //	toAddress
    //-------------------------------------
    // Params
    //    domain
    //    port
    //
    // Return 
    //    String
    //
    public static String toAddress(String domain, Integer port) {
        StringBuilder sb;
        sb = new StringBuilder();

        // Add the address
        sb.append(domain);
        // A null domain or port is appended as the text "null".
        sb.append(":");
        sb.append(port);

        return (sb.toString());
    }

    /**
     * Constructor taking domain and port as parameters
     * @param domain
     * @param port
     */
    public AFContainerLocation(String domain, Integer port) {
        c_Domain = domain;
        c_Port = port;
        c_FormatVerified = true;
    }

    /**
     * Constructor that takes a String in the form domain:port
     * If it finds the format to be incorrect it still returns an object but isFormatVerified will return false.
     * This can be called to see if a string is formatted correctly. 
     * @param str domain:port String
     */
    public AFContainerLocation(String str) {
        this(str, true);
    }

    /**
     * Constructor that can look up a container for the name of a VDABServiceType.
     * @param str
     * @param lookupService
     */
    public AFContainerLocation(String str, boolean lookupService) {
        int n;

        // Check for a special service type
        Integer vSvc;
        // Only a name with no dot that matches a service type is looked up, so a plain host name
        // without a dot is first tried as a service name.
        if ((str.indexOf(".") < 0) && lookupService && (vSvc = VDABServiceType.getEnum().getCode(str)) != null) {
            RemoteContainer container;
            // A service location is marked format verified, and the container must not be
            // null.
            container = ServiceGroup.getAvailableContainer(vSvc);
            c_Domain = container.get_Domain();
            c_Port = container.get_Port();
            c_FormatVerified = true;
            return;
        }
        
        // Find the domain/port separator
        n = str.indexOf(":");
        // No colon, or a colon at position 0, takes the whole string as the domain with the
        // default port. So ":80" becomes domain ":80".
        if (n <= 0) {
            c_Domain = str;
            c_Port = ContainerDefaults.CONTAINER_PORT;
            c_FormatVerified = true; // Only domain name specified.

            return;
        }
        
        // Create the location
        c_Domain = str.substring(0, n);
        try {
            // For "host:abc" the domain is kept, but the port stays null and the format is not
            // verified.
            c_Port = Integer.parseInt(str.substring(n + 1));
            c_FormatVerified = true; // Successfully converted port from String
        } catch (Exception excl) {
            return; // not formatted correctly
        }
    }

    /**
     * Is format verified.
     * @return   boolean
     */
    public final boolean isFormatVerified() {
        return (c_FormatVerified);
    }

    /**
     * Get the port.
     * @return  Integer
     */
    public final Integer getPort() {
        return (c_Port);
    }

    /**
     * Get the domain name.
     * @return String
     */
    public final String getDomain() {
        return (c_Domain);
    }
    
    /**
     * Get the string representation of the info.
     * @return String
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(c_Domain);
        builder.append(":");
        builder.append(c_Port);
        return (builder.toString());
    }
}
