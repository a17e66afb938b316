/*
 * Runs one LDAP check and reports through the check object instead of by exception where it can.
 * doCheck finds the named LdapCheck, reads its LdapSetting, opens an LdapConnection, and, when a
 * query is configured, fetches the attributes of one DN and writes every attribute name and value
 * into the long message. It returns 0 after a clean disconnect and 2 when anything inside the try
 * block throws, and it records the elapsed time on both paths. The remaining methods supply fixed
 * metadata and a new LdapRuleSet for parsing this checker's configuration.
 */
package com.ralravel.checkcenter.check.ldap;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.net.URL;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

import org.apache.log4j.Logger;

import unnamed.LdapConnection;
import unnamed.MainWindow;

public class LdapChecker extends Checker {
    
    public static String publisher="SamplePublisher";
    public static final String name="LDAP";
    public static final String version="1.00";
    public static final String versionDate="2012/01/01";
    
    
    private static Logger log = Logger.getLogger(LdapChecker.class);
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getVersionDate() {
        return versionDate;
    }

    @Override
    public String getPublisher() {
        return publisher;
    }

    @Override
    public int doCheck(String check, Configuration config) {
    	// This lookup and cast run before the try block, so an unknown name or a check of another
    	// type propagates to the caller instead of being reported as status 2.
    	LdapCheck currentCheck=(LdapCheck)checkList.getCheck(check);
    	LdapSetting setting=null;
    	LdapQuery queryObject=null;
    	LdapConnection ldapConn=null;
    	NamingEnumeration<? extends Attribute> attributes;
    	String EMPTY="";
        String url="";
        String user="";
        String password="";
        String dn="";
        // These defaults are overwritten from the setting before use.
        int port=389;
        boolean anonymous=false;
        boolean ssl=false;
        long startTime=System.currentTimeMillis();
 
        
        try {
        	setting=currentCheck.getLdapSetting();
        	queryObject=currentCheck.getQuery();
            url=setting.getHost();
            port=setting.getPort();
            user=setting.getUser();
            password=setting.getPassword();
            anonymous=setting.isAnonymous();
            ssl=setting.isSsl();
            
            currentCheck.appendLongMessage( "Connect to LDAP with following settings \n");
            // Admin mode writes the password in clear into the long message. Otherwise toString
            // masks it.
            if (MainWindow.isAdminMode()){
            	currentCheck.appendLongMessage( setting.toAdminString());
            }
            else {
            	currentCheck.appendLongMessage( setting.toString());
            }
            
            // The connection is built only from values copied out of the setting above. Any
            // exception from here on reaches the catch blocks below.
            ldapConn=new LdapConnection(url, port, user, password, EMPTY, anonymous, ssl);
            ldapConn.connect();
            currentCheck.appendLongMessage( "\nLDAP connection successfully opened");
            // Set before the query runs. A later query failure overwrites it in a catch block.
            currentCheck.setShortMessage("successful");
            // With no query configured, the check only proves that a connection opens and closes.
            if (queryObject!=null)
            {
            	// An array of the exact size is filled and returned by toArray. Any non-String
            	// element raises ArrayStoreException, which the Throwable branch catches.
            	String[] attrs=new String[queryObject.getAttrList().size()];
            	String[] attrToQuery=(String[])queryObject.getAttrList().toArray(attrs);
            	dn=queryObject.getDn();
            	currentCheck.appendLongMessage( "\nquery attributes for "+dn);
            	// Each returned Attribute can hold several values, so the inner loop writes one
            	// "attribute value" line per value under its name line.
            	attributes=ldapConn.fetchAttributes(dn,attrToQuery);
            
            
            	while (attributes.hasMore()){
            		Attribute attr=attributes.next();
            		log.debug( "attribute name "+attr.getID());
            		currentCheck.appendLongMessage( "\nattribute name "+attr.getID());
	            			             
            		NamingEnumeration<?> namingEnum = attr.getAll();
            		while (namingEnum.hasMore())
            		{
            			currentCheck.appendLongMessage( "\nattribute value "+namingEnum.next());
            		}
            	}
            }
            
            // On this path only the connection is closed here. The failure paths close it in their
            // own catch blocks.
            ldapConn.disconnect();
            return 0;
        }
        catch (NamingException e) {

            // NamingException must be caught before Throwable, which would also match it. Both
            // branches report the error the same way, with status 2, and differ only in the
            // long-message wording.
            log.error("Ldap failure" , e);
            currentCheck.appendLongMessage( "\nLDAP connection failed");
            currentCheck.appendLongMessage( "\nerror message "+e.toString());
            
            if (e.getCause()!=null) {
            	currentCheck.appendLongMessage( "\ncause "+e.getCause());
            }
            
            currentCheck.setShortMessage(e.toString());
            // ldapConn is still null when the failure came before construction, for example when
            // reading the setting threw.
            if (ldapConn!=null) {
            	ldapConn.disconnect();
            }
            return 2;
        }
        catch (Throwable t) {
        	
        	log.error("Ldap failure" , t);
            currentCheck.appendLongMessage( "\nLDAP failure");
            currentCheck.appendLongMessage( "\nerror message "+t.toString());

            if (t.getCause()!=null) {
            	currentCheck.appendLongMessage( "\ncause "+t.getCause());
            }

            currentCheck.setShortMessage(t.toString());
            if (ldapConn!=null) {
            	ldapConn.disconnect();
            }
            return 2;
        		
        }
        finally {
        	// This runs after either return, so the elapsed time is recorded for both outcomes.
        	currentCheck.setTotalTime(System.currentTimeMillis()-startTime);
        }
        
    }

    @Override
    public URL getInfo() {
        // This checker offers no info URL.
        return null;
    }

    @Override
    public LdapRuleSet getRuleSet(String context) {
        // Each call builds a new rule set whose patterns are rooted at the given context.
        return new LdapRuleSet(context);
    }


}
