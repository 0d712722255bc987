package com.dratetro.af.service;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class DeleteDBService extends DBService_A
{
	private Boolean allowTableDelete = Boolean.FALSE;
/**
 * Constructor for the DeleteDBService
 */
public DeleteDBService()
{
	super();
}
/**
 * Set the icon code for this node.
 */
@Override
public Integer get_IconCode() {return 213;}
/**
 * This node processes one event at a time.  A trigger with no selected
 * element deletes all rows of the named table when table deletes are allowed.
 * The Analysis Data of the event is then used to delete the record whose
 * key element matches; the element at the key path supplies the value for
 * the where clause.  If that element has no data, nothing is deleted.
 */
public synchronized void processEvent(AnalysisEvent event)
{
	// The table-wide delete needs all four conditions: a trigger, no selected element, a table
	// name, and allowTableDelete set, which starts false.
	if (event.isTriggerEvent() && get_SelectedElement() == null &&
		get_TableName() != null && allowTableDelete.booleanValue())
	{
		Statement stmt = null;
		// The table name is upper-cased before it goes into the statement text.
		String sql = "DELETE FROM ".concat(get_TableName().toUpperCase());
		try{
			stmt = getConnection().createStatement();
			stmt.executeUpdate(sql);
			// The delete is committed before the node reports completion, so completion is never
			// reported for an uncommitted delete.
			getConnection().commit();
			serviceCompleted(null);
			}
		catch(Exception e)
		{
			setError("Unable to delete table  e>" + e);
			serviceFailed(null, 1);
			}
		finally{
			if (stmt != null){try {stmt.close();} catch (SQLException sqle) {}}
			}
		}
	// A trigger carries no key data for the keyed delete
	if (event.isTriggerEvent()) return;
	TableSqlBuilder cacheEntry = getCacheEntry(event);
	if (cacheEntry == null)
	{
		setError("Failed to build necessary SQL commands for DATA=" + event.getAnalysisData());
		return;
		}
	if (cacheEntry.getDeleteSql() == null)
	{
		setError("Did not have  delete sql for DATA=" + event.getAnalysisData());
		return;
		}
	processDeleteEvent(event, cacheEntry);
}

private void processDeleteEvent(
	AnalysisEvent event, TableSqlBuilder cacheEntry)
{
	String keyPath = cacheEntry.getKeyPath();
	// A null key path means no element was chosen as the delete key. A warning is set and no
	// statement runs.
	if (keyPath == null)
	{
		setWarning("One element must be selected to be the delete key");
		return;
		}
	PreparedStatement stmt = null;
	try	{
		AnalysisData topData = event.getAnalysisData();
		String sql = cacheEntry.getDeleteSql();
		if (isLogLevel(0))
			logTrace("Processing SQL=" + sql);
		AnalysisData selectedData = topData.getElementByPath(keyPath);
		// If the key element is missing or holds null data, no statement is prepared, so no row is
		// deleted.
		if ((selectedData == null) || (selectedData.getData() == null))	
		{
			setWarning("Event did not contain data needed for where clause, not deleting EVENT=" + event);
			return;
			}
		stmt = getConnection().prepareStatement( sql);
		String keyValue = selectedData.getDataAsString();
		// The key is bound as the single parameter, always as a string, whatever its data type.
		stmt.setString( 1, keyValue);		
		int numDeleted = stmt.executeUpdate();
		if (isLogLevel(0))
		{
			if (numDeleted > 0) this.logTrace("Successfully deleted " + numDeleted + " records");
			else this.logTrace("No records were deleted");
			}
		getConnection().commit();
		// Zero rows deleted counts as failure with code 10, reported after the commit.
		if (numDeleted > 0)serviceCompleted(null);
		else serviceFailed(null, 10);
		}
	catch(Exception e)
	{
		setError("Unable to delete indicated record e>" + e);
		}
	finally{
		if (stmt != null){try {stmt.close();} catch (SQLException e) {}}
		}
	}

}
