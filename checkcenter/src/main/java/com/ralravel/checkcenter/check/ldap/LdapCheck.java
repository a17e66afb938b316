/*
 * Holds an LDAP check's settings: a useClarityUrl flag, the connection settings and the query,
 * with setters whose names match the ones LdapRuleSet's rules call.
 */
package com.ralravel.checkcenter.check.ldap;

import com.ralravel.checkcenter.check.api.Check;

public class LdapCheck extends Check {
    
    //Check
    private boolean useClarityUrl=false;
    /**
     * Both stay null until the matching connection or query element has been parsed.
     */
    private LdapSetting ldapSetting=null;
    private LdapQuery query=null;
    
    public boolean isUseClarityUrl() {
        return useClarityUrl;
    }
    public void setUseClarityUrl(boolean useClarityUrl) {
        this.useClarityUrl = useClarityUrl;
    }
    public LdapSetting getLdapSetting() {
        return ldapSetting;
    }
    public void setLdapSetting(LdapSetting ldapSetting) {
        this.ldapSetting = ldapSetting;
    }
	public LdapQuery getQuery() {
		return query;
	}
	public void setQuery(LdapQuery query) {
		this.query = query;
	}
	
	
    
}
