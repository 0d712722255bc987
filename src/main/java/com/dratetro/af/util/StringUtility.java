package com.dratetro.af.util;

import com.dratetro.af.datatypes.AFEnvParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility methods for manipulating strings. 
 */
public class StringUtility {

    private static String tagStart = "${";
    private static String tagEnd = "}";
        
    /**
     * Return length of the longest string in the array. 
     */
    public static int getMaxLength(String[] data) {
        int max = 0;
        // An empty array gives 0, and a null element throws.
        for (String s : data) if (s.length() > max) max = s.length();
        return max;
    }

    /**
     * Return an Integer, Long or Double object parsed from the string argument. 
     */
    public static Object getNumericValue(String s) {
        StringBuilder buff = new StringBuilder();
        boolean isDecimal = false;
        boolean hasSign = false;
        boolean error = false;
        // Parsing stops at the first character that is not allowed and keeps what was read so far:
        // "12a3" gives 12.
        for (int i = 0; i < s.length() && error == false; i++) {
            char c = s.charAt(i);
            switch (c) {
                case '.':
                    if (! isDecimal) {
                        buff.append(c);
                        isDecimal = true;
                    } else 
                        error = true;
                    break;
                case '-':
                    // A minus sign is accepted only as the first kept character. Later ones are
                    // dropped, so "1-2" gives 12.
                    if (! hasSign) {
                        if (buff.length() <= 0) {
                            buff.append(c);
                            hasSign = true;
                        }
                    }
                    break;
                case '0':
                    // intentional drop through to digits
                case '1':
                    // intentional drop through to digits
                case '2':
                    // intentional drop through to digits
                case '3':
                    // intentional drop through to digits
                case '4':
                    // intentional drop through to digits
                case '5':
                    // intentional drop through to digits
                case '6':
                    // intentional drop through to digits
                case '7':
                    // intentional drop through to digits
                case '8':
                    // intentional drop through to digits
                case '9':
                    buff.append(c);
                    break;
                default:
                    error = true;
            }
        }
        if (buff.length() <= 0) return null;
        try {
            // Six characters or fewer, sign included, give an Integer and longer give a Long:
            // "123456" gives an Integer and "-123456" gives a Long. A lone "-" or ".", or a value
            // beyond Long range, gives null.
            if (isDecimal)
                return Double.valueOf(buff.toString());
            else if (buff.length() < 7)
                return Integer.valueOf(buff.toString());
            else
                return Long.valueOf(buff.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Extract units from a string. For example, "10.4m" would return "m". 
     */
    public static String getUnits(String s) {
        // Non-numeric characters are collected. A digit or '.' after them discards what was
        // collected, so the last run wins: "10m5s" gives "s" and "m10" gives "".
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '.':
                    // intentional drop through to digits
                case '0':
                    // intentional drop through to digits
                case '1':
                    // intentional drop through to digits
                case '2':
                    // intentional drop through to digits
                case '3':
                    // intentional drop through to digits
                case '4':
                    // intentional drop through to digits
                case '5':
                    // intentional drop through to digits
                case '6':
                    // intentional drop through to digits
                case '7':
                    // intentional drop through to digits
                case '8':
                    // intentional drop through to digits
                case '9':
                    if (buff.length() > 0) buff = new StringBuilder();
                    break;
                default:
                    buff.append(c);
            }
        }
        return buff.toString();
    }


    /**
     * Parse an Integer object from the string argument. 
     */
    public static Integer getIntegerFromDigitsOnly(String s) {
        String ds;
        ds = digitsOnly(s);
        if (ds.length() > 0)
            return Integer.valueOf(ds);
        return null;
    }

    /**
     * Returns only the numeric digits.
     * Any 0 prefix is returned as a part of the result.
     * Embedded letters and symbols within the string are skipped over. 
     */
    public static String digitsOnly(String s) {
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '0':
                    // intentional drop through to digits
                case '1':
                    // intentional drop through to digits
                case '2':
                    // intentional drop through to digits
                case '3':
                    // intentional drop through to digits
                case '4':
                    // intentional drop through to digits
                case '5':
                    // intentional drop through to digits
                case '6':
                    // intentional drop through to digits
                case '7':
                    // intentional drop through to digits
                case '8':
                    // intentional drop through to digits
                case '9':
                    buff.append(c);
                    break;
                default:
                    ; // Ignore non-digit data
            }
        }
        return buff.toString();
    }

    /**
     * Returns the total number of times the substring is encountered in the passed string. 
     */
    public static int countOccurances(String checkString, String subString) {
        int countFound = 0;
        int subLength = subString.length();
        int pos = 0;
        while (true) {
            // Matches do not overlap: "aaaa" contains "aa" twice.
            pos = checkString.indexOf(subString, pos);
            if (pos < 0) break; else countFound++;
            pos = pos + subLength;
        } 
        return countFound;
    }
    
    /**
     * Separate a CamelCaseName to Camel Case Name. 
     */
    public static String padCamelCase(String camelCase){
        // The patterns split in three places: before an uppercase letter that starts a lowercase
        // run after uppercase, before an uppercase letter after a non-uppercase one, and between a
        // letter and a non-letter. "parseXMLFile2" becomes "parse XML File 2".
        String[] patterns = new String[]{
                "(?<=[A-Z])(?=[A-Z][a-z])",
                "(?<=[^A-Z])(?=[A-Z])",
                "(?<=[A-Za-z])(?=[^A-Za-z])"
            };
            String regex = String.format("%s|%s|%s", (Object[]) patterns);
            return camelCase.replaceAll(regex, " ");
    }

    /**
     * Split an object name into words.
     * The name can be underscore delimited or CamelCase.
     */
    public static String[] splitObjectName(String objName) {
        if (objName == null) return new String[0];
        String[] ssplits = objName.split("_");
        // Underscores take precedence. Camel case is used only when splitting on "_" yields a
        // single piece.
        if (ssplits.length > 1) return ssplits;
        String paddedName = StringUtility.padCamelCase(objName);
        return paddedName.split(" ");
    }

    /**
     * Split an object name into words and concatenate.
     */
    public static String spaceObjectName(String oname) {
        String[] names = splitObjectName(oname);
        StringBuilder buff = new StringBuilder();
        for (String s : names) { 
            if (buff.length() > 0) buff.append(" "); 
            buff.append(s);
        }
        return(buff.toString());
    }

    /**
     * Combine strings in a list together, each followed by the delimiter string, to form a single output string.
     */
    public static String getDelimitedStrings(List list, String delim) {
        // Every element must be a String, or toArray throws ArrayStoreException.
        return getDelimitedStrings((String[])list.toArray(new String[list.size()]), delim);
    }

    /**
     * Combine strings in an array together with intervening delimiter strings to form a single output string.
     * Delimiters are included for each element and terminate running list.
     */
    public static String getDelimitedStrings(String[] sItems, String delim) {
        StringBuilder buff = new StringBuilder();
        if (sItems != null && sItems.length > 0) {
            for (String sitem : sItems) {
                // The delimiter follows the last item too: ["a","b"] with "," gives "a,b,".
                buff.append(sitem).append(delim);
            }
            return buff.toString();
        } else 
            return "";
    }
    
    /**
     * Find all occurrences of the target string and place resulting subsequent
     * strings in an array.
     */
    public static ArrayList locateAllAfter(String data, String start) {
        // Text before the first marker is dropped. "x=1x=2" with "x=" gives ["1","2"].
        ArrayList alist = new ArrayList();
        int posStart = 0;
        int posFrom = 0;
        int posEnd = data.length();
        int posTemp;
        while (posStart < posEnd) {
            posTemp = data.indexOf(start, posFrom);
            if (posTemp < 0) break;
            posStart = posTemp + start.length();
            // The next marker is searched one character past the current one, so a marker directly
            // after another becomes part of the segment.
            posFrom = posStart + 1;
            posTemp = data.indexOf(start, posFrom);
            if (posTemp < 0) {
                alist.add(data.substring(posStart));
                break;
            } else
                alist.add(data.substring(posStart,posTemp));
        }
        return alist;
    }

    /**
     * Return all strings between two target strings. Subsequent strings between
     * items are placed in the list.
     */
    public static ArrayList locateAllBetween(String data, String start, String end) {

        ArrayList alist = new ArrayList();
        int posStart = 0;
        int posFrom = 0;
        int posEnd = 0;
        int posTemp;
        int posMax = data.length();
        // "[a][b]" with "[" and "]" gives ["a","b"]. A null start continues from the previous end,
        // and a null end runs to the end of data.
        while (posStart < posMax) {
            posStart = posEnd;
            posEnd = posMax;
            if (start != null) {
                posTemp = data.indexOf(start, posFrom);
                if (posTemp < 0) break;
                posStart = posTemp + start.length();
                // Without an end marker the next start is searched after this one
                posFrom = posStart;
            }
            if (end != null) {
                posFrom = posStart + 1;
                // The end is searched from one character past the start, so content is never
                // empty.
                posEnd = data.indexOf(end, posFrom);
                if (posEnd < 0) break;
            }
            alist.add(data.substring(posStart,posEnd));
        }
        return alist;
    }

    /**
     * Return a string between two target strings.
     */
    public static String locateBetween(String data, String start, String end) {
        int posStart = 0;
        int posEnd = data.length();
        if (start != null) {
            posStart = data.indexOf(start, 0);
            // Returns null if either marker is missing. A null start means from position 0, and a
            // null end means to the end of data.
            if (posStart < 0) return null;
            posStart = posStart + start.length();
        }
        if (end != null) {
            // The end is searched one character past the start, so "${}x}" yields "}x" and "[-]"
            // yields null.
            posEnd = data.indexOf(end, posStart + 1);
            if (posEnd < 0) return null;
        }
        return data.substring(posStart, posEnd);
    }

    /** 
     * Return the last token in a string that contains several tokens 
     * separated by delimiters.
     */
    public static String getLastToken(String s, String delim) {
        // delim is a set of single characters. The result is null when s holds no tokens.
        StringTokenizer st = new StringTokenizer(s,delim);
        String last = null;
        while (st.hasMoreTokens()) {
            last = st.nextToken();
        }
        return last;
    }

    /**
     * Enclose a name within tag markers.
     */
    public static String addTagMarkers(String name) {
        StringBuilder fullName = new StringBuilder();
        fullName.append(StringUtility.tagStart);
        fullName.append(name);
        fullName.append(StringUtility.tagEnd);
        return fullName.toString();
    }

    /**
     * Return the contents of a string surrounded by the tags considered local
     * to this class.
     */
    public static String getTag(String sval) {
        return locateBetween(sval, StringUtility.tagStart, StringUtility.tagEnd);
    }


    /**
     * Determine whether a string begins with a tag.
     */
    public static boolean startsWithTag(String sval) {
        // True only when the tag starts at position 0.
        if (sval.indexOf(StringUtility.tagStart) == 0) return true;
        return false;
    }

    /**
     * Determine whether a string contains a tag.
     */
    public static boolean hasTags(String sval) {
        if (sval.indexOf(StringUtility.tagStart) >= 0) return true;
        return false;
    }

    public static String buildFromTemplate(String template, HashMap tagmap) {
        return buildFromTemplate(template, StringUtility.tagStart, StringUtility.tagEnd, tagmap);
    }

    public static String buildFromTemplateWithEnv(String template, HashMap tagmap) {
        return buildFromTemplateWithEnv(template, StringUtility.tagStart, StringUtility.tagEnd, tagmap);
    }

    public static String buildFromTemplateWithEnv(String template, String tagStart, String tagEnd, HashMap tagmap) {
        String[] tags = StringUtility.getAllTags(template, tagStart, tagEnd);
        for (String tag : tags) {
            // Tags that are not environment parameters are left to the caller's tagmap.
            // Environment values are written into that map and overwrite existing entries.
            if (! AFEnvParam.isValidGroup(tag)) continue;
            AFEnvParam afp = AFEnvParam.fromString(tag);
            Object obj = afp.getValue();
            if (obj != null)
                tagmap.put(tag, obj.toString());
        }
        return buildFromTemplate(template, tagStart, tagEnd, tagmap);
    }

    public static String[] splitToSize(String s, String delim, int size) {
        // delim is a regular expression. The result always has size entries: missing pieces are
        // null and extra pieces are dropped. "a,b" with size 3 gives ["a","b",null].
        String[] results = s.split(delim);
        String[] maxSize = new String[size];
        for (int i = 0; i < results.length && i < size; i++) maxSize[i] = results[i];
        return maxSize;
    }

    public static String[] getAllTags(String source) {
        return getAllTags(source, StringUtility.tagStart, StringUtility.tagEnd);
    }

    public static String[] getAllTags(String source, String tagB, String tagE) {
        int pos = 0;
        ArrayList alist = new ArrayList();
        while (true) {
            int posB = source.indexOf(tagB, pos);
            if (posB < 0) break;
            pos = posB + tagB.length();
            int posE = source.indexOf(tagE, pos);
            // Empty tags like "${}" and start markers without an end are skipped. The scan then
            // continues after the start marker.
            if (posE > pos) {
                alist.add(source.substring(pos,posE));
                pos = posE + tagE.length();
            } 
        }
        return (String[])alist.toArray(new String[ alist.size() ]);
    }

    public static String buildFromTemplate(String template, String tagB, String tagE, HashMap tagmap) {
        int posBtag = 0;
        int posEtag = 0;
        int oldpos = 0;
        StringBuilder buff = new StringBuilder();
        while (true) {
            posBtag = template.indexOf(tagB, oldpos);
            if (posBtag < 0) break;
            buff.append(template.substring(oldpos, posBtag));
            oldpos = posBtag + tagB.length();
            posEtag = template.indexOf(tagE, oldpos);
            // A tag with no map entry becomes empty text. An empty tag or a missing end drops the
            // start marker and copies the rest literally: "a${}b" gives "a}b". With name mapped to
            // Bob, "Hi ${name}!" gives "Hi Bob!".
            if (posEtag > oldpos) {
                String tag = template.substring(oldpos,posEtag);
                String tagval = (String)tagmap.get(tag);
                if (tagval != null) buff.append(tagval);
                oldpos = posEtag + tagE.length();
            } 
        }
        if (oldpos < template.length())
            buff.append(template.substring(oldpos));
        return buff.toString();
    }


    /**
     * Each character of termList is a separator, and runs of separators give no empty words:
     * "a,,b;" with ",;" gives ["a","b"].
     */
    public static String[] parseLine(String eSeries, String termList) {
        ArrayList alist = new ArrayList();
        int nchr = eSeries.length();
        int i, word_start, word_end;
        word_end = 0;
        word_start = 0;
        for (i=0;i < nchr;i++) {
            char cval = eSeries.charAt(i);
            int j;
            for (j = 0; j < termList.length(); j++) {
                if (cval == termList.charAt(j) ) {
                    if (word_end > word_start) {
                        alist.add(eSeries.substring(word_start,word_end));
                    }
                    word_start = i+1;
                    word_end   = i+1;
                    break;
                }
            }
            if (j >= termList.length())
                word_end = i + 1;
        }
        if (word_end > word_start) {
            alist.add(eSeries.substring(word_start,word_end));
        }
        String words[] = (String[])alist.toArray(new String[alist.size()]);
        return words;
    }

}
