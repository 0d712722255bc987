/*
 * Abstract target that buffers recent non-trigger events, all carrying data from one full path.
 * The first event after start or reset fixes that path, refreshes the available data tags, and may
 * auto-select the first simple numeric or boolean element. Events from other paths are dropped.
 * Readers get buffered events or data narrowed to the selected element. The buffer is left out of
 * persistence, and when container-status display is on, each event republishes the buffered data
 * under the node's name.
 */
package com.dratetro.af.graphic;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.constants.ChartType;
import com.dratetro.af.remote.ContainerStatusRecord;
import com.dratetro.af.xml.NodeXmlLoader;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

public abstract class AnalysisNumericDataTarget extends AnalysisTarget {
	static {
		// Runs once at class load for its side effect; the returned enum is discarded.
		ChartType.getEnum();
	}

	/**
	 * The buffer holds received events; it is not saved with the program, whichever class's
	 * definition lists it.
	 */
	@Override
	protected ArrayList getAllDataDefsNeedingPersistence() {
		ArrayList defs = super.getAllDataDefsNeedingPersistence();
		for (Iterator it = defs.iterator(); it.hasNext();) {
			// Matches by attribute name and removes through the iterator, so every matching
			// definition goes without breaking the loop.
			if ("BufferedData".equals(((AnalysisDataDef) it.next()).getAttrName()))
				it.remove();
		}
		return defs;
	}

	/**
	 * Zero means processEvent stores nothing; the setter never lets it go negative.
	 */
	private int bufferSize = 0;
	/**
	 * Oldest event first, newest at the end.
	 */
	private ArrayList bufferedEvents = new ArrayList();
	/**
	 * Null until the first buffered event, and again after _start or _reset.
	 */
	private String lastFullPath;
	private boolean autoSelect = true;

	public Integer get_BufferSize() {
		return bufferSize;
	}

	public void set_BufferSize(Integer bufferSize) {
		// A negative size is ignored and the previous size kept.
		if (bufferSize >= 0) {
			this.bufferSize = bufferSize;
		}
	}

	public AnalysisData get_LastData() {
		if (bufferedEvents.size() <= 0) {
			return null;
		}
		AnalysisEvent event = (AnalysisEvent) (bufferedEvents.get(bufferedEvents.size() - 1));
		AnalysisData ret = event.getAnalysisData();
		// Complex data is narrowed to the selected element, which may not exist and then yields
		// null.
		if ((!ret.isSimple()) && (get_SelectedElement() != null)) {
			ret = ret.getElementByPath(get_SelectedElement());
		}
		return ret;
	}

	public AnalysisEvent[] get_BufferedEvents() {
		ArrayList list = resolveBufferedEvents();
		return (AnalysisEvent[]) (list.toArray(new AnalysisEvent[list.size()]));
	}

	public AnalysisData[] get_BufferedData() {
		ArrayList list = new ArrayList();
		// Unlike get_BufferedEvents, returns data only and drops entries whose selected element
		// cannot be found.
		for (Object element : bufferedEvents) {
			AnalysisEvent event = (AnalysisEvent) element;
			AnalysisData ret = event.getAnalysisData();
			if ((ret.isSimple()) || (get_SelectedElement() == null)) {
				list.add(ret);
			} else {
				ret = ret.getElementByPath(get_SelectedElement());
				if (ret != null) {
					list.add(ret);
				}
			}
		}
		return (AnalysisData[]) (list.toArray(new AnalysisData[list.size()]));
	}

	/**
	 * Replaces the buffer with events built from the given data
	 *
	 * @param datasets
	 *            AnalysisData[]
	 */
	public void set_BufferedData(AnalysisData[] datasets) {
		// Timestamps come from each dataset and this node is the event source; neither bufferSize
		// nor the path lock is applied here.
		bufferedEvents.clear();
		for (AnalysisData element : datasets) {
			bufferedEvents.add(new AnalysisEvent(element.getTimestamp(), this, element));
		}
	}

	public String get_SelectedLabel() {
		if (get_SelectedElement() == null) {
			return null;
		} else {
			return AnalysisData.getHighestLevelLabel(get_SelectedElement());
		}
	}

	public final void disableAutoSelect(boolean val) {
		// Once called, processEvent no longer picks a default element when none is selected.
		autoSelect = false;
	}

	private ArrayList resolveBufferedEvents() {
		ArrayList list = new ArrayList();
		for (Object element : bufferedEvents) {
			AnalysisEvent event = (AnalysisEvent) element;
			AnalysisData ret = event.getAnalysisData();
			if ((ret.isSimple()) || (get_SelectedElement() == null)) {
				list.add(event);
			} else {
				try {
					// Works on a clone so the buffered event keeps its full data; an event that
					// fails to clone or narrow is left out.
					AnalysisEvent evtClone = (AnalysisEvent) event.clone();
					ret = evtClone.getAnalysisData().getElementByPath(get_SelectedElement());
					evtClone.setAnalysisData(ret);
					list.add(evtClone);
				} catch (Exception e) {
					// Omit from list
				}
			}
		}
		return list;
	}

	@Override
	public void _start() {
		super._start();
		// Dropping the path lock makes the next event start a fresh buffer.
		lastFullPath = null;
		bufferedEvents.clear();
	}

	@Override
	public void _reset() {
		super._reset();
		lastFullPath = null;
		bufferedEvents.clear();
	}

	@Override
	public synchronized void processEvent(AnalysisEvent event) {
		String fullPath;
		if (event.isTriggerEvent()) {
			return;
		}
		if (bufferSize < 0) {
			return;
		}
		AnalysisData ret = event.getAnalysisData();
		// Only a positive size buffers anything.
		if (bufferSize == 0) {
			return;
		}
		fullPath = ret.getFullPath();
		// Once a path is fixed, events from any other path are ignored until _start or _reset.
		if ((lastFullPath != null) && (!fullPath.equals(lastFullPath))) {
			return;
		}
		// Given the check above, reached only when lastFullPath is null, that is, on the first
		// event after start or reset.
		if ((lastFullPath == null) || (!(ret.getFullPath().equals(lastFullPath)))) {
			// New data or new fullpath
			lastFullPath = ret.getFullPath();
			getAvailableDataTags().clear();
			getAvailableDataTags().set(ret.getAllDataPaths());
			bufferedEvents.clear();
			if ((get_SelectedElement() != null) && (ret.getElementByPath(get_SelectedElement()) == null)) {
				// If the set element does not exist in the new data, clear it as it is now obsolete
				set_SelectedElement(null);
			}
			if ((get_SelectedElement() == null) && (autoSelect)) {
				// Prefers the first simple numeric, then the first simple boolean; with neither,
				// nothing is selected.
				AnalysisData[] datas = ret.getAllSimpleNumerics();
				if (datas.length > 0) {
					set_SelectedElement(datas[0].getFullPath());
				} else {
					datas = ret.getAllSimpleBooleans();
					if (datas.length > 0) {
						set_SelectedElement(datas[0].getFullPath());
					}
				}

			}
		}
		// Trims before adding so the size ends at most bufferSize; with size 10 and ten events
		// held, one oldest is removed, and a size lowered to 3 removes seven.
		while (bufferedEvents.size() >= bufferSize) {
			bufferedEvents.remove(0);
		}
		bufferedEvents.add(event);
		// Publishes only when the status display is on and the node has a positive local ID.
		if (get_DisplayOnContainerStatus() && (getLocalID() > 0)) {
			String nodeTypeString;
			try {
				NodeXmlLoader loader = new NodeXmlLoader(this);
				nodeTypeString = loader.toXml();
				AnalysisData[] buffered = get_BufferedData();
				AnalysisData[] clone = new AnalysisData[buffered.length];
				try {
					for (int i = 0; i < clone.length; i++) {
						clone[i] = (AnalysisData) buffered[i].clone();
					}
					// The record is filed under the node's name with attribute "BufferedData"; any
					// failure here is reported through setError.
					ContainerStatusRecord record = new ContainerStatusRecord(get_Name(), nodeTypeString, "BufferedData", buffered);
					AnalysisContainerServer.getInstance().updateStatusRecord(get_Name(), record);
				} catch (Exception e) {
					setError("Unable to save Target Buffer data e>" + e);
				}
			} catch (TransformerException e1) {
				// Status is not published
			}
		}
	}
}
