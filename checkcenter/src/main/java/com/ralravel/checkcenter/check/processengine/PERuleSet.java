/*
 * Registers Digester rules that fill a PECheck from the peCheck data element under the context
 * path: a connection with url, username and password, and a process with name, sql and maxAge.
 */
package com.ralravel.checkcenter.check.processengine;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class PERuleSet extends CheckRuleSet {

	public PERuleSet(String digesterPath) {
		super(digesterPath);
	}

	@Override
	public void addRuleInstances(Digester d) {
		String sXml;
		sXml = this.context + "/data/peCheck/";
		d.addObjectCreate(sXml + "database/connection",
				"com.ralravel.checkcenter.check.database.Connection");
		d.addBeanPropertySetter(sXml + "database/connection/url");
		d.addBeanPropertySetter(sXml + "database/connection/username");
		d.addBeanPropertySetter(sXml + "database/connection/password");
		// Set-next fires when the element closes, handing the built object to the setter of the
		// object below it, the check.
		d.addSetNext(sXml + "database/connection", "setDbConnection",
				"com.ralravel.checkcenter.check.database.Connection");
		d.addObjectCreate(sXml + "process",
				Process.class.getName());
		d.addBeanPropertySetter(sXml + "process/name");
		d.addBeanPropertySetter(sXml + "process/sql");
		d.addBeanPropertySetter(sXml + "process/maxAge");
		d.addSetNext(sXml + "process", "setProcess", Process.class.getName());
	}

}
