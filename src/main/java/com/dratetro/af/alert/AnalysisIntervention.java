/*
 * Groups incoming alerts into interventions kept in a fixed-size static pool. initPool must run
 * before acquire, resetPool, countActive or getActiveInterventions. acquire folds a duplicate
 * alert into the active slot holding its match, or else overwrites slots in round-robin order. An
 * intervention is active while its time is nonzero, and it counts its current alert plus the
 * duplicates that alert replaced. The func_ methods start matching alert programs on the alert and
 * collect their Chart and LogViewerWidget visuals, with the alert time set as the time of
 * interest.
 */
package com.dratetro.af.alert;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisVisual;
import com.dratetro.af.SpecialTypes;
import com.dratetro.af.constants.AlertCategory;
import com.dratetro.af.constants.AlertSeverity;
import com.dratetro.af.datatypes.AFAlert;
import com.dratetro.af.graphic.Chart;
import com.dratetro.af.input.AlertInput;
import com.dratetro.af.persistence.ProgramPersistor;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.widget.LogViewerWidget;

import java.util.ArrayList;
import java.util.Iterator;

public class AnalysisIntervention extends AnalysisObject {
	/**
	 * Index of the slot that acquire overwrites next when no duplicate is found. It wraps to 0
	 * once it reaches pool.length.
	 */
	private static int nextIndex = 0;
	private static AnalysisIntervention[] pool;
	
	private long time;
	private String info;
	
	private Integer category;	
	private AFAlert alert;	
	/**
	 * Earlier alerts that a duplicate replaced, oldest first. A non-duplicate update empties it.
	 */
	private ArrayList previousAlerts = new ArrayList();
	/**
	 * Program instances made by the last func_getInterventionPrograms call. collectVisuals reads
	 * them.
	 */
	private ArrayList programs = new ArrayList();
	
	static {
		AnalysisDataDef[] definitions = {				
			AnalysisObject.getClassAttributeDataDef(AnalysisIntervention.class, "FirstAlert").setSystem().setSpecialType(SpecialTypes.DATETIME),
			AnalysisObject.getClassAttributeDataDef(AnalysisIntervention.class, "LastAlert").setSystem().setSpecialType(SpecialTypes.DATETIME)			
		};
	}
	
	
	/**
	 * Each slot is created and registered once here. acquire and resetPool reuse slots and never
	 * replace them.
	 */
	static public void initPool(int size) {
		pool = new AnalysisIntervention[size];		
		for ( int i = 0; i < size; i++ ) {
			pool[i] = new AnalysisIntervention();
			pool[i].registerObject();						
		}
	}	
	
	/**
	 * Frees every pooled object, then drops the array. A later call returns at once because pool
	 * is null.
	 */
	static public void getOrderedViewableDataDefs() {
		if ( pool == null )
			return;		
		for ( int i = 0; i < pool.length; i++ ) {
			pool[i]._free();
		}
		pool = null;
	}
	
	// Reuses an active intervention for a duplicate alert, otherwise recycles the next pool slot
	static public AnalysisIntervention acquire(AFAlert newAlert) {		
		  
		// Only slots that hold an alert and are active are compared, and the first match in pool
		// order wins.
		for ( AnalysisIntervention ai : pool ) {
			if ( ai.alert == null )
				continue;
			if ( !ai.isActive() )
				continue;
			if ( ai.alert.isDuplicateOf(newAlert)) {			
				ai.update(newAlert);
				return ai;
			}				
		}
		
		// Example: with a pool of 3 and nextIndex 3, slot 0 is overwritten even if it is still
		// active, and nextIndex becomes 1.
		if ( nextIndex >= pool.length )
			nextIndex = 0;
		
		pool[nextIndex].update(newAlert);
		nextIndex++;
		return pool[nextIndex - 1];	
	}
	
	/**
	 * After clearing, nextIndex is 0, so the next new alert lands in slot 0.
	 */
	static public void resetPool() {
		for ( int i = 0; i < pool.length; i++ ) {
			pool[i].clear();
		}
		nextIndex = 0;
	}
	
	static public int countActive() {
		int count = 0;
		for ( int i = 0; i < pool.length; i++ ) 
			if ( pool[i].isActive() )
				count++;		
		return count;
	}
	
	/**
	 * Walks back from the last written slot to 0, then from the end down to nextIndex, giving most
	 * recently written first. Example: pool 4, nextIndex 2 gives order 1, 0, 3, 2.
	 */
	static public AnalysisIntervention[] getActiveInterventions() {
		ArrayList actives = new ArrayList();
		for ( int i = nextIndex - 1; i >= 0; i-- ) {
			if ( pool[i].isActive() )
				actives.add(pool[i]);
		}
		for ( int i = pool.length - 1; i >= nextIndex; i-- ) {
			if ( pool[i].isActive() ) {
				actives.add(pool[i]);
			}
		}
		AnalysisIntervention[] aArray = new AnalysisIntervention[actives.size()];
		aArray = (AnalysisIntervention[])actives.toArray(aArray);
		return aArray;
	}
	
	/**
	 * time, info and category always take the new alert's values. The old alert joins the history
	 * only when the new one duplicates it.
	 */
	private void update(AFAlert newAlert) {
		time = newAlert.getTimestamp();
		info = newAlert.getAlertInfo();
		category = newAlert.getAlertCategory();
		
		if (	alert != null && alert.isDuplicateOf(newAlert) ) { 
			previousAlerts.add(alert);
		}
		else {
			previousAlerts.clear();
		}
		alert = newAlert;		
	}
	
	private void clear() {
		time = 0;
		info = null;
		alert = null;
		previousAlerts.clear();		
	}
	
	/**
	 * A zero time marks a cleared or unused slot, so an alert whose timestamp is 0 also leaves the
	 * slot inactive.
	 */
	private boolean isActive() {
		if ( time == 0 )
			return false;
		return true;
	}
	
	public Integer get_IconCode() { return 501; }	
	public String get_Info() { return info; }	
	public Long get_Time() { return time; }

	public Long get_TimeOfInterest() { return time; }

	public Integer get_Category() { return category; }
	
	/**
	 * Example: three duplicate alerts leave two in previousAlerts, giving 3.
	 */
	public Integer get_NumberOfAlerts() {		
		if ( alert == null )
			return 0;
		
		return previousAlerts.size() + 1;
	}	
	
	/**
	 * Oldest kept alert's time. With no history it equals LastAlert, which is null when cleared.
	 */
	public Long get_FirstAlert() {
		if ( previousAlerts.size() > 0 ) {
			AFAlert a = (AFAlert)previousAlerts.get(0);
			return a.getTimestamp();			
		}
		else {
			return get_LastAlert();
		}					
	}
	
	public Long get_LastAlert() {
		if ( alert != null ) {
			return alert.getTimestamp();
		}
		else {
			return null;
		}		
	}
	
	public String get_AlertSeverity() { 
		if ( alert == null )
			return null;
		Integer i = alert.getAlertSeverity();
		return AlertSeverity.getEnum().getLabel(i.intValue()); 
	}
	
	
	public AnalysisObjectRef get_SourceProgramRef() { 
		if ( alert == null )
			return null;
		String programPK = alert.getSourceProgramPublicKey();		
		AnalysisObjectRef programRef = AnalysisObjectRef.createRefFromPublicKey(programPK);
		return programRef;
	}

	
	/**
	 * With a null category the result is " Alert" with a leading space.
	 */
	public String get_Title() { 		
		StringBuilder sb = new StringBuilder();		
		if ( category != null ) {
			sb.append(AlertCategory.getEnum().getLabel(category));					
		}	
		sb.append(" Alert");
		
		return sb.toString();
	}
	

	/**
	 * Returns an empty array if there is no container server or program persistor. Otherwise each
	 * alert program with an AlertInput whose category is null or equal to this one is instantiated
	 * and fed the alert's data. It is then kept in programs and returned as a ref.
	 */
	public AnalysisObjectRef[] func_getInterventionPrograms() {
		programs.clear();
		
		ArrayList list = new ArrayList();
				
		AnalysisContainerServer ccs = AnalysisContainerServer.getInstance();
		ProgramPersistor pp;
		if ( ccs == null || (pp = ccs.getProgramPersistor()) == null )
			return new AnalysisObjectRef[0];
			
		for ( AnalysisProgram p : ProgramPersistor.getAlertPrograms() ) {			
			for ( AnalysisObject apo : p.getChildren() ) {
				if ( apo instanceof AlertInput ) {
					AlertInput ai = (AlertInput)apo;
					Integer aiac = ai.get_AlertCategory();
					if ( aiac == null || aiac.equals(category) ) {					
						p = ccs.instantiateProgram(p);						
						p.processEvent(new AnalysisEvent(ccs,alert.getAnalysisData()));
						
						programs.add(p);	
						list.add(new AnalysisObjectRef(p,ccs));					
					}
				}
			}
		}
		
		AnalysisObjectRef refArray[] = new AnalysisObjectRef[list.size()];
		refArray = (AnalysisObjectRef[])list.toArray(refArray);
		
		return refArray;
	}
	
	public AnalysisObjectRef[] func_getInterventionVisuals(Class allowedVisualsClass) {
		AnalysisObjectRef[] refArray = collectVisuals(allowedVisualsClass);		
		return refArray;
	}

	
	/**
	 * Gathers visuals from two places: descendants of the source program, fetched through a
	 * function call on its ref, and visuals of the instances in programs.
	 * func_getInterventionPrograms must run first for the second part to find anything.
	 */
	private AnalysisObjectRef[] collectVisuals(Class allowedVisualsClass) {
		// A cleared intervention has no current alert, so its time is null.
		Long time = get_LastAlert();
		AnalysisContainerServer ccs = AnalysisContainerServer.getInstance();

		
		ArrayList list = new ArrayList();		
		if ( alert != null && alert.getSourceProgramPublicKey() != null ) {
			AnalysisObjectRef sourceProgramRef = AnalysisObjectRef.createRefFromPublicKey(alert.getSourceProgramPublicKey());
			if ( sourceProgramRef != null ) {			
				try {
					// The descendant lookup runs as a named function on the ref. If it throws,
					// only setError is recorded and the program instances below are still
					// collected.
					AnalysisObjectRef[] cRefsArray = (AnalysisObjectRef[])sourceProgramRef.executeFunction("getAllDescendentRefsOfType", new Object[] { allowedVisualsClass });

					for ( AnalysisObjectRef ref : cRefsArray ) {						
						if ( isChartOrLogViewer(ref) ) {
							try {
								ref.setAttribute("TimeOfInterest", time);
							}
							catch (Exception e) {
								// A failed time-of-interest update is logged, but the visual is
								// still returned.
								setError("Failed setting Time of Interest on visual e>" + e.toString());
							}
							list.add(ref);
						}
					}

				}
				catch (Exception e) {
					setError("Failed get visuals from intervention e>" + e.toString());
				}
			}
		}			
		
		ArrayList classProgramVisuals = new ArrayList();		
		// Local instances, so the time of interest is set directly rather than through the ref.
		for ( AnalysisProgram classProgram : (ArrayList<AnalysisProgram>)programs ) {			
			classProgram.addAllDescendentsOfType(classProgramVisuals, AnalysisVisual.class);
		}
		
		for (Iterator i = classProgramVisuals.iterator(); i.hasNext(); ) {
			AnalysisVisual cv = (AnalysisVisual)i.next();
			AnalysisObjectRef ref = new AnalysisObjectRef(cv,ccs);			
			if ( isChartOrLogViewer(ref) ) {
				cv.set_TimeOfInterest(time);				
				list.add(ref);
			}
		}		
		
		AnalysisObjectRef[] refArray = (AnalysisObjectRef[])list.toArray(new AnalysisObjectRef[list.size()]);
		return refArray;
	}

	
	/**
	 * A non-local ref gets the container server as gateway before getLocalObject is called. The
	 * event carries the alert's own timestamp and the root as source.
	 */
	public void func_pushAlertToProgram(AnalysisObjectRef programRef) {						
		if ( !programRef.isLocal() ) {
			programRef.setGateway(AnalysisContainerServer.getInstance());
		}
		AnalysisProgram program = (AnalysisProgram)programRef.getLocalObject();
		AnalysisData eventData = alert.getAnalysisData();
		program.processEvent(new AnalysisEvent(alert.getTimestamp(), AnalysisContainerServer.getRoot(), eventData));					
	}
	
	public void func_resetAlert() {
		clear();
	}

	
	/**
	 * Keeps only refs of type Chart or LogViewerWidget, whatever allowedVisualsClass matched.
	 */
	private static boolean isChartOrLogViewer(AnalysisObjectRef ref) {
		if ( ref.isType(Chart.class) || ref.isType(LogViewerWidget.class) ) 
			return true;
		
		return false;
	}
	
	
}
