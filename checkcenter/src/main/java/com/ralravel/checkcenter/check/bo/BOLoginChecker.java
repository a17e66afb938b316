/*
 * Runs a login check against the Business Objects session web service. doCheck builds the service
 * URL from the check's connection, logs in, reads the server version and session timeout, then
 * logs out, writing each step to the check's long message. Any throwable makes it return 2 with
 * the error as short message; otherwise it returns 0. The elapsed time is stored on every path.
 */
package com.ralravel.checkcenter.check.bo;

import com.businessobjects.dsws.Connection;
import com.businessobjects.dsws.session.EnterpriseCredential;
import com.businessobjects.dsws.session.ServerInfo;
import com.businessobjects.dsws.session.Session;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.net.URL;

import org.apache.log4j.Logger;

import unnamed.MainWindow;

public class BOLoginChecker extends Checker {
	
  public static String publisher = "SampleSoft";
	public final static String name = "Business Objects";
	public final static String version = "1.00";
	public final static String versionDate = "2012/01/01";

	private static Logger log = Logger.getLogger(BOLoginChecker.class);

  private static final String WS_BASE_URL = "@protocol://@host@port/dswsbobje/services/";
  private static final String WS_URL_SESSION = WS_BASE_URL + "session";
	private static final String WS_URL_REPORTENGINE = WS_BASE_URL + "reportengine";
	private static final String WS_URL_BIPLATFORM = WS_BASE_URL + "biplatform";
	
	public int doCheck(String checkId, Configuration configuration) {
		// Assumes the check registered under checkId is a BOLoginCheck.
		BOLoginCheck check = (BOLoginCheck) checkList.getCheck(checkId);

		long startTime = System.currentTimeMillis();

		try {
		  
			BOConnection boConnection = check.getBoConnection();
			String host = boConnection.getHost();
			// Port 0 yields an empty string, so the URL has no port part and the protocol's
			// default applies.
			String serverPort = boConnection.getPort() == 0?"":":" + boConnection.getPort(); 
			String userName = boConnection.getUser();
			String password = boConnection.getPassword();
			String domain = boConnection.getDomain();
      String protocol = boConnection.isSsl()==true?"https":"http";
      String secType = boConnection.getSecType();
          
			check.appendLongMessage("Login to Business Objects with following settings \n");
			// In admin mode the long message includes the password in clear.
			if (MainWindow.isAdminMode() == true) {
			  check.appendLongMessage(check.getBoConnection().toAdminString());
			}	else {
				check.appendLongMessage(check.getBoConnection().toString());
			}

			EnterpriseCredential cred = new EnterpriseCredential();
			
			// Enterprise Credentials
			cred.setLogin(userName);
			cred.setPassword(password);
			cred.setDomain(domain);
		   
      String serviceUrl = WS_URL_SESSION.replaceAll("@protocol", protocol);
      // security authentication type may be secEnterprise or based on a BO side extension
      cred.setAuthType(secType);
      log.info("using security " + secType);
			
      
      // replace place holders
      serviceUrl = serviceUrl.replaceAll("@host", host);
      serviceUrl = serviceUrl.replaceAll("@port", serverPort);

      log.info("generated bo service url " + serviceUrl);
      check.appendLongMessage("\ngenerated bo service url " + serviceUrl + "\n");
      
			// create Session and login
			Session session = new Session(new Connection(new URL(serviceUrl)));
			// A failed login throws, skipping the remaining steps and going to the catch block.
			session.login(cred);
			
    	check.appendLongMessage("\nSuccessfully logged in to BO");
    	
			ServerInfo sInfo = session.getServerInfo();
			check.appendLongMessage("\nBO version " + sInfo.getVersion());
			
			session.getSessionInfo();
			check.appendLongMessage("\nBO session timeout " + session.getSessionInfo().getTimeOut());
			check.setShortMessage("BO version " + sInfo.getVersion());

			// log off
      check.appendLongMessage("\nLogout ... \n");
      session.logout();  
			check.appendLongMessage("\nSuccessfully logged out");
			
		} catch (Throwable e) {
			// Catching Throwable also maps errors, not only exceptions, to result 2.
			log.error("BO login failure", e);
			check.appendLongMessage("\nLogin to BO failed");
			check.appendLongMessage("\nerror message " + e.toString());
			// The cause is appended only when present, so wrapped errors show their origin.
			if (e.getCause() != null) {
				check.appendLongMessage("\ncause " + e.getCause());
			}
			check.setShortMessage(e.toString());

			// error result
			return 2;
		} finally {
			long endTime = System.currentTimeMillis();
			// Overwrites any earlier time rather than adding to it.
			check.setTotalTime(endTime - startTime);
		}

		// ok result
		return 0;
	}

	@Override
	public BORuleSet getRuleSet(String context) {
		return new BORuleSet(context);
	}

	@Override
	public URL getInfo() {
		// No info URL is offered.
		return null;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getPublisher() {
		return this.publisher;
	}

	@Override
	public String getVersion() {
		return this.version;
	}

	@Override
	public String getVersionDate() {
		return this.versionDate;
	}

}
