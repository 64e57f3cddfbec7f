/*
 * Tallies a list of call records by outcome and by weekday. The constructor runs analyse at once,
 * which rebuilds four per-status maps and three counters, and the getters then return that stored
 * state, so a ReportHelper reflects only the list it was built with. Each map goes from a weekday
 * name to that day's call count, kept as a decimal string.
 */
package com.soltania.twilio.helper;

import com.soltania.twilio.dto.CallDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ReportHelper {
	private int completedCallsCount;
	private int failedCallCount;
	private int noAnswerCount;
	/**
	 * Index 0 holds completed calls, 1 no-answer, 2 busy and 3 every other status, and each map
	 * keeps its days in first-seen order.
	 */
	LinkedList<LinkedHashMap<String, String>> dayStatusCountList;
	
	public ReportHelper(ArrayList<CallDetail> cDetails, String reportType){
		
		analyse(cDetails);
		
		if (reportType.equals(Constant.CHART_CALL_DETAILS)) {
			
		}
	}
	
	/**
	 * Walks the list once, and a null status stops the walk with a NullPointerException at the
	 * first equals check.
	 */
	private void analyse(ArrayList<CallDetail> callDetails){
		Iterator<CallDetail> iterate = callDetails.iterator();
		
		dayStatusCountList = new LinkedList<LinkedHashMap<String,String>>();
		for (int i=0; i<4; i++){
			dayStatusCountList.add(new LinkedHashMap<String, String>());
		}
		
		// These are reset here so the counters match only the list passed in.
		completedCallsCount = 0;
		failedCallCount = 0;
		noAnswerCount = 0;
		
		while (iterate.hasNext()) {
			CallDetail cDetail = (CallDetail) iterate.next();
			
			// Count Number of calls in each day of week
			String callStatus = cDetail.getDialCallStatus();
			String date = cDetail.getDateCreated();
			// Dates come as DataQuery writes them, like "2015-01-05 03:04:05 PM". If parsing fails,
			// dataDate stays null and cal.setTime throws.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss a");
			Date dataDate = null;
			try {
				dataDate = formatter.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Calendar.getInstance uses the default time zone and locale, so the weekday is read
			// in the JVM's zone.
			Calendar cal = Calendar.getInstance();
			cal.setTime(dataDate);
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

			LinkedHashMap<String, String> dayCountList;
			
			// Busy calls go to map 2 but raise no counter, so completed plus no-answer plus failed
			// can fall below the list size. Any status other than the first three counts as
			// failed.
			if (callStatus.equals("completed")){
				completedCallsCount++;
				dayCountList = dayStatusCountList.get(0);
			}
			else if (callStatus.equals("no-answer")){
				noAnswerCount++;
				dayCountList = dayStatusCountList.get(1);
			}
			else if (callStatus.equals("busy")){
				dayCountList = dayStatusCountList.get(2);
			}
			else {
				dayCountList = dayStatusCountList.get(3);
				failedCallCount++;
			}
			
			
			// For example, a completed call on a Monday, when map 0 already holds "Monday" -> "2",
			// is parsed, incremented and stored back as "3", while a first call stores "1".
			// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so exactly one branch matches.
			if (dayOfWeek == Calendar.SUNDAY) {
				String samp = dayCountList.get("Sunday");
				if (null != samp) {
					int count = Integer.parseInt(samp);
					dayCountList.put("Sunday", Integer.toString(count + 1));
				} else {
					dayCountList.put("Sunday", "1");
				}
			}

			else if (dayOfWeek == Calendar.MONDAY) {
				String samp = dayCountList.get("Monday");
				if (null != samp) {
					int count = Integer.parseInt(samp);
					dayCountList.put("Monday", Integer.toString(count + 1));
				} else {
					dayCountList.put("Monday", "1");
				}
			}
			
			else if (dayOfWeek == Calendar.TUESDAY) {
				String samp = dayCountList.get("Tuesday");
				if (null != samp) {
					int count = Integer.parseInt(samp);
					dayCountList.put("Tuesday", Integer.toString(count + 1));
				} else {
					dayCountList.put("Tuesday", "1");
				}
			}
			
			else if (dayOfWeek == Calendar.WEDNESDAY) {
				String samp = dayCountList.get("Wednesday");
				if (null != samp) {
					int count = Integer.parseInt(samp);
					dayCountList.put("Wednesday", Integer.toString(count + 1));
				} else {
					dayCountList.put("Wednesday", "1");
				}
			}
			
			else if (dayOfWeek == Calendar.THURSDAY) {
				String samp = dayCountList.get(Constant.THRUSDAY);
				if (null != samp) {
					int count = Integer.parseInt(samp);
					dayCountList.put(Constant.THRUSDAY, Integer.toString(count + 1));
				} else {
					dayCountList.put(Constant.THRUSDAY, "1");
				}
			}
			
			else if (dayOfWeek == Calendar.FRIDAY) {
				String samp = dayCountList.get("Friday");
				if (null != samp) {
					int count = Integer.parseInt(samp);
					dayCountList.put("Friday", Integer.toString(count + 1));
				} else {
					dayCountList.put("Friday", "1");
				}
			}
			
			else if (dayOfWeek == Calendar.SATURDAY) {
				String samp = dayCountList.get("Saturday");
				if (null != samp) {
					int count = Integer.parseInt(samp);
					dayCountList.put("Saturday", Integer.toString(count + 1));
				} else {
					dayCountList.put("Saturday", "1");
				}
			}
		}
	}
	
	public int getCompletedCallsCount() {
		return completedCallsCount;
	}

	public int getFailedCallCount() {
		return failedCallCount;
	}

	public int getNoAnswerCount() {
		return noAnswerCount;
	}

	/**
	 * Returns the internal list itself, so changes a caller makes show up in this object.
	 */
	public LinkedList<LinkedHashMap<String, String>> getDaysCount() {
		return dayStatusCountList;
	}
}
