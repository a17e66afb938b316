/*
 * Registers the Digester rules that fill an SSH size check from the configuration XML found under
 * context/data/sshSizeCheck.
 */
package com.ralravel.checkcenter.check.ssh.size;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

/**
 * Ruleset for the digester
 * 
 * 
 */
public class SSHSizeRuleSet extends CheckRuleSet {

	public SSHSizeRuleSet(String context) {
		super(context);
	}

	/**
	 * Add all the rules to the digester
	 * 
	 * @param digester
	 * @see org.apache.commons.digester.RuleSetBase#addRuleInstances(org.apache.commons.digester.Digester)
	 */
	@Override
	public void addRuleInstances(Digester digester) {
		// Every pattern is built on this prefix, so the context given to the constructor decides
		// which part of the document matches.
		String mypattern = context + "/data/sshSizeCheck/";

		// A connection element pushes a new SSHConnection, and its child elements set the bean
		// properties of the same name. When the element closes, addSetNext passes the connection
		// to setConnection on the object beneath it on the stack.
		digester.addObjectCreate(mypattern + "connection",
				"com.ralravel.checkcenter.check.ssh.SSHConnection");
		digester.addBeanPropertySetter(mypattern + "connection/hostname");
		digester.addBeanPropertySetter(mypattern + "connection/port");
		digester.addBeanPropertySetter(mypattern + "connection/username");
		digester.addBeanPropertySetter(mypattern + "connection/password");
		digester.addBeanPropertySetter(mypattern + "connection/privateKeyFile");
		digester.addSetNext(mypattern + "connection", "setConnection",
				"com.ralravel.checkcenter.check.ssh.SSHConnection");

		// threshold and directory are set on the object on top of the stack at that point, which
		// is the same object that receives setConnection.
		digester.addBeanPropertySetter(mypattern + "threshold");
		digester.addBeanPropertySetter(mypattern + "directory");
	}

}
