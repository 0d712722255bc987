package com.dratetro.af.servicehandlers;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.service.DBQueryService__A;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * DBQueryHandler This handler processes database query services, which
 * execute a native SQL query against a database and pass the events built
 * from the result set on as the service response.
 */

public final class DBQueryHandler extends ServiceHandler_A
{
	/**
	 * The statement and result set are held in fields so closeResources can release them on both
	 * the success path and the catch path.
	 */
	private Statement			statement				= null;
	private ResultSet			resultSet				= null;

	/**
	 * Constructor
	 * 
	 * @param inservice Service that spawned this handler
	 * @param origEvent Event that caused the service to fire
	 */
	public DBQueryHandler(DBQueryService__A inservice, AnalysisEvent origEvent)
	{
		super(inservice, origEvent);
	}

	/**
	 * Main processing routine for this node type
	 * 
	 * @param theEvent
	 *           Event that triggered execution
	 */
	protected final void processEventInThread(AnalysisEvent theEvent)
	{
		DBQueryService__A	theSvc	= (DBQueryService__A) getNode();
		String	dataquery	= theSvc.buildQuery(theEvent);
		if(theSvc.isTraceLogging()) theSvc.logTrace(new StringBuilder("Processing SQL=").append(dataquery).toString());
		
		// A null query means none could be built from this event, so it fails with code 1 before
		// any statement is created.
		if(dataquery == null)
		{
			theSvc.serviceFailed(theEvent,1);
			return;
		}

		// Perform and process the query
		Connection theConn = theSvc.getConnection();
		AnalysisEvent[] triggerList;
		try
		{
			int maxRows = theSvc.get_MaxRows();
			statement = theConn.createStatement();
			// Zero or a negative value sets no row limit and leaves the driver's default.
			if(maxRows > 0)
			{
				statement.setMaxRows(maxRows);
			}

			long startTime = System.currentTimeMillis();
			resultSet = statement.executeQuery(dataquery);
			long endTime = System.currentTimeMillis();
			long deltaTime = endTime - startTime;
			// A query that takes longer than 800 ms, for example 1200, sets a warning on the node.
			// Faster queries are only traced.
			if(deltaTime > 800)
			{
				theSvc.setWarning(new StringBuilder("Excessive SQL ProcessTime MSECS=").append(deltaTime).toString());
			}
			else
			{
				if(theSvc.isTraceLogging()) theSvc.logTrace(new StringBuilder("SQL ProcessTime MSECS=").append(deltaTime).toString());
			}
			triggerList = theSvc.processResultSet(resultSet);
			closeResources();
			/* Commit once the rows are read, so the read ends and no lock is held */
			theConn.commit();
			// A null list from processResultSet counts as a failure, not as an empty response.
			if(triggerList != null)
			{
				theSvc.serviceResponse(theEvent, triggerList);
			}
			else
			{
				theSvc.serviceFailed(theEvent,1);
			}
		}
		catch(Exception ex2)
		{
			// A failed commit also lands here and fails the event with code 1.
			closeResources();
			setErrorOnNode(new StringBuilder("Failed performing query e>").append(ex2).toString());
			theSvc.serviceFailed(theEvent,1);
		}
	}

	/** Close statements clean up any open resources that 
	 *  haven't yet been closed.
	 */
	private void closeResources() 
	{
		// Each close error is ignored and the field is nulled, so a second call does nothing.
		// Under JDBC, closing a statement also closes its result set.
		if(statement != null)
		{
			try 
			{
				statement.close();
			} 
			catch(Exception ex) 
			{
			}
			statement = null;
		}

		if(resultSet != null)
		{
			try 
			{
				resultSet.close();
			} 
			catch(Exception ex) 
			{
			}
			resultSet = null;
		}
	}
}
