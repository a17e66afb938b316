/*
 * Base for Digester rule sets whose patterns are built under a context path given to the
 * constructor.
 */
package com.ralravel.checkcenter.check.api;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public abstract class CheckRuleSet extends RuleSetBase {

	protected String context = "";
	
	public CheckRuleSet(String context) {
		this.context = context;
	}
	
	@Override
	public abstract void addRuleInstances(Digester digester);
}
