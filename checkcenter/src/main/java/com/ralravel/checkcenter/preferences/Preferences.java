package com.ralravel.checkcenter.preferences;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.SubstanceSkin;
import org.xml.sax.SAXException;

import unnamed.XmlWriter;

public class Preferences {

	/**
	 * Mail-App Color
	 */
	public static final Color COLOR_MAILAPP = new Color(231,237,246);
	/**
	 * Mail-App Color
	 */
	public static final Color COLOR_MAILAPP_SELECTED = new Color(163,179,202);

	/**
	 * iMovie style Color
	 */
	public static final Color COLOR_IMOVIE = new Color(209, 215, 226);
	/**
	 * iMovie sytle Color
	 */
	public static final Color COLOR_IMOVIE_SELECTED = new Color(60,118,194);

	// attributes

	protected boolean useTableColor = false;
	protected java.awt.Color tableForegroundColor = Color.BLACK;
	protected java.awt.Color tableBackgroundColor = COLOR_MAILAPP;
	protected java.awt.Color tableForegroundSelectionColor = Color.WHITE;
	protected java.awt.Color tableBackgroundSelectionColor = COLOR_MAILAPP_SELECTED;
	protected java.awt.Color tableAlternateRowColor = Color.WHITE;
	protected int tableRowHeight = 20;

	protected String lookandfeel = null;

	/**
	 * should we autoscroll the message queue
	 */
	protected boolean autoscroll = false;

	/**
	 * show owner running progressbar
	 */
	protected boolean showRunning = false;

	/**
	 * should we allow the application to flash upon error
	 */
	protected boolean flashOnError = true;

	/**
	 * this flag indicates the accounts to be limited to the same host
	 */
	protected boolean limited = true;

        /**
         * this flag indicates that we have an expired cert
         */         
        protected boolean expired = true;
	/**
	 * use name in column stats dialog, defaults to FALSE
	 */
	protected boolean useNameInColumnStats = false;

	/**
	 * show tooltip on email tables
	 */
	protected boolean showTableTooltip = false;

        /**
         * show/hide timer progress bar
         */
        protected boolean showTimerProgressBar = false;

        /**
         * interval for the polling timer
         */
        private long interval = 15000;

        /**
         * indicates number of cycles to repeats the timer, -1 is forever
         */
        private int repeats = -1;

        /**
         * run polling timer upon startup, or skip
         */
        private boolean timerInitialStart = false;

	private File fPrefs = null;

	private static Preferences preferences = null;

	private static Logger log = Logger.getLogger(Preferences.class);

	public boolean isUseTableColor() {
		return useTableColor;
	}
	/**
	 * enable table color custom scheme
	 * @param useTableColor
	 */
	public void setUseTableColor(boolean useTableColor) {
		this.useTableColor = useTableColor;
	}
	public Color getTableForegroundColor() {
		return tableForegroundColor;
	}
	/**
	 * sets the table foreground color (requires enabled custom table coloring)
	 * @param tableForegroundColor
	 */
	public void setTableForegroundColor(Color tableForegroundColor) {
		this.tableForegroundColor = tableForegroundColor;
	}
	public Color getTableBackgroundColor() {
		return tableBackgroundColor;
	}
	/**
	 * sets the table background color (requires enabled custom table coloring)
	 * @param tableBackgroundColor
	 */
	public void setTableBackgroundColor(Color tableBackgroundColor) {
		this.tableBackgroundColor = tableBackgroundColor;
	}
	public Color getTableForegroundSelectionColor() {
		return tableForegroundSelectionColor;
	}
	/**
	 * sets the table foreground selection color (requires enabled custom table coloring)
	 * @param tableForegroundSelectionColor
	 */
	public void setTableForegroundSelectionColor(Color tableForegroundSelectionColor) {
		this.tableForegroundSelectionColor = tableForegroundSelectionColor;
	}
	public Color getTableBackgroundSelectionColor() {
		return tableBackgroundSelectionColor;
	}
	/**
	 * sets the table background selection color (requires enabled custom table coloring)
	 * @param tableBackgroundSelectionColor
	 */
	public void setTableBackgroundSelectionColor(
			Color tableBackgroundSelectionColor) {
		this.tableBackgroundSelectionColor = tableBackgroundSelectionColor;
	}

	/**
	 * gets the table row height
	 * @return int pixels
	 */
	public int getTableRowHeight() {
		return tableRowHeight;
	}

	/**
	 * sets the table row height
	 * @param tableRowHeight pixels
	 */
	public void setTableRowHeight(int tableRowHeight) {
		this.tableRowHeight = tableRowHeight;
	}

	/**
	 * gets alternate row color
	 * @return Color
	 */
	public Color getTableAlternateRowColor() {
		return tableAlternateRowColor;
	}

	/**
	 * sets alternate row color for email tables
	 * @param tableAlternateRowColor
	 */
	public void setTableAlternateRowColor(Color tableAlternateRowColor) {
		this.tableAlternateRowColor = tableAlternateRowColor;
	}

	// singleton
	/**
	 * Singleton getInstance 
	 * @param file file to preferences
	 * @return Preferences object
	 */
	public static synchronized Preferences loadPreferences(File file) throws IOException, SAXException {
		if( preferences == null ) {
			preferences = new Preferences(file);
		}
		return preferences;
	}

	/**
	 * Singleton method getInstance
	 * @return Preferences instance
	 */
	public static synchronized Preferences getInstance() {
		if( preferences == null ) {
			preferences = new Preferences();
		}

		return preferences;
	}

	/**
	 * default constructor
	 */
	private Preferences() {
		super();
	}

	/**
	 * parameter constructor
	 * @param f
	 */
	private Preferences(File f) throws IOException, SAXException {
		super();
		Digester digester;
		this.fPrefs = f;

		digester = new Digester();
		digester.push(this);


		digester.addBeanPropertySetter("userPreferences/gui/lookandfeel" );
		digester.addBeanPropertySetter("userPreferences/gui/useTableColor");
		digester.addBeanPropertySetter("userPreferences/gui/showTableTooltip");
		digester.addCallMethod("userPreferences/gui/autoscroll", "setAutoscroll", 1,
		new String[]{"java.lang.Boolean"});
		digester.addCallParam("userPreferences/gui/autoscroll", 0 );
		digester.addBeanPropertySetter("userPreferences/gui/flashOnError" );

                // parse <timer> interval - iterval for the timer thread
                digester.addCallMethod("userPreferences/timer/interval", "setTimerInterval", 1, 
                    new String[]{"java.lang.Long"});
                    digester.addCallParam("userPreferences/timer/interval", 0);
                // parse <timer> repeats - maximum number of repeats
                digester.addCallMethod("userPreferences/timer/repeats", "setTimerRepeats", 1, 
                    new String[]{"java.lang.Integer"});
                    digester.addCallParam("userPreferences/timer/repeats", 0);
                // parse <timer> showProgressBar - enable/disable timer progress bar
                digester.addCallMethod("userPreferences/timer/showProgressBar", "setShowTimerProgressBar", 1, 
                    new String[]{"java.lang.Boolean"});
                    digester.addCallParam("userPreferences/timer/showProgressBar", 0);
                // parse <timer> initialStart - whether timer should start right away
                digester.addCallMethod("userPreferences/timer/initialStart", "setTimerInitialStart", 1,
                    new String[]{"java.lang.Boolean"});
                    digester.addCallParam("userPreferences/timer/initialStart", 0);
                
		digester.addBeanPropertySetter("userPreferences/stats/useNameInColumnStats" );



		digester.parse(fPrefs);

	}

	/**
	 * test etc
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			Preferences p = new Preferences(new File(args[0]));
			log.debug(p.toXML(0,true));
			log.debug("ready");
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * preferences to xml
	 * @param indent indent level
	 * @param newline add new line at start
	 * @return String xml
	 */
	public String toXML(int indent, boolean newline) {
		StringBuffer result = new StringBuffer();

		if( newline )
			XmlWriter.appendNewlineIndent(result, indent);
		else
			XmlWriter.appendIndent(result, indent);
		result.append("<userPreferences>");

		XmlWriter.appendNewlineIndent(result, indent+1);
		result.append("<gui>");
		XmlWriter.appendNewlineIndent(result, indent+2);
		Object lafObj = UIManager.getLookAndFeel();
		if( lafObj instanceof SubstanceLookAndFeel ) {
			SubstanceSkin skin = SubstanceLookAndFeel.getCurrentSkin();
			result.append(XmlWriter.element("lookandfeel", skin.getClass().getName() ) );
		} else {
			LookAndFeel laf = (LookAndFeel)lafObj;

			result.append(XmlWriter.element("lookandfeel", laf.getClass().getName() ) );
		}
		XmlWriter.appendNewlineIndent(result, indent+2);
		result.append(XmlWriter.element("useTableColor", new Boolean(isUseTableColor()).toString() ) );
		XmlWriter.appendNewlineIndent(result, indent+2);
		result.append(XmlWriter.element("showTableTooltip", new Boolean(isShowTableTooltip()).toString() ) );
		XmlWriter.appendNewlineIndent(result, indent+2);
		result.append(XmlWriter.element("autoscroll", new Boolean(isAutoscroll()).toString() ) );
		XmlWriter.appendNewlineIndent(result, indent+2);
		result.append(XmlWriter.element("flashOnError", new Boolean(isFlashOnError()).toString() ) );
		XmlWriter.appendNewlineIndent(result, indent+1);
		result.append("</gui>");

		XmlWriter.appendNewlineIndent(result, indent+1);
		result.append("<stats>");
		XmlWriter.appendNewlineIndent(result, indent+2);
		result.append(XmlWriter.element("useNameInColumnStats", new Boolean(isUseNameInColumnStats()).toString() ) );
		XmlWriter.appendNewlineIndent(result, indent+1);
		result.append("</stats>");

                XmlWriter.appendNewlineIndent(result, indent+1);
                result.append("<timer>");
                XmlWriter.appendNewlineIndent(result, indent+2);
                result.append(XmlWriter.element("interval", Long.toString( getTimerInterval()) ));
                XmlWriter.appendNewlineIndent(result, indent+2);
                result.append(XmlWriter.element("initialStart", new Boolean( isTimerInitialStart() ).toString() ));
                XmlWriter.appendNewlineIndent(result, indent+2);
                result.append(XmlWriter.element("repeats", Integer.toString( getTimerRepeats())));
                XmlWriter.appendNewlineIndent(result, indent+2);
                result.append(XmlWriter.element("showProgressBar", new Boolean( isShowTimerProgressBar()).toString()));
                XmlWriter.appendNewlineIndent(result, indent+1);
                result.append("</timer>");
                
		XmlWriter.appendNewlineIndent(result, indent);
		result.append("</userPreferences>");

		return result.toString();
	}

        /**
         * timer interval in milliseconds
         * @return long
         */
        public long getTimerInterval() {
            return interval;
        }
        /**
         * sets the interval for the Timer
         * @param interval local interval in milliseconds
         */
        public void setTimerInterval(long interval) {
            this.interval = interval;
        }
        /**
         * gets the timer repeats before shutdown
         * @return number of repeats
         */
        public int getTimerRepeats() {
            return repeats;
        }

        /**
         * repeats before timer shuts down
         * @param repeats
         */
        public void setTimerRepeats(int repeats) {
            this.repeats = repeats;
        }


        public String getLookandfeel() {
            return lookandfeel;
        }

        /**
         * sets the look and feel key
         * @param lookandfeel string
         */
        public void setLookandfeel(String lookandfeel) {
            this.lookandfeel = lookandfeel;
        }

        public boolean isAutoscroll() {
            return autoscroll;
        }

        /**
         * autoscroll gui message queue
         * @param autoscroll
         */
        public void setAutoscroll(boolean autoscroll) {
            this.autoscroll = autoscroll;
        }

        public boolean isShowRunning() {
            return showRunning;
        }

        /**
         * show running flag
         * @param showRunning boolean
         */
        public void setShowRunning(boolean showRunning) {
            this.showRunning = showRunning;
        }


        /**
         * @return true if we should show a tooltip on the email tables
         */
        public boolean isShowTableTooltip() {
            return showTableTooltip;
        }
        /**
         * enable/disable showing tooltip on email tables
         * @param showTableTooltip boolean
         */
        public void setShowTableTooltip(boolean showTableTooltip) {
            this.showTableTooltip = showTableTooltip;
        }
        /**
         * show or hide timer progress bar
         */
        public boolean isShowTimerProgressBar() {
            return showTimerProgressBar;
        }
        /**
         * setter for showTimerProgressBar
         * @param showTimerProgressBar boolean
         */
        public void setShowTimerProgressBar(boolean showTimerProgressBar) {
            this.showTimerProgressBar = showTimerProgressBar;
        }


        /**
         * should the timer kick off when the app starts , default False
         */
        public boolean isTimerInitialStart() {
            return timerInitialStart;
        }
        /**
         * sets timer inital or run upon startup
         */

        public void setTimerInitialStart(boolean timerInitialStart) {
            this.timerInitialStart = timerInitialStart;
        }

	/**
	 * allow flashing
	 * @return boolean
	 */
	public boolean isFlashOnError() {
		return flashOnError;
	}
	/**
	 * allow flashing
	 * @param flash flash boolean
	 */
	public void setFlashOnError(boolean flash) {
		this.flashOnError = flash;
	}

	/**
	 * get the limit flag
	 * @return boolean flag
	 */
	public synchronized boolean isLimited() {
		return limited;
	}
	/**
	 * set the limit flag
	 * @param limit boolean
	 */
	public synchronized void setLimited(boolean limit) {
		this.limited = limit;
	}
	/**
	 * get useNameInColumnStats flag
	 * @return useNameInColumnStats
	 */
	public boolean isUseNameInColumnStats() {
		return useNameInColumnStats;
	}
	/**
	 * sets the flag useNameInColumnStats
	 * @param useNameInColumnStats boolean
	 */
	public void setUseNameInColumnStats(boolean useNameInColumnStats) {
		this.useNameInColumnStats = useNameInColumnStats;
	}

    /**
     * flag that indicates an expired certificate on the server side
     * @return boolean
     */
    public boolean isExpired()
    {
        return expired;
    }

    /**
     * flag that indicates an expired certificate on the server side
     * @param expired boolean
     */
    public void setExpired(boolean expired)
    {
        this.expired = expired;
    }

}
