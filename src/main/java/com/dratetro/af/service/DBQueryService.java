/*
 * Builds SELECT statements against one table for each event and turns the result rows into events.
 * At start it reads the table's column names, which feed the pick lists for the ColumnNames and
 * WhereNames properties; both are kept in ControlDataBuffers. buildQuery picks one of three forms:
 * a full select for triggers, a select with WHERE terms taken from the where names, or a select
 * keyed on the event's own label. processResultSet makes one event per row.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.servicehandlers.DBQueryHandler;
import com.dratetro.af.util.ControlDataBuffer;
import com.dratetro.af.web.fragments.ReportUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This node queries a database, and publishes the result as an event.
 */

public class DBQueryService extends DBQueryService__A {
   
    /**
     * Columns to select; when empty, every column read from the table at start is used.
     */
    private ControlDataBuffer columnNameBuffer = new ControlDataBuffer("ColumnNames");
    
    /**
     * Labels of incoming data to match in the WHERE clause; when empty, the event's top label is
     * used instead.
     */
    private ControlDataBuffer whereNameBuffer = new ControlDataBuffer("WhereNames");

    private String[] tableColumns;
    
    
    public String get_ColumnNames() {
        if (columnNameBuffer.isEmpty()) {
            return null;
        }
        return columnNameBuffer.getAllSet(",");
    }
	
	public void set_ColumnNames(String s) {
		// A value with a comma is split on commas, so "ID,NAME" sets both names; the pick value "*
		// CLEAR *" empties the buffer; any other value sets that one name.
		if (s.contains(",")) {
			columnNameBuffer.setAll( s, "," );
		}
		else if (s.equals( "* CLEAR *" )) {
			columnNameBuffer.clear();
		}
		else {
			columnNameBuffer.set( s );
		}
	}
    public AnalysisDataDef def_ColumnNames(AnalysisDataDef def) {
        // Pick values are offered only once the table columns are known. The clear entry comes
        // first when any name is set, then each column not yet chosen, so a column cannot be
        // picked twice: columns ID, NAME and TEMP with ID set give "* CLEAR *", NAME, TEMP.
        if( tableColumns != null && tableColumns.length > 0) {
        	ArrayList pickValues = new ArrayList();
        	if (!columnNameBuffer.isEmpty()) {
        		pickValues.add( "* CLEAR *" );
        	}
            for( String colName : tableColumns) {
                if (!columnNameBuffer.isSet(colName)) {
                    pickValues.add( colName );
                }
            }
            def.setAllPickValues( (String[])pickValues.toArray(new String[pickValues.size()]));
        }
        return def;
        
    }

    
    /**
     * Same parsing as set_ColumnNames, applied to the where names.
     */
    public void set_WhereNames(String s) {
		if (s.contains(",")) {
			whereNameBuffer.setAll( s, "," );
		}
		else if (s.equals( "* CLEAR *" )) {
			whereNameBuffer.clear();
		}
		else {
			whereNameBuffer.set( s );
		}
	}
    public String get_WhereNames() {
		if (whereNameBuffer.isEmpty()) {
			return null;
		}
        return whereNameBuffer.getAllSet(",");
    }
    
    public AnalysisDataDef def_WhereNames(AnalysisDataDef def) {
        if( tableColumns != null && tableColumns.length > 0) {
        	ArrayList pickValues = new ArrayList();
        	if (!whereNameBuffer.isEmpty()) {
        		pickValues.add( "* CLEAR *" );
        	}
            for( String colName : tableColumns) {
                if (!whereNameBuffer.isSet(colName)) {
                    pickValues.add( colName );
                }
            }
            def.setAllPickValues( (String[])pickValues.toArray(new String[pickValues.size()]));
        }
        return def;
    }

    
    public void _start() {

        // The base start opens the connection before the table columns are read here.
        super._start();
        setEventGroupLabel( "RS" );

        if( get_TableName()  != null && getConnection() != null) {
            Connection connection = getConnection();
            // Every database type reads the column names the same way
            get_DatabaseType().intValue();
            // Column names are read once per start, so columns added to the table later appear
            // only after a restart.
            tableColumns = ReportUtility.getTableColumnNames( connection, get_TableName() );
        }
    }

    public synchronized void processEvent(AnalysisEvent ev) {
        new DBQueryHandler( this, ev );
    }

    /**
     * A trigger selects every row. With where names set, each simple sub-datum whose label,
     * upper-cased or as given, is a where name adds an equality term, and terms are joined by AND.
     * For example, where name ID, data {ID=7, NAME=x}, columns ID and NAME and table t give SELECT
     * ID, NAME FROM T WHERE ID = '7'. If no label matches, no WHERE is added and every row is
     * selected.
     */
    public String buildQuery(AnalysisEvent ev) {

        if (ev.isTriggerEvent()) {
            return buildSelectQuery();
        }

        if (!whereNameBuffer.isEmpty()) {
            AnalysisData ad = ev.getAnalysisData();
            StringBuilder sb = new StringBuilder( buildSelectQuery() );

            int wherecount = 0;
            for( AnalysisData data : ad.getAllSimpleSubData() ) {
                String label = data.getLabel().toUpperCase();
                String originalLabel = data.getLabel();

                if( whereNameBuffer.isSet(label) ||  whereNameBuffer.isSet(originalLabel)) {

                    // Multiple WHERE, only use AND
                    if( wherecount == 0 ) {
                        sb.append( " WHERE " );
                    }
                    else {
                        sb.append( " AND " );
                    }
                    wherecount++;

                    // The column is written upper-cased, while the value is quoted with its single
                    // quotes doubled.
                    sb.append( label )
                        .append( " = " )
                        .append( "'" )
                        .append( escapeSqlValue( data.getDataAsString() ) )
                        .append( "'" );
                }
            }
            return sb.toString();
        }
        else {
            AnalysisData ad = ev.getAnalysisData();
            // Without where names, the event's own label is the column and its value is the match.
            return buildWhereQuery( ad );
        }
    }
    
    
    private String buildWhereQuery(AnalysisData data) {
        
        StringBuilder sb = new StringBuilder( "SELECT " );
        String[] cols = getQueryColumnNames();
        if( cols.length <= 0 ) {
            setError( "Column names not found" );
            return null;
        }
        for( int i = 0; i < cols.length; ) {
            sb.append( cols[i].toUpperCase() );
            i++;
            if( i < cols.length ) {
                sb.append( ", " );
            }
        }
        // The label goes into the SQL text unquoted, so only plain SQL names pass; otherwise null
        // is returned with an error set.
        if( !DBService_A.isSqlName( data.getLabel() ) ) {
            setError( "Invalid column name" );
            return null;
        }
        // For example, columns ID and TEMP, table t, and data labelled id with value 5 give SELECT
        // ID, TEMP FROM T WHERE ID = '5'.
        sb.append( " FROM " )
            .append( get_TableName().toUpperCase() )
            .append( " WHERE " )
            .append( data.getLabel().toUpperCase() )
            .append( " = " )
            .append( "'" )
            .append( escapeSqlValue( data.getDataAsString() ) )
            .append( "'" );
  
        return sb.toString();
    }
    
    
    private String buildSelectQuery() {
        
        StringBuilder sb = new StringBuilder( "SELECT " );
        String[] cols = getQueryColumnNames();
        if( cols.length <= 0 ) {
            setError( "Column names not found" );
            return null;
        }
        for( int i = 0; i < cols.length; ) {
            sb.append( cols[i].toUpperCase() );
            i++;
            if( i < cols.length ) {
                sb.append( ", " );
            }
        }
        sb.append( " FROM " )
            .append( get_TableName().toUpperCase() );

        return sb.toString();
        
    }

    // The column names set, or with none set the columns of the table read at start
    private String[] getQueryColumnNames() {
        if (columnNameBuffer.isEmpty()) {
            return (tableColumns != null) ? tableColumns : new String[0];
        }
        return get_ColumnNames().split(",");
    }

    // Doubles single quotes so a value cannot end its SQL string literal
    private static String escapeSqlValue(String value) {
        if( value == null ) {
            return null;
        }
        // For example, O'Brien becomes O''Brien.
        return value.replace( "'", "''" );
    }
    
    
    /**
     * Reads at most MaxRows rows, with 0 meaning no limit, and makes one event of compound data
     * per row. MaxRows 2 over five rows gives events named Row1 and Row2, while output type 3
     * names every row just Row. Returns null when no row was read; after an SQL error, the rows
     * read so far are still returned.
     */
    public AnalysisEvent[] processResultSet(ResultSet res) {

        String[] names = getQueryColumnNames();
        int maxrows = get_MaxRows();
        int rowCount = 0;
        int outputType = get_OutputType();

        ArrayList eventList = new ArrayList();
        try {
            while( res.next() ) {
                if( rowCount >= maxrows && maxrows != 0 ) {
                    break;
                }
                rowCount++;

                String rowName = "Row";
                switch( outputType ) {

                // Streaming output keeps the plain row name
                case 3:
                    break;
                default:
                    rowName += rowCount;
                    break;
                }

                AnalysisCompoundData rowdata = new AnalysisCompoundData( rowName );
                addColumnData( rowdata, res, names );
                eventList.add( new AnalysisEvent( this, rowdata ));
            }
        }
        catch( SQLException e ) {
            setError( "Unable to process return data e>" + e );
        }
        if( rowCount > 0 ) {
            return (AnalysisEvent[])eventList.toArray( new AnalysisEvent[eventList.size()] );
        }
        else {
            return null; // no rows returned, fall thru
        }
    }

    /**
     * A column that fails sets an error and is left out; the other columns are still added.
     */
    private void addColumnData(AnalysisCompoundData rowdata, ResultSet row, String[] names) {
        for( String name : names) {
            try {
                rowdata.addAnalysisData( name, row.getString( name ) );
            }
            catch( SQLException e ) {
                setError( "Unable to get data for column=" + name + " e>" + e );
            }
        }
    }
}
