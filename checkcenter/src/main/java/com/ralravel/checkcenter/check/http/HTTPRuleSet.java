/*
 * Registers Digester rules that copy the text of elements under context/data/httpCheck into bean
 * properties named after each element.
 */
package com.ralravel.checkcenter.check.http;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class HTTPRuleSet extends CheckRuleSet {

	public HTTPRuleSet(String context) {
		super(context);
	}

	@Override
	public void addRuleInstances(Digester digester) {
		String prefix=context+"/data/httpCheck/";
		// This pattern and the url pattern below both set the url property, because the rule takes
		// the property name from the last element name.
		digester.addBeanPropertySetter(prefix+"appServer/url");
		digester.addBeanPropertySetter(prefix+"url");
		digester.addBeanPropertySetter(prefix+"timeout");
		digester.addBeanPropertySetter(prefix+"verifyHostname");
	}

}
