/*
 * Stores table rows as two parallel lists, so one row index selects both a check and the checker
 * that owns it.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class CheckTableData {

	private ArrayList checks;
	private ArrayList checkers;
	private static final Logger LOG = Logger
			.getLogger(CheckTableData.class);

	public CheckTableData() {
		checks = new ArrayList();
		checkers = new ArrayList();
	}

	/**
	 * Callers must pair each addChecker with an addCheck, or the row indexes of the two lists
	 * drift apart.
	 */
	public final void addChecker(final Checker checker) {
		checkers.add(checker);
	}

	public final Checker getChecker(final int row) {
		return (Checker) checkers.get(row);
	}

	public final void addCheck(final Check check) {
		checks.add(check);
	}

	public final Check getCheck(final int row) {
		return (Check) checks.get(row);
	}

	public final int getCheckCount() {
		return checks.size();
	}
}
