/*
 * Runs a wrapped AnalysisService as a polled source. Each poll sends the service a trigger, and
 * whatever the service emits on its "DELEGATE" output path comes back through processEvent and is
 * published by this source. The constructor delegates to the service each attribute name that
 * ReportUtility.subtractAttributeNames returns for the pair, plus NodeQuality. Setters for name,
 * log level, persist time and propagation level update both objects, while their getters read from
 * the service. The service is initialised and started before this source and stopped after it.
 */
package com.dratetro.af.polledsource;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisException;
import com.dratetro.af.AnalysisPath;
import com.dratetro.af.AnalysisPolledSource;
import com.dratetro.af.AnalysisService;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.util.ControlDataBuffer;
import com.dratetro.af.web.fragments.ReportUtility;

public abstract class PolledServiceSource extends AnalysisPolledSource {
	private AnalysisService service;
	/**
	 * Static, so one buffer is shared by every instance and subclass.
	 */
	private static ControlDataBuffer consumedEventTypes = new ControlDataBuffer("PolledServiceSource_ConsumedEventTypes").set("NONE");

	public PolledServiceSource(AnalysisService service_) {
		service = service_;
		service.setAsDelegate();
		String[] delegateAttrs = ReportUtility.subtractAttributeNames( service, this );
		for (String dattrname : delegateAttrs ) {
			try {
				// A failed delegation is logged and the loop goes on, so the other attributes
				// still delegate.
				addDelegatedAttribute( dattrname, service);;
			} catch (AnalysisException e) {
				setError("Couldn't delegate attribute attrname=" + dattrname + " e>" + e);
			}
		}
		try {
			addDelegatedAttribute( "NodeQuality", service);;
		} catch (AnalysisException e) {
			setError("Couldn't add NodeQuality Delegate e>" + e);
		}
		AnalysisPath outPath = service.getOutputPath( "DELEGATE" );
		// This subscription routes the service's output into processEvent.
		outPath.subscribe(this);
	}

	@Override
	public ControlDataBuffer getEventTypesConsumed() {
		return( consumedEventTypes );
	}
	@Override
	public ControlDataBuffer getEventTypesPublished() {
		return( service.getEventTypesPublished() );
	}
	@Override
	public String getDefaultNodeDescription() {
		return (service.getDefaultNodeDescription());
	}
	@Override
	public void setLoaded() {
		super.setLoaded();
		service.setLoaded();
	}
	@Override
	public Integer get_IconCode() {
		return (service.get_IconCode());
	}
	@Override
	public void set_LogLevel(Integer _logLevel) {
		super.set_LogLevel(_logLevel);
		service.set_LogLevel(_logLevel);
	}
	@Override
	public Integer get_LogLevel() {
		return (service.get_LogLevel());
	}
	@Override
	public void set_Name(String _name) {
		super.set_Name(_name);
		service.set_Name(_name);
	}
	@Override
	public String get_Name() {
		return (service.get_Name());
	}
	@Override
	public Long get_EventPersistTime() {
		return (service.get_EventPersistTime());
	}
	@Override
	public void set_EventPersistTime(Long _eventPersistTime) {
		super.set_EventPersistTime(_eventPersistTime);
		service.set_EventPersistTime(_eventPersistTime);
	}
	@Override
	public Integer get_EventPropogationLevel() {
		return (service.get_EventPropogationLevel());
	}

	@Override
	public String get_NodeOverview() {
		String overview;
		// This source's own non-empty overview wins; otherwise the service's gets a pollrate note
		// appended; otherwise the result is empty.
		if ( (overview = super.get_NodeOverview()) != null && overview.length() > 0 )
			return( overview );
		if ( (overview = service.get_NodeOverview()) != null && overview.length() > 0 )
			return( overview + " Invoked at the selected pollrate.");
		return ("");
	}

	@Override
	public Integer get_NodeQuality() {
		return (service.get_NodeQuality());
	}

	@Override
	public void set_EventPropogationLevel(Integer _maxEventPropogationLevel) {
		super.set_EventPropogationLevel(_maxEventPropogationLevel);
		service.set_EventPropogationLevel(_maxEventPropogationLevel);
	}

	
	@Override
	public void _init() {
		// Service first, so it is ready before the source begins polling; _stop reverses the
		// order.
		service._init();
		super._init();
	}
	@Override
	public void _start() {
		service._start();
		super._start();
	}
	@Override
	public void _stop() {
		super._stop();
		service._stop();
	}

	@Override
	public void processData() {		// Called by polling service
		// If the service is disabled, this source disables itself and also stops if it is still
		// running while the service is not.
		if ( service.isEnabled() ) {
			AnalysisTrigger t = new AnalysisTrigger( this, 1 );
			service.processEvent( t );
		} else {
			_disable();
			if ( ! service.isRunning() && isRunning() )
				_stop();
		}
	}

	@Override
	public synchronized void processEvent( AnalysisEvent e ) {
		publish( e );
	}

}
