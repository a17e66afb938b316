/*
 * Stores the colour of a band as three int components and the band's bounds as from and to, with
 * no validation.
 */
package com.ralravel.checkcenter.configuration;

/**
 * A coloured band drawn on a graph between two values.
 */
public class RangeMarker {

	/**
	 * The components are not clamped, so values outside 0 to 255 are kept as given.
	 */
	int red;
	int green;
	int blue;
	/**
	 * from need not be below to, because no ordering is enforced.
	 */
	double from;
	double to;

	public int getRed() {
		return red;
	}
	public void setRed(int red) {
		this.red = red;
	}
	public int getGreen() {
		return green;
	}
	public void setGreen(int green) {
		this.green = green;
	}
	public int getBlue() {
		return blue;
	}
	public void setBlue(int blue) {
		this.blue = blue;
	}
	public double getFrom() {
		return from;
	}
	public void setFrom(double from) {
		this.from = from;
	}
	public double getTo() {
		return to;
	}
	public void setTo(double to) {
		this.to = to;
	}
}
