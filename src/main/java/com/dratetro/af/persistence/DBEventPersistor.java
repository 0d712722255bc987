/*
 * Stores analysis events as rows of a single JDBC table, AF_EVENT, and reads them back for
 * listing, querying and paged searching. The configured database type, driver, URL, user and
 * password choose the database, and reopenConnection opens it with auto-commit off, creates the
 * table with the statement for that type and prepares the insert. Writes bind each event into the
 * shared insert statement and then commit, and any failure reopens the connection. Queries build a
 * WHERE clause with placeholders from the search fields, bind the values in the same order, read
 * rows by ascending timestamp and can drop rows with a repeated timestamp. The connection stays
 * null until _init or _reset opens it, so those must run before any write or query.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.SpecialTypes;
import com.dratetro.af.constants.DBConnectTemplate;
import com.dratetro.af.constants.DBDriverType;
import com.dratetro.af.constants.DBType;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.datatypes.AFEventSearchInfo;
import com.dratetro.af.web.fragments.ReportUtility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import vdab.core.nodes.pools.ObjectAttributePool;

public class DBEventPersistor extends EventPersistor_A {

   /**
    * One CREATE TABLE per database type: reopenConnection picks the entry at index databaseType,
    * so the order here must match the numeric values of DBType.
    */
   private static final String[] createTableStatements = {
   
   	/*[0]*/"CREATE TABLE AF_EVENT ("+

      "TIMESTAMP BIGINT NOT NULL, SAVETILL BIGINT, "+

      " SOURCE_CONTAINER VARCHAR(256), SOURCE_IP VARCHAR(128), "+

      "PATH VARCHAR(256) NOT NULL, LABEL "+

      " VARCHAR(256) NOT NULL, "+

      "DATA VARCHAR(32767) NOT NULL"+

      ")",

      /*[1]*/"CREATE TABLE AF_EVENT (TIMESTAMP BIGINT NOT NULL, SAVETILL BIGINT, "+

      " SOURCE_CONTAINER VARCHAR(256), SOURCE_IP VARCHAR(128), "+

      "PATH VARCHAR(256) NOT NULL, LABEL "+

      " VARCHAR(256) NOT NULL, "+

      "DATA VARCHAR(32767) NOT NULL"+

      ")",

      /*[2]*/"CREATE TABLE AF_EVENT (TIMESTAMP BIGINT NOT NULL, SAVETILL BIGINT, "+

      " SOURCE_CONTAINER VARCHAR2, SOURCE_IP VARCHAR2, "+

      "PATH VARCHAR2 NOT NULL, LABEL NOT NULL, "+

      "DATA VARCHAR2(32767) NOT NULL"+

      ")",

      /*[3]*/"CREATE TABLE AF_EVENT (TIMESTAMP BIGINT NOT NULL, SAVETILL BIGINT, "+

      " SOURCE_CONTAINER VARCHAR(256), SOURCE_IP VARCHAR(128), "+

      "PATH VARCHAR(256) NOT NULL, LABEL "+

      " VARCHAR(256) NOT NULL, "+

      "DATA VARCHAR(MAX) NOT NULL"+

      ")",

      /*[4]*/"CREATE TABLE AF_EVENT (TIMESTAMP BIGINT NOT NULL, SAVETILL BIGINT, "+

      " SOURCE_CONTAINER VARCHAR(256), SOURCE_IP VARCHAR(128), "+

      "PATH VARCHAR(256) NOT NULL, LABEL "+

      " VARCHAR(256) NOT NULL, "+

      "DATA NVARCHAR(32767) NOT NULL"+

      ")",

      /*[5]*/"CREATE TABLE AF_EVENT (TIMESTAMP BIGINT NOT NULL, SAVETILL BIGINT, "+

      " SOURCE_CONTAINER VARCHAR(256), SOURCE_IP VARCHAR(128), "+

      "PATH VARCHAR(256) NOT NULL, LABEL "+

      " VARCHAR(256) NOT NULL, "+

      "DATA NVARCHAR(32767) NOT NULL"+

      ")",

   };



   static{
	   // Editor metadata for the five configurable attributes; DatabaseType is marked
	   // refresh-on-change because set_DatabaseType rewrites the driver and URL values.
	   AnalysisDataDef[] defs = new AnalysisDataDef[]{
	   AnalysisObject.getClassAttributeDataDef(DBEventPersistor.class,"Password")
	      .setSpecialType(SpecialTypes.PASSWORD)
	      .setRequired()
	      .setEditOrder(12),
	   AnalysisObject.getClassAttributeDataDef(DBEventPersistor.class, "DatabaseType")
	      .setRequired()
	      .setEnum(DBType.getEnum())
	      .setRefreshOnChange()
	      .setEditOrder(1),
	   AnalysisObject.getClassAttributeDataDef(DBEventPersistor.class, "DBDriver")
	      .setRequired()
	      .setEnum(DBDriverType.getEnum())
	      .setEditOrder(2),
	   AnalysisObject.getClassAttributeDataDef(DBEventPersistor.class, "ConnectURL")
	      .setRequired()
	      .setEditOrder(3),
	   AnalysisObject.getClassAttributeDataDef(DBEventPersistor.class, "User")
	      .setRequired()
	      .setEditOrder(11),
	   };
			
   }

   public DBEventPersistor(){

   }
 

   // --- Attributes:

   private Integer databaseType = DBType.SQLLITE;
   public Integer get_DatabaseType(){return databaseType;}
   /**
    * While isLoaded() is false only the type is stored, so a driver and URL set alongside it
    * during loading stay as given. Once loaded, a changed type replaces the driver and URL with
    * that type's templates, and a null template label leaves the field unchanged.
    */
   public void set_DatabaseType(Integer val){
      if(isLoaded() && (databaseType == null || val != databaseType)){
	 String dbDriver = DBDriverType.getEnum().getLabel(val);
	 String connectURL = DBConnectTemplate.getEnum().getLabel(val);
	 if(dbDriver != null){
	    driverClassName = dbDriver;
	 }
	 if(connectURL != null){
	    this.connectUrl = ObjectAttributePool.buildFromTemplate(connectURL); // fill template from pool attributes
	 }
      }
      databaseType = val;
   }

   private String driverClassName = "org.sqlite.JDBC";
   public String get_DBDriver(){return driverClassName;}
   public void set_DBDriver(String val){driverClassName = val;}

   /**
    * Stays null until it is set or filled from a template; reopenConnection reports an error while
    * it is still null.
    */
   private String connectUrl;
   public String get_ConnectURL(){return connectUrl;}
   public void set_ConnectURL(String val){connectUrl = val;}

   /**
    * User and password default to empty strings and go straight to DriverManager.getConnection.
    */
   private String user = "";
   public String get_User(){return user;}
   public void set_User(String val){user = val;}

   private String password = "";
   public String get_Password(){return password;}
   public void set_Password(String val){password = val;}



    /**
     * Returns a one-line summary, "SQL: " followed by the label of the current database type.
     */
    @Override
    public final String getOrderedViewableDataDefs(){
	StringBuilder sb = new StringBuilder();
	sb.append("SQL: ").append(DBType.getEnum().getLabel(databaseType));
	return sb.toString();
    }


   /**
    * Fills in a missing URL from the type's template, then opens the connection before the
    * superclass initialization runs.
    */
   @Override
   public void _init(){
      // A type set in the configuration, without a URL, takes the URL and driver of its template.
      if(connectUrl == null && DBConnectTemplate.getEnum().getLabel(databaseType) != null){
         connectUrl = ObjectAttributePool.buildFromTemplate(DBConnectTemplate.getEnum().getLabel(databaseType));
         // The driver is taken from the template only when the URL was missing, and it replaces
         // any configured driver.
         driverClassName = DBDriverType.getEnum().getLabel(databaseType);
      }
      reopenConnection();
      super._init();
   }

   /**
    * A reset only reopens the connection and leaves every setting as it is.
    */
   @Override
   public void _reset(){
      reopenConnection();
   }

   // --- Implementation:

   private long attempts;
   private long openCount;
   private long lastOpenTime;
   /**
    * Throttles retries: each call increments attempts, and a success resets it. After five failed
    * calls attempts is 5, so a sixth call within 10000 ms of the last attempt returns without
    * doing anything. Once 10 s have passed, attempts returns to 0 and a new round of five tries
    * begins.
    */
   private void reopenConnection(){
      long now = System.currentTimeMillis();
      if(attempts > 4){
         if(now - lastOpenTime < 10000){
	    // skip reopen, recently attempted
	    return;
	 }
	 attempts = 0;
      }
      // The warning is raised only on retries, not on the first open.
      if(attempts > 0){
         setWarning("Trying to reopen the database"+" ATTEMPTS="+attempts);
      }
      openCount++;
      attempts++;
      lastOpenTime = now;

      // The old connection and statements are closed first and their errors ignored, since after a
      // failure they may already be unusable.
      try{
	 if(connection != null){
	    connection.close();
	 }
      }catch(Exception e){
      }
      try{
         if(insertStatement != null){
	    insertStatement.close();
	 }
      }catch(Exception e){
      }
      try{
         if(rangeStatement != null){
	    rangeStatement.close();
	 }
      }catch(Exception e){
      }
      // Execution goes on after this error; DriverManager.getConnection then throws on the null
      // URL, and the catch below reports it.
      if(connectUrl == null){
         setError("Failed to open database"+" connection, connectURL must be set");
      }
      try{
         ReportUtility.registerJdbcDriver(driverClassName);
	 connection = DriverManager.getConnection(connectUrl,user,password);
	 // With auto-commit off, every write, flush and purge must commit on its own; this commit
	 // makes the CREATE TABLE take effect.
	 connection.setAutoCommit(false);
	 // Any failure of the CREATE is taken to mean the table already exists, so opening goes on to
	 // prepare the statements.
	 try{
	    connection.createStatement().execute(createTableStatements[databaseType]);
	 }catch(Exception e){
	    // table already exists
	 }
	 // Seven placeholders in column order, bound positionally by bindEvent.
	 insertStatement = connection.prepareStatement("INSERT INTO AF_EVENT"+
	    " (TIMESTAMP , SAVETILL, SOURCE_CONTAINER, SOURCE_IP, PATH, LABEL, DATA) VALUES (?, ?, ?, ?, ?, ?, ?)");
	 rangeStatement = connection.prepareStatement("SELECT MIN(TIMESTAMP),MAX(TIMESTAMP)"+
	    "FROM AF_EVENT WHERE SOURCE_CONTAINER = ? AND PATH = ? AND LABEL = ?");
	 connection.commit();
	 attempts = 0;
      }catch(Exception e){
         setException("Failed to open database"+" connection url="+connectUrl,e);
      }
   }

   /**
    * Shared by every method; it is replaced on each reopen.
    */
   private Connection connection;
   private PreparedStatement insertStatement;
   private PreparedStatement rangeStatement;

   /**
    * Inserts and commits one event, and records it in AFEventDataInfo only after the commit
    * succeeds. On failure the connection is reopened and the event is not retried.
    */
   @Override
   public final void writeEvent(AnalysisEvent event){
      try{
	 bindEvent(event);
	 connection.commit();
	 AFEventDataInfo.recordEvent(event);
      }catch(Exception e){
	 setException("Failed to write event record,"+
	    " Reinitializing the database connection",e);
	 reopenConnection();
      }
   }

   /**
    * All events are bound first and then committed once, so the whole array is written in one
    * transaction and recorded only after that commit.
    */
   @Override
   public final void writeEvents(AnalysisEvent[] events){
      try{
         for(AnalysisEvent e : events){
	    bindEvent(e);
	 }
	 connection.commit();
	 AFEventDataInfo.recordEvents(events);
      }catch(Exception e){
	 setException("Failed to write event record,"+
	    " Reinitializing the database connection",e);
	 reopenConnection();
      }
   }

   /**
    * The origin is set before binding so that the container and IP columns are filled. DATA holds
    * the payload formatted for get_PayloadType, and the queries decode it with the same type.
    */
   private void bindEvent(AnalysisEvent event) throws SQLException{
      if(!event.isOriginSet()){
         AnalysisContainerServer.getInstance().setEventOrigin(event);
      }
      insertStatement.setLong(1,event.getTimestamp());
      insertStatement.setLong(2,event.getSaveTill());
      insertStatement.setString(3,event.getOriginatingContainer());
      insertStatement.setString(4,event.getOriginatingIP());
      insertStatement.setString(5,event.getPath());
      insertStatement.setString(6,event.getLabel());
      insertStatement.setString(7, ReportUtility.formatData(get_PayloadType(),event.getAnalysisData()));
      insertStatement.execute();
   }

   /**
    * Deletes every row and clears the container info; on failure it reports the error and reopens.
    */
   @Override
   public final void flush(){
	   String sql = "DELETE FROM AF_EVENT";
	 try{
	    connection.createStatement().execute(sql);
	    connection.commit();
	    logInfo("DBEventPersistor()","Purged all events");
	    AFEventDataInfo.clearContainers();
	 }catch(Exception e){
	    setError("DBEventPersistor()","Error purging events e>" + e);
	    reopenConnection();
	 }
   }
   
   /**
    * Purges rows whose SAVETILL is earlier than now and logs how many rows remain. Under SQL
    * comparison rules a row with a null SAVETILL never matches the condition, so it is kept.
    */
   @Override
   public final void close(){

      String sql = "DELETE FROM AF_EVENT WHERE SAVETILL < "+System.currentTimeMillis() ;
      try{
	 connection.createStatement().execute(sql);
	 ResultSet res;
	 res = connection.createStatement().executeQuery("SELECT COUNT(*) FROM AF_EVENT");
         if(res.next()){
	    logInfo("DBEventPersistor()","Purged events, events remaining="+res.getString(1));
	 }
	 connection.commit();
      }catch(Exception e){
	 setError("DBEventPersistor()","Error purging events e>" + e);
	 reopenConnection();
      }

   }

   /**
    * Builds one info per distinct container, path and label, holding the oldest and youngest
    * timestamp of that group. If an error occurs, the infos collected so far are returned.
    */
   @Override
   public final AFEventDataInfo[] getDataInfos(){
      ArrayList<AFEventDataInfo> ret = new ArrayList<AFEventDataInfo>();
      StringBuilder sql = new StringBuilder(
	 "SELECT SOURCE_CONTAINER, PATH, LABEL, MIN(TIMESTAMP),MAX(TIMESTAMP)"+
	 "FROM AF_EVENT GROUP BY SOURCE_CONTAINER, PATH, LABEL");
      ResultSet res = null;
      Statement stmt = null;
      try{
         stmt = connection.createStatement();
         res = stmt.executeQuery(sql.toString());
         while(res.next()){
            String container = res.getString(1);
            String path = res.getString(2);
	    String label = res.getString(3);
	    long oldest = res.getLong(4);
	    long youngest = res.getLong(5);
	    ret.add(new AFEventDataInfo(container,path,label,oldest,youngest));
	 }
      }catch(Exception e){
         setError("Failed to get Event Info e>" + e);
      }finally{
         try{
            if(res != null){
	       res.close();
	    }
	 }catch(Exception e){
	    //ignore
	 }
         try{
            if(stmt != null){
               stmt.close();
            }
         }catch(Exception e){
            //ignore
         }
      }
      return (AFEventDataInfo[])ret.toArray(new AFEventDataInfo[ret.size()]);
   }

   @Override
   public final AnalysisEvent[] queryEvents(AFEventSearchInfo query, Integer maxResults, boolean allowDups){
      return queryEvents(buildConditions(query), maxResults, allowDups);
   }

   // comparators: 3 is "=", 4 is "<=", 5 is ">="
   private static RetrieveCondition[] buildConditions(AFEventSearchInfo query){
      // Conditions follow the order path, label, oldest, youngest, and null fields are left out,
      // so an empty query gives no WHERE clause and matches every row.
      ArrayList<RetrieveCondition> ret = new ArrayList<RetrieveCondition>();
      if(query.getPath() != null){
         ret.add(new RetrieveCondition("PATH",3,query.getPath()));
      }
      if(query.getLabel() != null){
         ret.add(new RetrieveCondition("LABEL",3,query.getLabel()));
      }
      if(query.getOldest() != null){
         ret.add(new RetrieveCondition("TIMESTAMP",5,query.getOldest()));
      }
      if(query.getYoungest() != null){
         ret.add(new RetrieveCondition("TIMESTAMP",4,query.getYoungest()));
      }
      return (RetrieveCondition[])ret.toArray(new RetrieveCondition[ret.size()]);
   }

   /**
    * Reads rows by ascending timestamp and keeps at most maxResults of them, decoding DATA only
    * for rows it keeps. Rows past the limit are still read, so duplicates are counted across the
    * whole result. With allowDups false and timestamps 100, 100, 200, the second 100 is skipped
    * (duplicates=1) and 100 and 200 are kept.
    */
   private AnalysisEvent[] queryEvents(RetrieveCondition[] columns, Integer maxResults, boolean allowDups){
      ArrayList<AnalysisEvent> ret = new ArrayList<AnalysisEvent>();
      StringBuilder sql = new StringBuilder("SELECT TIMESTAMP,PATH,DATA ")
	 .append(" FROM AF_EVENT");
	 appendWhere(sql,columns);
	 sql.append(" ORDER BY TIMESTAMP ASC");
	 String selectSql = sql.toString();
	 logInfo("retrieveEvents(", " SQL=" + selectSql);
	 ResultSet res = null;
	 PreparedStatement stmt = null;
      try{
         stmt = connection.prepareStatement(selectSql);
	 bindWhere(stmt,columns);
         res = stmt.executeQuery();
	 int maxcount = maxResults;
	 long lastTime = 0;
	 String lastPath = null;
	 int duplicates = 0;
	 while(res.next()){
	    long time = res.getLong(1);
	    lastPath = res.getString(2);
	    if(!allowDups && lastTime == time){
	       duplicates++;
	       continue;
	    }
	    if(maxcount > 0){
	       AnalysisData val = ReportUtility.decodeData(get_PayloadType(),res.getString(3));
	       ret.add(new AnalysisEvent(time,lastPath,val));
	       maxcount--;
	       // lastTime moves only when a row is kept, so a skipped row never becomes the reference
	       // for the next comparison.
	       lastTime = time;
	    }
	 }
	 // The path in the warning is that of the last row read, which need not be a duplicate row.
	 if(duplicates > 0){
	    setWarning("Found "+duplicates+" duplicate"+
	       " timestamps for events on PATH="+lastPath);
	 }
      }catch(Exception e){
         setError("Failed to retrieve events e>" + e);
      }finally{
         try{
	    if(res != null){
	       res.close();
	    }
         }catch(Exception e){
            //ignore
	 }
         try{
            if(stmt != null){
               stmt.close();
            }
         }catch(Exception e){
            //ignore
         }
      }
      return (AnalysisEvent[])ret.toArray(new AnalysisEvent[ret.size()]);
   }

   /**
    * Caps the window at oldest + (page+1)*pageSize unless the query already ends earlier, and
    * writes the cap into the caller's query object. For example, oldest 1000, page 2 and pageSize
    * 500 give 2500: a youngest of 3000 becomes 2500, while a youngest of 2000 is kept.
    */
   @Override
   public final AnalysisEvent[] searchEvents(AFEventSearchInfo query, Integer page, Integer pageSize, boolean allowDups){
      if(query.getOldest() != null){
	 Long youngest = query.getYoungest();
	 long val = query.getOldest() + (page+1)*pageSize;
	 if(youngest == null || val < youngest){
	    query.setYoungest(val);
	 }
      }
      RetrieveCondition[] columns = buildConditions(query);
      ArrayList<AnalysisEvent> ret = new ArrayList<AnalysisEvent>();
      StringBuilder sql = new StringBuilder("SELECT TIMESTAMP,PATH,DATA")
	 .append(" FROM AF_EVENT");
	 appendWhere(sql,columns);
	 sql.append(" ORDER BY TIMESTAMP ASC");
	 String selectSql = sql.toString();
	 ResultSet res = null;
	 AnalysisObject.logTrace("DBQUERY=",selectSql);
	 PreparedStatement stmt = null;
      try{
         stmt = connection.prepareStatement(selectSql);
	 bindWhere(stmt,columns);
         res = stmt.executeQuery();
	 int maxcount = page;
	 long lastTime = 0;
	 String lastPath = null;
	 int duplicates = 0;
	 while(res.next()){
	    long time = res.getLong(1);
	    lastPath = res.getString(2);
	    if(!allowDups && lastTime == time){
	       duplicates++;
	       continue;
	    }
	    AnalysisData val = ReportUtility.decodeData(get_PayloadType(),res.getString(3));
	    ret.add(new AnalysisEvent(time,lastPath,val));
	    lastTime = time;
	 }
	 if(duplicates > 0){
	    setWarning("Found "+duplicates+" duplicate"+
	       " timestamps for events on PATH="+lastPath);
	 }
	 // With no rows an empty array is returned right away; the finally block still closes the
	 // result set and statement.
	 if(ret.size() <= 0){
	    return new AnalysisEvent[0] ;
	 }
	 // The rows are passed through ReportUtility's rollup, built with pageSize, and that result is
	 // returned instead of the raw rows.
	 ReportUtility ru = new ReportUtility(pageSize);
	 return ru.rollupEvents(ret.toArray(new AnalysisEvent[ret.size()]));
      }catch(Exception e){
         setError("Failed to retrieve events e>" + e);
      }finally{
         try{
	    if(res != null){
	       res.close();
	    }
         }catch(Exception e){
            //ignore
	 }
         try{
            if(stmt != null){
               stmt.close();
            }
         }catch(Exception e){
            //ignore
         }
      }

      // Reached only after an exception, so any error gives an empty result.
      return new AnalysisEvent[0] ;
   }

   // values are always written as parameters, bound in order by bindWhere
   private void appendWhere(StringBuilder sql, RetrieveCondition[] conds){
      // The first condition opens with WHERE and each later one joins with AND; a comparator
      // outside 1 to 5 adds no operator. For example, path and oldest give " WHERE PATH = ?  AND
      // TIMESTAMP >= ? ".
      for(int i=0;i<conds.length;i++){
         if(i==0){
	    sql.append(" WHERE ");
	 }else{
	    sql.append(" AND ");
	 }
	 RetrieveCondition cond = conds[i];
	 sql.append(cond.getColumn());
	 switch(cond.getComparator()){
	    case 1 :
	       sql.append(" > ");
	    break;
	    case 2 :
	       sql.append(" < ");
	    break;
	    case 3 :
	       sql.append(" = ");
	    break;
	    case 4 :
	       sql.append(" <= ");
	    break;
	    case 5 :
	       sql.append(" >= ");
	    break;
	    default:
	    break;
	 }
	 sql.append("?")
	    .append(" ");
      }
   }

   /**
    * Each value is bound as text through toString, including the Long timestamps, at the same
    * position that appendWhere gave its placeholder.
    */
   private void bindWhere(PreparedStatement stmt, RetrieveCondition[] conds) throws SQLException{
      for(int i=0;i<conds.length;i++){
	 stmt.setString(i+1,conds[i].getValue().toString());
      }
   }

}
