/*
 * Runs a configured DQL query against a Documentum repository, counts the result rows and passes
 * or fails the check by testing that count with the check's CheckRowCount. doCheck first prepares
 * a statistics recorder through initStats, falling back to NullStatistics, then checkUsingDQLQuery
 * connects through DFC, times the client, session and query steps into both the recorder and the
 * check's total time, and getResults converts the returned collection into a header list followed
 * by one list per row. The writer field is state shared by these methods and is only set between
 * initStats and the end of doCheck. A status of 0 means passed and 2 means failed.
 */
package com.ralravel.checkcenter.check.documentum;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfTypedObject;
import com.documentum.fc.common.DfLoginInfo;
import com.documentum.fc.common.IDfAttr;
import com.documentum.fc.common.IDfLoginInfo;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Statistics;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.digester.RuleSetBase;
import org.apache.log4j.Logger;

import unnamed.ApplicationHelper;
import unnamed.CsvStatistics;
import unnamed.MainWindow;
import unnamed.NullStatistics;
import unnamed.Recorder;

public class DQLChecker extends Checker {
	
	public static String publisher = "RalraVel";
	public static final String name = "Documentum DQL";
	public static final String version = "1.00";
	public static final String versionDate = "2012/01/01";
	private static Logger log = Logger.getLogger(DQLChecker.class);
	

	/**
	 * Set by initStats or replaced by NullStatistics, written by doCheck and checkUsingDQLQuery,
	 * and set back to null when doCheck finishes.
	 */
	private Recorder writer = null;
	
	
	/**
	 * Makes sure the statistics output directory exists, creates a recorder for a per-check file
	 * and writes the header row; any failure, including a missing Statistics configuration, leaves
	 * via sneakyThrow with its original type.
	 */
	public void initStats(DQLCheck dqlCheck, Configuration configuration) {
		try { 
			Statistics stats = configuration.getStatistics();
			if (stats == null)
				throw new Exception("No statistics configured for "+configuration.getEnvironment());
			File dir = new File(stats.getOutdir());
			if (!dir.exists()) {
				log.info("Statistics outdir does not exist");
				dqlCheck.appendLongMessage("Statistics outdir does not exist");
				// mkdir creates only the last path element, so a missing parent directory makes
				// this fail and the method throw.
				boolean success = dir.mkdir();
				if (!success) {
					log.error("Statistics outdir could not be created");
					dqlCheck.appendLongMessage("Statistics outdir could not be created");
					throw new Exception("Statistics outdir could not be created");
				}
			} else if (!dir.isDirectory()) {
				log.error("Statistics outdir is not a directory");
				dqlCheck.appendLongMessage("Statistics outdir is not a directory");
				throw new Exception("Statistics outdir is not a directory");
			}
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			// The check id and formatted time are joined with no separator; id "q1" with pattern
			// "HH" at hour 9 gives "stats_q109.csv".
			String fileName = "stats_"+dqlCheck.getId()+(new SimpleDateFormat(stats.getDatePattern()).format(cal.getTime()))+".csv";
			writer = new CsvStatistics(new File(dir, fileName), ";");
			
			// These names must match the keys later passed to putInt, putLong and
			// putStringWithFlag, or the values will not line up with the header.
			List<String> columns = new ArrayList<String>();

			columns.add("DateTime");
			columns.add("Status");
			columns.add("Total Genuine Time");
			columns.add("getClientTime");
			columns.add("getSessionTime");
			columns.add("ExecutionTime");
			columns.add("Number of rows");
			writer.process(columns.toArray(new String[columns.size()]));
		} catch (Throwable e) { 
			throw sneakyThrow(e);
		}
	}
	
	
	/**
	 * Runs the query, writes the long and short messages, and returns 0 or 2; all failures after
	 * the cast are caught, and the statistics row is always flushed.
	 */
	@Override
	public int doCheck(String id, Configuration configuration){
		int status = 0;
		DQLCheck dqlCheck = (DQLCheck)checkList.getCheck(id);

		try { 
			try {
				// Statistics are optional: a failing initStats only swaps in NullStatistics, while
				// a non-Exception Throwable from it reaches the outer handler instead.
				initStats(dqlCheck, configuration);
			} catch (Exception e) {
				writer = new NullStatistics();
			}
			writer.putStringWithFlag("DateTime", ApplicationHelper.currentTimestamp(), true);
			ArrayList rows;
			int rowCount = 0;
			String logRow = "";
			// Returns a header list plus one list per row, or an empty list when the query finds
			// nothing.
			rows = checkUsingDQLQuery(dqlCheck);
			if (rows != null) {
				dqlCheck.appendLongMessage("\nquery gives result row(s) ");
				StringBuilder result = new StringBuilder();
				// Index 0 is the header and is not counted, so rowCount ends as rows.size() - 1; a
				// query returning 3 rows gives 4 lists and rowCount 3.
				for (int i=0; i<rows.size(); i++) {
					if (i==0)
						result.append("\n"+writeColumns((List)rows.get(i)) );
					else {
						logRow = writeColumns((List)rows.get(i));
						log.debug("got result row \n"+logRow);
						result.append("\n");
						result.append(logRow);
						rowCount++;
					}
				}
				result.append("\nnumber of rows in result "+rowCount);
				dqlCheck.appendLongMessage("\n"+result.toString());
				writer.putInt("Number of rows", rowCount);
			} else {
				log.error("Resultset from query is null !");
				dqlCheck.appendLongMessage("\nresulset of query is null");
				status = 2;
				dqlCheck.setShortMessage("no result from query");
			}
			// When rows was null, rowCount is still 0 here, so the rule is tested against 0.
			dqlCheck.appendLongMessage("\ndo check for rowCount: "+rowCount+dqlCheck.getCheckRowCount().getOperator()+dqlCheck.getCheckRowCount().getCount());
			// Example: operator "GE" with count 1 passes for 3 rows and fails for 0, setting
			// status 2; either way the short message becomes the row count.
			if (dqlCheck.getCheckRowCount().checkCount(rowCount)) {
				dqlCheck.setShortMessage(rowCount+"");
				dqlCheck.appendLongMessage("\ncheck for rowCount is passed");
			} else {
				dqlCheck.appendLongMessage("\ncheck for rowCount not passed");
				dqlCheck.setShortMessage(rowCount+"");
				status = 2;
			}
			if (dqlCheck.getShortMessage().length()==0) {
				if (rowCount==1) dqlCheck.setShortMessage(logRow);
				else {
					if (status==0) dqlCheck.setShortMessage("Test passed");
					else dqlCheck.setShortMessage("Test not passed");
				}
			}
		} catch (Throwable e) {
			// Any DFC error, or a missing connection or row-count configuration, ends here with
			// status 2 and the exception text as the short message.
			log.error("check failed ", e);
			dqlCheck.appendLongMessage("\ncheck failed ");
			dqlCheck.appendLongMessage("\nerror message "+e.toString());
			if (e.getCause() != null)
				dqlCheck.appendLongMessage("\ncause "+e.getCause());
			dqlCheck.setShortMessage(e.toString());
			status = 2;
		} finally { 
			try {
				// Status and total time are written even after a failure, and the writer is then
				// cleared so the next run starts again from initStats; an IOException from flush
				// is ignored.
				writer.putInt("Status", status);
				writer.putLong("Total Genuine Time", dqlCheck.getTotalTime());
				writer.flush();
				writer = null;
			} catch (IOException e) { /*Ignore*/ }
		}
		return status;
	}
	
	/**
	 * Joins the values with ';' and turns null into an empty cell; each non-null value must be a
	 * String, as getResults supplies.
	 */
	private String writeColumns(List values) {
		StringBuffer retval = new StringBuffer();
		for (int i=0; i<values.size(); i++)  {
			if (i>0)
				retval.append(';');
			retval.append((values.get(i) == null ? "" : (String) values.get(i)));
		}
		return retval.toString();
	}

	@Override
	public RuleSetBase getRuleSet(String prefix) {
		return new DQLRuleSet(prefix);
	}
	
	/**
	 * Needs writer to be set, so it is meant to run inside doCheck after initStats; the session is
	 * always purged and disconnected, but failures before the session exists go straight to the
	 * caller.
	 */
	public ArrayList checkUsingDQLQuery(DQLCheck dqlCheck) {
		ArrayList list = null;
        IDfClient	clientObj = null;
        IDfLoginInfo	loginInfo = null;
        IDfTypedObject	docbaseInfo = null;
        String	docbaseHostName = null;
        String qualifiedDocbaseName = null;
        String userName = dqlCheck.getDocBaseConnection().getUsername();
        String password = dqlCheck.getDocBaseConnection().getPassword();
        String docBaseName = dqlCheck.getDocBaseConnection().getDocBaseName();
        String query = dqlCheck.getDql();
        String host = dqlCheck.getDocBaseConnection().getHost();
        // Appending "" turns the port into a string whatever its declared type, as the client
        // config and server map calls expect.
        String port = dqlCheck.getDocBaseConnection().getPort()+"";
        long start;
        long end;
        dqlCheck.appendLongMessage("\nsetting up connection to "+host+":"+port+":"+docBaseName);
        // The real password appears in the long message only in admin mode; otherwise a fixed mask
        // is shown.
        if (MainWindow.isAdminMode()) dqlCheck.appendLongMessage("\nusing user / password "+userName+" / "+password);
        else dqlCheck.appendLongMessage("\nusing user / password "+userName+" / "+"xxxxxxxx");
        // Each timed step writes its duration to its own statistics column and adds it to the
        // check's total time, which feeds "Total Genuine Time".
        start = System.currentTimeMillis();
        IDfClientX clientX   = new DfClientX();
        
        clientObj = clientX.getLocalClient();
        end = System.currentTimeMillis();
        log.debug("IDfClient " + clientObj);
        writer.putLong("getClientTime", end - start);
        dqlCheck.addTotalTime(end - start);
        	
        // Sets host name and port in the client config.
        IDfTypedObject config = clientObj.getClientConfig();
        // The docbroker host and port are set in the client config before the server map lookup
        // below.
        config.setString("dfc.docbroker.host", host);
        config.setString("dfc.docbroker.port", port);
       
        // Fill up the login info object
        loginInfo = new DfLoginInfo();

        // user name and password in the login info object.
        loginInfo.setUser(userName);
        loginInfo.setPassword(password);
        docbaseInfo = clientObj.getServerMapEx(docBaseName, null, host, port);
        log.debug("IDfTypedObject " + docbaseInfo);
        log.info("dump " + docbaseInfo.dump());
        log.debug("dump config" + config.dump());
		// The host name from the server map qualifies the repository name; "repo" served from
		// "srv1" becomes "repo@srv1".
		docbaseHostName = docbaseInfo.getString("i_host_name");
		//Creating the qualified docbase name
		qualifiedDocbaseName = docBaseName + "@" + docbaseHostName;
		dqlCheck.appendLongMessage("\nqualified docbase name  = " + qualifiedDocbaseName);
		
		start = System.currentTimeMillis();
        IDfSession sessionObj = clientObj.newSession(qualifiedDocbaseName, loginInfo);
        log.debug("session " + sessionObj);
        log.debug("session docbase id " + sessionObj.getDocbaseId());
        end = System.currentTimeMillis();
        writer.putLong("getSessionTime", end - start);
        dqlCheck.addTotalTime(end - start);
        log.debug(" Host name session = " + sessionObj.getSessionConfig().getString("r_host_name"));
        log.debug("Connected..." + sessionObj.getDocbaseOwnerName());
        log.debug(" Host name server object = " + sessionObj.getServerConfig().getString("r_host_name"));
        
        // After having a session you need a query object in
        // which you can specify the query to be executed
        try {
            // ExecutionTime is only recorded when getResults returns; a failing query skips it,
            // and the finally block still runs.
            start = System.currentTimeMillis();
            list = this.getResults(clientX, sessionObj, query);
            end = System.currentTimeMillis();
            writer.putLong("ExecutionTime", end - start);
            dqlCheck.addTotalTime(end - start);
            return list;
        } finally {
            sessionObj.purgeLocalFiles();
            sessionObj.disconnect();
        }
    }


    /**
     * For 2 rows with attributes a and b the result is [[a, b], [a1, b1], [a2, b2]]; with no rows
     * it is an empty list without a header.
     */
    private ArrayList getResults(IDfClientX clientX, IDfSession sessionObj, String query) {
        final ArrayList		retval;
        final IDfQuery		dfQuery;
        final IDfCollection	dfCollection;

        dfQuery = clientX.getQuery();
        dfQuery.setDQL(query);
        dfCollection = dfQuery.execute(sessionObj, 0);
        retval = new ArrayList();
        int rowCnt = 0;
        while (dfCollection.next()) {
        	rowCnt++;
        	ArrayList header = null;
        	// The header is built only from the first row, so every later row is assumed to have
        	// the same attributes.
        	if (rowCnt==1) {
        		// first entry holds the column names
        		header = new ArrayList();
        		for (int i = 0; i < dfCollection.getAttrCount(); i++) {
        			final IDfAttr       attr = dfCollection.getAttr(i);
        			header.add(attr.getName());
        		}
       		retval.add(header);
        	}
        	ArrayList row = new ArrayList();
        	for (int i = 0; i < dfCollection.getAttrCount(); i++) {
        		final IDfAttr       attr = dfCollection.getAttr(i);
        		// asString turns every value into a String, which writeColumns relies on.
        		row.add(dfCollection.getValue(attr.getName()).asString());
        	}
   		retval.add(row);
        }
        return (retval);
    }

	@Override
	public URL getInfo() {
		// No info URL is provided for this checker.
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPublisher() {
		return publisher;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getVersionDate() {
		return versionDate;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original Throwable propagates unchanged; the return type
		// only lets callers write throw sneakyThrow(e) so the compiler accepts the branch as
		// ending.
		throw (T) thrown;
	}
}
