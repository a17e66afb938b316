/*
 * Runs a configured SQL query as a check and records timing statistics for each run. doCheck first
 * calls initStats, which opens a semicolon-separated CSV recorder in the statistics directory and
 * writes its header, falling back to a NullStatistics recorder if that fails. It then times the
 * connect, the query and the row fetches, turns each row into a semicolon-joined line, optionally
 * matches each line against a regex and optionally compares the row count with a CheckRowCount
 * rule. The resulting status and timings go to the check's messages and to the recorder, which is
 * flushed and dropped at the end.
 */
package com.ralravel.checkcenter.check.query;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Statistics;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.digester.RuleSetBase;
import org.apache.log4j.Logger;

import unnamed.ApplicationHelper;
import unnamed.CsvStatistics;
import unnamed.DatabaseConnection;
import unnamed.NullStatistics;
import unnamed.Recorder;

public class QueryChecker extends Checker{
	public static final String publisher="ExampleVendor";
	public static final String name="SQL";
	public static final String version="1.00";
	public static final String versionDate="2012/01/01";
		
	private static Logger log = Logger.getLogger(QueryChecker.class);
	/**
	 * Set by initStats and set back to null after the final flush in doCheck, so it lives for one
	 * run.
	 */
	private Recorder writer = null;
	
	/**
	 * Throws, with the original throwable rethrown unchecked, when no statistics are configured or
	 * the outdir cannot be created or is not a directory; otherwise the file is stats_ plus check
	 * id plus the formatted current time, e.g. id q1 gives stats_q1<formatted>.csv.
	 */
	public void initStats(QueryCheck check, Configuration configuration){ 
	  Statistics stats;
	  File outDir; 
	  Calendar	today;	
	  SimpleDateFormat	formatter;
	  try{
	    if ((stats=configuration.getStatistics()) == null)
	       throw new Exception("No statistics configured for "+configuration.getEnvironment());
	  	outDir = new File(stats.getOutdir());
	  	if (!outDir.exists()){
	  		  log.info("Statistics outdir does not exist"); 
	  		  check.appendLongMessage("Statistics outdir does not exist");
			  if (!outDir.mkdir()){
				  log.error("Statistics outdir could not be created");
				  check.appendLongMessage("Statistics outdir could not be created");
				  throw new Exception("Statistics outdir could not be created");
			  }
	  	}
	  	else{
			if (!outDir.isDirectory()){
				  log.error("Statistics outdir is not a directory");
				  check.appendLongMessage("Statistics outdir is not a directory");
				  throw new Exception("Statistics outdir is not a directory");
			}	
	  	}
		today	= Calendar.getInstance(TimeZone.getDefault());
		formatter = new SimpleDateFormat(stats.getDatePattern());
		StringBuilder statsPath = new StringBuilder("stats_"+check.getId()+formatter.format(today.getTime()));
		statsPath.append(".csv");
		writer = new CsvStatistics(new File(outDir,statsPath.toString()),";");
		// These titles are the keys used by the put calls in doCheck, so renaming one means
		// renaming both.
		ArrayList<String> csvTitles = new ArrayList<String>();
		csvTitles.add("DateTime");
		csvTitles.add("Status");
		csvTitles.add("Total Genuine Time");
		csvTitles.add("Connection Time");
		csvTitles.add("Execute Query Time");
		csvTitles.add("Total Fetch Time");
		csvTitles.add("Number of rows");
		writer.process(csvTitles.toArray(new String[]{}));
	  }catch(Throwable e){
		throw sneakyThrow(e);
	  }
	}
	
	@Override
	public int doCheck(String id, Configuration configuration) {
		QueryCheck check = (QueryCheck) checkList.getCheck(id);	
		DatabaseConnection dbConn = new DatabaseConnection(check);
		// Starts at 2 and only the result-set branch below can set 0, so any early exit keeps 2.
		int status=2;
		int rows = 0;
		ResultSet rs = null;
		String nextRow = "";
		try{
			try{
				// Any Exception from initStats leaves a NullStatistics recorder, so the check
				// still runs without a stats file.
				initStats(check,configuration);
			}catch(Exception e){
				writer=new NullStatistics();
			}
			writer.putStringWithFlag("DateTime", ApplicationHelper.currentTimestamp(), true);
			long connStart = System.currentTimeMillis();
			dbConn.connect(check.getDbConnection().getUrl(), check
					.getDbConnection().getUsername(), check.getDbConnection()
					.getPassword());
			long connEnd = System.currentTimeMillis();
			check.addTotalTime(connEnd-connStart);
			writer.putLong("Connection Time", connEnd-connStart);
			String sql = check.getSql();
			long queryStart = System.currentTimeMillis();
			rs = dbConn.executeQuery(sql);
			long queryEnd = System.currentTimeMillis();
			check.addTotalTime((queryEnd-queryStart));
			writer.putLong("Execute Query Time", queryEnd-queryStart);
			log.info("Execute Query Time"+(queryEnd-queryStart));
			if (rs != null) {
				check.appendLongMessage("\n" + "query gives result row(s) ");
				// Without a pattern rule a non-null result passes by itself; with one, status
				// becomes 0 only when some row matches.
				if (!check.getCheckPattern().isActive()){
				   status = 0;
				}
				Long rowFetchDur = new Long(0);
				Long fetchStart = new Long(0);
				Long fetchEnd = new Long(0);
				// fetchStart is reset at the end of each pass, so rowFetchDur counts only time
				// inside rs.next(), not formatting or matching.
				fetchStart = System.nanoTime();
				StringBuilder sb = new StringBuilder();
				while (rs.next()) {
					fetchEnd = System.nanoTime();
					rowFetchDur +=(fetchEnd-fetchStart);
					
					long processStart = System.nanoTime();
					nextRow = writeColumns(rs);
					Long processEnd = System.nanoTime();
					Long processDur = processEnd-processStart;
					log.debug("got result row \n" + nextRow);
					sb.append("\n");
					sb.append(nextRow);

					// do check pattern
					if (check.getCheckPattern().isActive()) {
						if (checkPattern(nextRow, check)) {
							status = 0;
						}
					}	
					rows++;
					fetchStart = System.nanoTime();
				}
				sb.append("\n" + "number of rows in result " + rows);
				check.appendLongMessage("\n"+sb.toString());
				writer.putInt("Number of rows",rows);
				// Nanoseconds are divided into whole milliseconds, e.g. 2,500,000 ns becomes 2 ms.
				writer.putLong("Total Fetch Time",rowFetchDur/1000000);
				check.addTotalTime(rowFetchDur/1000000);
			} else {
				log.error("Resultset from query is null !");
				check.appendLongMessage("\n" + "resulset of query is null");
				check.setShortMessage("no result from query");
			    status=2;
			}
			// Runs even for a null result set, with rows at 0, and can only set status to 2, never
			// to 0.
			if (check.getCheckRowCount().isActive()) {
				check.setShortMessage("" + rows);
				check.appendLongMessage("\n"+"do check for rowCount: "+rows+check.getCheckRowCount().getOperator()+check.getCheckRowCount().getCount());
				if (check.getCheckRowCount().checkCount(rows)){
				  check.appendLongMessage("\n"+"check for rowCount is passed");
				}else{
				  check.appendLongMessage("\n"+"check for rowCount not passed");
				  status=2;
				}
			}
			// Only filled when nothing set a message before: a single row becomes the message
			// itself, otherwise it reflects status.
			if (check.getShortMessage().length() == 0) {
				if (rows == 1) {
					check.setShortMessage(nextRow);
				} else if (status == 0) {
					check.setShortMessage("Test passed");
				} else {
					check.setShortMessage("Test not passed");
				}
			}
		} catch (Throwable e) {
			log.error("check failed ",e);
			check.appendLongMessage("\n" + "check failed ");
			check.appendLongMessage("\n" + "error message " + e.toString());
			if (e.getCause() != null){
				check.appendLongMessage("\n" + "cause " + e.getCause());
			}
			check.setShortMessage(e.toString());
			status=2;
		} finally {
			try {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
					  log.warn("could not close resultset");
					}
				}
				dbConn.close();
			} catch (Exception e) {
			} finally {
				// Status and total time are written even after a failure before the recorder is
				// flushed and dropped; an IOException here is ignored.
				try{
					writer.putInt("Status", status);
					writer.putLong("Total Genuine Time", check.getTotalTime());
					writer.flush();
					writer=null;
				}catch(IOException ioex){
				}
			}
		}
		return status;
	}

	/**
	 * Joins the current row's columns with ';' in column order, nulls as empty, e.g. a, null, c
	 * gives a;;c.
	 */
	private String writeColumns(ResultSet rs) throws SQLException {
		ResultSetMetaData metadata;
		metadata = rs.getMetaData(); // retrieves the meta data
		int nCols = metadata.getColumnCount() ;
		StringBuffer csvFile= new StringBuffer();

		   for( int colCount = 1; colCount < nCols+1 ; colCount++)
		   {
		      	if(colCount > 1) 
		      	csvFile.append(';');
		      	String csvData=rs.getString(colCount);
		      	csvFile.append(((csvData==null) ? "" : rs.getString(colCount)));
		   }
		return csvFile.toString();
	}

	/**
	 * Compiles the configured regex on each call and records every match in the row; true if at
	 * least one was found.
	 */
	private boolean checkPattern(String nextRow, QueryCheck check) {
		boolean rc=false;
		String aPattern=check.getCheckPattern().getPattern();
		Pattern pattern = Pattern.compile(aPattern);
		Matcher matcher = pattern.matcher(nextRow);
		// Check all occurrences
		while (matcher.find()) {
			log.debug("found the text " + matcher.group()
					+ " starting at index " + matcher.start()
					+ " and ending at index " + matcher.end());
			check
					.appendLongMessage("\n" + "found the text "
							+ matcher.group() + " starting at index "
							+ matcher.start() + " and ending at index "
							+ matcher.end() + "\n");
			rc = true;
		}
		if (!rc) {
			log.debug("No match found\n");
			check.appendLongMessage("\nNo match found\n");
		}
		return rc;
	}

	@Override
	public RuleSetBase getRuleSet(String path) {
		return new QueryRuleSet(path);
	}

	@Override
	public URL getInfo() {
		// Resolves version.html beside this class on the classpath; null if absent.
		return QueryChecker.class.getResource("version.html");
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
	public String getVersionDate(){
		return versionDate;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so even a checked throwable leaves unchanged; the return
		// type lets callers write throw.
		throw (T) thrown;
	}

}
