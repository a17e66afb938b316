/*
 * Holds the settings for one chart: the title, the axis labels, whether to show a legend, a
 * roll-over interval, and the lists of GraphSerie and RangeMarker entries that addSerie and
 * addRangeMarker append one at a time.
 */
package com.ralravel.checkcenter.configuration;

import java.util.ArrayList;

public class Graph {
	
	String title = null;
	String labelX = null;
	String labelY = null;
	/**
	 * The legend is shown unless configured otherwise. rollOverInterval starts at 0.
	 */
	boolean showLegend = true;
	
	int rollOverInterval;
	
	ArrayList series = new ArrayList();
	ArrayList rangeMarkers = new ArrayList();
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLabelX() {
		return labelX;
	}
	public void setLabelX(String labelX) {
		this.labelX = labelX;
	}
	public String getLabelY() {
		return labelY;
	}
	public void setLabelY(String labelY) {
		this.labelY = labelY;
	}
	/**
	 * Returns the live list, so a caller's changes affect this graph. setSeries replaces the list
	 * that later addSerie calls append to.
	 */
	public ArrayList getSeries() {
		return series;
	}
	public void setSeries(ArrayList series) {
		this.series = series;
	}
	public void addSerie(GraphSerie newSerie) {
		this.series.add(newSerie);
	}
	public ArrayList getRangeMarkers() {
		return rangeMarkers;
	}
	public void setRangeMarkers(ArrayList rangeMarkers) {
		this.rangeMarkers = rangeMarkers;
	}
	public void addRangeMarker(RangeMarker newRangeMarker) {
		this.rangeMarkers.add(newRangeMarker);
	}
	public int getRollOverInterval() {
		return rollOverInterval;
	}
	public void setRollOverInterval(int rollOverInterval) {
		this.rollOverInterval = rollOverInterval;
	}
	public boolean isShowLegend() {
		return showLegend;
	}
	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}

}
