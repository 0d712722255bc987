/*
 * Reads a log file line by line and turns each parsed record into an analysis event, filtered by
 * line range and time window. Each line is split into header fields, either by a bracket template
 * or by delimiter characters, and the rest of the line becomes the message. The date field gives
 * the timestamp, and an optional severity field is matched against a label list. In multi-line
 * mode, lines without a parsable header are appended to the record before them, which is held in
 * pendingRecord until the next header or the end of the file. processEvent sets the time window
 * from the event data and starts a file handler, while readEvents and getTimeInterval read the
 * file directly; all three share pendingRecord, lineCount and matchCount.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.RecordType;
import com.dratetro.af.datatypes.AFEventSearchInfo;
import com.dratetro.af.datatypes.AFLogFileRecord;
import com.dratetro.af.datatypes.AFTimeInterval;
import com.dratetro.af.servicehandlers.FileRetrieveHandler;
import com.dratetro.af.util.ControlDataBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Read data from a logfile and convert to data stream
 * <p>
 * Properties
 * <p>
 * Record type - how the row is broken into tokens
 * <p>
 * Fields are then distinguished by delimiters
 */
public class LogfileRetrieveService extends FileRetrieveService { 
    static {
        RecordType.getEnum();
    }

    public Long get_StartTime() {
        return startTime;
    }

    public void set_StartTime(Long e) {
        startTime = e;
    }

    public Long get_EndTime() {
        return endTime;
    }

    public void set_EndTime(Long e) {
        endTime = e;
    }

    private String parseChars = " ";
    private String parseTemplate;
    private Integer recordType = RecordType.DELIMITED, noHeaderFields = 4;
    private Integer dateField, severityField;
    private String timeDateFormat = "ddMMMyy-HH:mm:ss";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(timeDateFormat);
    private ControlDataBuffer severityLabelBuffer = new ControlDataBuffer("SeverityLabels");
    private Long startTime, endTime;
    private Boolean multiLineRecords = false;

    public Integer get_RecordType() {
        return recordType;
    }

    public void set_RecordType(Integer e) {
        recordType = e;
    }

    public String get_ParseChars() {
        return parseChars;
    }

    public void set_ParseChars(String e) {
        parseChars = e;
    }

    // only used for delimited records (type 2)
    public AnalysisDataDef def_ParseChars(AnalysisDataDef e) {
        if (recordType.intValue() != RecordType.DELIMITED) e.disable();
        return e;
    }

    public String get_ParseTemplate() {
        return parseTemplate;
    }

    public void set_ParseTemplate(String e) {
        parseTemplate = e;
    }

    // only used for template records (type 1)
    public AnalysisDataDef def_ParseTemplate(AnalysisDataDef e) {
        if (recordType.intValue() != RecordType.FIXED) e.disable();
        return e;
    }

    public Integer get_NoHeaderFields() {
        return noHeaderFields;
    }

    public void set_NoHeaderFields(Integer e) {
        noHeaderFields = e;
    }

    /**
     * The header field count attribute is shown only for delimited records.
     */
    public AnalysisDataDef def_NoHeaderFields(AnalysisDataDef e) {
        if (recordType.intValue() != RecordType.DELIMITED) e.disable();
        return e;
    }

    public Integer get_DateField() {
        return dateField;
    }

    public void set_DateField(Integer e) {
        // Field numbers are 1-based and index the split fields in parseRecord; zero or less is
        // refused with an error, and the previous value is kept.
        if (e > 0) dateField = e; else
            setError("Date field number must be between 1 and " + noHeaderFields.intValue());
    }

    public String get_TimeDateFormat() {
        return timeDateFormat;
    }

    public void set_TimeDateFormat(String e) {
        try {
            // The SimpleDateFormat constructor throws on an invalid pattern, and it runs first, so
            // both fields stay unchanged when a pattern is rejected.
            dateFormat = new SimpleDateFormat(e);
            timeDateFormat = e;
        } catch (Exception E) {
            setError("Improper log data format FORMAT=" + e);
        }
    }

    public Integer get_SeverityField() {
        return severityField;
    }

    public void set_SeverityField(Integer e) {
        // Same 1-based rule as the date field; the severity field is used only when severity
        // labels are also set.
        if (e > 0) severityField = e; else
            setError("Date field number must be between 1 and " + noHeaderFields.intValue());
    }

    public String get_SeverityLabels() {
        if (severityLabelBuffer.isEmpty()) return null;
        return severityLabelBuffer.getAllSet(",");
    }

    public void set_SeverityLabels(String e) {
        // An empty string clears the labels, a comma-separated string sets each label, and any
        // other string sets a single label. The position of a label in the list becomes the
        // severity value in parseRecord.
        if (e.length() <= 0) severityLabelBuffer.clear();
        else if (e.contains(",")) severityLabelBuffer.setAll(e, ","); else severityLabelBuffer.set(e);
        // The array is refreshed here because parseRecord reads the array, not the buffer.
        severityLabelArray = severityLabelBuffer.getAllSet();
    }

    private String[] severityLabelArray;

    public Boolean get_MultiLineRecords() {
        return multiLineRecords;
    }

    public void set_MultiLineRecords(Boolean e) {
        multiLineRecords = e;
    }

    public void _init() {
        super._init();
        // Clearing both line limits makes the instance read the whole file.
        set_FirstLine(null);
        set_LastLine(null);
    }

    public synchronized void processEvent(AnalysisEvent currentEvent) {
        if (!currentEvent.isTriggerEvent()) {
            AnalysisData eventdata = currentEvent.getAnalysisData();
            AnalysisData[] leaves = eventdata.getAllSimpleLongs();
            long low = -1, high = -1;
            // Ordering the first two long values makes the window independent of their order: 500
            // then 100 gives start 100 and end 500. A single value sets only the start and clears
            // the end, and no values leave the window as it was.
            if (leaves.length > 1) {
                low = leaves[0].getDataAsLong();
                high = leaves[1].getDataAsLong();
                if (low > high) {
                    set_StartTime(high);
                    set_EndTime(low);
                } else {
                    set_StartTime(low);
                    set_EndTime(high);
                }
            } else if (leaves.length > 0) {
                set_StartTime(leaves[0].getDataAsLong());
                set_EndTime(null);
            }
        }
        // The file is read by the handler, which is created here for both trigger and data events.
        // Each request reads the file from its start, so no record is left pending from the last.
        resetContentLists();
        FileRetrieveHandler hndl = new FileRetrieveHandler(this, currentEvent);
    }

    @Override
    public final AnalysisEvent readNextEvent(BufferedReader reader)
            throws IOException {
        // skip ahead to the first line
        if (firstLine != null) {
            // Skips lines until lineCount reaches firstLine, so reading resumes on line firstLine +
            // 1.
            while (lineCount < firstLine) {
                String line = reader.readLine();
                if (line == null) break;
                lineCount++;
            }
        }
        // No new event is started once lastLine lines have been read.
        if (lastLine != null) if (lineCount >= lastLine) return null;
        AFLogFileRecord currentrecord;
        while (true) {
            if ((currentrecord = getNextFileRecord(reader)) == null)
                return null;
            if (startTime != null) {
                // Records older than startTime are skipped, and reading goes on.
                if (currentrecord.getTimestamp() < startTime) continue;
            }
            break;
        }
        if (endTime != null) {
            // A record newer than endTime ends the read instead of being skipped, so records after
            // it are not looked at.
            if (currentrecord.getTimestamp() > endTime) return null;
        }
        // matchCount counts returned events; readEvents uses it to stop at maxevents.
        matchCount++;
        return new AnalysisEvent(currentrecord.getTimestamp(), this, currentrecord.getAnalysisData());
    }

    private AFLogFileRecord pendingRecord;

    /**
     * Dropping the pending record makes the next read start without a record carried over from an
     * earlier pass.
     */
    private void resetContentLists() {
        pendingRecord = null;
    }

    /**
     * In multi-line mode a record is returned when the next header line arrives, and the last
     * pending record at end of file.
     */
    private AFLogFileRecord getNextFileRecord(BufferedReader reader)
            throws IOException {
        AFLogFileRecord newrecord;
        while (true) {
            String line;
            // At end of file the pending record, if any, is returned; a later call then returns
            // null because pendingRecord was cleared.
            if ((line = reader.readLine()) == null) {
                newrecord = pendingRecord;
                pendingRecord = null;
                break;
            }
            lineCount++;
            newrecord = parseRecord(line);
            // In single-line mode, lines that do not parse are skipped.
            if (!multiLineRecords) {
                if (newrecord == null) continue;
                break;
            }
            // lines without a record header belong to the pending record
            if (newrecord == null) {
                // Continuation lines that come before any header line are dropped, because there
                // is no pending record to append them to.
                if (pendingRecord != null) pendingRecord.appendMessage(line);
            } else {
                if (pendingRecord == null) {
                    pendingRecord = newrecord;
                    continue;
                }
                // A header line closes the pending record. For lines H1, x, H2, the first call
                // keeps H1, appends x to it, and returns H1 when H2 arrives, leaving H2 pending.
                AFLogFileRecord cur = pendingRecord;
                pendingRecord = newrecord;
                newrecord = cur;
                break;
            }
        }
        return newrecord;
    }

    /**
     * The template and the record are walked in step by position, so each [...] span in the
     * template copies the same character range from the record, brackets included. For example,
     * with noHeaderFields 2, template "[dd] [hh]" on "[01] [02] msg" gives "[01]" and "[02]" and
     * returns 9, so the message " msg" starts at index 9. Walking stops at the end of either
     * string or after noHeaderFields fields.
     */
    private int parseBracketFields(ArrayList fields, String record) {
        // parse out all tokens in the record, handle it brute force
        // we look at strings enclosed in '[' and ']' and use them as
        // discrete fields
        // assumption - tokens will be complete, no parens embedded within parens
        int i = 0, n = 0, reclen = 0;
        int startparen = -1;
        int numtemplate = 0;
        int endparen;
        reclen = record.length();
        numtemplate = parseTemplate.length();
        for (; (i < reclen) && (n < noHeaderFields) && (i < numtemplate); i++) {
            char tmpchar = parseTemplate.charAt(i);
            char recchar = record.charAt(i);
            // at start, means that we will save substring
            if (parseTemplate.charAt(i) == '[') startparen = i;
            else if (parseTemplate.charAt(i) == ']') {
                endparen = i;
                if ((i > 0) && (startparen >= 0) && (endparen > startparen)) {
                    fields.add(record.substring(startparen, endparen + 1));
                    n++;
                }
            }
        }
        return i;
    }

    /**
     * Runs of delimiters produce no empty fields, because a field is added only when it has at
     * least one character. With parseChars " " and noHeaderFields 2, "a  b rest" gives "a" and "b"
     * and returns 5, so "rest" becomes the message. Characters after the last delimiter are not
     * added here.
     */
    private int parseDelimitedFields(ArrayList fields, String line) {
        int i = 0, n = 0, linelen = 0, field_start = 0, field_end = 0;
        linelen = line.length();
        while ((i < linelen) && (n < noHeaderFields)) {
            if (parseChars.indexOf(line.charAt(i)) >= 0) {
                if (field_end > field_start) {
                    fields.add(line.substring(field_start, field_end));
                    n++;
                }
                i++;
                field_start = i;
                field_end = i;
            } else {
                i++;
                field_end = i;
            }
        }
        return i;
    }

    private AFLogFileRecord parseRecord(String line) {
        int i = 0;
        ArrayList fields = new ArrayList();
        switch (recordType) {
            case RecordType.FIXED:
                i = parseBracketFields(fields, line);
                break;
            case RecordType.DELIMITED:
                i = parseDelimitedFields(fields, line);
                break;
        }
        // Whatever follows the header fields, even an empty string, is added as the last field and
        // becomes the message.
        fields.add(line.substring(i));
        String[] allfields = (String[]) fields.toArray(new String[fields.size()]);
        // we don't like records with less than our fields
        if (allfields.length <= noHeaderFields) return null;
        // without time, sorry
        if (dateField == null) return null;
        Date recdate = null;
        // dateField is 1-based, so field 1 is allfields[0].
        String recdatestring = allfields[dateField - 1];
        try {
            // SimpleDateFormat.parse(String) needs only a matching prefix of the field and ignores
            // any trailing text.
            recdate = dateFormat.parse(recdatestring);
        } catch (Exception e) {
            // if the date can't be understood, sorry
            return null;
        }
        // A record without a matching label keeps severity 1; a matched label gives its index in
        // the label list, so the first label gives 0.
        int recseverity = 1;
        if ((severityField != null) && (severityLabelArray != null)) {
            boolean foundseverity = false;
            String recstringseverity = allfields[severityField - 1];
            for (i = 0; (i < severityLabelArray.length) && !foundseverity; i++) {
                if (recstringseverity.equals(severityLabelArray[i])) {
                    recseverity = i;
                    foundseverity = true;
                }
            }
        }
        AFLogFileRecord recData = new AFLogFileRecord(recdate.getTime(), recseverity);
        // Only the message field is kept on the record, together with the timestamp and severity;
        // the other header fields are dropped.
        recData.appendMessage(allfields[allfields.length - 1]);
        return recData;
    }

    /**
     * Get a bunch of events between times, returns them in a list
     */
    public final AnalysisEvent[] readEvents(AFEventSearchInfo searchcrit, Integer maxevents) {
        resetContentLists();
        // The line and match counters and startTime are saved here and restored at the end. The
        // counters restart at zero, so firstLine and lastLine apply to this pass.
        long startline = getLineCount();
        int startcount = getMatchCount();
        setLineCount(0L);
        setMatchCount(0);
        Long savedStartTime = startTime;
        ArrayList eventlist = new ArrayList();
        try {
            AnalysisEvent newEvent;
            openFile();
            BufferedReader reader = getReader();
            // The search's oldest time replaces startTime for this pass, while endTime still
            // applies.
            startTime = searchcrit.getOldest().longValue();
            while ((newEvent = readNextEvent(reader)) != null) {
                eventlist.add(newEvent);
                // Because matchCount restarted at zero, the loop stops after maxevents events; a
                // null maxevents reads to the end.
                if (maxevents != null) {
                    int nextcount = getMatchCount();
                    if (nextcount >= maxevents.intValue()) break;
                }
            }
        } catch (Exception e) {
            setError("Unable to read log file e>" + e);
        }
        startTime = savedStartTime;
        setLineCount(startline);
        setMatchCount(startcount);
        return (AnalysisEvent[]) eventlist.toArray(new AnalysisEvent[eventlist.size()]);
    }

    /**
     * Get the time interval corresponding to the entire contents of the log file
     */
    public final AFTimeInterval getTimeInterval() {
        resetContentLists();
        try {
            openFile();
            BufferedReader reader = getReader();
            long mintime = Long.MAX_VALUE, maxtime = Long.MIN_VALUE;
            Long nextts;
            AnalysisEvent newEvent = null;
            // Records come through readNextEvent, so the current line range and time window still
            // filter them. If no record gives a timestamp, the interval runs from Long.MAX_VALUE
            // to Long.MIN_VALUE.
            while ((newEvent = readNextEvent(reader)) != null) {
                if ((nextts = AFLogFileRecord.getTimestampFromData(newEvent.getAnalysisData())) != null) {
                    if (nextts < mintime) mintime = nextts;
                    if (nextts > maxtime) maxtime = nextts;
                }
            }
            return new AFTimeInterval("LOGFILE_TIME", mintime, maxtime);
        } catch (Exception e) {
            setError("Unable to read log file e>" + e);
        }
        // Null is returned only when reading the file threw.
        return null;
    }
}
