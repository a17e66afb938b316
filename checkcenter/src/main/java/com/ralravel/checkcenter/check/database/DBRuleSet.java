/*
 * Registers Commons Digester rules that turn the dbCheck configuration section into a Connection
 * object, fill its url, username and password from child elements of the same names, and pass it
 * to setDbConnection on the object beneath it on the Digester stack.
 */
package com.ralravel.checkcenter.check.database;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class DBRuleSet extends CheckRuleSet {

	
	public DBRuleSet(String prefix) {
		super(prefix);
	}	
	
	@Override
	public void addRuleInstances(Digester digester) {
		// context comes from CheckRuleSet; if it were "checks/check", the connection pattern would
		// be "checks/check/data/dbCheck/database/connection".
		String fullPrefix = context + "/data/dbCheck/";
		
		// db connection
		digester.addObjectCreate(fullPrefix+ "database/connection", "com.ralravel.checkcenter.check.database.Connection");
		digester.addBeanPropertySetter( fullPrefix + "database/connection/url");
		digester.addBeanPropertySetter( fullPrefix + "database/connection/username");					
		digester.addBeanPropertySetter( fullPrefix + "database/connection/password");
		digester.addSetNext(fullPrefix + "database/connection", "setDbConnection", "com.ralravel.checkcenter.check.database.Connection");

	}

}
