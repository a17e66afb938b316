package com.ralravel.checkcenter.configuration;

/**
 * Output folder and date stamp for the statistics
 * 
 */
public class Statistics {
	
	/**
	 * Both values stay null until set; nothing here checks them.
	 */
	String outdir;
	String datePattern;
	
	/**
	 * get the out directory
	 * 
	 * @return
	 */
	public String getOutdir() {
		return outdir;
	}
	
	public void setOutdir(String outdir) {
		this.outdir = outdir;
	}
	
	/**
	 * Get the date pattern how it should be appended to the file
	 * 
	 * @return
	 */
	public String getDatePattern() {
		return datePattern;
	}
	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}
}
