/*
 * Registers Digester rules that read a pattern check from XML under context/data/patternCheck. A
 * connection element becomes an SSHConnection whose hostname, port, username, password and
 * privateKeyFile children set the same-named properties. The command and pattern elements set
 * their properties on the object below it on the stack.
 */
package com.ralravel.checkcenter.check.ssh.pattern;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

/**
 * rule set for loading the commands
 * 
 * 
 */
public class PatternRuleSet extends CheckRuleSet {

	public PatternRuleSet(String name) {
		super(name);
	}

	@Override
	public void addRuleInstances(Digester digester) {

		String contextBase = context + "/data/"+"patternCheck"+"/";
		digester.addObjectCreate(contextBase + "connection", "com.ralravel.checkcenter.check.ssh.SSHConnection");
		digester.addBeanPropertySetter(contextBase + "connection/hostname");
		digester.addBeanPropertySetter(contextBase + "connection/port");
		digester.addBeanPropertySetter(contextBase + "connection/username");
		digester.addBeanPropertySetter(contextBase + "connection/password");
		digester.addBeanPropertySetter(contextBase + "connection/privateKeyFile");
		// setNext fires when the connection element closes, after its children have filled it, and
		// hands the connection to setConnection on the object beneath it on the stack.
		digester.addSetNext(contextBase + "connection", "setConnection",
				"com.ralravel.checkcenter.check.ssh.SSHConnection");	
		digester.addBeanPropertySetter(contextBase + "command");
	    digester.addBeanPropertySetter(contextBase + "pattern");
	}
}
