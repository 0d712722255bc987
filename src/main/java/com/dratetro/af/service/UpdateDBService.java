package com.dratetro.af.service;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Relational data-base service that updates the keyed record of a table with
 * the event data, inserting the record when no row was updated.  The table is
 * created if it has not been created yet.  The simple data elements are used
 * as columns.  Trigger events are ignored.
 *
 */
public class UpdateDBService extends DBService_A
{
    public UpdateDBService()
    {
    }

    /**
     * Updates or inserts the data of this event.
     * @param onevent  the incoming event for processing.
     */
    @Override
    public synchronized void processEvent(AnalysisEvent onevent)
    {
        // Trigger events carry no data to store.
        if (onevent.isTriggerEvent()) return;

        // First get the SQL builder for the event or create it.
        TableSqlBuilder tbuilder = getCacheEntry(onevent);

        // Without a builder nothing is written and only an error is recorded, not a service
        // failure.
        if (tbuilder == null)
        {
            setError("Failed to build necessary SQL commands for DATA=" +
                                onevent.getAnalysisData());
            return;
        }

        if (tbuilder.isTableCreated() == false)
        {
            // Attempt to create, ignore failure.
            createTable(tbuilder);
        }
        // The update is null when the builder has no key path, so keyless tables only record an
        // error here.
        if (tbuilder.getUpdateSql() != null)
        {
            // Now UPDATE (or INSERT) the values into a record of the table
            runUpdate(tbuilder, onevent);
        }
        else
        {
            setError("Did not have update sql for DATA=" + onevent.getAnalysisData());
        }
    }

    /**
     * Binds parameters 1 to n to the simple data in the order of this event's paths, matching the
     * builder's column order, then the key as n + 1. One commit covers the update and any insert.
     */
    private void runUpdate(TableSqlBuilder tbuilder, AnalysisEvent onevent)
    {
        AnalysisData analysisData = onevent.getAnalysisData();
        String[] allPaths = analysisData.getAllSimpleDataPaths();

        //
        // Now UPDATE the values in the row with keyed key
        //
        String updateSQL = tbuilder.getUpdateSql();

        PreparedStatement pst = null;
        try
        {
            pst = getConnection().prepareStatement(updateSQL);
            // loop through all leaf data elements and add them
            for (int k = 0; k < allPaths.length; k++)
            {
                AnalysisData simpleData = analysisData.getElementByPath(allPaths[k]);
                pst.setString(k + 1, simpleData.getDataAsString());
            }
            // Get and set the KEY value
            AnalysisData keyData = analysisData.getElementByPath(tbuilder.getKeyPath());
            // With three columns the key is parameter 4, the WHERE placeholder.
            pst.setString(allPaths.length + 1, keyData.getDataAsString());

            // Now execute the update
            int rowCount = pst.executeUpdate();

            // No row updated means no row has this key yet, so the same values are inserted as a
            // new row.
            if(rowCount <= 0)
            {
                // OK - may need to INSERT the row.  Get the insert SQL
                String insertSQL = tbuilder.getInsertSql();
                PreparedStatement ipst = getConnection().prepareStatement(insertSQL);
                try
                {
                    // loop through all leaf data elements and add them
                    for (int k = 0; k < allPaths.length; k++)
                    {
                        AnalysisData simpleData = analysisData.getElementByPath(allPaths[k]);
                        ipst.setString(k + 1, simpleData.getDataAsString());
                    }

                    // Execute the insert
                    ipst.execute();
                }
                finally
                {
                    // The insert statement is closed in its own finally even when the insert
                    // fails; the update statement is closed in the outer one.
                    ipst.close();
                }
            }
            // Commit any changes
            getConnection().commit();

            // Completion and failure are both reported with null as the event.
            serviceCompleted(null);

        }
        catch (Exception e)
        {
            // Any exception from preparing, binding, executing or committing is reported as
            // failure code 1.
            setError("Unable to insert data e>" + e);
            serviceFailed(null, 1);
        }
        finally
        {
            try
            {
                if (pst != null)
                {
                    pst.close();
                }
            }
            catch (SQLException exc)
            {
                // not much else to do.
            }
        }
    }

}
