/*
 * A mutable name and value pair; both are null until set, and the class adds no behaviour.
 */
package com.ralravel.checkcenter.check.httpsession;

public class NameValue {

	String name;
	String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
