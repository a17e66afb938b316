/*
 * Holds one check's settings (id, name, selection and logging flags, graph), its outcome (integer
 * result, short and long message, elapsed time) and a list of Swing actions. A checker fills in
 * the outcome fields while it runs the check. toXML writes the settings and outcome as one <check>
 * element. The stat column names are built from the id, plus the name when the preference for
 * names in column stats is on.
 */
package com.ralravel.checkcenter.check.api;

import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.preferences.Preferences;

import java.util.ArrayList;

import javax.swing.AbstractAction;

import unnamed.XmlWriter;

public class Check {

	// default properties
	private String id;
	private String name;
	private boolean selected;
	private boolean exitOnError;
	/**
	 * Unless set, the check counts toward the total result and its result is not logged.
	 */
	private boolean ignoreInTotalResult = false;
	private boolean logResult = false;
	private String logResultType;

	private Graph graph;

	// check results 
	private int result = -1; // no result by default
	private String shortMessage = null;
	/**
	 * Starts as an empty buffer, so appendLongMessage works without setup; clearLongMessage
	 * empties this same buffer in place rather than replacing it.
	 */
	private StringBuffer longMessage = new StringBuffer();

	/**
	 * Elapsed time in the units the caller supplies; setTotalTime overwrites it, addTotalTime
	 * accumulates.
	 */
	private long totalTime = 0;

	// actions
	// override or add actions on derived checks
	ArrayList actionList = new ArrayList();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortMessage() {
		return shortMessage;
	}

	public void setShortMessage(String shortMessage) {
		this.shortMessage = shortMessage;
	}

	/**
	 * Sets an empty string, not the initial null.
	 */
	public void clearShortMessage() {
		this.shortMessage = "";
	}

	/**
	 * Returns the live buffer, so text a caller appends through it becomes part of this check's
	 * message.
	 */
	public StringBuffer getLongMessage() {
		return longMessage;
	}

	/**
	 * Later appends go into the given buffer, which the caller still shares.
	 */
	public void setLongMessage(StringBuffer longMessage) {
		this.longMessage = longMessage;
	}

	public void clearLongMessage() {
		this.longMessage.setLength(0);
	}

	public void appendLongMessage(String str) {
		this.longMessage.append(str);
	}

	public void addAction(AbstractAction action) {
		this.actionList.add(action);
	}

	/**
	 * Returns the live list, including every action passed to addAction.
	 */
	public ArrayList<AbstractAction> getActionList() {
		return actionList;
	}

	public void setActionList(ArrayList actionList) {
		this.actionList = actionList;
	}

	public boolean isExitOnError() {
		return exitOnError;
	}

	public void setExitOnError(boolean exitOnError) {
		this.exitOnError = exitOnError;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * Adds to the running total, e.g. timed steps of 120 and 80 give 200.
	 */
	public void addTotalTime(long time) {
		this.totalTime += time;
	}

	public boolean isLogResult() {
		return logResult;
	}

	public void setLogResult(boolean logResult) {
		this.logResult = logResult;
	}

	public Graph getGraph() {
		return graph;
	}

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	public String getLogResultType() {
		return logResultType;
	}

	public void setLogResultType(String logResultType) {
		this.logResultType = logResultType;
	}

	/**
	 * The preference is read on every call, so a change applies at once; id "c1" and name "Ping"
	 * give "c1_Ping" with it on and "c1" with it off.
	 */
	private String getColumnPrefix() {
		if (Preferences.getInstance().isUseNameInColumnStats()) {
			return "" + getId() + "_" + getName();
		} else {
			return getId();
		}
	}

	/**
	 * With the example prefix this gives "c1_Ping Status"; the Time and Result variants differ
	 * only in the suffix.
	 */
	public String getStatColumnNameStatus() {
		return this.getColumnPrefix() + " " + "Status";
	}

	public String getStatColumnNameTime() {
		return this.getColumnPrefix() + " " + "Time";
	}

	public String getStatColumnNameResult() {
		return this.getColumnPrefix() + " " + "Result";
	}



	/**
	 * addLinefeedBefore chooses whether a newline comes before the opening tag's indent. Child
	 * elements sit one level deeper, each on its own line, and the closing tag returns to indent
	 * with no trailing newline. The graph, ignoreInTotalResult and the actions are not written.
	 */
	public String toXML(int indent, boolean addLinefeedBefore) {
		StringBuffer buf = new StringBuffer();

		if (addLinefeedBefore) {
			XmlWriter.appendNewlineIndent(buf, indent);
		}	else {
			XmlWriter.appendIndent(buf, indent);
		}
		buf.append("<check>");
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		buf.append(XmlWriter.element("id", getId()));
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		buf.append(XmlWriter.element("name", getName()));
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		buf.append(XmlWriter.element("selected", new Boolean(isSelected()).toString()));
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		buf.append(XmlWriter.element("exitOnError", new Boolean(isExitOnError()).toString()));
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		buf.append(XmlWriter.element("logResult", new Boolean(isLogResult()).toString()));
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		buf.append(XmlWriter.element("logResultType", getLogResultType()));
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		// Before any run this writes the default -1.
		buf.append(XmlWriter.element("result", (new Integer(getResult())).toString()));
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		buf.append(XmlWriter.element("shortMessage", getShortMessage()));
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		buf.append(XmlWriter.element("longMessage", getLongMessage().toString()));
		XmlWriter.appendNewlineIndent(buf, indent + 1);
		buf.append(XmlWriter.element("totalTime", (new Long(getTotalTime()).toString())));
		XmlWriter.appendNewlineIndent(buf, indent);
		buf.append("</check>");
		return buf.toString();
	}

	public boolean isIgnoreInTotalResult() {
		return ignoreInTotalResult;
	}

	public void setIgnoreInTotalResult(boolean ignoreInTotalResult) {
		this.ignoreInTotalResult = ignoreInTotalResult;
	}


}
