/*
 * Keeps the last `rows` text lines from incoming events in a fixed circular array and returns them
 * oldest first, either joined with newlines or as an array. processEvent appends a string value
 * directly, or each string from the string list of a non-string value. totalWritten counts every
 * append so readers can tell whether the array has wrapped. _start, _reset and set_Rows reallocate
 * the array and drop all lines.
 */
package com.dratetro.af.uivisual;

import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisVisual;
import com.dratetro.af.constants.TextType;

import java.util.ArrayList;
import java.util.Iterator;

public class TextBoxVisual
extends AnalysisVisual
{
	private int rows = 5;
	private int columns = 80;
	private String[] lines = new String[rows];
	/**
	 * Next slot to write; it can rest at rows until the next append wraps it to zero.
	 */
	private int writeIndex = 0;
	/**
	 * Compared with writeIndex: it only exceeds writeIndex after the array has wrapped.
	 */
	private long totalWritten = 0;
	private Integer textType = 0;
	
	static{
		AFEnum _init = TextType.getEnum();
	}

	public Integer get_IconCode()
	{
		return 702;
	}
	
	public Integer get_Rows()
	{return rows;}
	public void set_Rows(final Integer number)
	{
		rows = number;
		// Reallocating also discards every line already held.
		resolveBufferedEvents();    //pick up the new number of rows;
	}

	public Integer get_TextType()
	{
		return textType;
	}
	public void set_TextType(Integer type)
	{
		textType = type;
	}
	
	public Integer get_Columns()
	{return columns;}
	public void set_Columns(final Integer number)
	{columns = number;}

	public String get_TextBuffer()
	{
		StringBuilder sb = new StringBuilder();
		
		// With rows 3 and appends a, b, c, d, d wraps into slot 0, leaving writeIndex 1 and
		// totalWritten 4. This loop emits slots 1 and 2 (b, c) and the next loop emits slot 0 (d).
		// Before any wrap the two counters are equal, so only the second loop runs.
		if (totalWritten > writeIndex)  //buffer has wrapped, oldest lines first
		{
			for (int i=writeIndex; i<rows;i++)
				if (lines[i] != null)
					sb.append(lines[i]).append("\n");
		}

			//add the lines to end of list in order
		for (int i=0; i<writeIndex;i++)
			if (lines[i] != null)
				sb.append(lines[i]).append("\n");
		
		return sb.toString();
	}
	
	public String[] get_TextLines()
	{
		ArrayList outputList = new ArrayList();
		
		// Uses the same oldest-first ordering as get_TextBuffer.
		if (totalWritten > writeIndex)  //buffer has wrapped, oldest lines first
		{
			for (int i=writeIndex; i<rows;i++)
				if (lines[i] != null)
					outputList.add(lines[i]);
		}

			//add the lines to end of list in order
		for (int i=0; i<writeIndex;i++)
			if (lines[i] != null)
				outputList.add(lines[i]);
		
		return (String[])outputList.toArray(new String[outputList.size()]);
	}
	public void _start()
	{
		resolveBufferedEvents();
		super._start();
	}

	public void _reset()
	{
		resolveBufferedEvents();
	}

	private void resolveBufferedEvents()
	{
		lines = new String[rows];
		writeIndex = 0;
		totalWritten = 0;
	}
	
	public void processEvent(AnalysisEvent event)
	{
		if (event.isTriggerEvent())
			return;
		
		AnalysisData data = event.getAnalysisData();
		AnalysisData selectdata = getSelectedData(data);
		
		if (selectdata.isString())
			appendLine(selectdata.getStringData());
		else
		{
			ArrayList stringList = selectdata.addToStringList(0,null);
			for(Iterator it=stringList.iterator();it.hasNext();)
				appendLine((String)it.next());
		}
	}
	
	private void appendLine(String selection)
	{
		// The wrap is deferred to the next write, so after exactly `rows` appends writeIndex
		// equals rows and readers see a full array that has not wrapped.
		if (writeIndex >= rows)
			writeIndex = 0;
		
		lines[writeIndex++] = selection;
		totalWritten++;
	}
}
