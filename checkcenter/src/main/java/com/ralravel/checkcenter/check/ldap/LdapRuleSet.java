/*
 * Registers Digester rules for the LDAP section of a check's XML. The useClarityUrl flag is set on
 * the object already on the stack. An LdapSetting is built from the connection fields, and an
 * LdapQuery from a DN and a list of attributes; each is handed to the object beneath it when its
 * element closes.
 */
package com.ralravel.checkcenter.check.ldap;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class LdapRuleSet extends CheckRuleSet {

    public LdapRuleSet(String context) {
        super(context);
    }

    @Override
    public void addRuleInstances(Digester digester) {
        String name =context + "/data/ldapCheck/";
        
        digester.addBeanPropertySetter(name + "LDAP/useClarityUrl");
        
        digester.addObjectCreate(name + "LDAP/connection", "com.ralravel.checkcenter.check.ldap.LdapSetting");
        digester.addBeanPropertySetter(name + "LDAP/connection/host");
        digester.addBeanPropertySetter(name + "LDAP/connection/port");
        digester.addBeanPropertySetter(name + "LDAP/connection/user");
        digester.addBeanPropertySetter(name + "LDAP/connection/password");
        digester.addBeanPropertySetter(name + "LDAP/connection/anonymous");
        digester.addBeanPropertySetter(name + "LDAP/connection/ssl");
        
        
        digester.addSetNext(name + "LDAP/connection","setLdapSetting", "com.ralravel.checkcenter.check.ldap.LdapSetting" );
        
        digester.addObjectCreate(name + "LDAP/query", "com.ralravel.checkcenter.check.ldap.LdapQuery");
        digester.addBeanPropertySetter(name + "LDAP/query/dn");
        // With zero parameters, the attr element's body text is the argument, so each attr element
        // gives one addAttr call, in document order.
        digester.addCallMethod(name + "LDAP/query/attributes/attr", "addAttr", 0);
        digester.addSetNext(name + "LDAP/query","setQuery", "com.ralravel.checkcenter.check.ldap.LdapQuery" );
    }

}
