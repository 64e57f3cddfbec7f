/*
 * Turns a list of call records into dashboard statistics kept in static fields. analyse first
 * resets everything through flush. It then seeds an empty per-date record for each calendar day
 * between the first and last record's creation times, and a 7 by 24 grid of weekday/hour status
 * objects. Next it walks the records once, sorting each by dial status into answered, no-answer or
 * any other status. Each record raises the overall, per-weekday and per-hour counters and the
 * matching per-date and weekday/hour objects. Afterwards it builds display strings in STATISTICS,
 * copies the counters into RESULT and merges the per-date maps, all read back through the static
 * getters.
 */
package com.soltania.twilio.helper;

import android.util.Log;

import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.CallStatus;
import com.soltania.twilio.utility.CallStatusDH;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * All state is static, so the class holds one analysis at a time, shared by every caller, and each
 * analyse call overwrites the previous one.
 */
public class CallDetailsAnalyser {

	/**
	 * These strings hold the formatted values that analyse builds after its loop and then stores
	 * in STATISTICS under keys of the same names.
	 */
	private static String dateRange;
	private static String totalCalls;
	private static String answeredCalls;
	private static String unansweredCalls;
	private static String busyInstances;
	/**
	 * completedCallsCount counts status completed, noAnswerCallsCount counts no-answer,
	 * erredCallsCount counts every other status, and failedCallsCount counts both of the last two,
	 * so it always equals noAnswerCallsCount plus erredCallsCount.
	 */
	private static int completedCallsCount;
	private static int failedCallsCount;
	private static int noAnswerCallsCount;
	private static int erredCallsCount;
	/**
	 * analyse takes a parameter of the same name that shadows this field, so it never reads this
	 * list; flush only swaps it for a new empty list.
	 */
	public static ArrayList<CallDetail> callDetails = new ArrayList<CallDetail>();
	/**
	 * Running sum of the parsed dial durations; getTotalTime divides it by 60 with integer
	 * division, so a sum of 150 reports 2.
	 */
	private static int durationMins;
	private static int totalCallsCount;
	private static String uniqueInstances;
	/**
	 * Caller numbers with double quotes removed; the set's size is the unique-caller count, so a
	 * number seen on three records counts once.
	 */
	private static HashSet<String> uSet = new HashSet<String>();
	private static String failedCalls;
	private static String totalMinutes;
	private static String avgDuration;
	/**
	 * Display strings keyed by the names of the string fields above.
	 */
	private static Map<String, String> STATISTICS = new HashMap<String, String>();
	/**
	 * Integer counters keyed by the exact names of the fields they copy, for example sunCCC or
	 * h3pECC.
	 */
	private static Map<String, Integer> RESULT = new HashMap<String, Integer>();

	/**
	 * Weekday counters, named by day prefix. Each CCC field counts completed records and NACC
	 * counts no-answer. ECC counts any other status, FCC counts no-answer plus other, and TCC
	 * counts every record parsed on that day.
	 */
	private static int sunCCC, sunTCC, sunFCC, sunNACC, sunECC;
	private static int monCCC, monTCC, monFCC, monNACC, monECC;
	private static int tueCCC, tueTCC, tueFCC, tueNACC, tueECC;
	private static int wedCCC, wedTCC, wedFCC, wedNACC, wedECC;
	private static int thuCCC, thuTCC, thuFCC, thuNACC, thuECC;
	private static int friCCC, friTCC, friFCC, friNACC, friECC;
	private static int satCCC, satTCC, satFCC, satNACC, satECC;

	/**
	 * Hourly counters with the same suffix rules, named on a 12-hour clock: h12a holds hour 0, h1a
	 * hour 1, h12p hour 12 and h11p hour 23.
	 */
	public static int h12aCCC, h12aNACC, h12aECC, h12aFCC, h12aTCC;
	public static int h12pCCC, h12pNACC, h12pECC, h12pFCC, h12pTCC;
	public static int h1aCCC, h1aNACC, h1aECC, h1aFCC, h1aTCC;
	public static int h1pCCC, h1pNACC, h1pECC, h1pFCC, h1pTCC;
	public static int h2aCCC, h2aNACC, h2aECC, h2aFCC, h2aTCC;
	public static int h2pCCC, h2pNACC, h2pECC, h2pFCC, h2pTCC;
	public static int h3aCCC, h3aNACC, h3aECC, h3aFCC, h3aTCC;
	public static int h3pCCC, h3pNACC, h3pECC, h3pFCC, h3pTCC;
	public static int h4aCCC, h4aNACC, h4aECC, h4aFCC, h4aTCC;
	public static int h4pCCC, h4pNACC, h4pECC, h4pFCC, h4pTCC;
	public static int h5aCCC, h5aNACC, h5aECC, h5aFCC, h5aTCC;
	public static int h5pCCC, h5pNACC, h5pECC, h5pFCC, h5pTCC;
	public static int h6aCCC, h6aNACC, h6aECC, h6aFCC, h6aTCC;
	public static int h6pCCC, h6pNACC, h6pECC, h6pFCC, h6pTCC;
	public static int h7aCCC, h7aNACC, h7aECC, h7aFCC, h7aTCC;
	public static int h7pCCC, h7pNACC, h7pECC, h7pFCC, h7pTCC;
	public static int h8aCCC, h8aNACC, h8aECC, h8aFCC, h8aTCC;
	public static int h8pCCC, h8pNACC, h8pECC, h8pFCC, h8pTCC;
	public static int h9aCCC, h9aNACC, h9aECC, h9aFCC, h9aTCC;
	public static int h9pCCC, h9pNACC, h9pECC, h9pFCC, h9pTCC;
	public static int h10aCCC, h10aNACC, h10aECC, h10aFCC, h10aTCC;
	public static int h10pCCC, h10pNACC, h10pECC, h10pFCC, h10pTCC;
	public static int h11aCCC, h11aNACC, h11aECC, h11aFCC, h11aTCC;
	public static int h11pCCC, h11pNACC, h11pECC, h11pFCC, h11pTCC;

	/**
	 * One empty CallStatus per calendar date in the span, keyed yyyy-MM-dd, whether or not any
	 * call fell on it.
	 */
	private static HashMap<String, CallStatus> durationRecord = new HashMap<String, CallStatus>();
	/**
	 * CallStatus objects created on demand for each yyyy-MM-dd date that had at least one parsed
	 * record, and updated as records are counted.
	 */
	private static HashMap<String, CallStatus> callStatusPool = new HashMap<String, CallStatus>();
	/**
	 * Result of mergeMap over the two maps above, so its keys are the span's dates.
	 */
	private static HashMap<String, CallStatus> MERGEDMAP = new HashMap<String, CallStatus>();
	/**
	 * Weekday (1 to 7) to hour (0 to 23) to CallStatusDH, filled up front by
	 * initializeCallDetailStatusDH.
	 */
	private static HashMap<Integer, HashMap<Integer, CallStatusDH>> callStatusDHPool = new HashMap<Integer, HashMap<Integer, CallStatusDH>>();
	/**
	 * Holds the date of the most recently parsed record.
	 */
	private static Date dCallDate = new Date();

	/**
	 * Returns the static list, which flush leaves empty, not the list passed to analyse.
	 */
	public ArrayList<CallDetail> getCallDetails() {
		return callDetails;
	}

	/**
	 * Each record's getCallFrom, getDialCallDuration, getDialCallStatus and getDateCreated must
	 * return non-null text, since they are used with no null check.
	 */
	public static void analyse(ArrayList<CallDetail> callDetails) {

			// Must run first so every counter starts at zero and earlier results are not added
			// into this run.
			flush();
			Iterator<CallDetail> callDetailIterator = callDetails.iterator();

			Calendar cal = Calendar.getInstance();
			// The first and last records supply the span, so the list is expected in date order.
			// If it were reversed, daysBetween would come out negative and only the two end dates
			// would be seeded.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// With an empty list both sd and ed stay at the current time, so the span is one date
			// and the loop below does nothing.
			Date sd = new Date();

			try {
				Date ed = new Date();

				if (!callDetails.isEmpty()) {
					sd = sdf1.parse(callDetails.get(0).getDateCreated());
					ed = sdf1.parse(callDetails.get(callDetails.size() - 1).getDateCreated());
				}

				// The grid must be built before the loop, because getCallStatusDH only looks
				// entries up and creates none. A ParseException on either end date skips both
				// seeding calls.
				initializeDuration(sd, ed);
				initializeCallDetailStatusDH();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			while (callDetailIterator.hasNext()) {

				CallDetail cDetail = callDetailIterator.next();

				// for unique caller instances
				uSet.add(cDetail.getCallFrom().replaceAll("\"", ""));

				// for call duration
				if (!cDetail.getDialCallDuration().replaceAll("\"", "").equals("null")) {
					// Only a stripped value equal to the text null is skipped; any other
					// non-numeric text throws NumberFormatException, which no catch here handles,
					// ending analyse.
					durationMins = durationMins + (Integer.parseInt(cDetail.getDialCallDuration().replaceAll("\"", "")));
				}

				// Unlike the other fields, the status is compared without stripping quotes. Only
				// the exact text completed or no-answer picks those branches, and every other
				// value goes to the last branch.
				String callStatus = cDetail.getDialCallStatus();
				String callDate = cDetail.getDateCreated().replaceAll("\"", "");

				try {

					// A 12-hour pattern with an AM/PM marker, so a time of 01:15:00 PM yields
					// HOUR_OF_DAY 13.
					SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

					// When this parse fails, the record skips all counting below. Its caller and
					// duration were already added above, so uniqueInstances and the minute totals
					// can include records that totalCallsCount does not.
					dCallDate = sdt.parse(callDate);
					cal.setTime(dCallDate);
					// Calendar numbers days Sunday as 1 through Saturday as 7, and HOUR_OF_DAY
					// runs 0 to 23; the branches below depend on both ranges.
					int day = cal.get(Calendar.DAY_OF_WEEK);
					int hour = cal.get(Calendar.HOUR_OF_DAY);

					SimpleDateFormat sdfDayOnly = new SimpleDateFormat("yyyy-MM-dd");
					// The same yyyy-MM-dd form as the durationRecord keys, which lets mergeMap
					// match a counted day to its seeded entry.
					String dayOnly = sdfDayOnly.format(cal.getTime());

					CallStatus callStat = getCallStatus(callStatusPool, dayOnly);
					CallStatusDH csdh = getCallStatusDH(callStatusDHPool, day, hour);

					// Counted only after a successful parse, so it is the divisor for all the
					// percentages below.
					totalCallsCount++;

					if (callStatus.equals("completed")) {

						// ANSWERED CALLS
						completedCallsCount++;
						callStat.incAnsweredCount();
						csdh.incAnsweredCount();

						// DAY_OF_WEEK is always 1 to 7, so exactly one branch matches; branch 1 is
						// Sunday.
						if (day == 1) {
							sunCCC++;
							sunTCC++;
						} else if (day == 2) {
							monCCC++;
							monTCC++;
						} else if (day == 3) {
							tueCCC++;
							tueTCC++;
						} else if (day == 4) {
							wedCCC++;
							wedTCC++;
						} else if (day == 5) {
							thuCCC++;
							thuTCC++;
						} else if (day == 6) {
							friCCC++;
							friTCC++;
						} else if (day == 7) {
							satCCC++;
							satTCC++;
						}

						// Each range covers one hour, and the final else takes hour 23; hour 13
						// lands in h1p, hour 0 in h12a.
						if (hour >= 0 && hour < 1) {
							h12aCCC++;
							h12aTCC++;
						} else if (hour >= 1 && hour < 2) {
							h1aCCC++;
							h1aTCC++;
						} else if (hour >= 2 && hour < 3) {
							h2aCCC++;
							h2aTCC++;
						} else if (hour >= 3 && hour < 4) {
							h3aCCC++;
							h3aTCC++;
						} else if (hour >= 4 && hour < 5) {
							h4aCCC++;
							h4aTCC++;
						} else if (hour >= 5 && hour < 6) {
							h5aCCC++;
							h5aTCC++;
						} else if (hour >= 6 && hour < 7) {
							h6aCCC++;
							h6aTCC++;
						} else if (hour >= 7 && hour < 8) {
							h7aCCC++;
							h7aTCC++;
						} else if (hour >= 8 && hour < 9) {
							h8aCCC++;
							h8aTCC++;
						} else if (hour >= 9 && hour < 10) {
							h9aCCC++;
							h9aTCC++;
						} else if (hour >= 10 && hour < 11) {
							h10aCCC++;
							h10aTCC++;
						} else if (hour >= 11 && hour < 12) {
							h11aCCC++;
							h11aTCC++;
						} else if (hour >= 12 && hour < 13) {
							h12pCCC++;
							h12pTCC++;
						} else if (hour >= 13 && hour < 14) {
							h1pCCC++;
							h1pTCC++;
						} else if (hour >= 14 && hour < 15) {
							h2pCCC++;
							h2pTCC++;
						} else if (hour >= 15 && hour < 16) {
							h3pCCC++;
							h3pTCC++;
						} else if (hour >= 16 && hour < 17) {
							h4pCCC++;
							h4pTCC++;
						} else if (hour >= 17 && hour < 18) {
							h5pCCC++;
							h5pTCC++;
						} else if (hour >= 18 && hour < 19) {
							h6pCCC++;
							h6pTCC++;
						} else if (hour >= 19 && hour < 20) {
							h7pCCC++;
							h7pTCC++;
						} else if (hour >= 20 && hour < 21) {
							h8pCCC++;
							h8pTCC++;
						} else if (hour >= 21 && hour < 22) {
							h9pCCC++;
							h9pTCC++;
						} else if (hour >= 22 && hour < 23) {
							h10pCCC++;
							h10pTCC++;
						} else {
							h11pCCC++;
							h11pTCC++;
						}

					} else if (callStatus.equals("no-answer")) {// NO ANSWER

						// A no-answer record raises both the no-answer and the failed counters,
						// here and in each bucket below.
						noAnswerCallsCount++;
						failedCallsCount++;

						callStat.incUnansweredCount();
						callStat.incFailedCount();
						csdh.incUnansweredCount();
						csdh.incFailedCount();

						// Same weekday mapping as in the completed branch, raising no-answer,
						// failed and total together.
						if (day == 1) {
							sunNACC++;
							sunFCC++;
							sunTCC++;
						} else if (day == 2) {
							monNACC++;
							monFCC++;
							monTCC++;
						} else if (day == 3) {
							tueNACC++;
							tueFCC++;
							tueTCC++;
						} else if (day == 4) {
							wedNACC++;
							wedFCC++;
							wedTCC++;
						} else if (day == 5) {
							thuNACC++;
							thuFCC++;
							thuTCC++;
						} else if (day == 6) {
							friNACC++;
							friFCC++;
							friTCC++;
						} else if (day == 7) {
							satNACC++;
							satFCC++;
							satTCC++;
						}

						// Same hour mapping as in the completed branch; hour 23 again falls to the
						// final else.
						if (hour >= 0 && hour < 1) {
							h12aNACC++;
							h12aFCC++;
							h12aTCC++;
						} else if (hour >= 1 && hour < 2) {
							h1aNACC++;
							h1aFCC++;
							h1aTCC++;
						} else if (hour >= 2 && hour < 3) {
							h2aNACC++;
							h2aFCC++;
							h2aTCC++;
						} else if (hour >= 3 && hour < 4) {
							h3aNACC++;
							h3aFCC++;
							h3aTCC++;
						} else if (hour >= 4 && hour < 5) {
							h4aNACC++;
							h4aFCC++;
							h4aTCC++;
						} else if (hour >= 5 && hour < 6) {
							h5aNACC++;
							h5aFCC++;
							h5aTCC++;
						} else if (hour >= 6 && hour < 7) {
							h6aNACC++;
							h6aFCC++;
							h6aTCC++;
						} else if (hour >= 7 && hour < 8) {
							h7aNACC++;
							h7aFCC++;
							h7aTCC++;
						} else if (hour >= 8 && hour < 9) {
							h8aNACC++;
							h8aFCC++;
							h8aTCC++;
						} else if (hour >= 9 && hour < 10) {
							h9aNACC++;
							h9aFCC++;
							h9aTCC++;
						} else if (hour >= 10 && hour < 11) {
							h10aNACC++;
							h10aFCC++;
							h10aTCC++;
						} else if (hour >= 11 && hour < 12) {
							h11aNACC++;
							h11aFCC++;
							h11aTCC++;
						} else if (hour >= 12 && hour < 13) {
							h12pNACC++;
							h12pFCC++;
							h12pTCC++;
						} else if (hour >= 13 && hour < 14) {
							h1pNACC++;
							h1pFCC++;
							h1pTCC++;
						} else if (hour >= 14 && hour < 15) {
							h2pNACC++;
							h2pFCC++;
							h2pTCC++;
						} else if (hour >= 15 && hour < 16) {
							h3pNACC++;
							h3pFCC++;
							h3pTCC++;
						} else if (hour >= 16 && hour < 17) {
							h4pNACC++;
							h4pFCC++;
							h4pTCC++;
						} else if (hour >= 17 && hour < 18) {
							h5pNACC++;
							h5pFCC++;
							h5pTCC++;
						} else if (hour >= 18 && hour < 19) {
							h6pNACC++;
							h6pFCC++;
							h6pTCC++;
						} else if (hour >= 19 && hour < 20) {
							h7pNACC++;
							h7pFCC++;
							h7pTCC++;
						} else if (hour >= 20 && hour < 21) {
							h8pNACC++;
							h8pFCC++;
							h8pTCC++;
						} else if (hour >= 21 && hour < 22) {
							h9pNACC++;
							h9pFCC++;
							h9pTCC++;
						} else if (hour >= 22 && hour < 23) {
							h10pNACC++;
							h10pFCC++;
							h10pTCC++;
						} else {
							h11pNACC++;
							h11pFCC++;
							h11pTCC++;
						}

					} else {// FAILED CALLS (ERROR)

						// Any status other than completed or no-answer, including an empty or
						// quoted one, is counted as both failed and errored.
						failedCallsCount++;
						erredCallsCount++;

						callStat.incFailedCount();
						callStat.incErrorCount();
						csdh.incFailedCount();
						csdh.incErrorCount();

						// Weekday buckets for this branch raise the error, failed and total
						// counters together.
						if (day == 1) {
							sunFCC++;
							sunECC++;
							sunTCC++;
						} else if (day == 2) {
							monFCC++;
							monECC++;
							monTCC++;
						} else if (day == 3) {
							tueFCC++;
							tueECC++;
							tueTCC++;
						} else if (day == 4) {
							wedFCC++;
							wedECC++;
							wedTCC++;
						} else if (day == 5) {
							thuFCC++;
							thuECC++;
							thuTCC++;
						} else if (day == 6) {
							friFCC++;
							friECC++;
							friTCC++;
						} else if (day == 7) {
							satFCC++;
							satECC++;
							satTCC++;
						}

						// Hour buckets follow the same half-open ranges as the other two branches.
						if (hour >= 0 && hour < 1) {
							h12aECC++;
							h12aFCC++;
							h12aTCC++;
						} else if (hour >= 1 && hour < 2) {
							h1aECC++;
							h1aFCC++;
							h1aTCC++;
						} else if (hour >= 2 && hour < 3) {
							h2aECC++;
							h2aFCC++;
							h2aTCC++;
						} else if (hour >= 3 && hour < 4) {
							h3aECC++;
							h3aFCC++;
							h3aTCC++;
						} else if (hour >= 4 && hour < 5) {
							h4aECC++;
							h4aFCC++;
							h4aTCC++;
						} else if (hour >= 5 && hour < 6) {
							h5aECC++;
							h5aFCC++;
							h5aTCC++;
						} else if (hour >= 6 && hour < 7) {
							h6aECC++;
							h6aFCC++;
							h6aTCC++;
						} else if (hour >= 7 && hour < 8) {
							h7aECC++;
							h7aFCC++;
							h7aTCC++;
						} else if (hour >= 8 && hour < 9) {
							h8aECC++;
							h8aFCC++;
							h8aTCC++;
						} else if (hour >= 9 && hour < 10) {
							h9aECC++;
							h9aFCC++;
							h9aTCC++;
						} else if (hour >= 10 && hour < 11) {
							h10aECC++;
							h10aFCC++;
							h10aTCC++;
						} else if (hour >= 11 && hour < 12) {
							h11aECC++;
							h11aFCC++;
							h11aTCC++;
						} else if (hour >= 12 && hour < 13) {
							h12pECC++;
							h12pFCC++;
							h12pTCC++;
						} else if (hour >= 13 && hour < 14) {
							h1pECC++;
							h1pFCC++;
							h1pTCC++;
						} else if (hour >= 14 && hour < 15) {
							h2pECC++;
							h2pFCC++;
							h2pTCC++;
						} else if (hour >= 15 && hour < 16) {
							h3pECC++;
							h3pFCC++;
							h3pTCC++;
						} else if (hour >= 16 && hour < 17) {
							h4pECC++;
							h4pFCC++;
							h4pTCC++;
						} else if (hour >= 17 && hour < 18) {
							h5pECC++;
							h5pFCC++;
							h5pTCC++;
						} else if (hour >= 18 && hour < 19) {
							h6pECC++;
							h6pFCC++;
							h6pTCC++;
						} else if (hour >= 19 && hour < 20) {
							h7pECC++;
							h7pFCC++;
							h7pTCC++;
						} else if (hour >= 20 && hour < 21) {
							h8pECC++;
							h8pFCC++;
							h8pTCC++;
						} else if (hour >= 21 && hour < 22) {
							h9pECC++;
							h9pFCC++;
							h9pTCC++;
						} else if (hour >= 22 && hour < 23) {
							h10pECC++;
							h10pFCC++;
							h10pTCC++;
						} else {
							h11pECC++;
							h11pFCC++;
							h11pTCC++;
						}
					}

				} catch (ParseException e) {
					// Logs the unparsed text, then moves on to the next record.
					Log.d("Exception", "PARSE EXCEPTION");
					Log.d("Date to be parsed", callDate);
					e.printStackTrace();
				}

			}// end while

			// avoids division by zero when no call was counted
			int callsDivisor = Math.max(totalCallsCount, 1);

			// The &nbsp; entities show that these strings are meant to be displayed as HTML.
			dateRange = Helper.startDate + "&nbsp;-&nbsp;" + Helper.endDate;
			// The integer percentages below divide before Math.round, so the result is truncated.
			// For example, 2 answered of 3 gives 200 / 3 = 66, shown as 2&nbsp;(66%).
			totalCalls = ((Integer) totalCallsCount).toString();
			answeredCalls = ((Integer) getCompletedCallsCount()).toString() + "&nbsp;("
					+ (Math.round(getCompletedCallsCount() * 100 / callsDivisor) + "%)");
			unansweredCalls = ((Integer) getNoAnswerCallsCount()).toString() + "&nbsp;("
					+ (Math.round(getNoAnswerCallsCount() * 100 / callsDivisor) + "%)");
			// Fixed text; no status here is counted as busy.
			busyInstances = "0&nbsp;" + "(0%)";
			uniqueInstances = ((Integer) getUniqueCount()).toString() + "&nbsp;("
					+ (Math.round(getUniqueCount() * 100 / callsDivisor) + "%)");
			failedCalls = ((Integer) getFailedCallsCount()).toString() + "&nbsp;("
					+ (Math.round(getFailedCallsCount() * 100 / callsDivisor) + "%)");
			// Whole minutes from the summed durations, for example 150 giving 2.
			totalMinutes = ((Integer) getTotalTime()).toString() + "&nbsp;minute(s)";
			// Integer division of whole minutes by calls, so 2 minutes over 3 calls shows 0.
			avgDuration = ((Integer) (getTotalTime() / callsDivisor)).toString() + "&nbsp;minute(s)";

			// Sunday first, in the same order as DAY_OF_WEEK 1 to 7.
			int[] dayCalls = { sunTCC, monTCC, tueTCC, wedTCC, thuTCC, friTCC, satTCC };
			// Ordered by hour of day from 0 to 23.
			int[] hrCalls = { h12aTCC, h1aTCC, h2aTCC, h3aTCC, h4aTCC, h5aTCC, h6aTCC, h7aTCC, h8aTCC, h9aTCC, h10aTCC,
					h11aTCC, h12pTCC, h1pTCC, h2pTCC, h3pTCC, h4pTCC, h5pTCC, h6pTCC, h7pTCC, h8pTCC, h9pTCC, h10pTCC,
					h11pTCC };

			// Peak weekday and peak hour totals, both 0 when no record was parsed.
			int maxDayCC = getMax(dayCalls);
			int maxHrCC = getMax(hrCalls);

			// RESULT keys copy the field names exactly, so readers look them up by those names.
			RESULT.put("maxDayCC", maxDayCC);
			RESULT.put("maxHrCC", maxHrCC);

			RESULT.put("completedCallsCount", completedCallsCount);
			RESULT.put("noAnswerCallsCount", noAnswerCallsCount);
			RESULT.put("failedCallsCount", failedCallsCount);
			RESULT.put("erredCallsCount", erredCallsCount);

			RESULT.put("sunCCC", sunCCC);
			RESULT.put("monCCC", monCCC);
			RESULT.put("tueCCC", tueCCC);
			RESULT.put("wedCCC", wedCCC);
			RESULT.put("thuCCC", thuCCC);
			RESULT.put("friCCC", friCCC);
			RESULT.put("satCCC", satCCC);

			RESULT.put("sunFCC", sunFCC);
			RESULT.put("monFCC", monFCC);
			RESULT.put("tueFCC", tueFCC);
			RESULT.put("wedFCC", wedFCC);
			RESULT.put("thuFCC", thuFCC);
			RESULT.put("friFCC", friFCC);
			RESULT.put("satFCC", satFCC);

			RESULT.put("sunNACC", sunNACC);
			RESULT.put("monNACC", monNACC);
			RESULT.put("tueNACC", tueNACC);
			RESULT.put("wedNACC", wedNACC);
			RESULT.put("thuNACC", thuNACC);
			RESULT.put("friNACC", friNACC);
			RESULT.put("satNACC", satNACC);

			RESULT.put("sunECC", sunECC);
			RESULT.put("monECC", monECC);
			RESULT.put("tueECC", tueECC);
			RESULT.put("wedECC", wedECC);
			RESULT.put("thuECC", thuECC);
			RESULT.put("friECC", friECC);
			RESULT.put("satECC", satECC);

			// Each of the four hourly groups below puts all 24 hours, even hours first and then
			// odd hours.
			RESULT.put("h12aCCC", h12aCCC);
			RESULT.put("h2aCCC", h2aCCC);
			RESULT.put("h4aCCC", h4aCCC);
			RESULT.put("h6aCCC", h6aCCC);
			RESULT.put("h8aCCC", h8aCCC);
			RESULT.put("h10aCCC", h10aCCC);
			RESULT.put("h12pCCC", h12pCCC);
			RESULT.put("h2pCCC", h2pCCC);
			RESULT.put("h4pCCC", h4pCCC);
			RESULT.put("h6pCCC", h6pCCC);
			RESULT.put("h8pCCC", h8pCCC);
			RESULT.put("h10pCCC", h10pCCC);

			RESULT.put("h1aCCC", h1aCCC);
			RESULT.put("h3aCCC", h3aCCC);
			RESULT.put("h5aCCC", h5aCCC);
			RESULT.put("h7aCCC", h7aCCC);
			RESULT.put("h9aCCC", h9aCCC);
			RESULT.put("h11aCCC", h11aCCC);
			RESULT.put("h1pCCC", h1pCCC);
			RESULT.put("h3pCCC", h3pCCC);
			RESULT.put("h5pCCC", h5pCCC);
			RESULT.put("h7pCCC", h7pCCC);
			RESULT.put("h9pCCC", h9pCCC);
			RESULT.put("h11pCCC", h11pCCC);

			RESULT.put("h12aFCC", h12aFCC);
			RESULT.put("h2aFCC", h2aFCC);
			RESULT.put("h4aFCC", h4aFCC);
			RESULT.put("h6aFCC", h6aFCC);
			RESULT.put("h8aFCC", h8aFCC);
			RESULT.put("h10aFCC", h10aFCC);
			RESULT.put("h12pFCC", h12pFCC);
			RESULT.put("h2pFCC", h2pFCC);
			RESULT.put("h4pFCC", h4pFCC);
			RESULT.put("h6pFCC", h6pFCC);
			RESULT.put("h8pFCC", h8pFCC);
			RESULT.put("h10pFCC", h10pFCC);

			RESULT.put("h1aFCC", h1aFCC);
			RESULT.put("h3aFCC", h3aFCC);
			RESULT.put("h5aFCC", h5aFCC);
			RESULT.put("h7aFCC", h7aFCC);
			RESULT.put("h9aFCC", h9aFCC);
			RESULT.put("h11aFCC", h11aFCC);
			RESULT.put("h1pFCC", h1pFCC);
			RESULT.put("h3pFCC", h3pFCC);
			RESULT.put("h5pFCC", h5pFCC);
			RESULT.put("h7pFCC", h7pFCC);
			RESULT.put("h9pFCC", h9pFCC);
			RESULT.put("h11pFCC", h11pFCC);

			RESULT.put("h12aNACC", h12aNACC);
			RESULT.put("h2aNACC", h2aNACC);
			RESULT.put("h4aNACC", h4aNACC);
			RESULT.put("h6aNACC", h6aNACC);
			RESULT.put("h8aNACC", h8aNACC);
			RESULT.put("h10aNACC", h10aNACC);
			RESULT.put("h12pNACC", h12pNACC);
			RESULT.put("h2pNACC", h2pNACC);
			RESULT.put("h4pNACC", h4pNACC);
			RESULT.put("h6pNACC", h6pNACC);
			RESULT.put("h8pNACC", h8pNACC);
			RESULT.put("h10pNACC", h10pNACC);

			RESULT.put("h1aNACC", h1aNACC);
			RESULT.put("h3aNACC", h3aNACC);
			RESULT.put("h5aNACC", h5aNACC);
			RESULT.put("h7aNACC", h7aNACC);
			RESULT.put("h9aNACC", h9aNACC);
			RESULT.put("h11aNACC", h11aNACC);
			RESULT.put("h1pNACC", h1pNACC);
			RESULT.put("h3pNACC", h3pNACC);
			RESULT.put("h5pNACC", h5pNACC);
			RESULT.put("h7pNACC", h7pNACC);
			RESULT.put("h9pNACC", h9pNACC);
			RESULT.put("h11pNACC", h11pNACC);

			RESULT.put("h12aECC", h12aECC);
			RESULT.put("h2aECC", h2aECC);
			RESULT.put("h4aECC", h4aECC);
			RESULT.put("h6aECC", h6aECC);
			RESULT.put("h8aECC", h8aECC);
			RESULT.put("h10aECC", h10aECC);
			RESULT.put("h12pECC", h12pECC);
			RESULT.put("h2pECC", h2pECC);
			RESULT.put("h4pECC", h4pECC);
			RESULT.put("h6pECC", h6pECC);
			RESULT.put("h8pECC", h8pECC);
			RESULT.put("h10pECC", h10pECC);

			RESULT.put("h1aECC", h1aECC);
			RESULT.put("h3aECC", h3aECC);
			RESULT.put("h5aECC", h5aECC);
			RESULT.put("h7aECC", h7aECC);
			RESULT.put("h9aECC", h9aECC);
			RESULT.put("h11aECC", h11aECC);
			RESULT.put("h1pECC", h1pECC);
			RESULT.put("h3pECC", h3pECC);
			RESULT.put("h5pECC", h5pECC);
			RESULT.put("h7pECC", h7pECC);
			RESULT.put("h9pECC", h9pECC);
			RESULT.put("h11pECC", h11pECC);

			// Keys match the string field names.
			STATISTICS.put("dateRange", dateRange);
			STATISTICS.put("totalCalls", totalCalls);
			STATISTICS.put("answeredCalls", answeredCalls);
			STATISTICS.put("unansweredCalls", unansweredCalls);
			STATISTICS.put("busyInstances", busyInstances);
			STATISTICS.put("uniqueInstances", uniqueInstances);
			STATISTICS.put("failedCalls", failedCalls);
			STATISTICS.put("totalMinutes", totalMinutes);
			STATISTICS.put("avgDuration", avgDuration);

			// ***for CALL SUMMARY STATISTICS***
			MERGEDMAP = mergeMap(callStatusPool, durationRecord);

			// walks every day/hour slot; the entries are not used
			Iterator<Map.Entry<Integer, HashMap<Integer, CallStatusDH>>> entries = callStatusDHPool.entrySet().iterator();
			while (entries.hasNext()) {
				Iterator<Map.Entry<Integer, CallStatusDH>> hrEntries = entries.next().getValue().entrySet().iterator();
				while (hrEntries.hasNext()) {
					Map.Entry<Integer, CallStatusDH> entry = hrEntries.next();
				}
			}

		}

	//getMax(int[] calls): For a given integer array, returns the max value
	private static int getMax(int[] calls) {
		// Starting at 0 gives 0 for an empty array; since counts never go negative, the result is
		// the largest element.
		int maxCall = 0;
		for (int i = 0; i < calls.length; i++) {
			if (maxCall < calls[i]) {
				maxCall = calls[i];
			}
		}

		return maxCall;
	}

	/**
	 * Returns the map object itself. flush replaces the field rather than clearing it, so a map
	 * fetched before the next analyse keeps the old values.
	 */
	public static Map<String, String> getStatistics() {
		return STATISTICS;
	}

	/**
	 * Returns the live RESULT map; it is replaced, not cleared, by the next analyse.
	 */
	public static Map<String, Integer> getResult() {
		return RESULT;
	}

	/**
	 * Keyed by weekday 1 to 7, then by hour 0 to 23.
	 */
	public static HashMap<Integer, HashMap<Integer, CallStatusDH>> getCallStatusDH() {
		return callStatusDHPool;
	}

    //for CALL SUMMARY STATISTICS
	public static Map<String, CallStatus> getCallStatuses() {
		// Keys are yyyy-MM-dd dates covering the span seeded by initializeDuration.
		return MERGEDMAP;
	}

	private static int getCompletedCallsCount() {
		return completedCallsCount;
	}

	private static int getFailedCallsCount() {
		return failedCallsCount;
	}

	private static int getNoAnswerCallsCount() {
		return noAnswerCallsCount;
	}

	/**
	 * Counts distinct stripped caller numbers, including records whose date failed to parse.
	 */
	private static int getUniqueCount() {
		return uSet.size();
	}

	/**
	 * Integer division, so 59 gives 0 and 120 gives 2.
	 */
	private static int getTotalTime() {
		return (durationMins / 60);
	}

	/**
	 * Adds an empty CallStatus for startDate's and endDate's days and for each day after startDate,
	 * up to dayCount days later. For example, with an end date 2 days and 5 hours after the start,
	 * the span is 2, and the start day and the two days following it are recorded.
	 */
	private static void initializeDuration(Date startDate, Date endDate) {

		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");

		int dayCount = daysBetween(startDate, endDate);
		Calendar calx = Calendar.getInstance();
		calx.setTime(startDate);
		// Both end dates are put directly because daysBetween truncates. With a start at 23:00 and
		// an end at 01:00 the next day, the gap is 2 hours, dayCount is 0 and the loop adds
		// nothing, yet both days are still recorded.
		durationRecord.put(sdf3.format(startDate), new CallStatus(sdf3.format(startDate)));
		durationRecord.put(sdf3.format(endDate), new CallStatus(sdf3.format(endDate)));

		for (int i = 0; i < dayCount; i++) {
			calx.add(Calendar.DAY_OF_YEAR, 1);
			Date date = calx.getTime();

			durationRecord.put(sdf3.format(date), new CallStatus(sdf3.format(date)));
		}

	}

	public static int daysBetween(Date d1, Date d2) {
		// The millisecond difference divided by 86,400,000, truncated toward zero: 36 hours gives
		// 1, and a d2 earlier than d1 gives zero or a negative count.
		return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Get-or-create: the first call for a date adds a new CallStatus, and later calls return that
	 * same instance, so counts build up on it.
	 */
	public static CallStatus getCallStatus(HashMap<String, CallStatus> pool, String date) {

		if (!pool.containsKey(date)) {
			CallStatus cs = new CallStatus(date);
			pool.put(date, cs);
		}

		return pool.get(date);
	}

	/**
	 * Builds 7 × 24 = 168 CallStatusDH objects keyed by weekday 1 to 7 and hour 0 to 23, the same
	 * ranges Calendar gives analyse.
	 */
	public static void initializeCallDetailStatusDH() {

		for (int wkDay = 1; wkDay <= 7; wkDay++) {
			HashMap<Integer, CallStatusDH> status = new HashMap<Integer, CallStatusDH>();

			for (int hr = 0; hr <= 23; hr++) {
				CallStatusDH csdh = new CallStatusDH(wkDay, hr);
				status.put(hr, csdh);
			}
			callStatusDHPool.put(wkDay, status);
		}

	}

	/**
	 * Creates nothing. A weekday with no entry makes the second get throw NullPointerException,
	 * and a missing hour returns null, so the grid must already be built.
	 */
	public static CallStatusDH getCallStatusDH(HashMap<Integer, HashMap<Integer, CallStatusDH>> poolDH, int wkDay,
			int hr) {
		HashMap<Integer, CallStatusDH> status = poolDH.get(wkDay);
		return status.get(hr);
	}

	/**
	 * The result has exactly map2's keys. Where map1 has the same key, its value wins; keys only
	 * in map1 are left out. With map1 holding dates B and D and map2 holding B and C, the result
	 * is B from map1 and C from map2.
	 */
	public static HashMap<String, CallStatus> mergeMap(HashMap<String, CallStatus> map1,
			HashMap<String, CallStatus> map2) {

		HashMap<String, CallStatus> mergedMap = new HashMap<String, CallStatus>();
		// Overwritten on each pass of the loop; the starting value is never used as a key.
		String key = "";
		Set<String> keySetMap2 = map2.keySet();
		Iterator<String> m2Itr = keySetMap2.iterator();

		while (m2Itr.hasNext()) {
			key = m2Itr.next();
			if (!map1.containsKey(key)) {
				mergedMap.put(key, map2.get(key));
			} else {
				mergedMap.put(key, map1.get(key));
			}
		}

		return mergedMap;
	}

	/**
	 * Assigns new maps instead of clearing the old ones, so maps returned by the getters before
	 * this call keep their contents. The counters are set back to zero.
	 */
	private static void flush() {
		// Resets the static list that getCallDetails returns.
		callDetails = new ArrayList<CallDetail>();
		durationMins = 0;
		totalCallsCount = 0;
		uSet = new HashSet<String>();
		STATISTICS = new HashMap<String, String>();

		dateRange =  "";
		totalCalls =  "";
		answeredCalls = "";
		unansweredCalls = "";
		busyInstances =  "";
		uniqueInstances =  "";
		failedCalls =  "";
		totalMinutes =  "";
		avgDuration =  "";

		RESULT = new HashMap<String, Integer>();

		// The seeding steps in analyse refill these two maps after this reset.
		durationRecord = new HashMap<String, CallStatus>();
		callStatusPool = new HashMap<String, CallStatus>();
		MERGEDMAP = new HashMap<String, CallStatus>();
		callStatusDHPool = new HashMap<Integer, HashMap<Integer, CallStatusDH>>();

		dCallDate = new Date();
		completedCallsCount = 0;
		sunCCC = 0;
		monCCC = 0;
		tueCCC = 0;
		wedCCC = 0;
		thuCCC = 0;
		friCCC = 0;
		satCCC = 0;

		failedCallsCount = 0;
		sunFCC = 0;
		monFCC = 0;
		tueFCC = 0;
		wedFCC = 0;
		thuFCC = 0;
		friFCC = 0;
		satFCC = 0;

		noAnswerCallsCount = 0;
		sunNACC = 0;
		monNACC = 0;
		tueNACC = 0;
		wedNACC = 0;
		thuNACC = 0;
		friNACC = 0;
		satNACC = 0;

		erredCallsCount = 0;
		sunECC = 0;
		monECC = 0;
		tueECC = 0;
		wedECC = 0;
		thuECC = 0;
		friECC = 0;
		satECC = 0;

		sunTCC = 0;
		monTCC = 0;
		tueTCC = 0;
		wedTCC = 0;
		thuTCC = 0;
		friTCC = 0;
		satTCC = 0;

		h12aCCC = 0;
		h2aCCC = 0;
		h4aCCC = 0;
		h6aCCC = 0;
		h8aCCC = 0;
		h10aCCC = 0;
		h12pCCC = 0;
		h2pCCC = 0;
		h4pCCC = 0;
		h6pCCC = 0;
		h8pCCC = 0;
		h10pCCC = 0;
		h1aCCC = 0;
		h3aCCC = 0;
		h5aCCC = 0;
		h7aCCC = 0;
		h9aCCC = 0;
		h11aCCC = 0;
		h1pCCC = 0;
		h3pCCC = 0;
		h5pCCC = 0;
		h7pCCC = 0;
		h9pCCC = 0;
		h11pCCC = 0;

		h12aFCC = 0;
		h2aFCC = 0;
		h4aFCC = 0;
		h6aFCC = 0;
		h8aFCC = 0;
		h10aFCC = 0;
		h12pFCC = 0;
		h2pFCC = 0;
		h4pFCC = 0;
		h6pFCC = 0;
		h8pFCC = 0;
		h10pFCC = 0;
		h1aFCC = 0;
		h3aFCC = 0;
		h5aFCC = 0;
		h7aFCC = 0;
		h9aFCC = 0;
		h11aFCC = 0;
		h1pFCC = 0;
		h3pFCC = 0;
		h5pFCC = 0;
		h7pFCC = 0;
		h9pFCC = 0;
		h11pFCC = 0;

		h12aNACC = 0;
		h2aNACC = 0;
		h4aNACC = 0;
		h6aNACC = 0;
		h8aNACC = 0;
		h10aNACC = 0;
		h12pNACC = 0;
		h2pNACC = 0;
		h4pNACC = 0;
		h6pNACC = 0;
		h8pNACC = 0;
		h10pNACC = 0;
		h1aNACC = 0;
		h3aNACC = 0;
		h5aNACC = 0;
		h7aNACC = 0;
		h9aNACC = 0;
		h11aNACC = 0;
		h1pNACC = 0;
		h3pNACC = 0;
		h5pNACC = 0;
		h7pNACC = 0;
		h9pNACC = 0;
		h11pNACC = 0;

		h12aECC = 0;
		h2aECC = 0;
		h4aECC = 0;
		h6aECC = 0;
		h8aECC = 0;
		h10aECC = 0;
		h12pECC = 0;
		h2pECC = 0;
		h1aECC = 0;
		h3aECC = 0;
		h5aECC = 0;
		h7aECC = 0;
		h9aECC = 0;
		h11aECC = 0;
		h1pECC = 0;
		h3pECC = 0;
		h5pECC = 0;
		h7pECC = 0;
		h9pECC = 0;
		h11pECC = 0;
		h4pECC = 0;
		h6pECC = 0;
		h8pECC = 0;
		h10pECC = 0;

		h12aTCC = 0;
		h2aTCC = 0;
		h4aTCC = 0;
		h6aTCC = 0;
		h8aTCC = 0;
		h10aTCC = 0;
		h12pTCC = 0;
		h2pTCC = 0;
		h4pTCC = 0;
		h6pTCC = 0;
		h8pTCC = 0;
		h10pTCC = 0;
		h1aTCC = 0;
		h3aTCC = 0;
		h5aTCC = 0;
		h7aTCC = 0;
		h9aTCC = 0;
		h11aTCC = 0;
		h1pTCC = 0;
		h3pTCC = 0;
		h5pTCC = 0;
		h7pTCC = 0;
		h9pTCC = 0;
		h11pTCC = 0;

	}

}
