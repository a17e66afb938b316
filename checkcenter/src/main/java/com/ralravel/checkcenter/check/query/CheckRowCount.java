package com.ralravel.checkcenter.check.query;

/*
 * Aufgabe dieser Klasse ist, die Anzahl der Zeilen, die vom Query Ergebnis kommt,
 * mit einem Check zu prüfen. Für den Check muß ein Wert definiert werden. Danach kann 
 * mit einem Operatoren dieser Wert zur Anzahl der Zeilen ins Verhältnis gesetzt werden.
 * Die gültigen Operatoren sind dabei
 *   GT - greater than  (>)
 *   GE - greater or equal (>=)
 *   LT - less than (<)
 *   LE - less or equal (<=)
 *   EQ - equal (=)
 */

public class CheckRowCount {

	String operator = "";
	int count = 0;
	boolean active;
	
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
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
	 * Tests rowCount OP count; for example, GE with count 3 passes for 3 or more rows. Operators
	 * match case-insensitively as letters or symbols. Any other value, including the default "",
	 * always returns false.
	 */
	public boolean checkCount(int rowCount){
		// A null operator throws NullPointerException here.
		if (operator.equalsIgnoreCase("GE")|operator.equalsIgnoreCase(">=")){
		 	if (rowCount >= count){
		 		return true;
		 	}
		}
		else if (operator.equalsIgnoreCase("GT")|operator.equalsIgnoreCase(">")){
		 	if (rowCount > count){
		 		return true;
		 	}
		 }
		else if (operator.equalsIgnoreCase("LE")|operator.equalsIgnoreCase("<=")){
	 		if (rowCount  <= count){
	 			return true;
	 		}
	 	 }
		else if (operator.equalsIgnoreCase("LT")|operator.equalsIgnoreCase("<")){
	 		if (rowCount < count){
	 			return true;
	 		}
	 	 }
		else if (operator.equalsIgnoreCase("EQ")|operator.equalsIgnoreCase("=")){
	 		if (rowCount == count){
	 			return true;
	 		}
	 	 }
	 	return false;
	}
 }
