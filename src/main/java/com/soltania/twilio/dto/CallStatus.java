/*
 * Tally of call outcomes for one date string, fixed by the constructor. Each call is counted by
 * invoking the matching inc method, while the setters overwrite a counter outright. All five
 * counters start at zero.
 */
package com.soltania.twilio.dto;

public class CallStatus {
	private String date;
	private int answeredCount;
	private int unansweredCount;
	private int busyCount;
	private int failedCount;
	private int errorCount;

	public CallStatus(String date) {
		super();
		this.date = date;
	}

	/**
	 * Compares only the dates and ignores every counter; it takes a CallStatus rather than Object,
	 * and it throws NullPointerException when this object's date is null.
	 */
	public boolean equals(CallStatus cs) {
		if (this.date.equals(cs.getDate()))
			return true;
		return false;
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
	 * Busy and failed calls are left out of the total, so 3 answered, 2 unanswered, 1 error and 4
	 * busy give 6.
	 */
	public int getCallsCount() {
		return answeredCount + unansweredCount + errorCount;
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
		answeredCount++;
	}

	public void incUnansweredCount() {
		unansweredCount++;
	}

	public void incErrorCount() {
		errorCount++;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}

	public void incFailedCount() {
		failedCount++;
	}

	public void incBusyCount() {
		busyCount++;
	}
}
