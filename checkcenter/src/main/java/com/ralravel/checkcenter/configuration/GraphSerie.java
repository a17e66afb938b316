/*
 * Holds the settings of one graph serie as plain strings plus a flag. Nothing here parses or
 * cross-checks them.
 */
package com.ralravel.checkcenter.configuration;

/**
 * One serie of a graph: the statistics column it reads and how its values are taken.
 */
public class GraphSerie {

	String name;
	/**
	 * colname, coltype and colvalue are free strings, and no set of allowed values is enforced
	 * here.
	 */
	String colname;
	String coltype;
	String colvalue;
	/**
	 * Starts false, and only setDecimalPointIsComma changes it.
	 */
	boolean decimalPointIsComma = false;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getColname() {
		return colname;
	}
	public void setColname(String colname) {
		this.colname = colname;
	}
	public String getColtype() {
		return coltype;
	}
	public void setColtype(String coltype) {
		this.coltype = coltype;
	}
	public String getColvalue() {
		return colvalue;
	}
	public void setColvalue(String colvalue) {
		this.colvalue = colvalue;
	}
	public boolean isDecimalPointIsComma() {
		return decimalPointIsComma;
	}
	public void setDecimalPointIsComma(boolean decimalPointIsComma) {
		this.decimalPointIsComma = decimalPointIsComma;
	}
}
