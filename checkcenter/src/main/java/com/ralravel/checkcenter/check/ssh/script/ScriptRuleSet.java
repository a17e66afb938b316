/*
 * Registers Digester rules that read a script check from XML under context/data/scriptCheck. A
 * connection element becomes an SSHConnection filled from its hostname, port, username, password
 * and privateKeyFile children. The command and pattern elements set their same-named properties on
 * the object below it on the stack.
 */
package com.ralravel.checkcenter.check.ssh.script;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

/**
 * rule set for loading the script check
 * 
 * 
 */
public class ScriptRuleSet extends CheckRuleSet {

	public ScriptRuleSet(String name) {
		super(name);
	}

	@Override
	public void addRuleInstances(Digester digester) {

		String contextBase = context + "/data/"+"scriptCheck"+"/";
		digester.addObjectCreate(contextBase + "connection", "com.ralravel.checkcenter.check.ssh.SSHConnection");
		digester.addBeanPropertySetter(contextBase + "connection/hostname");
		digester.addBeanPropertySetter(contextBase + "connection/port");
		digester.addBeanPropertySetter(contextBase + "connection/username");
		digester.addBeanPropertySetter(contextBase + "connection/password");
		digester.addBeanPropertySetter(contextBase + "connection/privateKeyFile");
		// When the connection element closes, this passes the completed SSHConnection to
		// setConnection on the underlying object; without a connection element that setter is
		// never called.
		digester.addSetNext(contextBase + "connection", "setConnection",
				"com.ralravel.checkcenter.check.ssh.SSHConnection");	
		digester.addBeanPropertySetter(contextBase + "command");
	    digester.addBeanPropertySetter(contextBase + "pattern");
	}
}
