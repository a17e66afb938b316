/*
 * Runs a single URL fetch as a check and records its timings to a per-run CSV statistics file.
 * doCheck first opens the shared writer field through initStats, or uses a no-op recorder if that
 * fails, and then calls readURL, which times the connect and the body read and writes both times
 * to that writer. doCheck returns 0 on success or 2 on any failure and fills the check's short and
 * long messages. Its finally block writes the status and total time, flushes, and clears the
 * writer, so the writer lives only for one doCheck call.
 */
package com.ralravel.checkcenter.check.http;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Statistics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.digester.RuleSetBase;
import org.apache.log4j.Logger;

import unnamed.ApplicationHelper;
import unnamed.CsvStatistics;
import unnamed.LoggingHostnameVerifier;
import unnamed.NullStatistics;
import unnamed.Recorder;

public class HTTPChecker extends Checker {

	public static String publisher="SamplePublisher";
	public static final String name="HTTP simple URL";
	public static final String version="1.00";
	public static final String versionDate="2012/01/01";
	public static Logger log = Logger.getLogger(HTTPChecker.class);
	/**
	 * readURL writes to this, so initStats or the NullStatistics fallback must assign it before
	 * readURL runs.
	 */
	private Recorder writer = null;

	/**
	 * Buffers the whole body in memory. Any failure, such as a malformed URL or a timeout, is
	 * rethrown unchanged through sneakyThrow.
	 */
	public byte[] readURL(HTTPCheck check) {

		URL realURL=null;
		byte[] response=null;
		try {

			realURL = new URL(check.getUrl());

			int timeout = check.getTimeout();
			boolean verifyHostname = check.isVerifyHostname();

			log.debug("readURL " + realURL);
			URLConnection connection = realURL.openConnection();
			// The replacement verifier is set only on HTTPS connections and only when the check
			// turns verification off; otherwise the default verifier stays in place.
			if (connection instanceof HttpsURLConnection){
				if (!verifyHostname){
					HttpsURLConnection con=((HttpsURLConnection)connection);
					con.setHostnameVerifier(new LoggingHostnameVerifier(this));
				}
			}
			// The same millisecond value bounds connecting and each read; for URLConnection, zero
			// means no limit.
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);

			if (realURL.getProtocol()!=null) {
				if (realURL.getProtocol().equals("file")) {					
					connection.setConnectTimeout(timeout);
				}
			}

			log.debug("timeout "+connection.getConnectTimeout());
			long connectionTimeBegin = System.currentTimeMillis();
			// Connection Time covers only getInputStream, which opens the connection and, for
			// HTTP, waits for the response headers.
			InputStream inputStream = connection.getInputStream();
			long connectionTimeEnd = System.currentTimeMillis();
			long connectionTimeTotal = connectionTimeEnd-connectionTimeBegin;
			writer.putLong("Connection Time", connectionTimeTotal);
			check.addTotalTime(connectionTimeTotal);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read = 0;
			
			long bytesReadTimeBegin = System.currentTimeMillis(); 
			int readTotal = 0;
			// Reads in 1024-byte chunks until read returns -1; a 2500-byte body arrives as 1024,
			// 1024 and 452, giving readTotal 2500.
			while ((read = inputStream.read(buffer)) >= 0) {
				readTotal += read;
				out.write(buffer, 0, read);
			}
			long bytesReadTimeEnd = System.currentTimeMillis();
			long bytesReadTimeTotal = bytesReadTimeEnd-bytesReadTimeBegin;
			writer.putLong("Total Fetch Time", bytesReadTimeTotal);
			check.addTotalTime(bytesReadTimeTotal);
			writer.putInt("Number of bytes", readTotal);
			inputStream.close();
			response = out.toByteArray();
			if (response!=null)
				log.debug("response "+new String(response));
			log.debug("end readURL "+realURL);

		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

		return response;

	}

	/**
	 * Rethrows every problem, including a missing statistics configuration, so that doCheck can
	 * fall back to NullStatistics.
	 */
	public void initStats(HTTPCheck check, Configuration conf)
	{
		try {

			Statistics statConfig = conf.getStatistics();
			if (statConfig==null) {
				throw new Exception("No statistics configured for "+conf.getEnvironment());
			}
			File outdir = new File(statConfig.getOutdir());
			if (!outdir.exists()) {
				log.info("Statistics outdir does not exist");
				check.appendLongMessage("Statistics outdir does not exist");
				// mkdir creates only the last directory level, so a missing parent also ends in
				// the exception below.
				if (!outdir.mkdir()) {
					log.error("Statistics outdir could not be created");
					check.appendLongMessage("Statistics outdir could not be created");
					throw new Exception("Statistics outdir could not be created");
				}
			} else {
				if (!outdir.isDirectory()) {
					log.error("Statistics outdir is not a directory");
					check.appendLongMessage("Statistics outdir is not a directory");
					throw new Exception("Statistics outdir is not a directory");
				}
			}

			// Start recording Data
			// ------------------------------------
			Calendar now         = Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat formatter = new SimpleDateFormat(statConfig.getDatePattern());
			String timestamp = formatter.format(now.getTime());
			// The id and the time are joined with no separator; with id web1 and pattern HHmm at
			// 14:05, the name is stats_web11405.csv.
			String outFileName = "stats_"+check.getId()+timestamp+".csv";
			File outfile = new File(outdir,outFileName);

			this.writer = new CsvStatistics(outfile,";");

			// The put calls use these names as keys, so renaming a column here needs the same
			// change at those calls.
			ArrayList<String> headers = new ArrayList<String>();
			headers.add("DateTime");
			headers.add("Status");
			headers.add("Total Genuine Time");
			headers.add("Connection Time");
			headers.add("Total Fetch Time");
			headers.add("Number of bytes");
			writer.process(headers.toArray((new String[headers.size()])));
			// ------------------------------------
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}

	}

	@Override
	public int doCheck(String checkId,Configuration conf) {

		// The cast is outside the try, so a ClassCastException escapes doCheck instead of becoming
		// status 2.
		HTTPCheck check = (HTTPCheck)checkList.getCheck(checkId);
		// Starts as failure; only reaching the end of the try sets 0.
		int status = 2;
		byte[] response = null;
		try {
			// readURL does not declare its checked exceptions; this keeps the handler below valid
			if (false) {
				throw (MalformedURLException) null;
			}

			try {
				initStats(check, conf);
			} catch (Exception e) {
				writer = new NullStatistics();
			}
			writer.putStringWithFlag("DateTime", ApplicationHelper.currentTimestamp(),true);

			check.appendLongMessage("Connect to URL \n");
			check.appendLongMessage(check.getUrl()+"\n");
			check.appendLongMessage("used timeout "+check.getTimeout()+"\n");
			check.appendLongMessage("verify hostname with common name in the certificate is set to "+check.isVerifyHostname()+"\n");

			response = this.readURL(check);

			// Cleared first so that a message from an earlier run is not kept.
			check.setShortMessage(null);
			if (response!=null) {
				check.setShortMessage(new String(response).trim());
				check.appendLongMessage("\nHTTP connection was successful");
				check.appendLongMessage("\nReturned stream:\n");
				check.appendLongMessage(new String(response).trim());
			} 

			status = 0;

		} catch (MalformedURLException e) {
			log.error("failed to read URL ", e);
			check.appendLongMessage("\nfailed to read URL");
			check.appendLongMessage("\nerror message "+e.toString());
			if (e.getCause()!=null)
				check.appendLongMessage("\ncause "+e.getCause());
			check.setShortMessage(e.toString());
			status = 2;
		} catch (Throwable e) {
			log.error("failed to read URL ", e);
			check.appendLongMessage("\nfailed to read URL");
			check.appendLongMessage("\nerror message "+e.toString());
			if (e.getCause()!=null)
				check.appendLongMessage("\ncause "+e.getCause());
			check.setShortMessage(e.toString());
			status = 2;
		} finally {
			// Status and total time are written last; an IOException on flush is dropped, so it
			// cannot change the returned status.
			try {
				if (writer!=null) {
					writer.putInt("Status", status);
					writer.putLong("Total Genuine Time", check.getTotalTime());
					writer.flush();
				}
			} catch (IOException innerE) {
				// Nothing to do
			}
			writer=null;
		}

		return status;
	}

	@Override
	public RuleSetBase getRuleSet(String context) {
		return new HTTPRuleSet(context);
	}

	@Override
	public URL getInfo() {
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

	// Rethrows any throwable without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites, and after erasure the cast does no
		// check, so any throwable, checked or not, leaves as is; the return type only lets callers
		// write throw sneakyThrow(e).
		throw (T) thrown;
	}

}
