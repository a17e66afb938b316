/*
 * Registers Commons Digester rules for the dqlCheck configuration section. A docBaseConnection
 * element becomes a DocBaseConnection, with host, port, docBaseName, username and password copied
 * from its child elements, and a checkRowCount element becomes a CheckRowCount holding count and
 * operator. Each object is handed to setDocBaseConnection or setCheckRowCount on the object
 * beneath it on the stack, and the dql element's text is set on the object on top of the stack.
 */
package com.ralravel.checkcenter.check.documentum;

import com.ralravel.checkcenter.check.api.CheckRuleSet;

import org.apache.commons.digester.Digester;

public class DQLRuleSet extends CheckRuleSet {

	
	public DQLRuleSet(String prefix) {
		super(prefix);
	}	
	
	@Override
	public void addRuleInstances(Digester digester) {
		String fullPrefix = context + "/data/dqlCheck/";
			
		digester.addObjectCreate(fullPrefix +"docBaseConnection", "com.ralravel.checkcenter.check.documentum.DocBaseConnection");
		digester.addBeanPropertySetter(fullPrefix +"docBaseConnection/host");
		digester.addBeanPropertySetter(fullPrefix +"docBaseConnection/port");
		digester.addBeanPropertySetter(fullPrefix +"docBaseConnection/docBaseName");
		digester.addBeanPropertySetter(fullPrefix +"docBaseConnection/username");
		digester.addBeanPropertySetter(fullPrefix +"docBaseConnection/password");
		digester.addSetNext(fullPrefix +"docBaseConnection", "setDocBaseConnection", "com.ralravel.checkcenter.check.documentum.DocBaseConnection");

		digester.addObjectCreate(fullPrefix +"checkRowCount", "com.ralravel.checkcenter.check.documentum.CheckRowCount");					
		// The count text is converted to int by the bean property setter, so a non-numeric value
		// makes parsing fail.
		digester.addBeanPropertySetter( fullPrefix +"checkRowCount/count");	
		digester.addBeanPropertySetter( fullPrefix +"checkRowCount/operator");					
		digester.addSetNext(fullPrefix +"checkRowCount", "setCheckRowCount", "com.ralravel.checkcenter.check.documentum.CheckRowCount");


		// The dql element must sit directly in the dqlCheck section, outside the two nested
		// elements, so that the check object is on top of the stack and receives setDql.
		digester.addBeanPropertySetter( fullPrefix +"dql");					

	}

}
