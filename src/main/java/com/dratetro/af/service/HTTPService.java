package com.dratetro.af.service;

import com.dratetro.af.AnalysisEvent;

import java.io.InputStream;

import vdab.api.node.HTTPService_A;

/**
 * This subclass only adds error reports, then delegates to HTTPService_A. Returned streams are
 * ignored.
 */
public class HTTPService extends HTTPService_A
{
/**
 * Reports an error when this version of the HTTPService is initialized.
 */
public void _init()
{
	// The error is set first; initialization still goes ahead.
	setError("INITIALIZING HTTPService version in com.dratetro.af.service -WHY???");
	super._init();
	}
/**
 * Reports an error when this version of the HTTPService is called,
 * then passes the event on.
 * @param evt com.dratetro.af.AnalysisEvent
 */
public synchronized void processEvent(AnalysisEvent evt)
{
	setError("CALLING HTTPService version in com.dratetro.af.service -WHY???");
	// The event is still passed on after the error is set.
	super.processEvent(evt);
	}
/**
 * HTTPService_A defines the following callback method, which is ignored here.
 */
public void processReturnStream(AnalysisEvent evt, int reply, InputStream instream)
	{}
}
