package com.soltania.twilio.utility;

/**
 * Call tallies for one hour of one weekday (Calendar's DAY_OF_WEEK, 1 for Sunday, and HOUR_OF_DAY).
 */
public class CallStatusDH {
	private static final String[] HOUR_LABELS = { "12a", "1a", "2a", "3a", "4a", "5a", "6a", "7a", "8a",
			"9a", "10a", "11a", "12p", "1p", "2p", "3p", "4p", "5p", "6p", "7p", "8p", "9p", "10p", "11p" };

	private int weekDay;
	private int hour;
	private int answeredCount;
	private int unansweredCount;
	private int errorCount;
	private int failedCount;

	public CallStatusDH(int weekDay, int hour) {
		this.weekDay = weekDay;
		this.hour = hour;
	}

	/**
	 * The chart label of an hour of the day, for example 0 gives "12a" and 13 gives "1p".
	 */
	public String getHour(int hr) {
		return HOUR_LABELS[hr];
	}

	public int getAnsweredCount() {
		return answeredCount;
	}

	public int getUnansweredCount() {
		return unansweredCount;
	}

	public int getErrorCount() {
		return errorCount;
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

	public void incFailedCount() {
		failedCount++;
	}
}
