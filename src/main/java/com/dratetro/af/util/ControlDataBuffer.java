/*
 * Keeps a set of distinct strings in one delimiter-framed string, such as "#a#b#" holding a and b,
 * so a membership test is a search for delimiter, value, delimiter. Values are added with set or
 * setAll, removed with reset, and read back as an array or a re-delimited string. The buffer
 * starts with a delimiter, and each stored value is followed by one.
 */
package com.dratetro.af.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class ControlDataBuffer implements Serializable {

    private static final long serialVersionUID = 2301708831453584925L;
    /**
     * Holds the framed values; a length below 2 means only the leading delimiter is present.
     */
    StringBuilder c_Buffer;
    String c_Name;
    /**
     * Only the first character of the given delimiter is kept, and it is used for all framing and
     * splitting.
     */
    String c_Delim;

    public ControlDataBuffer(String pName, String pDelim) {
        c_Buffer = new StringBuilder(pDelim);
        c_Delim = pDelim.substring(0,1);
        c_Name = pName;
    }
    
    public ControlDataBuffer(String pName, String pVals, String pDelim) {
        this(pName,pDelim);
        setAll(pVals,pDelim);
    }
    
    public ControlDataBuffer(String pName, String[] pVals, String pDelim) {
        this(pName,pDelim);
        set(pVals);
    }
    
    public ControlDataBuffer(String pName) {
        this(pName,"#");
    }
    
    public void clear() {
        c_Buffer = new StringBuilder(c_Delim);
    }
    
    public boolean isEmpty() {
        if (c_Buffer.length() < 2) 
            return true;
        return false;
    }
    
    public int bufferLength() {
        return c_Buffer.length();
    }
    
    public String getAllSet(String pDelim) {
        String work = c_Buffer.substring(1);
        // The result keeps the trailing delimiter, so "#a#b#" becomes "a,b," when a comma is
        // given.
        work = work.replace(c_Delim,pDelim.substring(0,1));
        return work;
    }
    
    public String[] getAllSet() {
        String work = c_Buffer.substring(1);
        // The leading delimiter is skipped before splitting and split drops the trailing empty
        // piece, while an empty buffer yields one empty string.
        String[] results = work.split(Pattern.quote(c_Delim));
        return results;
    }
    
    public boolean isSet(String pVal) {
        if (c_Buffer.indexOf(c_Delim + pVal + c_Delim) >= 0 ) {
            return true;
        }
        return false;
    }
    
    public ControlDataBuffer set(String pVal) {
        // A value already present is not appended again, which keeps entries distinct.
        if (!isSet(pVal)) {
            c_Buffer.append(pVal);
            c_Buffer.append(c_Delim);
        }  
        return this;  
    }
    
    public ControlDataBuffer setOnly(String pVals, String pDelim) {
        clear();
        return setAll(pVals,pDelim); 
    }
    
    public ControlDataBuffer setAll(String pVals, String pDelim) {
        // StringTokenizer skips empty tokens, so repeated delimiters add no empty value.
        StringTokenizer st = new StringTokenizer(pVals,pDelim.substring(0,1));
        while (st.hasMoreTokens()) {
            set(st.nextToken());
        }
        return this;
    }
    
    public ControlDataBuffer set(String[] pVals) {
        for (String pVal : pVals) {
            set(pVal);
        }
        return this; 
    }
    
    public ControlDataBuffer setAll(ControlDataBuffer pBuffer) {
        set(pBuffer.getAllSet());
        return this;
    }
    
    public ControlDataBuffer reset(String[] pVals) {
        for (String pVal : pVals) {
            reset(pVal);
        }
        return this; 
    }
    
    public ControlDataBuffer reset(String pVal) {
        if (isSet(pVal)) {  
            String myVal = c_Delim + pVal + c_Delim;
            int pos = c_Buffer.indexOf(myVal);
            int endPos = pos + myVal.length();
            // Replacing the framed value with a single delimiter keeps the framing intact:
            // resetting b in "#a#b#c#" gives "#a#c#".
            c_Buffer.replace(pos, endPos, c_Delim);
        }
        return this;
    }
    
    public void addAllToList(ArrayList pAList) {
        for (String s : getAllSet()) {
            pAList.add(s);
        }
    }
    
}
