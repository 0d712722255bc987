/*
 * Abstract base for database nodes that keeps one JDBC connection and a cache of TableSqlBuilder
 * objects, one for each distinct event shape. getCacheEntry creates a builder the first time it
 * sees a combination of node name, data paths and table name, and createTable runs that builder's
 * create statement once. getConnection reopens the connection when it is closed or older than
 * ReconnectAfter seconds. Start clears the cache and opens a new connection; stop and free close
 * it.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisService;
import com.dratetro.af.constants.DBConnectTemplate;
import com.dratetro.af.constants.DBDriverType;
import com.dratetro.af.constants.DBType;
import com.dratetro.af.util.StringUtility;
import com.dratetro.af.web.fragments.ReportUtility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;

import vdab.core.nodes.pools.ObjectAttributePool;

/**
 * An abstract base class for database nodes. It keeps the database connection and a
 * table builder for each kind of event data.
 */

public abstract class DBService_A extends AnalysisService {

    public Integer get_IconCode() {
        return 212;
    }

    private String tableName;
    private static Integer defaultDatabaseType;
    private static String defaultDriver;

    static {
        DBType.getEnum();
        defaultDatabaseType = DBType.SQLLITE;
        defaultDriver = DBDriverType.getEnum().getLabel( defaultDatabaseType );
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
        // Driver and URL are swapped only once isLoaded is true and the type changes. A type with
        // no driver label or template label leaves the current value in place.
        if (isLoaded() && (databaseType == null || d != databaseType)) {
            String dbDriver = DBDriverType.getEnum().getLabel( d );
            String connectTemplate = DBConnectTemplate.getEnum().getLabel( d );
            if( dbDriver != null) {
                this.dbDriver = dbDriver;
            }
            if( connectTemplate != null ) {
                this.connectUrl = ObjectAttributePool.buildFromTemplate( connectTemplate );
            }
        }
        databaseType = d;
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
    private Connection connection;
    /**
     * Maps the key strings from getCacheKeyLabel to their TableSqlBuilder; it is cleared on start
     * and on free.
     */
    private HashMap cache = new HashMap();
    private Integer reconnectAfter;
    public Integer get_ReconnectAfter() {
        return reconnectAfter;
    }
    public void set_ReconnectAfter(Integer d) {
        this.reconnectAfter = d;
    }

    public final TableSqlBuilder getCacheEntry(AnalysisEvent ev) {

        TableSqlBuilder mgr = null;

        if( ev.isTriggerEvent() ) {
            // Trigger events carry no data to build a table from, so they get no builder.
            return null;
        }

        String key = getCacheKeyLabel( ev );
        mgr = (TableSqlBuilder)cache.get( key );
        if( mgr == null ) {
            // The data's labels go into the SQL text as column names, and as the table name when
            // none is set, so only plain SQL names are taken, as in DBQueryService.
            if( get_TableName() == null && !isSqlName( ev.getAnalysisData().getLabel() ) ) {
                // A rejected event is not cached, so the same check runs again for each later
                // event of that shape.
                return null;
            }
            for( String path : ev.getAnalysisData().getAllSimpleDataPaths() ) {
                if( !isSqlName( StringUtility.getLastToken( path, "." ) ) ) {
                    return null;
                }
            }
            // The builder is made once per key and reused for every later event with the same key.
            mgr = new TableSqlBuilder( this, this, ev );
            cache.put( key, mgr );
        }
        return mgr;
    }

    /** Whether the name can stand in SQL text unquoted, as a table or column name. */
    static boolean isSqlName(String name) {
        // For example, TEMP_1 passes, while 1TEMP and MY-COL do not.
        return name != null && name.matches( "[A-Za-z_][A-Za-z0-9_$#]*" );
    }

    // Key made of the node name, the data paths of the event and the table name
    private String getCacheKeyLabel(AnalysisEvent ev) {
        if( ev.isTriggerEvent() ) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The node name and table name keep builders of different nodes and tables apart; events
        // with the same data paths share one builder.
        sb.append( get_Name() ).append( "|" );
        sb.append( StringUtility.getDelimitedStrings( ev.getAnalysisData().getAllDataPaths(), "#" ) ).append( "|" );
        if( tableName != null ) {
            sb.append( tableName );
        }
        return sb.toString();
    }

    public void _start() {
        if( connectUrl == null ) {
            setError( "Connection URL must be set " );
            _disable();
            return;
        }
        closeConnection();
        // Cleared so that builders from an earlier run are made again, along with their table
        // creation, on the new connection.
        cache.clear();
        openConnection();
        super._start();
    }

    public void _stop() {
        closeConnection();
        super._stop();
    }

    public void _reset() {
        super._reset();
        closeConnection();
        openConnection();
    }

    public void _free() {
        cache.clear();
        closeConnection();
        super._free();
    }

    public final String getTableNameFor(AnalysisEvent ev) {
        String tableName = get_TableName();
        AnalysisData ad = ev.getAnalysisData();
        // When TableName is unset, compound data uses its own label, such as Weather, and simple
        // data adds _DATA, so Temp becomes Temp_DATA.
        if( tableName == null ) {
            if (ad instanceof AnalysisCompoundData) {
                tableName = ad.getLabel();
            } else {
                tableName = ad.getLabel() + "_DATA";
            }
        }
        return tableName;
    }

    protected final void createTable(TableSqlBuilder mgr) {
        try {
            String sql = mgr.getCreateTableSql();
            if( isLogLevel( 0 ) ) {
                logTrace( "Attempting to create table SQL=" + sql );
            }
            // The commit is needed because autocommit is off on each connection opened here.
            Statement s = getConnection().createStatement();
            s.execute( mgr.getCreateTableSql() );
            getConnection().commit();
            logInfo( "Created insert table SQL=" + sql );
        }
        catch( Exception e ) {
            if( isLogLevel( 0 ) ) {
                logTrace( "Unable to create insert table, probably already created e>" + e );
            }
        }
        // The table is marked created whether or not the statement worked, so creation is tried
        // only once per builder.
        mgr.markTableCreated();
    }

    private void closeConnection() {
        try {
            if( connection != null ) {
                connection.close();
            }
        }
        catch( Exception e ) {}    // don't care
        // Cleared even when close fails.
        connection = null;
    }
    private void reconnect() {
        closeConnection();
        openConnection();
    }
    private void openConnection() {
        try {
            ReportUtility.registerJdbcDriver( dbDriver );

            connection = DriverManager.getConnection( connectUrl, user, password );
            connectedAt = System.currentTimeMillis();
            connection.setAutoCommit( false );
        }
        catch( Exception e ) {
            // This class has no retry limit: a failed open only records an error, leaves the
            // connection null and keeps the node running.
            setError( "Failed to open database connection url=" + connectUrl + " e=" + e );
        }
    }

    private long connectedAt;
    public final Connection getConnection() {
        // A connection older than ReconnectAfter seconds is replaced even if it is still open;
        // otherwise a closed one is reopened.
        boolean forceReconnect = reconnectAfter != null && isExpired( reconnectAfter );
        if( forceReconnect ) {
            setWarning( "Forcing connection to be reinitialized " );
            reconnect();
        }
        else if( !ReportUtility.isConnectionOpen( this, connection ) ) {
            reconnect();
        }
        return connection;
    }
    
    private boolean isExpired(int secondsSinceTime) {
        long now = System.currentTimeMillis();
        // The seconds are truncated: with 120, an elapsed 120.9 s gives 120, which is not expired.
        long seconds =  (now - connectedAt) / 1000;
        if (seconds > secondsSinceTime) {
            return true;
        }
        return false;
    }
}
