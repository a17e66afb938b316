/*
 * Holds an LDAP query as a DN plus the attribute names added to it, kept in insertion order.
 */
package com.ralravel.checkcenter.check.ldap;

import java.util.ArrayList;

public class LdapQuery {
	private String dn=null;
	/**
	 * Created once; getAttrList returns this live list, so a caller's changes show up here.
	 */
	private ArrayList attrList=new ArrayList();

	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}
	public ArrayList getAttrList() {
		return attrList;
	}
	public void addAttr(String attr) {
		attrList.add(attr);
	}
}
