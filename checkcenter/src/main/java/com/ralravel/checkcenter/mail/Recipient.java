package com.ralravel.checkcenter.mail;

/**
 * E-mail recipient
 * 
 * 
 */
public class Recipient {
	/**
	 * setTo and setCc both just set the address; To or Cc follows from the list that holds the
	 * recipient.
	 */
	String address;

	// if not specified frequency is set to 0 = no delay
	int freq = 0;

	// should the recipient be automatically reset after the successful
	// execution
	boolean autoReset = false;

	// should a delay be initialized at startup
	boolean delay = false;

	/**
	 * The time a message has been sent the last time . This can also be set
	 * upfront to have a delay immediately after startup.
	 */
	long timeLastMail = 0;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTo(String address) {
		this.setAddress(address);
	}

	public void setCc(String address) {
		this.setAddress(address);
	}

	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public long getTimeLastMail() {
		return timeLastMail;
	}

	public void setTimeLastMail(long timeLastMail) {
		this.timeLastMail = timeLastMail;
	}

	public boolean isAutoReset() {
		return autoReset;
	}

	public void setAutoReset(boolean autoReset) {
		this.autoReset = autoReset;
	}

	public boolean isDelay() {
		return delay;
	}

	public void setDelay(boolean delay) {
		this.delay = delay;
	}

	/**
	 * With delay on, the clock starts at init, so the first mail waits freq seconds; otherwise
	 * timeLastMail 0 makes the first mail due at once.
	 */
	public void init() {
		if (isDelay()) {
			setTimeLastMail(System.currentTimeMillis());
		}
	}
}
