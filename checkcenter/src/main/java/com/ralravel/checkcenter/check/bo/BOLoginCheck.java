/*
 * Check whose data is the Business Objects connection that BORuleSet sets through setBoConnection.
 */
package com.ralravel.checkcenter.check.bo;

import com.ralravel.checkcenter.check.api.Check;

public class BOLoginCheck extends Check {

	private BOConnection boConnection = null; 
	
	public BOConnection getBoConnection() {
		return boConnection;
	}

	public void setBoConnection(BOConnection boConnection) {
		this.boConnection = boConnection;
	}

}
