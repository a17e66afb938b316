package com.ralravel.checkcenter.action.api;

import unnamed.WorkTask;

/**
 * This is the base object of all actions
 * 
 */
public abstract class Action implements WorkTask {
	/**
	 * The result of the action, defined as a constant
	 */
	protected int result;		
	/**
	 * Short message assigned to the table
	 */
	private String shortMessage = null;
	/**
	 * Long message that can be seen by a nice popup
	 */
	private String longMessage = null;
	
	/**
	 * Zero is both the work id that doWork maps to doAction and the result that ConfiguredAction
	 * treats as success.
	 */
	public static final int DO_ACTION = 0;
	
	/**
	 * Returns the action result
	 * @return the result code
	 */
	public int getResult() {
		return result;
	}
	
	/**
	 * Sets the action result
	 * @param result
	 *            The result code
	 */
	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Returns the short message for the action 
	 * @return the message
	 */
	public String getShortMessage() {
		return shortMessage;
	}

	/**
	 * Sets the the short information that can be shown in the table
	 * @param shortMessage the message
	 */
	public void setShortMessage(String shortMessage) {
		this.shortMessage = shortMessage;
	}

	/**
	 * Returns the detailed message
	 * @return the message
	 */
	public String getLongMessage() {
		return longMessage;
	}

	/**
	 * Sets the detailed message
	 * @param longMessage the message
	 */
	public void setLongMessage(String longMessage) {
		this.longMessage = longMessage;
	}

	/**
	 * Adds an additional string to the long message
	 * @param message the string that is added to long message
	 */
	public void appendLongMessage(String message) {
		// A null long message is concatenated as the text "null", so actions set it to "" before
		// appending.
		this.setLongMessage(getLongMessage() + message);
	}	
	
	/**
	 * Abstract method that every action has to implement
	 * @return result defined as constant
	 */
	public abstract int doAction();
	
	@Override
	public Object doWork(int workid, Object[] args) {
		switch (workid) {
		case DO_ACTION:
			return doAction();
		default:
			// Throws a checked Exception without declaring it; the throw keyword only satisfies
			// the compiler, since sneakyThrow never returns normally.
			throw Action.<RuntimeException>sneakyThrow(new Exception("Unknown work"));
		}
	}

	/**
	 * Throws the given throwable without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the checked exception passes through unchanged.
		throw (T) thrown;
	}
}
