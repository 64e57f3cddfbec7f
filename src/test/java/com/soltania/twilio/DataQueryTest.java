/*
 * Checks that the call-detail query filters a company's calls by phone code and call result. The
 * helper `sids` builds the phone-code map, turns the saved companies URL into the report URL and
 * asks `DataQuery` for the last 45 days of calls. The test saves the demo account's settings
 * first, and then compares the call SIDs that come back for each filter.
 */
package com.soltania.twilio;

import static org.junit.Assert.assertEquals;

import com.soltania.twilio.dto.CallDetail;
import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.DataSPref;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataQueryTest extends AppTestCase {

	/**
	 * Returns each call's SID in the order the query gives. A row that carries an error is
	 * returned as its message instead.
	 */
	private static List<String> sids(String phoneCode, String callResult) {
		LinkedHashMap<String, String> codes = new LinkedHashMap<String, String>();
		// `LinkedHashMap` keeps the names in insertion order and maps each name to its code, so
		// "Sales Lead" is sent as "11".
		codes.put("Sales Lead", "11");
		codes.put("Support Request", "12");
		// Converts milliseconds to Unix seconds, so the window starts 45 × 86400 = 3,888,000
		// seconds before now.
		long now = System.currentTimeMillis() / 1000;
		String url = new DataSPref(RuntimeEnvironment.getApplication()).getMainUrlCompanies().replace("companies", "report");
		List<String> sids = new ArrayList<String>();
		for (CallDetail call : new DataQuery().getCallDetailBtwDates(url, "1", now - 45 * 86400L, now, phoneCode,
				callResult, codes)) {
			// Mapping an error row to its text lets a failed query be compared like a SID list, as
			// the last assertion does.
			sids.add(call.getError() != null ? call.getError() : call.getCallSid());
		}
		return sids;
	}

	@Test
	public void callResultAndPhoneCodeFiltersKeepTheirCalls() {
		saveSettings(USER, PASSWORD, true);
		// the first company's incoming calls of the last 45 days, oldest first
		assertEquals(List.of("CA1008", "CA1007", "CA1006", "CA1005", "CA1004", "CA1003", "CA1002", "CA1001"),
				sids("All / None", "Show ALL calls"));
		assertEquals(List.of("CA1006", "CA1002"), sids("All / None", "Only show missed calls"));
		assertEquals(List.of("CA1008", "CA1005", "CA1003", "CA1001"), sids("All / None", "Only show answered calls"));
		// Only two of the four answered calls last longer than two minutes.
		assertEquals(List.of("CA1005", "CA1001"), sids("All / None", "> 2 minutes"));
		assertEquals(List.of("CA1003"), sids("Support Request", "Show ALL calls"));
		// No Support Request call is longer than 60 seconds, so the query yields one error row
		// instead of an empty list.
		assertEquals(List.of("No enough data to generate report."), sids("Support Request", "> 60 seconds"));
	}
}
