/*
 * Runs a configured sequence of HTTP requests as one session check and records each request's
 * time, status and optional extracted text as a statistics row. doCheck looks up the check by id,
 * then sets up statistics and an HttpClient, and calls doMethod for each request in list order.
 * doMethod builds a GET or POST, executes it and compares the response with the expected status
 * and patterns. Because one client is reused for the whole run, its cookie store carries cookies
 * from request to request. The fields check, writer and httpclient are set during doCheck and read
 * by the other methods, so initHttp and initStats must run only after check is assigned.
 */
package com.ralravel.checkcenter.check.httpsession;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Statistics;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.digester.RuleSetBase;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.ContentEncodingHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.log4j.Logger;

import unnamed.ApplicationHelper;
import unnamed.CertTrustManager;
import unnamed.CheckException;
import unnamed.CsvStatistics;
import unnamed.HttpRedirectStrategy;
import unnamed.NullStatistics;
import unnamed.Recorder;
import unnamed.TrustAllManager;

/**
 * Handles checks of HTTP Sessions
 * 
 */
public class HTTPSessionChecker extends Checker {

	public static String publisher="RalraVel";	
	public static final String name = "HTTP Session";
	
	public static final String version = "1.00";
	public static final String versionDate = "2012/01/01";
	private static Logger log = Logger.getLogger(HTTPSessionChecker.class);
	
	
	/**
	 * Created anew by initHttp on each run and shut down in doCheck's finally block; its cookie
	 * store and params are shared by every request of the session.
	 */
	DefaultHttpClient httpclient;
	HttpHost proxy;
	
	/**
	 * Null between runs; set by initStats or replaced by NullStatistics, and cleared at the end of
	 * doCheck.
	 */
	Recorder writer = null;
	
	/**
	 * Assigned at the start of doCheck; initHttp, initStats and doMethod all dereference it.
	 */
	HTTPSessionCheck check;
	
	
	/**
	 * Initializes HTTP protocol
	 */
	public void initHttp() {
		TrustManager[] trustManagers = null;
		org.apache.http.conn.ssl.X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		// With trust-all, both certificate checking and hostname verification are replaced;
		// otherwise CertTrustManager is paired with the browser-compatible hostname verifier.
		if (check.isTrustAll()) {
			log.info("All SSL certificates will be accepted !!");
			check.appendLongMessage("\nThis session will accept all certificates !!");
			trustManagers = new TrustManager[]{ new TrustAllManager() };
			hostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
		} else {
			trustManagers = new TrustManager[]{ new CertTrustManager() };
		}
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			// Null key managers and a null random source leave those parts to the JSSE defaults;
			// only the trust managers are chosen here.
			sslContext.init(null, trustManagers, null);
			SSLSocketFactory sslSocketFactory = new SSLSocketFactory(sslContext, hostnameVerifier);
			
			httpclient = new  ContentEncodingHttpClient();
			
			// Registers https on port 443 with this socket factory, so HTTPS requests use the
			// trust managers selected above.
			httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, sslSocketFactory));
			HttpRedirectStrategy strategy = new HttpRedirectStrategy(this);
			httpclient.setRedirectStrategy(strategy);
		} catch (Throwable e) {
			// Rethrows checked SSL setup exceptions such as NoSuchAlgorithmException without
			// declaring them; doCheck's Throwable handler reports them.
			throw sneakyThrow(e);
		}
		
		// Runs after the client exists because the proxy is written into the client's params.
		if (check.getProxy() != null) {
			check.appendLongMessage(new StringBuilder("\nConfigure proxy :").append(check.getProxy().getHost()).append(":").append(check.getProxy().getPort()).toString());
			proxy = new HttpHost(check.getProxy().getHost(), check.getProxy().getPort());
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			if (check.getProxy().getUser() != null) {
				// Only the user name goes into the message; the password is masked.
				check.appendLongMessage(new StringBuilder("\nusername/password :").append(check.getProxy().getUser()).append("/xxxxxx").toString());
				// Credentials are scoped to the proxy host and port, so they are offered only to
				// that proxy.
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(check.getProxy().getHost(),check.getProxy().getPort()),
						new UsernamePasswordCredentials(check.getProxy().getUser(),check.getProxy().getPassword()));
			}
		}
				
		
	}
	/**
	 * Initialize statistics
	 * @param configuration the configuration of the environment
	 */
	public void initStats(Configuration configuration) {
		Statistics statistics = configuration.getStatistics();
		try {
			if (statistics == null) {
				// doCheck catches this and substitutes NullStatistics, so a missing statistics
				// setup does not stop the session.
				throw new Exception("No statistics configured for "+configuration.getEnvironment());
			}
			File dir = new File(statistics.getOutdir());
			if (!dir.exists()) {
				log.info("Statistics outdir does not exist");
				check.appendLongMessage("Statistics outdir does not exist");
				// mkdir creates only the last path element, so this fails when a parent directory
				// is also missing.
				boolean success = dir.mkdir();
				if (!success) {
					log.error("Statistics outdir could not be created");
					check.appendLongMessage("Statistics outdir could not be created");
					throw new Exception("Statistics outdir could not be created");
				}
			} else {
				if (!dir.isDirectory()) {
					log.error("Statistics outdir is not a directory");
					check.appendLongMessage("Statistics outdir is not a directory");
					throw new Exception("Statistics outdir is not a directory");
				}
			}
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			// No separator is placed between id and date, e.g. id "web1" with pattern "HHmm" at
			// 09:05 gives "stats_web10905.csv".
			String filename = "stats_"+check.getId()+ new SimpleDateFormat(statistics.getDatePattern()).format(calendar.getTime())+".csv";
			writer = new CsvStatistics(new File(dir,filename), ";");
			ArrayList<String> headers = new ArrayList<String>();
			headers.add("DateTime");
			headers.add("Status");
			headers.add("Total Genuine Time");
			// Columns must match the keys doMethod writes: requests "login" and "home" with a show
			// pattern only on home give login Time, login Status, home Time, home Status, home
			// Show.
			for (int i = 0;i < check.getRequestList().size();i++) {
				Request request = (Request)check.getRequestList().get(i);
				headers.add(request.getName()+" Time");
				headers.add(request.getName()+" Status");
				if (request.getResponse().getShowPattern()!= null && request.getResponse().getShowPattern().trim().length() > 0) {
				headers.add(request.getName()+" Show");
				}
			}
			// The header row is written once, before any request values.
			writer.process(headers.toArray(new String[headers.size()]));
		
			
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Runs the http list of requests
	 */
	@Override
	public int doCheck(String id, Configuration configuration) {
		long startTime =System.currentTimeMillis();
		// The cast requires that the id maps to an HTTPSessionCheck in the inherited checkList.
		check = (HTTPSessionCheck)checkList.getCheck(id);
		
		
		check.appendLongMessage(new StringBuilder("start sessioncheck :").append(check.getName()).toString());
		check.appendLongMessage(new StringBuilder("\nIgnore errors is set to ").append(check.isIgnoreErrors()).toString());
		// Stays 0 unless a catch block sets 2; the finally block writes it to the Status column.
		int status = 0;
		try {
			try {
				try {
					initStats(configuration);
				} catch (Exception e) {
					writer = new NullStatistics();
				}
				initHttp();
				writer.putStringWithFlag("DateTime",ApplicationHelper.currentTimestamp(), true);
				for (int i = 0;i < check.getRequestList().size();i++) {
					Request request = (Request)check.getRequestList().get(i);
					check.appendLongMessage(new StringBuilder("\nexecuting request :").append(request.getDescription()).toString());
					// With ignoreErrors the loop continues past a failing request; a
					// CheckException adds nothing here because doMethod already appended its
					// reason.
					if (check.isIgnoreErrors()) {
						try {
							doMethod(2+i, request);
						} catch (CheckException e) {
							//ignore any errors
						} catch (Throwable e) {
							//ignore any errors
							check.appendLongMessage(new StringBuilder("\nrequest failed ").append(e.getMessage()).toString());
						}
					} else {
						doMethod(2+i, request);
					}
				}
				check.appendLongMessage("\nHTTP session was successful");
				// Also reached when requests failed under ignoreErrors, so 0 then means the loop
				// completed, not that every request passed.
				return 0;
			} catch (CheckException e) {
				check.appendLongMessage("\nfailed to complete session check");
				check.appendLongMessage(new StringBuilder("\nerror message ").append(e.getMessage()).toString());
				check.setShortMessage(e.getMessage());
				status = 2;
				return 2;
			} catch (Throwable e) {
				log.error("failure ", e);
				check.appendLongMessage("\nfailed to complete session check");
				check.appendLongMessage(new StringBuilder("\nerror message ").append(e.toString()).toString());
				if (e.getCause() != null) {
					check.appendLongMessage(new StringBuilder("\ncause ").append(e.getCause()).toString());
				}
				check.setShortMessage(e.toString());
				status = 2;
				return 2;
			}
		} finally {
			// Runs on both returns and on exceptions, so timing, status and total time are
			// recorded for every run.
			long endTime =System.currentTimeMillis();
			log.debug(new StringBuilder("Total session time ").append(endTime-startTime).append(" milliseconds.").toString());
			check.appendLongMessage(new StringBuilder("\nTotal session time ").append(endTime-startTime).append(" milliseconds.").toString());
			httpclient.getConnectionManager().shutdown();
			try {
				// Write and flush errors are ignored so that they cannot replace the check result.
				writer.putInt("Status", status);
				writer.putLong("Total Genuine Time", check.getTotalTime());
				writer.flush();
			} catch (IOException e) {
				//ignore 
			}
			writer = null;
		}
	}


	/**
	 * Execute http request and runs all assertions
	 * @param line line number in configuration
	 * @param request request to execute
	 * @throws Exception when the request fails or an assertion does not hold
	 */
	private void doMethod(int line, Request request) throws Exception {
		log.debug(new StringBuilder("===================").append(request.getName()).append("=============================").toString());
		String method = request.getMethod();
		String urlString = request.getUrl();
		// A null parameter or header container is treated as an empty list.
		List populatedParams = (request.getParms() == null ? new ArrayList<NameValuePair>(): request.getParms().getParms());
		ArrayList<NameValuePair> headers = request.getHeaders() == null ? new ArrayList<NameValuePair>(): request.getHeaders().getParms();
		
		boolean  autoredirect = request.isAutoredirect();
		int timeout = request.getTimeout();
		
		
		HttpParams params = httpclient.getParams();
		// The setting is written into the shared client params, so each request overrides the
		// redirect setting left by the previous one.
		if (autoredirect == false) {
			params.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
		} else {
			params.setParameter(ClientPNames.HANDLE_REDIRECTS, true);
		}
		// The same timeout, in milliseconds, limits both connecting and each socket read.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		HttpUriRequest httpAction;
		if (method.equals("GET")) {
			if (populatedParams.size() > 0) {
			    // Example: q="a b*~" is formatted as q=a+b*%7E and rewritten below to q=a%20b%2A~.
			    String paramString = URLEncodedUtils.format(populatedParams
			                                                , "UTF-8");
			    // URLEncodedUtils uses + instead of %20, leaves * unencoded and encodes ~ as %7E
			    paramString = paramString.replace("+", "%20");
			    paramString = paramString.replace("*", "%2A");
			    paramString = paramString.replace("%7E", "~");
			    
			    // Appends with "?", so the configured URL is expected to carry no query string of
			    // its own.
			    urlString = urlString + "?" + paramString;
		
			}
			httpAction= new HttpGet(urlString);
			httpAction.setParams(params);
		} else if (method.equals("POST")) {
			httpAction = new HttpPost(urlString);
			// Body precedence: a string body first, then a Base64 binary body, and only otherwise
			// the parameters as a UTF-8 form.
			if (request.getStringBody() != null) {
				StringEntity stringEntity = new StringEntity(request.getStringBody().getContent(), request.getStringBody().getMimeType(), request.getStringBody().getCharset());
				((HttpPost)httpAction).setEntity(stringEntity);
			} else if (request.getBinaryBody() != null) {
				// The binary body is stored Base64-encoded in the configuration and decoded to raw
				// bytes here.
				byte [] binary = Base64.decodeBase64(request.getBinaryBody().getContent());
				InputStream stream = new ByteArrayInputStream(binary);
				InputStreamEntity streamEntity = new InputStreamEntity(stream, binary.length);
				((HttpPost)httpAction).setEntity(streamEntity);
			} else {
				((HttpPost)httpAction).setEntity(new UrlEncodedFormEntity(populatedParams, HTTP.UTF_8));
				httpAction.setParams(params);
			}
		} else {
			throw new Exception("method "+method+" is not implemented");
		}
		// setHeader replaces any earlier header of the same name.
		for (NameValuePair header: headers) {
			httpAction.setHeader(header.getName(), header.getValue());
		}
		// For these two URL endings, fixed browser-like headers are set after the configured ones,
		// so they override configured headers with the same names.
		if (request.getUrl().endsWith("portal.example/app/")) {
			httpAction.setHeader("Accept","*"+"/"+"*");
			httpAction.setHeader("Accept-Language","nl");
			httpAction.setHeader("User-Agent","Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; .NET CLR 1.1.4322; .NET4.0C; .NET4.0E; MS-RTC LM )8");
			httpAction.setHeader("Pragma","no-cache");
		} else if (request.getUrl().endsWith("portal.example/app/login")) {
			
			httpAction.setHeader("Accept","*/*");
			httpAction.setHeader("Content-Type","text/plain; charset=utf-8");
			httpAction.setHeader("Pragma","no-cache");
			httpAction.setHeader("Accept-Language","nl");
			httpAction.setHeader("User-Agent","Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729; .NET CLR 1.1.4322; .NET4.0C; .NET4.0E; MS-RTC LM )8");
			httpAction.setHeader("Referer","http://web.portal.example/app/D4C352C0B6F30E6CEEE3D83EAE82BD94.cache.html");
		}
		// Only execute is timed; reading the body afterwards is not counted.
		long startRequestTime =System.currentTimeMillis();
		HttpResponse response = httpclient.execute(httpAction);
		long endRequestTime =System.currentTimeMillis();
		long requestTime = endRequestTime-startRequestTime;
		//response timer
		log.debug(new StringBuilder("Request took ").append(requestTime).append(" milliseconds.").toString());
		// Keys follow the "<name> Time" and "<name> Status" headers created in initStats.
		writer.putLong(new StringBuilder(String.valueOf(request.getName())).append(" Time").toString(), requestTime);
		writer.putInt(new StringBuilder(String.valueOf(request.getName())).append(" Status").toString(), response.getStatusLine().getStatusCode());
		// Adds to the session total that doCheck writes to the Total Genuine Time column.
		check.addTotalTime(requestTime);
		HttpEntity entity = response.getEntity();
		check.appendLongMessage(new StringBuilder("\nresponse statusLine ").append(response.getStatusLine()).toString());
		StringBuilder content = new StringBuilder();
	
		// A Content-Type of "text/html; charset=ISO-8859-1" sets textContent, while
		// "application/json" does not, leaving content empty for the pattern checks below.
		Header contentType = response.getFirstHeader("Content-Type");
		boolean textContent = false;
		if (contentType != null) {
			HeaderElement elements[] = contentType.getElements();
			for (HeaderElement element: elements) {
				if (element.getName().startsWith("text")) {
					textContent = true;
				}
			}
		}
		
		if (entity != null) {
			InputStream instream = entity.getContent();
			try {
				if (instream != null) {
					// Text is always decoded as UTF-8, whatever charset the response declares.
					if (textContent) {
						content = new StringBuilder();
						char [] buffer = new char[1024];	
						Reader reader = new BufferedReader(
								new InputStreamReader(instream, "UTF-8"));
						

						int n;
						while ((n = reader.read(buffer)) != -1) {
							content.append(buffer, 0, n);
						}
						log.debug(new StringBuilder("content").append(content.toString()).toString());
					} else {
						// non-text content is read and discarded
						byte [] buffer = new byte[1024];
						// Reads the body to the end so the connection can be released for the next
						// request on the shared client.
						while (instream.read(buffer) > 0) {
							
						}
					}
				}
			} finally {
				instream.close();
			}
		}
		// The cookie store spans the whole session, so this logs every cookie gathered so far, not
		// only this response's.
		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
	    if (!cookies.isEmpty()) {
	    	for (int i = 0; i < cookies.size(); i++) {
	    		log.debug(new StringBuilder("- ").append(cookies.get(i).toString()).toString());
	    	}
	    }
	    Header [] allHeaders = response.getAllHeaders();
	    // Print response headers
	    for (Header header: allHeaders) {
	    	log.debug(new StringBuilder(String.valueOf(header.getName())).append(":").append(header.getValue()).toString());
	    }
	    
	    // An expected status of 0 or less disables the status check.
	    if (request.getResponse().getStatus() > 0 && response.getStatusLine().getStatusCode() != request.getResponse().getStatus()) {
	    	check.appendLongMessage(new StringBuilder("\nUnexpected status ").append(response.getStatusLine().getStatusCode()).append("from request ").append(request.getName()).toString());
	    	log.error(new StringBuilder("\nUnexpected status ").append(response.getStatusLine().getStatusCode()).append("from request ").append(request.getName()).toString());
	    	throw new CheckException("unexpected status "+response.getStatusLine().getStatusCode());
		}
	    String foundString;
	    // Only the first match is needed; match returns "no match" when the pattern is not found.
	    if (request.getResponse().getCheckPattern() != null && request.getResponse().getCheckPattern().trim().length() >0) {
	    	foundString= match(content.toString(), request.getResponse().getCheckPattern(), false);
	    	if (foundString.equals("no match")) {
	    		check.appendLongMessage(new StringBuilder("\nPattern not found in response from request ").append(request.getName()).toString());
		    	log.error(new StringBuilder("\nPattern not found in response from request ").append(request.getName()).toString());
	    		throw new CheckException("Pattern not found "+request.getResponse().getCheckPattern());
	    	}
	    }
	    // The show pattern collects every match joined by "|" and writes it as the short message
	    // and to the Show column, or "no match" if none is found.
	    if (request.getResponse().getShowPattern() != null && request.getResponse().getShowPattern().trim().length() >0) {
	    	foundString= match(content.toString(), request.getResponse().showPattern, true);
	    	check.setShortMessage(foundString);
	    	writer.putString(new StringBuilder(String.valueOf(request.getName())).append(" Show").toString(), foundString);
	    }
	}
	
	
	/**
	 * matches pattern against buffer
	 * @param buffer content
	 * @param patternstring pattern as String
	 * @param returnContent when true all matches are returned, otherwise only the first match
	 * @return the matched text, with multiple matches separated by '|', or 'no match' when nothing matched
	 */
	public static String match(String buffer , String patternstring, boolean returnContent) {
		boolean match = false;
		// The pattern is compiled on each call, and invalid syntax throws PatternSyntaxException
		// to the caller.
		Pattern p = Pattern.compile(patternstring);

		Matcher m = p.matcher(buffer);
			
		StringBuffer theValue = new StringBuffer();
		
		while (m.find()) {
			match = true;
		    log.debug("I found the text"+
		                       " "+m.group()+" starting at " +
		                       "index "+ m.start()+" and ending at index "+m.end());
		    // Capture groups are only logged; the returned text always uses the whole match.
		    if (m.groupCount() > 0) {
		    	for (int i = 1; i <=  m.groupCount(); i++) {
		    		log.debug(m.group(i));
		    	}
		    }
		    if (theValue.length() > 0) {
		    	theValue.append("|");
		    }
		    // Example: buffer "id=1 id=2" with pattern "id=\d" gives "id=1|id=2" when
		    // returnContent is true and "id=1" when it is false.
		    theValue.append(m.group(0));
		    if (returnContent == false) {
		    	break;
		    }
		}
		if (!match) {
			 log.debug("No match found");
			 // Callers test for this exact string to detect a miss.
			 return "no match";
		}
		return theValue.toString();
	}

	/**
	 * Returns a new HTTPSessionRuleSet rooted at the given element name.
	 */
	@Override
	public RuleSetBase getRuleSet(String baseElement) {
		return new HTTPSessionRuleSet(baseElement);
	}


	/**
	 * No information URL is offered for this checker.
	 */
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

	/**
	 * Rethrows the given throwable unchanged without declaring checked exceptions
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the compiler accepts the throw;
		// the cast is erased and the original throwable propagates unchanged, and the return type
		// lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
