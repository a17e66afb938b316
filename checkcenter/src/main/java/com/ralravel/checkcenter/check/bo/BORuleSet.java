/*
 * Registers Digester rules that turn a connection element under the context's data/boCheck path
 * into a BOConnection. Its child elements set the same-named bean properties, and the finished
 * object is passed to setBoConnection on the object below it on the Digester stack.
 */
package com.ralravel.checkcenter.check.bo;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class BORuleSet extends CheckRuleSet {

	public BORuleSet(String context) {
		super(context);
	}

	public void addRuleInstances(Digester digester) {
		// A context of "config/check" gives patterns such as
		// "config/check/data/boCheck/connection".
		String boCheckContext = context + "/data/boCheck/";

		digester.addObjectCreate(boCheckContext + "connection", "com.ralravel.checkcenter.check.bo.BOConnection");
		digester.addBeanPropertySetter(boCheckContext + "connection/host");
		// The element text is converted to the property type, int here and boolean for ssl.
		digester.addBeanPropertySetter(boCheckContext + "connection/port");
		digester.addBeanPropertySetter(boCheckContext + "connection/ssl");
		digester.addBeanPropertySetter(boCheckContext + "connection/user");
		digester.addBeanPropertySetter(boCheckContext + "connection/password");
		digester.addBeanPropertySetter(boCheckContext + "connection/domain");
		digester.addBeanPropertySetter(boCheckContext + "connection/secType");
		// Must come after the property setters; it fires when the connection element ends.
		digester.addSetNext(boCheckContext + "connection", "setBoConnection", "com.ralravel.checkcenter.check.bo.BOConnection");

	}

}
