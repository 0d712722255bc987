package com.dratetro.af.service;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.util.StringUtility;

/**
 * Index to a relational table in a data-base. Builds all necessary SQL statements
 * to manage the table.
 *
 */
public final class TableSqlBuilder
{
    private String tableName;
    private String keyPath;
    private String createTableSql;
    private String insertSql;
    private String updateSql;
    private String deleteSql;

    private long invalidations = 0L;

    /**
     *      Whether the table has been created.
     */
    private boolean tableCreated = false;


    /**
     * Builds every statement once, from the simple data paths of this event. The order of those
     * paths is the parameter order for the insert and the update, so binding code must walk the
     * same paths in the same order.
     */
    public TableSqlBuilder(DBService_A service, DBService_A baseservice,
            AnalysisEvent onevent)
    {
        tableName = baseservice.getTableNameFor(onevent);

        keyPath = baseservice.get_SelectedElement();

        AnalysisData data = onevent.getAnalysisData();
        String[] allPaths = data.getAllSimpleDataPaths();

        // Generate the table creation sql.
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        sql.append(tableName.toUpperCase());
        sql.append(" (");
        // Every column is VARCHAR(256), whatever the data type.
        for (int k = 0; k < allPaths.length; k++)
        {
            // A column is the last dot-separated token of its path, upper-cased: "order.line.qty"
            // becomes "QTY".
            sql.append((toColumnName(allPaths[k])).toUpperCase()).append(" VARCHAR(256)");
            if (k + 1 < allPaths.length) sql.append(", ");
        }
        sql.append(")");

        createTableSql = sql.toString();

        //
        // Generate the insert statement
        //
        sql = new StringBuilder("INSERT INTO ");
        sql.append(tableName.toUpperCase());
        sql.append(" (");
        // First list out all the columns.
        for (int k = 0; k < allPaths.length; k++)
        {
            sql.append((toColumnName(allPaths[k])).toUpperCase());
            if (k + 1 < allPaths.length) sql.append(", ");
        }
        sql.append(") VALUES (");
        // Now set the placeholders
        for (int k = 0; k < allPaths.length; k++)
        {
            // One placeholder per column; paths X and Y give "INSERT INTO T (X, Y) VALUES (?, ?)
            // ".
            sql.append("?");
            if (k + 1 < allPaths.length) sql.append(", ");
        }
        sql.append(") ");

        insertSql = sql.toString();

        // Key of null means we have no unique key.  The insert becomes 
        // our save model.
        if(keyPath == null)
        {
            return;
        }
        // DELETE and UPDATE require KEY
        // Generate the delete statement
        //
        sql = new StringBuilder("DELETE FROM ");
        sql.append(tableName.toUpperCase());
        String selCol = toColumnName(toColumnName(keyPath));
        sql.append(" WHERE ");
        sql.append(selCol.toUpperCase());
        sql.append(" = ?");

        deleteSql = sql.toString();

        //
        // Generate the update statement
        //
        sql = new StringBuilder("UPDATE ");
        sql.append(tableName.toUpperCase());
        sql.append(" SET ");
        // First list out all the columns.
        for (int k = 0; k < allPaths.length; k++)
        {
            sql.append((toColumnName(allPaths[k])).toUpperCase());
            sql.append(" = ?");
            if (k + 1 < allPaths.length) sql.append(" ,");
        }
        sql.append(" WHERE ");
        sql.append(toColumnName(keyPath));
        sql.append(" = ?");

        updateSql = sql.toString();
    }

    private static String toColumnName(String path)
    {
        return StringUtility.getLastToken(path, ".").toUpperCase();
    }

    /**
     *
     * @return the create format SQL.
     */
    public final String getCreateTableSql()
    {
        return createTableSql;
    }

    /**
     *
     * @return Returns the insertSql.
     */
    public final String getInsertSql()
    {
        return insertSql;
    }

    /**
     *
     * @return Returns the updateSql.
     */
    public final String getUpdateSql()
    {
        return updateSql;
    }


    /**
     *
     * @return Returns the delete sql.
     */
    public final String getDeleteSql()
    {
        return deleteSql;
    }

    /**
     * @return Returns the keyPath.
     */
    public final String getKeyPath()
    {
        return keyPath;
    }

    public final boolean isTableCreated()
    {
        return tableCreated;
    }

    public final void markTableCreated()
    {
        tableCreated = true;
    }

    /**
     * Any call clears the created flag, so the next user of this builder tries the CREATE again;
     * the count is never reset here.
     */
    public final void recordInvalidation()
    {
        invalidations++;
        if (invalidations >= 1L)
        {
            tableCreated = false;
        }
    }
}
