/*
 * Holds a comparison operator and a threshold, and tells whether a row count satisfies them.
 * checkCount accepts GE, GT, LE, LT and EQ or their symbol forms, case-insensitively; any other
 * operator, including the default empty string, makes every count fail.
 */
package com.ralravel.checkcenter.check.documentum;

public class CheckRowCount {
	String operator = "";
	int count = 0;

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Example: operator "ge" with count 5 gives true for rowCount 5 and false for 4; a null
	 * operator throws here.
	 */
	public boolean checkCount(int rowCount) {
		if (operator.equalsIgnoreCase("GE") |operator.equalsIgnoreCase(">=") ) {
			if (rowCount >= count) return true;
		} else if (operator.equalsIgnoreCase("GT") | operator.equalsIgnoreCase(">") ) {
			if (rowCount > count) return true;
		} else if (operator.equalsIgnoreCase("LE") | operator.equalsIgnoreCase("<=") ) {
			if (rowCount <= count) return true;
		} else if (operator.equalsIgnoreCase("LT") | operator.equalsIgnoreCase("<") ) {
			if (rowCount < count) return true;
		} else if (operator.equalsIgnoreCase("EQ")  | operator.equalsIgnoreCase("=")) {
			if (rowCount == count) return true;
		} 
		return false;
		
	}

}
