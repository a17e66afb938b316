/*
 * Registers Digester rules that build a CommandAction from the SSHCommandAction element under the
 * context's data element, fill in its connection and command from child element text, and pass it
 * to the object beneath it on the stack.
 */
package com.ralravel.checkcenter.action.ssh;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class CommandRuleSet extends CheckRuleSet {
    public CommandRuleSet(final String context) {
		super(context);
	}

	@Override
	public void addRuleInstances(final Digester digester) {
		// alignement of data
		String alignementActionTop = context + "/data" + "/SSHCommandAction";	        
		
		digester.addObjectCreate(alignementActionTop, "com.ralravel.checkcenter.action.ssh.CommandAction");
		// The connection sits above the action on the stack, so the property setters below fill
		// the connection, and setConnection at its close hands it to the action.
		digester.addObjectCreate
			(alignementActionTop + "/connection","com.ralravel.checkcenter.check.ssh.SSHConnection");
		digester.addBeanPropertySetter(alignementActionTop + "/connection/hostname");
		digester.addBeanPropertySetter(alignementActionTop + "/connection/port");
		digester.addBeanPropertySetter(alignementActionTop + "/connection/username");
		digester.addBeanPropertySetter(alignementActionTop + "/connection/password");
		digester.addBeanPropertySetter(alignementActionTop + "/connection/privateKeyFile");
		digester.addSetNext(alignementActionTop + "/connection","setConnection","com.ralravel.checkcenter.check.ssh.SSHConnection");        		
		digester.addBeanPropertySetter(alignementActionTop + "/command");
		
		// Fires when the element closes, after connection and command are set, calling setAction
		// on the object beneath the action.
		digester.addSetNext(alignementActionTop,"setAction","com.ralravel.checkcenter.action.ssh.CommandAction");	    	            	        	        
	}

		
}
