/*
 * Finds this host's site-local IP addresses and derives a three-part address prefix from a dotted
 * address, as used to build the address range for a subnet scan. getContainerIPs walks every
 * network interface and every address on it. getSubnetPrefix only reads tokens and does no network
 * access.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * IPUtility class contains utility methods for getting IP information.
 * The getContainerIPs() method gets a list of the site-local IP addresses associated with this container.
 */
public class IPUtility {
    /**
     * Addresses are kept in interface enumeration order, and only site-local ones are included.
     * Each address found is traced with its interface name. The result is an empty array when none
     * match.
     */
    public static String[] getContainerIPs() throws SocketException {
        Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
        ArrayList ipAddresses = new ArrayList();
        while (interfaces.hasMoreElements()) {
            NetworkInterface f = (NetworkInterface) interfaces.nextElement();
            String interfaceName = f.getName();
            Enumeration<InetAddress> addresses = f.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress ip = (InetAddress) addresses.nextElement();
                if (ip.isSiteLocalAddress()) {
                    String ipString = ip.getHostAddress();
                    ipAddresses.add(ipString);
                    AnalysisObject.logTrace("IPUtility.getContainerIPs()", "Site local IP found " + interfaceName + " IP=" + ipString);
                }
            }
        }
        return (String[]) ipAddresses.toArray(new String[ipAddresses.size()]);
    }

    public static String getSubnetPrefix(String ipAddress) {
        StringTokenizer st = new StringTokenizer(ipAddress, ".");
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(st.nextToken()).append(".");
            sb.append(st.nextToken()).append(".");
            sb.append(st.nextToken()).append(".");
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
