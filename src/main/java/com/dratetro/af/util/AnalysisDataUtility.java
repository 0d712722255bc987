package com.dratetro.af.util;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.datatypes.AFTagValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods for manipulating AnalysisData objects. 
 */
public class AnalysisDataUtility {

    /**
     * Find the smallest time difference between elements in a time series.
     */
    public static Integer getMinDataInterval(AnalysisData[] ds) {
        // Starting at Integer.MAX_VALUE lets the first real gap replace it. Fewer than two
        // elements leave it unchanged, so the result is null. For timestamps 1000, 1500, 1700 the
        // result is 200.
        int minInterval = Integer.MAX_VALUE;
        for (int i = 1; i < ds.length; i++) {
            long ts = ds[i].getTimestamp();
            // Gaps are not made absolute, so a timestamp lower than the one before it gives a
            // negative interval, and that interval becomes the minimum.
            long interval = ts - ds[i-1].getTimestamp();
            if (interval < minInterval) 
                minInterval = (int)interval;
        }
        if (minInterval == Integer.MAX_VALUE) 
            return null;
        return minInterval;
    }

    /**
     * Return an array of tag-value pairs for the sub data whose attributes are editable on the object. 
     */
    public static AFTagValue[] getAllSettableData(AnalysisObject aobj, AnalysisData meta) {
        AnalysisData[] locals = meta.getAllSimpleSubData();
        ArrayList alist = new ArrayList();
        for (AnalysisData local : locals) {
            AFTagValue tv = new AFTagValue(local);
            // Only tags the object reports as editable are kept. Their order follows
            // getAllSimpleSubData.
            if (aobj.isAttributeEditable(tv.getTag())) alist.add(tv);
        }
        return (AFTagValue[])alist.toArray(new AFTagValue[alist.size()]);
    }
    
    /**
     * Fields whose attribute cannot be read are skipped without notice, so ac may end up with
     * fewer entries than fields.
     */
    public static void addObjectAttributeData(AnalysisCompoundData ac, AnalysisObject aobj, String[] fields) {
        for (String fname : fields)
            addObjectAttributeData(ac, aobj, fname);
    }

    public static void addObjectAttributeData(AnalysisCompoundData ac, AnalysisObject aobj, String fname) {
        try {
            ac.addAnalysisData(fname, aobj.getAttribute(fname));
        } catch (AnalysisInvocationException e) {
            // Attribute could not be read; skip it
        }
    }

    
    /**
     * Populate a hash map with string values keyed on the full access path of the element. 
     */  
    public static HashMap buildTagValueMap(AnalysisData adata) {
        HashMap map = new HashMap();
        AnalysisData[] cData = adata.getAllSimpleSubData();
        for (AnalysisData subdata : cData) 
            map.put(subdata.getFullPath(), subdata.getStringData());
        return map;
    }

    /**
     * Populate a hash map with string values keyed on the label. 
     */
    public static HashMap buildLabelValueMap(AnalysisData adata) {
        HashMap map = new HashMap();
        AnalysisData[] cData = adata.getAllSimpleSubData();
        for (AnalysisData subdata : cData) 
            map.put(subdata.getLabel(), subdata.getStringData());
        return map;
    }

    
    /**
     * Return a string of CGI params for a data container. 
     * The string begins with a &. 
     */
    public static String addURLParams(AnalysisData ac) {
        HashMap pmap = AnalysisDataUtility.buildLabelValueMap(ac);
        AnalysisData[] dataset = ac.getAllSimpleSubData();
        StringBuilder params = new StringBuilder();
        // HashMap iteration order is unspecified, so the parameter order need not match the sub
        // data order.
        for (Map.Entry<String, String> pair : (Set<Map.Entry<String, String>>) pmap.entrySet()) {
            params.append("&");
            params.append(encodeParam(pair.getKey()));
            params.append('=');
            params.append(encodeParam(pair.getValue()));
        }
        return params.toString();
    }

    /**
     * Return a string of CGI params for a data container. 
     * The string begins with a ?. 
     */
    public static String buildURLParams(AnalysisData ac) {
        HashMap pmap = AnalysisDataUtility.buildLabelValueMap(ac);
        AnalysisData[] dataset = ac.getAllSimpleSubData();
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> pair : (Set<Map.Entry<String, String>>) pmap.entrySet()) {
            // The first pair gets '?' and the rest get '&'. An empty container returns "" with no
            // '?'.
            if (params.length() == 0)
                params.append('?');
            else
                params.append("&");
            params.append(encodeParam(pair.getKey()));
            params.append('=');
            params.append(encodeParam(pair.getValue()));
        }
        return params.toString();
    }

    private static String encodeParam(String s) {
        try {
            // String.valueOf turns a null value into the text "null". URLEncoder uses form
            // encoding, so a space becomes '+'.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is reached only if the runtime breaks
            // that rule.
            throw new IllegalStateException(e);
        }
    }

}
