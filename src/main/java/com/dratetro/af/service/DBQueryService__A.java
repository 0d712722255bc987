/*
 * Abstract base for query nodes that holds one JDBC connection with its settings and decides when
 * to open it, reopen it or give up on it. Start, reset, and a closed or expired connection all
 * free and reopen it. Connection failures are counted against MaxConnectRetries, and the node is
 * disabled once the count goes past that limit. Subclasses supply buildQuery and processResultSet,
 * and while the node is enabled each event goes to a new DBQueryHandler.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.DBConnectTemplate;
import com.dratetro.af.constants.DBDriverType;
import com.dratetro.af.constants.DBType;
import com.dratetro.af.servicehandlers.DBQueryHandler;
import com.dratetro.af.web.fragments.ReportUtility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import vdab.core.nodes.pools.ObjectAttributePool;

/**
 * An abstract base class for DBQueryService node
 * 
 * Sub-classes implement the abstract methods buildQuery and processResultSet.
 * 
 */

public abstract class DBQueryService__A extends AnalysisServiceUsingHandler {

    public Integer get_IconCode() {
        return 212;
    }   
    
    
    private String tableSpace;
    private String tableName;
	private static Integer defaultDatabaseType;
    private static String defaultDriver;
    
    static {
	   	// The default database type and driver label are taken from the enums once per class load,
	   	// and the instance fields below start from them.
	   	DBType.getEnum();
	    defaultDatabaseType = DBType.SQLLITE;
	    defaultDriver = DBDriverType.getEnum().getLabel( defaultDatabaseType );
	}
    
    public String get_TableSpace() {
        return tableSpace;
    }
    public void set_TableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    public String get_TableName() {
        return tableName;
    }
    public void set_TableName(String tableName) {
        this.tableName = tableName;
    }

    private Integer databaseType = defaultDatabaseType;
    public Integer get_DatabaseType() {
        return databaseType;
    }
    public void set_DatabaseType(Integer d) {
    	// Driver and connect URL are swapped only once isLoaded is true and the type changes;
    	// before that only the type is stored, so a driver and URL set earlier are kept.
    	if (isLoaded() && (databaseType == null || d != databaseType)) {
    		resetDatabaseType( d );
    	}
    	databaseType = d;
    }
    public void resetDatabaseType(Integer d) {
    	
    	databaseType = d;

        String dbDriver = DBDriverType.getEnum().getLabel( d );
        String connectTemplate = DBConnectTemplate.getEnum().getLabel( d );
        // A type with no driver label or template label leaves the current value in place.
        if( dbDriver != null) {
            this.dbDriver = dbDriver;
        }
        if( connectTemplate != null ) {
            this.connectUrl = ObjectAttributePool.buildFromTemplate( connectTemplate );
        }
    }
    

    /**
     * 0 means no row limit when rows are read in DBQueryService.
     */
    private Integer maxRows = 0;
    public Integer get_MaxRows()
    {
        return maxRows;
    }
    public void set_MaxRows(Integer s)
    {
        maxRows = s;
    }

    private String dbDriver = defaultDriver;
    public String get_DBDriver() {
        return dbDriver;
    }
    public void set_DBDriver(String dbDriver) {
        this.dbDriver = dbDriver;
    }
    
    private String connectUrl;
    public String get_ConnectURL() {
        return connectUrl;
    }
    public void set_ConnectURL(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    private String user = "";
    public String get_User() {
        return user;
    }
    public void set_User(String user) {
        this.user = user;
    }
    
    
    private String password = "";
    public String get_Password() {
        return password;
    }
    public void set_Password(String password) {
        this.password = password;
    }
    
    
    private Integer maxConnectRetries;
    public void set_MaxConnectRetries(Integer d) {
        this.maxConnectRetries = d;
    }
    public Integer get_MaxConnectRetries() {
        return maxConnectRetries;
    }

    private int connectFailures;
    private Integer reconnectAfter;
    public Integer get_ReconnectAfter() {
        return reconnectAfter;
    }
    public void set_ReconnectAfter(Integer d) {
        this.reconnectAfter = d;
    }
    /**
     * ReconnectAfter counts seconds since the last successful connect, and null never forces a
     * recycle. The seconds are truncated: with 300, an elapsed 300.9 s gives 300, which is not
     * past the limit, while 301.2 s gives 301 and forces a recycle.
     */
    public boolean shouldForceRecycle() {
        if (reconnectAfter == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long duration =  (now - connectedAtMillis) / 1000;
        return (duration > reconnectAfter);
    }
    
    
    public synchronized void processEvent(AnalysisEvent ev) {
        if( isEnabled() ) {
            new DBQueryHandler( this, ev );
        }
    }

    public abstract String buildQuery(AnalysisEvent ev);

    public abstract AnalysisEvent[] processResultSet(ResultSet res);

    /**
     * Without a URL the node is disabled and never started. The failure count is reset so each
     * start gets the full number of retries, and the base start runs only when the first connect
     * stays within the limit.
     */
    public void _start() {
        if( connectUrl == null ) {
            setError( "Connection URL must be set " );
            _disable();
            return;
        }
        connectFailures = 0;
        freeConnection();
        initConnection();
        if (!exceedsRetryLimit()) {
            super._start();
        }
        else {
            _disable();
        }
    }


    public void _stop() {
        freeConnection();
        super._stop();
    }

    public void _reset() {
        super._reset();
        freeConnection();
        initConnection();
    }

    public void _free() {
        freeConnection();
        super._free();
    }


    public void cycleConnection() {
        freeConnection();
        initConnection();
    }
    public void freeConnection() {
        try {
            if( connection != null ) {
                connection.close();
            }
        }
        catch( Exception e ) {
            // don't care
        }
        // Cleared even when close fails, so an old connection is not kept.
        connection = null;
    }

    // Disables the node if max number of connection retries has been exceeded
    private boolean exceedsRetryLimit() {
        // With MaxConnectRetries 2, the third failure in a row makes the count 3, which is past 2,
        // so the node is disabled and stopped. Null allows any number of retries.
        if (maxConnectRetries != null) {
            if (connectFailures > maxConnectRetries) {
                setError( "Connection to URL" + connectUrl + " failed " + connectFailures + " times. Disabling DB Node" );
                _disable();
                if( isRunning() ) {
                    _stop();
                }
                return true;
            }
        }
        return false;
    }
    public void initConnection() {
        // Does nothing on a disabled node, so once the limit disables it, this method makes no
        // further attempts.
        if (!isEnabled()) {
            return;
        }
        // The node stays disabled during the attempt, so processEvent drops events until the
        // connection is up or the failure is found to be within the limit.
        _disable();
        try {
            ReportUtility.registerJdbcDriver( dbDriver );
            connection =  DriverManager.getConnection( connectUrl, user, password );
            connectedAtMillis = System.currentTimeMillis();
            // Autocommit is off, so changes made on this connection need an explicit commit.
            connection.setAutoCommit(false);
            connectFailures = 0;
            _enable();
        }
        catch( Exception e ) {
            connectFailures++;
            setError( "Failed to open database connection url=" + connectUrl + " e=" + e);
            if (!exceedsRetryLimit()) {
                _enable();
            }
        }
    }

    private Connection connection;
    private long connectedAtMillis;
    public Connection getConnection() {
        // An expired connection is recycled without checking whether it is still open.
        if (shouldForceRecycle()) {
            setWarning( "Forcing connection to be reinitialized "  );
            cycleConnection();
            return connection;
        }
        // Otherwise a connection found closed is reopened; the result can still be null when
        // reopening fails.
        if( !ReportUtility.isConnectionOpen( this, connection) ) {
            cycleConnection();
        }
        return connection;
    }
    
    
    

}
