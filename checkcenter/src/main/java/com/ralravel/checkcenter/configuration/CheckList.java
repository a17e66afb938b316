/*
 * Keeps the loaded checks in insertion order and finds them by position or by id. Ids stay unique
 * because a check with an existing id is refused.
 */
package com.ralravel.checkcenter.configuration;

import com.ralravel.checkcenter.check.api.Check;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CheckList {

	ArrayList checks = new ArrayList();

	/** log4j logger */
	@SuppressWarnings("unused")
	private static Logger log = Logger.getLogger(CheckList.class);

	/**
	 * A check whose id is already present is dropped, after isDuplicate has shown an error dialog.
	 */
	public void addCheck(Check newCheck) {
		if (!isDuplicate(newCheck)) {
			checks.add(newCheck);
		}
	}

	public Check getCheck(int nr) {
		return (Check) checks.get(nr);
	}

	public int getCheckCount() {
		return checks.size();
	}

	/**
	 * Scans the list in order and compares ids with equals. Returns null when no check has the id.
	 */
	public Check getCheck(String checkId) {
		Iterator it = checks.iterator();
		while (it.hasNext()) {
			Check eachCheck = (Check) it.next();
			if (eachCheck.getId().equals(checkId)) {
				return eachCheck;
			}
		}
		return null;
	}

	/**
	 * When it returns true this also opens a modal error dialog, so it is not a silent query.
	 */
	public boolean isDuplicate(Check newCheck) {
		Iterator it = checks.iterator();
		while (it.hasNext()) {
			Check eachCheck = (Check) it.next();
			if (eachCheck.getId().equals(newCheck.getId())) {
				JOptionPane
						.showMessageDialog(
								null,
								"Check within a checker element must have a unique id\n"
										+ "Duplicate check id "
										+ newCheck.getId()
										+ " found\n"
										+ "The check is not loaded",
								"Duplicate check id", JOptionPane.ERROR_MESSAGE);
				return true;
			}
		}
		return false;
	}
}
