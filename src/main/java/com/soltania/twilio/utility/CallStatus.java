/*
 * Holds the call tallies for one date, with one counter per outcome that is changed through
 * setters or the inc methods, and uses the date string as its identity.
 */
package com.soltania.twilio.utility;

public class CallStatus {
	private int answeredCount;
	private int unansweredCount;
	private int busyCount;
	private int errorCount;
	private int failedCount;
	private String date;

	public CallStatus(String date) {
		this.date = date;
	}

	/**
	 * Because it takes a CallStatus, this overloads rather than overrides Object.equals, so
	 * collections do not use it. It compares dates alone and throws if this date is null.
	 */
	public boolean equals(CallStatus cs) {
		return this.date.equals(cs.getDate());
	}

	public int getAnsweredCount() {
		return answeredCount;
	}

	public void setAnsweredCount(int answeredCount) {
		this.answeredCount = answeredCount;
	}

	public int getUnansweredCount() {
		return unansweredCount;
	}

	public void setUnansweredCount(int unansweredCount) {
		this.unansweredCount = unansweredCount;
	}
	
	public int getBusyCount() {
		return busyCount;
	}

	public void setBusyCount(int busyCount) {
		this.busyCount = busyCount;
	}

	public int getErrorCount() {
		return errorCount;
	}
	
	/**
	 * Busy and failed counts are left out, so 3 answered, 1 unanswered, 2 busy and 1 error give 5.
	 */
	public int getCallsCount() {
		return this.answeredCount + this.unansweredCount + this.errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void incAnsweredCount() {
		this.answeredCount++;
	}

	public void incUnansweredCount() {
		this.unansweredCount++;
	}

	public void incErrorCount() {
		this.errorCount++;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}
	
	public void incFailedCount() {
		this.failedCount++;
	}
	
	public void incBusyCount() {
		this.busyCount++;
	}

}
