package com.soltania.twilio.utility;

/**
 * Call tallies for one hour of one weekday (Calendar's DAY_OF_WEEK, 1 for Sunday, and HOUR_OF_DAY);
 * its date is that slot, for example "1 12a" for Sunday midnight.
 */
public class CallStatusDH extends CallStatus {
	private static final String[] HOUR_LABELS = { "12a", "1a", "2a", "3a", "4a", "5a", "6a", "7a", "8a",
			"9a", "10a", "11a", "12p", "1p", "2p", "3p", "4p", "5p", "6p", "7p", "8p", "9p", "10p", "11p" };

	public CallStatusDH(int weekDay, int hour) {
		super(weekDay + " " + HOUR_LABELS[hour]);
	}

	/**
	 * The chart label of an hour of the day, for example 0 gives "12a" and 13 gives "1p".
	 */
	public String getHour(int hr) {
		return HOUR_LABELS[hr];
	}
}
