/*
 * Registers Digester rules that build a QueryCheck's parts from the queryCheck data element under
 * the context path: its connection, the checkRowCount and checkPattern rules, and the SQL text.
 */
package com.ralravel.checkcenter.check.query;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class QueryRuleSet extends CheckRuleSet{
	
	public QueryRuleSet(String digesterPath) {
		super(digesterPath);
	}

	@Override
	public void addRuleInstances(Digester d) {
		String sXml;
		sXml=context+"/data/queryCheck/";
		d.addObjectCreate(sXml+"database/connection","com.ralravel.checkcenter.check.database.Connection");
		d.addBeanPropertySetter(sXml+"database/connection/url");
		d.addBeanPropertySetter(sXml+"database/connection/username");
		d.addBeanPropertySetter(sXml+"database/connection/password");
		d.addSetNext(sXml+"database/connection", "setDbConnection","com.ralravel.checkcenter.check.database.Connection");
		d.addObjectCreate(sXml+"checkRowCount",CheckRowCount.class.getName());
		// Bean property setters convert element text to the property type, so active must read as
		// a boolean and count as an integer.
		d.addBeanPropertySetter(sXml+"checkRowCount/active");
		d.addBeanPropertySetter(sXml+"checkRowCount/count");
		d.addBeanPropertySetter(sXml+"checkRowCount/operator");
		d.addSetNext(sXml+"checkRowCount", "setCheckRowCount",CheckRowCount.class.getName());
		d.addObjectCreate(sXml+"checkPattern",CheckPattern.class.getName());
		d.addBeanPropertySetter(sXml+"checkPattern/active");
		d.addBeanPropertySetter(sXml+"checkPattern/pattern");
		d.addSetNext(sXml+"checkPattern", "setCheckPattern",CheckPattern.class.getName());
		// No object is created for sql, so its text is set on the object on top of the stack, the
		// check itself.
		d.addBeanPropertySetter(sXml+"sql");
	}

}
