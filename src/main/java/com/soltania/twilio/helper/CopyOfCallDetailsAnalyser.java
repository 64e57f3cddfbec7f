/*
 * Turns a list of CallDetail records into call statistics kept in static fields: totals, counts
 * per status, per weekday and per hour, per-date status records, distinct caller numbers, summed
 * durations and HTML summary strings. analyse and analyseAnsVsUnans each start with flush, which
 * replaces the static maps and sets and zeroes the counters, then walk the list once and publish
 * integers into RESULT and display strings into STATISTICS. The static getters hand out those
 * maps, so they are meaningful only after an analysis pass, and each new pass discards the
 * previous one. analyse also seeds one placeholder record per day of the list's date span and
 * merges it with the per-date records built from the calls, exposed through getCallStatuses.
 * analyseCallDetails stands apart: it adds per-date call counts into a map held by Helper and
 * never calls flush.
 */
package com.soltania.twilio.helper;

import android.annotation.SuppressLint;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Lint's UseSparseArrays warning is suppressed for the class because it keeps HashMaps keyed by
 * Integer, such as callStatusDHPool with weekday and hour keys.
 */
@SuppressLint("UseSparseArrays")
public class CopyOfCallDetailsAnalyser {
	// call detail lists data structures and availability methods
		public static ArrayList<CallDetail> callDetails = new ArrayList<CallDetail>();

		/**
		 * An instance method over static state: every instance returns the same shared list.
		 */
		public ArrayList<CallDetail> getCallDetails() {
			return callDetails;
		}

		// calldistribution data structures and availability methods

		private static int totalCallsCount = 0;
		/**
		 * Distinct caller numbers as returned by getCallFrom with double quotes stripped;
		 * getUniqueCount reports its size. Numbers are added before the call's date is parsed, so
		 * a call skipped for a bad date still counts here.
		 */
		private static HashSet<String> uSet = new HashSet<String>();

		// for statistics calculation
		private static Map<String, String> STATISTICS = new HashMap<String, String>();
		/**
		 * Filled at the end of each analysis pass, copied into STATISTICS under the same names,
		 * and reset to empty strings by flush.
		 */
		private static String dateRange;
		private static String totalCalls;
		private static String answeredCalls;
		private static String unansweredCalls;
		private static String busyInstances;
		private static String uniqueInstances;
		private static String failedCalls;
		private static String totalMinutes;
		private static String avgDuration;
		/**
		 * Integer results keyed by name: "maxDayCC", "maxHrCC", the four totals, a weekday prefix
		 * such as "mon" or an hour prefix such as "h3p" joined with a counter suffix.
		 */
		private static Map<String, Integer> RESULT = new HashMap<String, Integer>();
		// one entry per day of the searched date range
		private static HashMap<String, CallStatus> durationRecord = new HashMap<String, CallStatus>();
		/**
		 * One CallStatus per yyyy-MM-dd date that had at least one counted call; getCallStatus
		 * creates each entry on first use.
		 */
		private static HashMap<String, CallStatus> callStatusPool = new HashMap<String, CallStatus>();
		/**
		 * Result of mergeMap over callStatusPool and durationRecord; its keys are exactly
		 * durationRecord's keys.
		 */
		private static HashMap<String, CallStatus> MERGEDMAP = new HashMap<String, CallStatus>();
		/**
		 * Weekday 1 to 7 (Calendar.DAY_OF_WEEK, 1 is Sunday) mapped to hour 0 to 23 mapped to one
		 * CallStatusDH; initializeCallDetailStatusDH must fill it before getCallStatusDH reads
		 * from it.
		 */
		private static HashMap<Integer, HashMap<Integer, CallStatusDH>> callStatusDHPool = new HashMap<Integer, HashMap<Integer, CallStatusDH>>();

		/**
		 * Scratch holder for the call date being processed; after a pass it keeps the last date
		 * parsed.
		 */
		private static Date dCallDate = new Date();

		// global Variables for day_hr analysiz
		private static int completedCallsCount = 0;
		/**
		 * Weekday counters for the completed branch, indexed by the Calendar.DAY_OF_WEEK value in
		 * the loop: 1 feeds sun, 7 feeds sat.
		 */
		private static int sunCCC, monCCC, tueCCC, wedCCC, thuCCC, friCCC,
				satCCC;
		/**
		 * Raised in both the no-answer branch and the third branch, so it covers every counted
		 * call that was not "completed".
		 */
		private static int failedCallsCount = 0;
		/**
		 * Weekday counters raised by both non-completed branches.
		 */
		private static int sunFCC, monFCC, tueFCC, wedFCC, thuFCC, friFCC, satFCC;
		/**
		 * Raised only when the status is exactly "no-answer".
		 */
		private static int noAnswerCallsCount = 0;
		/**
		 * Weekday counters for the no-answer branch alone.
		 */
		private static int sunNACC, monNACC, tueNACC, wedNACC, thuNACC, friNACC,
				satNACC;
		/**
		 * Raised only in the third branch, for any status other than "completed" or "no-answer".
		 */
		private static int erredCallsCount = 0;
		/**
		 * Weekday counters for the third branch alone.
		 */
		private static int sunECC, monECC, tueECC, wedECC, thuECC, friECC,
				satECC;
		/**
		 * Raised in all three branches, so each counted call adds one to exactly one of these
		 * seven and their sum equals totalCallsCount.
		 */
		private static int sunTCC, monTCC, tueTCC, wedTCC, thuTCC, friTCC, satTCC;
		/**
		 * Hour-of-day counters from the completed branch: h12a is hour 0, h11a hour 11, h12p hour
		 * 12 and h11p hour 23.
		 */
		public static int h12aCCC, h1aCCC, h2aCCC, h3aCCC, h4aCCC, h5aCCC,
				h6aCCC, h7aCCC, h8aCCC, h9aCCC, h10aCCC, h11aCCC, h12pCCC,
				h1pCCC, h2pCCC, h3pCCC, h4pCCC, h5pCCC, h6pCCC, h7pCCC, h8pCCC,
				h9pCCC, h10pCCC, h11pCCC;
		/**
		 * Hour counters raised by both non-completed branches, using the same hour mapping.
		 */
		public static int h12aFCC, h1aFCC, h2aFCC, h3aFCC, h4aFCC, h5aFCC,
				h6aFCC, h7aFCC, h8aFCC, h9aFCC, h10aFCC, h11aFCC, h12pFCC,
				h1pFCC, h2pFCC, h3pFCC, h4pFCC, h5pFCC, h6pFCC, h7pFCC, h8pFCC,
				h9pFCC, h10pFCC, h11pFCC;
		/**
		 * Hour counters for the no-answer branch alone.
		 */
		public static int h12aNACC, h1aNACC, h2aNACC, h3aNACC, h4aNACC,
				h5aNACC, h6aNACC, h7aNACC, h8aNACC, h9aNACC, h10aNACC,
				h11aNACC, h12pNACC, h1pNACC, h2pNACC, h3pNACC, h4pNACC,
				h5pNACC, h6pNACC, h7pNACC, h8pNACC, h9pNACC, h10pNACC,
				h11pNACC;
		/**
		 * Hour counters for the third branch alone.
		 */
		public static int h12aECC, h1aECC, h2aECC, h3aECC, h4aECC, h5aECC,
				h6aECC, h7aECC, h8aECC, h9aECC, h10aECC, h11aECC, h12pECC,
				h1pECC, h2pECC, h3pECC, h4pECC, h5pECC, h6pECC, h7pECC, h8pECC,
				h9pECC, h10pECC, h11pECC;
		/**
		 * Hour counters raised in all three branches; their maximum becomes "maxHrCC".
		 */
		public static int h12aTCC, h1aTCC, h2aTCC, h3aTCC, h4aTCC, h5aTCC,
				h6aTCC, h7aTCC, h8aTCC, h9aTCC, h10aTCC, h11aTCC, h12pTCC,
				h1pTCC, h2pTCC, h3pTCC, h4pTCC, h5pTCC, h6pTCC, h7pTCC, h8pTCC,
				h9pTCC, h10pTCC, h11pTCC;

		/**
		 * Sum of every numeric DialCallDuration in the list. getTotalTime divides it by 60 and
		 * labels the result minutes, so the sum is taken as seconds.
		 */
		private static int durationMins = 0;


		//method analyse Calldetails data structure
		public static void analyse (ArrayList <CallDetail> callDetailsList){
			// Must run before anything else: counters are only ever incremented, so without it a
			// second pass would add onto the first pass's totals.
			flush();
			// Used in the loop to read weekday and hour from each call date.
			Calendar cal = Calendar.getInstance();
			Calendar calendar = Calendar.getInstance ( );
			// A 24-hour pattern, used only to read the two bounds of the date span.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date sd= new Date();
			Date ed;
			
			try
			{	
				// The bounds are the first and last entries in list order. If the last is earlier
				// than the first, daysBetween comes out negative and initializeDuration seeds only
				// the two end dates.
				if(!callDetailsList.isEmpty()){
				// The raw string is parsed here without stripping quotes; a ParseException jumps
				// to the catch below, and then neither initializeDuration nor
				// initializeCallDetailStatusDH runs for this pass.
				sd=sdf1.parse(callDetailsList.get(0).getDateCreated());
				// If the last entry's date cannot be read, that entry is removed from the caller's
				// own list and the new last entry becomes the end bound. The removed call is then
				// not counted below either.
				try{
				ed = sdf1.parse(callDetailsList.get(callDetailsList.size()-1).getDateCreated());
				}catch(Exception e){
					callDetailsList.remove(callDetailsList.size()-1);
					// A second failure is not retried; a ParseException from it lands in the outer
					// catch.
					ed = sdf1.parse(callDetailsList.get(callDetailsList.size()-1).getDateCreated());
				}
				}else{
					// With an empty list both bounds are "now", so daysBetween gives 0 and no
					// placeholder day but today is created.
					ed = new Date();}
				// Seeds durationRecord with one placeholder per day of the span before any call is
				// counted, so days with no calls still appear after the merge.
				initializeDuration (sd, ed);
				// Fills callStatusDHPool with all 168 weekday and hour slots; getCallStatusDH
				// inside the loop needs them.
				initializeCallDetailStatusDH();
			
			} catch (ParseException e)
			{
				// The pass carries on after a bound fails to parse, with durationRecord and
				// callStatusDHPool left as flush made them.
				e.printStackTrace();
			}
		
			// One pass over the list; each call goes to exactly one of three status branches.
			Iterator<CallDetail> cDItr = callDetailsList.iterator();
			while(cDItr.hasNext()){
				CallDetail cDetail = cDItr.next();
				// Runs before the date is parsed, so the caller is recorded even if the call is
				// later skipped.
				uSet.add(cDetail.getCallFrom().replaceAll("\"", ""));
				// Quotes are stripped first; the literal text null is skipped, and anything else
				// is read as an integer, so "\"45\"" adds 45.
				if(!((cDetail.getDialCallDuration().replaceAll("\"", "")).equals("null")))
				{
					durationMins += Integer.parseInt(cDetail.getDialCallDuration().replaceAll("\"", ""));
				}
				// Compared as given, without stripping quotes: only exactly "completed" and
				// "no-answer" get their own branches, and any other text, such as "busy", goes to
				// the third branch.
				String callStatus = cDetail.getDialCallStatus();
				// Quotes are stripped from the date before it is parsed.
				String callDate = cDetail.getDateCreated().replaceAll("\"", "");
				
				try {
					SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// A 12-hour pattern that expects an AM/PM marker after the time: a value
					// ending 01:30:00 PM gives HOUR_OF_DAY 13, and 12:15:00 AM gives 0.
					SimpleDateFormat sdt1 =new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
					SimpleDateFormat sdt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// If the string does not match the 12-hour pattern, a ParseException skips the
					// rest of this call, so it is missing from every counter; uSet and
					// durationMins already include it.
					dCallDate = sdt1.parse(callDate);
					// Formatting and reparsing with the 24-hour pattern gives back the same
					// instant, to the second.
					dCallDate=sdt2.parse(sdt2.format(dCallDate));
					cal.setTime(dCallDate);	
					Log.d("CALLDATE++++++++", callDate);
					// Weekday is 1 for Sunday up to 7 for Saturday, and hour runs 0 to 23, both in
					// the device's default time zone.
					int day = cal.get(Calendar.DAY_OF_WEEK);
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					
					Log.d("HOURS",">>>>>>"+hour);
					SimpleDateFormat sdfDayOnly=new SimpleDateFormat("yyyy-MM-dd");
					// The per-date key uses the same yyyy-MM-dd form as durationRecord, so
					// mergeMap can match the two by key.
					String dayOnly = sdfDayOnly.format(cal.getTime());
					// getCallStatus returns the pooled object, so the increments below build up in
					// callStatusPool.
					CallStatus cs = getCallStatus(callStatusPool, dayOnly);
					// Assumes callStatusDHPool was filled by initializeCallDetailStatusDH; the
					// returned object lives in the pool, so increments on it persist.
					CallStatusDH csdh = getCallStatusDH (callStatusDHPool, day, hour);
					
					// Counted here, before the branches, so every call whose date parsed adds to
					// the total.
					totalCallsCount++;

						// Completed calls raise the completed counters, the per-date and
						// weekday-hour answered counts, and the weekday and hour totals.
						if (callStatus.equals("completed")){
							completedCallsCount++;
							
							cs.incAnsweredCount();
							//count for weekly distribution pattern
							csdh.incAnsweredCount(); 
							
							// DAY_OF_WEEK always lies in 1 to 7, so exactly one branch of this
							// chain runs.
							if(day==1){
								sunCCC++;
								//collect total count
								sunTCC++;
								}
								else if(day==2){
									monCCC++;
									//collect total
									monTCC++;}
								else if(day==3){
									tueCCC++;
									tueTCC++;
									}
								else if(day==4){
									wedCCC++;
									wedTCC++;
									}
								else if(day==5){
									thuCCC++;
									thuTCC++;}
								else if(day==6){
									friCCC++;
									friTCC++;}
								else if(day==7){
									satCCC++;
									satTCC++;}
								
								//collect hrWise data CCC and TCC, one bucket per hour of the day
									if(hour>=0&&hour<1){		
										h12aCCC++;			
										h12aTCC++;
									}
									else if(hour>=1&&hour<2){	
										h1aCCC++;			
										h1aTCC++;
									}
									else if(hour>=2&&hour<3){		
										h2aCCC++;			
										h2aTCC++;
									}
									else if(hour>=3&&hour<4){		
										h3aCCC++;			
										h3aTCC++;
									}
									else if(hour>=4&&hour<5){		
										h4aCCC++;			
										h4aTCC++;
									}
									else if(hour>=5&&hour<6){		
										h5aCCC++;			
										h5aTCC++;
									}
									else if(hour>=6&&hour<7){		
										h6aCCC++;			
										h6aTCC++;
									}
									else if(hour>=7&&hour<8){		
										h7aCCC++;			
										h7aTCC++;
									}
									else if(hour>=8&&hour<9){		
										h8aCCC++;			
										h8aTCC++;
									}
									else if(hour>=9&&hour<10){		
										h9aCCC++;			
										h9aTCC++;
									}
									else if(hour>=10&&hour<11){		
										h10aCCC++;			
										h10aTCC++;
									}
									else if(hour>=11&&hour<12){		
										h11aCCC++;			
										h11aTCC++;
									}
									else if(hour>=12&&hour<13){		
										h12pCCC++;			
										h12pTCC++;
									}
									else if(hour>=13&&hour<14){		
										h1pCCC++;			
										h1pTCC++;
									}
									else if(hour>=14&&hour<15){		
										h2pCCC++;			
										h2pTCC++;
									}
									else if(hour>=15&&hour<16){		
										h3pCCC++;			
										h3pTCC++;
									}
									else if(hour>=16&&hour<17){		
										h4pCCC++;			
										h4pTCC++;
									}
									else if(hour>=17&&hour<18){		
										h5pCCC++;			
										h5pTCC++;
									}
									else if(hour>=18&&hour<19){		
										h6pCCC++;			
										h6pTCC++;
									}
									else if(hour>=19&&hour<20){		
										h7pCCC++;			
										h7pTCC++;
									}
									else if(hour>=20&&hour<21){		
										h8pCCC++;			
										h8pTCC++;
									}
									else if(hour>=21&&hour<22){		
										h9pCCC++;			
										h9pTCC++;
									}
									else if(hour>=22&&hour<23){		
										h10pCCC++;			
										h10pTCC++;
									}
									else {							//hour>=23&&hour<24
										h11pCCC++;			
										h11pTCC++;
									}
								}
								else if (callStatus.equals("no-answer")){
									// A no-answer call is counted both as unanswered and as
									// failed; with one completed, one no-answer and one busy call,
									// failedCallsCount ends at 2 and noAnswerCallsCount at 1.
									noAnswerCallsCount++;
									failedCallsCount++;
										// The per-date record and the weekday-hour record both get
										// the unanswered and failed increments.
										cs.incUnansweredCount();
										cs.incFailedCount();
										csdh.incUnansweredCount();
										csdh.incFailedCount();

									// Each weekday gets the no-answer, failed and total increments
									// together.
									if(day==1){
										sunNACC++;
										//collect no answered
										sunFCC++;
										//collect total count
										sunTCC++;
										}
										else if(day==2){
											monNACC++;
											monFCC++;
											monTCC++;}
										else if(day==3){
											tueNACC++;
											tueFCC++;
											tueTCC++;}
										else if(day==4){
											wedNACC++;
											wedFCC++;
											wedTCC++;}
										else if(day==5){
											thuNACC++;
											thuFCC++;
											thuTCC++;}
										else if(day==6){
											friNACC++;
											friFCC++;
											friTCC++;}
										else if(day==7){
											satNACC++;
											satFCC++;
											satTCC++;}
										
										//collect hrWise data NACC,FCC,TCC, one bucket per hour of the day
											if(hour>=0&&hour<1){				
												h12aNACC++;
												h12aFCC++;
												h12aTCC++;
											}
											else if(hour>=1&&hour<2){	
												h1aNACC++;			
												h1aFCC++;
												h1aTCC++;
											}
											else if(hour>=2&&hour<3){		
												h2aNACC++;			
												h2aFCC++;
												h2aTCC++;
											}
											else if(hour>=3&&hour<4){		
												h3aNACC++;			
												h3aFCC++;
												h3aTCC++;
											}
											else if(hour>=4&&hour<5){		
												h4aNACC++;			
												h4aFCC++;
												h4aTCC++;
											}
											else if(hour>=5&&hour<6){		
												h5aNACC++;			
												h5aFCC++;
												h5aTCC++;
											}
											else if(hour>=6&&hour<7){		
												h6aNACC++;			
												h6aFCC++;
												h6aTCC++;
											}
											else if(hour>=7&&hour<8){		
												h7aNACC++;			
												h7aFCC++;
												h7aTCC++;
											}
											else if(hour>=8&&hour<9){		
												h8aNACC++;			
												h8aFCC++;
												h8aTCC++;
											}
											else if(hour>=9&&hour<10){		
												h9aNACC++;			
												h9aFCC++;
												h9aTCC++;
											}
											else if(hour>=10&&hour<11){		
												h10aNACC++;			
												h10aFCC++;
												h10aTCC++;
											}
											else if(hour>=11&&hour<12){
												h11aNACC++;			
												h11aFCC++;
												h11aTCC++;
											}
											else if(hour>=12&&hour<13){		
												h12pNACC++;			
												h12pFCC++;
												h12pTCC++;
											}
											else if(hour>=13&&hour<14){		
												h1pNACC++;			
												h1pFCC++;
												h1pTCC++;
											}
											else if(hour>=14&&hour<15){		
												h2pNACC++;			
												h2pFCC++;
												h2pTCC++;
											}
											else if(hour>=15&&hour<16){		
												h3pNACC++;			
												h3pFCC++;
												h3pTCC++;
											}
											else if(hour>=16&&hour<17){		
												h4pNACC++;			
												h4pFCC++;
												h4pTCC++;
											}
											else if(hour>=17&&hour<18){		
												h5pNACC++;			
												h5pFCC++;
												h5pTCC++;
											}
											else if(hour>=18&&hour<19){		
												h6pNACC++;			
												h6pFCC++;
												h6pTCC++;
											}
											else if(hour>=19&&hour<20){		
												h7pNACC++;			
												h7pFCC++;
												h7pTCC++;
											}
											else if(hour>=20&&hour<21){		
												h8pNACC++;			
												h8pFCC++;
												h8pTCC++;
											}
											else if(hour>=21&&hour<22){		
												h9pNACC++;			
												h9pFCC++;
												h9pTCC++;
											}
											else if(hour>=22&&hour<23){		
												h10pNACC++;			
												h10pFCC++;
												h10pTCC++;
											}
											else {							//hour>=23&&hour<24
												h11pNACC++;			
												h11pFCC++;
												h11pTCC++;
											}
								}
								else {
									//failed calls and error calls
									failedCallsCount++;
									// Only this branch raises erredCallsCount; in the three-call
									// example above it ends at 1 while failedCallsCount ends at 2.
									erredCallsCount++;
									
									// The per-date record is marked failed and erred; the same two
									// increments follow on the weekday-hour record.
									cs.incFailedCount();
									cs.incErrorCount();
									csdh.incFailedCount();
									csdh.incErrorCount();
									
									// Each weekday gets the failed, error and total increments
									// together.
									if(day==1){
										sunFCC++;
										//collect error
										sunECC++;
										//collect total count
										sunTCC++;
										}
										else if(day==2){
											monFCC++;
											monECC++;
											monTCC++;}
										else if(day==3){
											tueFCC++;
											tueECC++;
											tueTCC++;}
										else if(day==4){
											wedFCC++;	
											wedECC++;				
											wedTCC++;}
										else if(day==5){
											thuFCC++;	
											thuECC++;				
											thuTCC++;}
										else if(day==6){
											friFCC++;
											friECC++;				
											friTCC++;}
										else if(day==7){
											satFCC++;									
											satECC++;									
											satTCC++;}
										
									//collect hrWise data FCC and TCC and ECC, one bucket per hour of the day
										if(hour>=0&&hour<1){					
											h12aFCC++;
											h12aECC++;
											h12aTCC++;
										}
										else if(hour>=1&&hour<2){	
											h1aFCC++;
											h1aECC++;
											h1aTCC++;
										}
										else if(hour>=2&&hour<3){		
											h2aFCC++;
											h2aECC++;
											h2aTCC++;
										}
										else if(hour>=3&&hour<4){		
											h3aFCC++;
											h3aECC++;
											h3aTCC++;
										}
										else if(hour>=4&&hour<5){		
											h4aFCC++;
											h4aECC++;
											h4aTCC++;
										}
										else if(hour>=5&&hour<6){		
											h5aFCC++;
											h5aECC++;
											h5aTCC++;
										}
										else if(hour>=6&&hour<7){		
											h6aFCC++;
											h6aECC++;
											h6aTCC++;
										}
										else if(hour>=7&&hour<8){		
											h7aFCC++;
											h7aECC++;
											h7aTCC++;
										}
										else if(hour>=8&&hour<9){		
											h8aFCC++;
											h8aECC++;
											h8aTCC++;
										}
										else if(hour>=9&&hour<10){		
											h9aFCC++;
											h9aECC++;
											h9aTCC++;
										}
										else if(hour>=10&&hour<11){		
											h10aFCC++;
											h10aECC++;
											h10aTCC++;
										}
										else if(hour>=11&&hour<12){
											h11aFCC++;
											h11aECC++;
											h11aTCC++;
										}
										else if(hour>=12&&hour<13){		
											h12pFCC++;
											h12pECC++;
											h12pTCC++;
										}
										else if(hour>=13&&hour<14){		
											h1pFCC++;
											h1pECC++;
											h1pTCC++;
										}
										else if(hour>=14&&hour<15){		
											h2pFCC++;
											h2pECC++;
											h2pTCC++;
										}
										else if(hour>=15&&hour<16){		
											h3pFCC++;
											h3pECC++;
											h3pTCC++;
										}
										else if(hour>=16&&hour<17){		
											h4pFCC++;
											h4pECC++;
											h4pTCC++;
										}
										else if(hour>=17&&hour<18){		
											h5pFCC++;
											h5pECC++;
											h5pTCC++;
										}
										else if(hour>=18&&hour<19){		
											h6pFCC++;
											h6pECC++;
											h6pTCC++;
										}
										else if(hour>=19&&hour<20){		
											h7pFCC++;
											h7pECC++;
											h7pTCC++;
										}
										else if(hour>=20&&hour<21){		
											h8pFCC++;
											h8pECC++;
											h8pTCC++;
										}
										else if(hour>=21&&hour<22){		
											h9pFCC++;
											h9pECC++;
											h9pTCC++;
										}
										else if(hour>=22&&hour<23){		
											h10pFCC++;
											h10pECC++;
											h10pTCC++;
										}
										else {							//hour>=23&&hour<24
											h11pFCC++;
											h11pECC++;
											h11pTCC++;
										}
								}
					
				} catch (ParseException e) {
					// Only date parse failures are caught; the call is skipped for every counter
					// after uSet and durationMins.
					Log.d("Exception", "PARSE EXCEPTION");
					Log.d("Date to be parsed",callDate);
					e.printStackTrace();
				}
			}
			
			// Values are HTML fragments, with &nbsp; keeping number and percentage together. The
			// bounds come from Helper, not from the list's dates.
			dateRange = Helper.startDate + "&nbsp;-&nbsp;"+Helper.endDate;
			// The total is stored as plain text, without a percentage.
			totalCalls = Integer.valueOf(totalCallsCount).toString();
			// The percentage uses integer division before Math.round, so it is truncated: 2
			// completed of 3 calls gives 200 / 3 = 66 and the text "2&nbsp;(66%)".
			answeredCalls = Integer.valueOf(getCompletedCallsCount()).toString() + "&nbsp;("+ Math.round(getCompletedCallsCount() * 100 / totalCallsCount)+"%)";
			unansweredCalls = Integer.valueOf(getNoAnswerCallsCount()).toString() + "&nbsp;("+Math.round(getNoAnswerCallsCount() * 100 / totalCallsCount)+"%)";
			// Always written as zero; no status in the loop feeds it.
			busyInstances = "0&nbsp;(0%)";
			// Distinct callers as a share of counted calls: 4 distinct numbers over 10 calls gives
			// "4&nbsp;(40%)". uSet can also hold numbers from calls whose date did not parse.
			uniqueInstances = Integer.valueOf(getUniqueCount()).toString() + "&nbsp;(" + Math.round(getUniqueCount() * 100 / totalCallsCount)+"%)";
			// Includes no-answer calls, since both non-completed branches raise failedCallsCount.
			failedCalls = Integer.valueOf(getFailedCallsCount()).toString() + "&nbsp;(" + Math.round(getFailedCallsCount() * 100 / totalCallsCount)+"%)";
			// Whole minutes from getTotalTime: 150 summed seconds gives 2.
			totalMinutes = Integer.valueOf(getTotalTime()).toString() + "&nbsp;minute(s)";
			// Whole minutes divided by the call count, truncated: 7 minutes over 3 calls gives 2.
			avgDuration = Integer.valueOf(getTotalTime() / totalCallsCount).toString()+"&nbsp;minute(s)";
			
			//peak hour/day from the summed hr and day counts
			int[] dayCalls = { sunTCC, monTCC, tueTCC, wedTCC, thuTCC,
					friTCC, satTCC };
			int[] hrCalls = { h12aTCC, h1aTCC, h2aTCC, h3aTCC, h4aTCC, h5aTCC,
					h6aTCC, h7aTCC, h8aTCC, h9aTCC, h10aTCC, h11aTCC, h12pTCC,
					h1pTCC, h2pTCC, h3pTCC, h4pTCC, h5pTCC, h6pTCC, h7pTCC,
					h8pTCC, h9pTCC, h10pTCC, h11pTCC };
			// getMax gives only the highest count, not which weekday had it: {0, 4, 2, 1, 0, 0, 3}
			// gives 4.
			int maxDayCC = getMax(dayCalls);
			int maxHrCC = getMax(hrCalls);

			// The peaks are stored next to the counters, so a reader can scale charts without
			// scanning every key.
			RESULT.put("maxDayCC", maxDayCC);
			RESULT.put("maxHrCC", maxHrCC);

			// failedCallsCount equals noAnswerCallsCount plus erredCallsCount for every call that
			// was counted.
			RESULT.put("completedCallsCount", completedCallsCount);
			RESULT.put("noAnswerCallsCount", noAnswerCallsCount);
			RESULT.put("failedCallsCount", failedCallsCount);
			RESULT.put("erredCallsCount", erredCallsCount);

			// Weekday keys join the lowercase three-letter day with the counter suffix; the
			// weekday totals are not stored, only their maximum above.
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

			// Hour keys are written even hours first, then odd hours; a HashMap keeps no order, so
			// this order has no effect on readers.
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
			
			// The display strings are copied into STATISTICS under the same names as their fields.
			STATISTICS.put("dateRange", dateRange);
			STATISTICS.put("totalCalls", totalCalls);
			STATISTICS.put("answeredCalls", answeredCalls);
			STATISTICS.put("unansweredCalls", unansweredCalls);
			STATISTICS.put("busyInstances", busyInstances);
			STATISTICS.put("uniqueInstances", uniqueInstances);
			STATISTICS.put("failedCalls", failedCalls);
			STATISTICS.put("totalMinutes", totalMinutes);
			STATISTICS.put("avgDuration", avgDuration);
			
			//merge callStatusPool and duration record to create 
			//complete record of data for 
			//durationRecord ~ daywise calls
			//weekly calls ~ other statistics
			MERGEDMAP = mergeMap (callStatusPool, durationRecord);
			
			for (Map.Entry <Integer, HashMap<Integer, CallStatusDH>> entry0 : callStatusDHPool.entrySet()) {
			    HashMap<Integer, CallStatusDH> value0 = entry0.getValue();
			    for (Map.Entry <Integer, CallStatusDH> entry1 : value0.entrySet()) {
				    }
			}
		}
		 //end of analyse method
		
		//find max count from the week day/hr
		private static int getMax(int[] calls) {
			// Starts from 0, so an empty or all-zero array returns 0; counts are never negative,
			// so this start never hides a real maximum.
			int maxCall = 0;
			for (int i = 0; i < calls.length; i++) {
				if (maxCall < calls[i])
					maxCall = calls[i];
			}
			return maxCall;
		}

		/**
		 * Counts calls per date, keyed MM-dd-yyyy, into Helper.callDReportData and returns that
		 * same map. It does not flush, so repeated calls add onto counts left by earlier calls:
		 * three calls on one day raise that day's entry by 3.
		 */
		public static LinkedHashMap <String, Integer> analyseCallDetails(ArrayList<CallDetail> callDetailsList){
			Iterator<CallDetail> cDItr = callDetailsList.iterator();
			// The map is Helper's own object, changed in place; no copy is made.
			LinkedHashMap <String,Integer> callDReportData = Helper.callDReportData;
			while(cDItr.hasNext()){
			CallDetail cDetail = cDItr.next();
			String callDate = "";
			// If getDateCreated returns null, replaceAll throws, and continue skips that call
			// entirely.
			try{
			 callDate = cDetail.getDateCreated().replaceAll("\"", "");
			} catch(Exception e){e.printStackTrace();
			continue;}
			
			// A 24-hour pattern here, unlike the 12-hour parse in analyse.
			SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateToMatch="";
			// Any failure while reading or reformatting the date is swallowed, and the call is
			// still counted below under the key left from its initial value.
			try {
				Date match = sdt.parse(callDate);
				SimpleDateFormat sdt1 = new SimpleDateFormat("MM-dd-yyyy");
				dateToMatch = sdt1.format(match);
				
			} catch (Exception e){}
			
		// Get-and-increment: a missing key starts at 1, an existing one goes up by one.
		if(callDReportData.containsKey(dateToMatch)){
				int previous = callDReportData.get(dateToMatch);
				callDReportData.put(dateToMatch, previous+1);
			}
			else{
				callDReportData.put(dateToMatch, 1);
			}
		}
			// Returns the same object the caller can also reach through Helper.
			return callDReportData;
		}

		/**
		 * Counts answered, unanswered and erred calls per weekday and hour.
		 * 
		 * @param callDetailsList
		 */
		public static void analyseAnsVsUnans (ArrayList <CallDetail> callDetailsList){
			// Resets the shared state; this method does not call initializeDuration or
			// initializeCallDetailStatusDH, so after it getCallStatuses and getCallStatusDH return
			// empty maps.
			flush();
			Iterator<CallDetail> cDItr = callDetailsList.iterator();
			
			// Local weekday arrays, index 0 for Sunday through 6 for Saturday, that is the
			// Calendar.DAY_OF_WEEK value minus one.
			int[] weekCCC = new int[7];
			int[] weekTCC = new int[7];
			int[] weekNACC = new int[7];
			int[] weekECC = new int[7];
			// Local hour arrays indexed by HOUR_OF_DAY, 0 to 23; only the static scalar totals and
			// uSet are shared with analyse.
			int[] hrCCC = new int[24];
			int[] hrTCC = new int[24];
			int[] hrNACC = new int[24];
			int[] hrECC = new int[24];
		
			for(int i=0;i<7;i++){
				weekCCC[i]= 0;
				weekTCC[i]=0;
				weekNACC[i]=0;
				weekECC[i]=0;
			}
			for(int i=0;i<24;i++){
				hrCCC[i]= 0;
				hrTCC[i]=0;
				hrNACC[i]=0;
				hrECC[i]=0;
			}
			
			// Reused for every call; setTime replaces its whole state each time.
			Calendar cal = Calendar.getInstance();
						
			while(cDItr.hasNext()){
				CallDetail cDetail = cDItr.next();
				String callStatus = cDetail.getDialCallStatus();
				String callDate = cDetail.getDateCreated().replaceAll("\"", "");
				// Runs before the date is parsed, as in analyse, so a call with an unreadable date
				// still adds its caller and duration.
				uSet.add(cDetail.getCallFrom().replaceAll("\"", ""));
				if(!((cDetail.getDialCallDuration().replaceAll("\"", "")).equals("null")))
				{
					durationMins += Integer.parseInt(cDetail.getDialCallDuration().replaceAll("\"", ""));
				}
				try {
					SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Parses the stripped date directly with the 24-hour pattern; no AM/PM marker
					// is expected here.
					dCallDate = sdt.parse(callDate);
					cal.setTime(dCallDate);	
					int day = cal.get(Calendar.DAY_OF_WEEK);
					//	Collect hrWise data
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					// Counted before the status check, so any exception after this point leaves
					// the call in the total but in no bucket.
					totalCallsCount++;
					// The same three-way split as analyse: exactly "completed", exactly
					// "no-answer", or anything else.
					if(callStatus.equals("completed")){
						completedCallsCount++;
						// The switch uses Calendar's day constants; each case writes to the index
						// equal to the constant minus one.
						switch (day) {
							case Calendar.SUNDAY :
								weekCCC[0]++;
								weekTCC[0]++;
								break;
							case Calendar.MONDAY :
								weekCCC[1]++;
								weekTCC[1]++;
								break;
							case Calendar.TUESDAY :
								weekCCC[2]++;
								weekTCC[2]++;
								break;
							case Calendar.WEDNESDAY :
								weekCCC[3]++;
								weekTCC[3]++;
								break;
							case Calendar.THURSDAY :
								weekCCC[4]++;
								weekTCC[4]++;
								break;
							case Calendar.FRIDAY :
								weekCCC[5]++;
								weekTCC[5]++;
								break;
							case Calendar.SATURDAY :
								weekCCC[6]++;
								weekTCC[6]++;
								break;
						}
						//collect hr wise data:- successful count
						switch(hour){
							// The array index equals the hour, so each case could be written as
							// hrCCC[hour]++ and hrTCC[hour]++ with the same result.
							case 0 : hrCCC[0]++;hrTCC[0]++;break;
							case 1 : hrCCC[1]++;hrTCC[1]++;break;
							case 2 : hrCCC[2]++;hrTCC[2]++;break;
							case 3 : hrCCC[3]++;hrTCC[3]++;break;
							case 4 : hrCCC[4]++;hrTCC[4]++;break;
							case 5 : hrCCC[5]++;hrTCC[5]++;break;
							case 6 : hrCCC[6]++;hrTCC[6]++;break;
							case 7 : hrCCC[7]++;hrTCC[7]++;break;
							case 8 : hrCCC[8]++;hrTCC[8]++;break;
							case 9 : hrCCC[9]++;hrTCC[9]++;break;
							case 10 : hrCCC[10]++;hrTCC[10]++;break;
							case 11 : hrCCC[11]++;hrTCC[11]++;break;
							case 12 : hrCCC[12]++;hrTCC[12]++;break;
							case 13 : hrCCC[13]++;hrTCC[13]++;break;
							case 14 : hrCCC[14]++;hrTCC[14]++;break;
							case 15 : hrCCC[15]++;hrTCC[15]++;break;
							case 16 : hrCCC[16]++;hrTCC[16]++;break;
							case 17 : hrCCC[17]++;hrTCC[17]++;break;
							case 18 : hrCCC[18]++;hrTCC[18]++;break;
							case 19 : hrCCC[19]++;hrTCC[19]++;break;
							case 20 : hrCCC[20]++;hrTCC[20]++;break;
							case 21 : hrCCC[21]++;hrTCC[21]++;break;
							case 22 : hrCCC[22]++;hrTCC[22]++;break;
							case 23 : hrCCC[23]++;hrTCC[23]++;break;
						}
					}
					else if(callStatus.equals("no-answer")){
						// As in analyse, a no-answer call is also counted as failed.
						noAnswerCallsCount++;failedCallsCount++;
						//get week calls status
						switch (day) {
							case Calendar.SUNDAY : weekNACC[0]++;weekTCC[0]++;
								break;
							case Calendar.MONDAY : weekNACC[1]++;weekTCC[1]++;
								break;
							case Calendar.TUESDAY : weekNACC[2]++;weekTCC[2]++;
								break;
							case Calendar.WEDNESDAY : weekNACC[3]++;weekTCC[3]++;
								break;
							case Calendar.THURSDAY : weekNACC[4]++;weekTCC[4]++;
								break;
							case Calendar.FRIDAY : weekNACC[5]++;weekTCC[5]++;
								break;
							case Calendar.SATURDAY : weekNACC[6]++;weekTCC[6]++;
								break;
						}
						switch(hour){
							case 0 : hrNACC[0]++;hrTCC[0]++;break;
							case 1 : hrNACC[1]++;hrTCC[1]++;break;
							case 2 : hrNACC[2]++;hrTCC[2]++;break;
							case 3 : hrNACC[3]++;hrTCC[3]++;break;
							case 4 : hrNACC[4]++;hrTCC[4]++;break;
							case 5 : hrNACC[5]++;hrTCC[5]++;break;
							case 6 : hrNACC[6]++;hrTCC[6]++;break;
							case 7 : hrNACC[7]++;hrTCC[7]++;break;
							case 8 : hrNACC[8]++;hrTCC[8]++;break;
							case 9 : hrNACC[9]++;hrTCC[9]++;break;
							case 10 : hrNACC[10]++;hrTCC[10]++;break;
							case 11 : hrNACC[11]++;hrTCC[11]++;break;
							case 12 : hrNACC[12]++;hrTCC[12]++;break;
							case 13 : hrNACC[13]++;hrTCC[13]++;break;
							case 14 : hrNACC[14]++;hrTCC[14]++;break;
							case 15 : hrNACC[15]++;hrTCC[15]++;break;
							case 16 : hrNACC[16]++;hrTCC[16]++;break;
							case 17 : hrNACC[17]++;hrTCC[17]++;break;
							case 18 : hrNACC[18]++;hrTCC[18]++;break;
							case 19 : hrNACC[19]++;hrTCC[19]++;break;
							case 20 : hrNACC[20]++;hrTCC[20]++;break;
							case 21 : hrNACC[21]++;hrTCC[21]++;break;
							case 22 : hrNACC[22]++;hrTCC[22]++;break;
							case 23 : hrNACC[23]++;hrTCC[23]++;break;
						}
					
					}else{
						// Only the third branch raises erredCallsCount; failedCallsCount covers
						// both non-completed branches.
						failedCallsCount++;erredCallsCount++;
						switch (day) {
							case Calendar.SUNDAY : weekECC[0]++;weekTCC[0]++;
								break;
							case Calendar.MONDAY : weekECC[1]++;weekTCC[1]++;
								break;
							case Calendar.TUESDAY : weekECC[2]++;weekTCC[2]++;
								break;
							case Calendar.WEDNESDAY : weekECC[3]++;weekTCC[3]++;
								break;
							case Calendar.THURSDAY : weekECC[4]++;weekTCC[4]++;
								break;
							case Calendar.FRIDAY : weekECC[5]++;weekTCC[5]++;
								break;
							case Calendar.SATURDAY : weekECC[6]++;weekTCC[6]++;
								break;
						}
						switch(hour){
							case 0 : hrECC[0]++;hrTCC[0]++;break;
							case 1 : hrECC[1]++;hrTCC[1]++;break;
							case 2 : hrECC[2]++;hrTCC[2]++;break;
							case 3 : hrECC[3]++;hrTCC[3]++;break;
							case 4 : hrECC[4]++;hrTCC[4]++;break;
							case 5 : hrECC[5]++;hrTCC[5]++;break;
							case 6 : hrECC[6]++;hrTCC[6]++;break;
							case 7 : hrECC[7]++;hrTCC[7]++;break;
							case 8 : hrECC[8]++;hrTCC[8]++;break;
							case 9 : hrECC[9]++;hrTCC[9]++;break;
							case 10 : hrECC[10]++;hrTCC[10]++;break;
							case 11 : hrECC[11]++;hrTCC[11]++;break;
							case 12 : hrECC[12]++;hrTCC[12]++;break;
							case 13 : hrECC[13]++;hrTCC[13]++;break;
							case 14 : hrECC[14]++;hrTCC[14]++;break;
							case 15 : hrECC[15]++;hrTCC[15]++;break;
							case 16 : hrECC[16]++;hrTCC[16]++;break;
							case 17 : hrECC[17]++;hrTCC[17]++;break;
							case 18 : hrECC[18]++;hrTCC[18]++;break;
							case 19 : hrECC[19]++;hrTCC[19]++;break;
							case 20 : hrECC[20]++;hrTCC[20]++;break;
							case 21 : hrECC[21]++;hrTCC[21]++;break;
							case 22 : hrECC[22]++;hrTCC[22]++;break;
							case 23 : hrECC[23]++;hrTCC[23]++;break;
						}
						
					}
				} catch (Exception e) {Log.d("ExceptionCD","Failed to count for AvU.");e.printStackTrace();}
			} //update weekly distribution
			// Weekday totals, used only to find their maximum.
			int[] dayCalls = {weekTCC[0],weekTCC[1],weekTCC[2],weekTCC[3],weekTCC[4],weekTCC[5],weekTCC[6]};
			int[] hrCalls = {hrTCC[0],hrTCC[1],hrTCC[2],hrTCC[3],hrTCC[4],hrTCC[5],hrTCC[6],hrTCC[7],hrTCC[8],hrTCC[9],hrTCC[10],hrTCC[11],hrTCC[12],hrTCC[13],hrTCC[14],hrTCC[15],hrTCC[16],hrTCC[17],hrTCC[18],hrTCC[19],hrTCC[20],hrTCC[21],hrTCC[22],hrTCC[23]};
			int maxDayCC = getMax(dayCalls);
			int maxHrCC= getMax(hrCalls);
						
			// Peaks and totals are stored under the same keys analyse uses.
			RESULT.put("maxDayCC", maxDayCC);
			RESULT.put("maxHrCC", maxHrCC);
			
			RESULT.put("completedCallsCount", completedCallsCount);
			RESULT.put("noAnswerCallsCount", noAnswerCallsCount);
			RESULT.put("failedCallsCount", failedCallsCount);
			RESULT.put("erredCallsCount", erredCallsCount);
			
			// Prefixes match the weekday keys written by analyse, index 0 being Sunday.
			String[] weekName=new String[7];
			weekName[0]="sun";weekName[1]="mon";weekName[2]="tue";weekName[3]="wed";
			weekName[4]="thu";weekName[5]="fri";weekName[6]="sat";
			// Index equals hour: index 0 is "h12a", 12 is "h12p" and 13 is "h1p".
			String[] hourName ={"h12a","h1a","h2a","h3a","h4a","h5a","h6a","h7a","h8a","h9a","h10a","h11a","h12p","h1p","h2p","h3p","h4p","h5p","h6p","h7p","h8p","h9p","h10p","h11p"};
			// Produces keys such as "monCCC" and "h13"-free names like "h1pNACC"; no FCC keys are
			// written here, unlike analyse.
			for(int i=0;i<7;i++){
				RESULT.put(weekName[i]+"CCC", weekCCC[i]);
				RESULT.put(weekName[i]+"NACC", weekNACC[i]);
				RESULT.put(weekName[i]+"ECC", weekECC[i]);
			}
			for(int i=0;i<24;i++){
				RESULT.put(hourName[i]+"CCC", hrCCC[i]);
				RESULT.put(hourName[i]+"NACC", hrNACC[i]);
				RESULT.put(hourName[i]+"ECC", hrECC[i]);
			}
			// The span text comes from Helper's fields, not from the list's dates.
			dateRange = Helper.startDate + "&nbsp;-&nbsp;"+Helper.endDate;
			totalCalls = Integer.valueOf(totalCallsCount).toString();
			Log.d("CCallsCount",Integer.valueOf(getCompletedCallsCount()).toString());
			// Truncated as in analyse: 2 of 3 gives "2&nbsp;(66%)".
			answeredCalls = Integer.valueOf(getCompletedCallsCount()).toString() + "&nbsp;("+ Math.round(getCompletedCallsCount() * 100 / totalCallsCount)+"%)";
			unansweredCalls = Integer.valueOf(getNoAnswerCallsCount()).toString() + "&nbsp;("+Math.round(getNoAnswerCallsCount() * 100 / totalCallsCount)+"%)";
			// Fixed at zero, as in analyse.
			busyInstances = "0&nbsp;(0%)";
			uniqueInstances = Integer.valueOf(getUniqueCount()).toString() + "&nbsp;(" + Math.round(getUniqueCount() * 100 / totalCallsCount)+"%)";
			failedCalls = Integer.valueOf(getFailedCallsCount()).toString() + "&nbsp;(" + Math.round(getFailedCallsCount() * 100 / totalCallsCount)+"%)";
			totalMinutes = Integer.valueOf(getTotalTime()).toString() + "&nbsp;minute(s)";
			// Whole minutes over call count, truncated.
			avgDuration = Integer.valueOf(getTotalTime() / totalCallsCount).toString()+"&nbsp;minute(s)";
			
			// The same nine keys as analyse, so either method can feed the same display.
			STATISTICS.put("dateRange", dateRange);
			STATISTICS.put("totalCalls", totalCalls);
			STATISTICS.put("answeredCalls", answeredCalls);
			STATISTICS.put("unansweredCalls", unansweredCalls);
			STATISTICS.put("busyInstances", busyInstances);
			STATISTICS.put("uniqueInstances", uniqueInstances);
			STATISTICS.put("failedCalls", failedCalls);
			STATISTICS.put("totalMinutes", totalMinutes);
			STATISTICS.put("avgDuration", avgDuration);
		}	
		
		/**
		 * Returns the live map; flush replaces it with a new one, so a map taken before the next
		 * pass keeps the old values.
		 */
		public static Map<String, String> getStatistics(){
			return STATISTICS;
		}
		
		/**
		 * The live map; replaced by flush, not cleared.
		 */
		public static Map<String, Integer> getResult(){
			return RESULT;
		}
		
		/**
		 * Filled only by analyse, through initializeCallDetailStatusDH and the loop's increments.
		 */
		public static HashMap<Integer, HashMap<Integer, CallStatusDH>> getCallStatusDH (){
			return callStatusDHPool;
		}
		
		/**
		 * One entry per day of the span seeded by analyse; analyseAnsVsUnans leaves it empty.
		 */
		public static Map<String, CallStatus> getCallStatuses(){
			return MERGEDMAP;
		}
		
		private static int getCompletedCallsCount(){
			return completedCallsCount;		
		}
		private static int getFailedCallsCount(){
			return failedCallsCount;
		}
		private static int getNoAnswerCallsCount(){
			return noAnswerCallsCount;
		}
		/**
		 * Distinct caller numbers seen since the last flush.
		 */
		private static int getUniqueCount(){
			return uSet.size();
		}
		/**
		 * Integer division drops the remainder: 150 gives 2 and 59 gives 0.
		 */
		private static int getTotalTime(){
			return durationMins/60;
		}

		/**
		 * gets list of all days (daywise) within the search daerange and
		 * initializes all records for each data of the daterange to prepare
		 * full duration list
		 * 
		 * @param startDate
		 *            date when callDetail search range begins.
		 * @param endDate
		 *            date when callDetail search ends
		 */
		private static void initializeDuration(Date startDate, Date endDate) {
			// Counting Days
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
			// Whole days between the two instants, truncated: start at 09:00 and end two days
			// later at 08:00 is 47 hours, so dayCount is 1 and the loop adds only the middle day,
			// while the two puts above cover both ends.
			int dayCount = daysBetween(startDate, endDate);
			Calendar calx = Calendar.getInstance();
			calx.setTime(startDate);
			// The calendar is advanced before each entry, so the loop's keys run from startDate+1
			// through startDate+dayCount; startDate and endDate get their own placeholders.
			durationRecord.put(sdf3.format(startDate), new CallStatus(sdf3.format(startDate)));
			// When start and end fall on the same date, this put replaces the first one and the
			// record holds a single day.
			durationRecord.put(sdf3.format(endDate), new CallStatus(sdf3.format(endDate)));
			for (int i = 0; i < dayCount; i++) {
				// Adding before formatting is why the first loop key is the day after startDate; a
				// key that matches the end date is simply replaced by an equal placeholder.
				calx.add(Calendar.DAY_OF_YEAR, 1);
				Date date = calx.getTime();
				durationRecord.put(sdf3.format(date), new CallStatus(sdf3.format(date)));// initialize
																						// from
																						// startDate
			}
		}
		
		/**
		 * Difference in whole 24-hour periods, truncated toward zero: 47 hours gives 1, and an end
		 * before the start gives a negative count. A day shortened to 23 hours by a clock change
		 * counts as 0.
		 */
		public static int daysBetween(Date d1, Date d2) {
			long l = d2.getTime() - d1.getTime();
			return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));

		}

		/**
		 * Get-or-create: the first lookup of a date stores a new CallStatus for it, and later
		 * lookups return that same object, so counts build up on it.
		 */
		public static  CallStatus getCallStatus (HashMap<String, CallStatus> pool, String date){
			if(!pool.containsKey(date)){
				CallStatus cs = new CallStatus(date);
				pool.put(date, cs);
			}
			return pool.get(date);
		}
		
		/**
		 * Builds 7 × 24 = 168 slots with keys matching Calendar.DAY_OF_WEEK (1 to 7) and
		 * HOUR_OF_DAY (0 to 23); calling it again replaces the slots and drops their counts.
		 */
		public static void initializeCallDetailStatusDH (){
			for(int wkDay =1; wkDay <= 7;wkDay++){
				HashMap <Integer, CallStatusDH> status = new HashMap <Integer, CallStatusDH>();
				for(int hr=0;hr<=23;hr++){
					CallStatusDH csdh = new CallStatusDH (wkDay, hr);
					status.put(hr, csdh);
				}
				callStatusDHPool.put(wkDay, status);
			}
		}
		
		/**
		 * Returns the pooled object for the weekday and hour, so the caller's increments land in
		 * the pool. The weekday must already have an inner map, which initializeCallDetailStatusDH
		 * supplies.
		 */
		public static  CallStatusDH getCallStatusDH (HashMap<Integer, HashMap<Integer, CallStatusDH>> poolDH, int wkDay, int hr){
			CallStatusDH csdh = new CallStatusDH (wkDay, hr);
			HashMap<Integer, CallStatusDH> status = poolDH.get(wkDay);
			return status.get(hr);
		}
		
		/**
		 * builds a map over the keys of map2, taking the value from map1
		 * where map1 has the key and from map2 otherwise
		 * @param map1 obj & map2 obj
		 * @return new merged hashMap
		 */
		public static HashMap<String, CallStatus> mergeMap (HashMap<String, CallStatus> map1, HashMap<String, CallStatus> map2){
			
			// Keys come only from map2, so a key only in map1 is dropped: map1 {A, X} and map2 {A,
			// B} give A from map1 and B from map2. Values are shared references, not copies.
			HashMap <String,CallStatus> mergedMap=new HashMap<String, CallStatus>();
			
			Set <String> keySetMap2 = map2.keySet();
			Iterator <String> m2Itr= keySetMap2.iterator();
			
			while (m2Itr.hasNext()){
				String key = m2Itr.next();
				// A key in both maps takes map1's value, so a day with counted calls replaces its
				// placeholder.
				if(!(map1.containsKey(key))){
					mergedMap.put(key, map2.get(key));
				}else{
					mergedMap.put(key, map1.get(key));}
			}
			return mergedMap;
			
		}
		
		/**
		 * Replaces the static collections with new ones instead of clearing them, so maps handed
		 * out by the getters before a pass keep their old contents; Helper's report map is not
		 * touched.
		 */
		private static void flush(){
			//call detail lists data structures and availability methods
			callDetails = new ArrayList<CallDetail>();

			//calldistribution data structures and availability methods

			durationMins = 0;
			
			// The divisor for percentages goes back to zero here, so the next pass must count at
			// least one call before its summary is built.
			totalCallsCount = 0;
			uSet = new HashSet<String>();

			//for statistics calculation
			STATISTICS = new HashMap<String, String>();
			dateRange = "";
			totalCalls = "";
			answeredCalls = "";
			unansweredCalls = "";
			busyInstances = "";
			uniqueInstances = "";
			failedCalls = "";
			totalMinutes = "";
			avgDuration = "";
			
			// durationRecord, callStatusPool, MERGEDMAP and callStatusDHPool all start empty
			// again, so analyse must seed durationRecord and the weekday-hour pool before its
			// loop.
			RESULT = new HashMap<String, Integer>();
			durationRecord = new HashMap<String, CallStatus>();
			callStatusPool = new HashMap<String, CallStatus>();
			MERGEDMAP = new HashMap<String, CallStatus>();
			callStatusDHPool = new HashMap<Integer, HashMap<Integer, CallStatusDH>>();
			
			dCallDate = new Date();

			//global Variables for day_hr analysiz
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
			// The hour counters are reset in the same order they are written into RESULT; order
			// does not matter for these plain assignments.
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
