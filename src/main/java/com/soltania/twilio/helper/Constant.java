/*
 * Groups the shared flag and string constants that the helpers and reports look up: keys for call
 * records and version data, chart request parameter names, filter labels and weekday names.
 * Interface fields are implicitly public static final, so each primitive or string literal here is
 * a compile-time constant that Java inlines into every class reading it. A changed value therefore
 * takes effect in a caller only once that caller is recompiled.
 */
package com.soltania.twilio.helper;

public interface Constant {
	
	public final static boolean DEBUG = false;
	
	public final static String LOG_TAG = "ACTApp";
	
	public final static String COMP_WHISPER = "";
	
	public final static String COMP_INTERNATIONAL = "";
	
	public final static String COMP_REC_DISABLE = "";
	public final static String COMP_BLACKLIST_ID = "";
	public final static String COMP_REC_WARN_URL = "";
	
	public final static String COMP_IDX = "";
	public final static String COMP_ASSIGN_NO = "";
	public final static String COMP_COMPANY_NAME = "";
	
	public final static String COMP_ = "";
	
	public final static String ERROR_TYPE1 = "NO_ACCESS_TO_APP";
	
	public final static String VERSION_BUILD = "build";
	public final static String VERSION_ERROR = "error";
	public final static String VERSION_ACCOUNT_SID = "AccountSid";
	public final static String VERSION_AUTH_TOKEN = "AuthToken";
	public final static String VERSION_ACT = "act";
	public final static String VERSION_DB = "db";
	
	/**
	 * The IO_ values are string keys for the fields of a single call entry, from status and dates
	 * to duration, recording link and city.
	 */
	public final static String IO_STATUS = "CallStatus";
	public final static String IO_DATE = "CallDate";
	public final static String IO_DATE_FULL = "CallDateTime";
	public final static String IO_TO = "CallTo";
	public final static String IO_FROM = "CallFrom";
	public final static String IO_COMPANY = "CompanyDetails";
	
	public final static String IO_TIME = "CallTime";
	public final static String IO_DURATION = "CallDuration";
	public final static String IO_REC_URL = "RecordingUrl";
	public final static String IO_CITY = "CallCity";
	
	/**
	 * These are display labels for the call filters, so code that matches a selection against them
	 * must use these exact strings, including case and spacing.
	 */
	public final static String SHOW_ANSWERED_CALLS = "Only show answered calls";
	public final static String SHOW_MISSED_CALLS = "Only show missed calls";
	public final static String SHOW_ALL_CALLS = "Show ALL calls";
	
	public final static String SHOW_30SEC_CALLS = "> 30 seconds";
	public final static String SHOW_45SEC_CALLS = "> 45 seconds";
	public final static String SHOW_60SEC_CALLS = "> 60 seconds";
	public final static String SHOW_90SEC_CALLS = "> 90 seconds";
	public final static String SHOW_2MIN_CALLS = "> 2 minutes";
	
	public final static String DURATION_7DAY = "Last 7 Days";
	public final static String DURATION_YEAR = "Calls This Year";
	
	public final static String DURATION = "Duration";
	public final static String ALL_OR_NONE = "All / None";
	
	public final static String MONDAY = "Monday";
	public final static String TUESDAY = "Tuesday";
	public final static String WEDNESDAY = "Wednesday";
	/**
	 * ReportHelper keys Thursday counts by this constant while using literal names for the other
	 * days, so code reading its day maps must fetch Thursday through THRUSDAY.
	 */
	public final static String THRUSDAY = "Thrusday";
	public final static String FRIDAY = "Friday";
	public final static String SATURDAY = "Saturday";
	public final static String SUNDAY = "Sunday";
	
	/**
	 * The first seven CHART_ values name report types, and ReportHelper compares its reportType
	 * argument to CHART_CALL_DETAILS with equals, so matching is exact and case-sensitive.
	 */
	public final static String CHART_PHONE_CODES = "PhoneCodeReport";
	public final static String CHART_CAMPAIGN = "CampaignReport";
	public final static String CHART_DAILY_TRENDS = "DailyTrends";
	public final static String CHART_OUTGOING_CALL = "OutgoingCall";
	public final static String CHART_INCOMING_CALL = "IncomingCall";
	public final static String CHART_CALL_DETAILS = "CallDetails";
	public final static String CHART_ANS_UNANS = "AnswerVsUnAnswered";
	/**
	 * The remaining CHART_ values are request parameter names for a report: its type, company id,
	 * date, month and year bounds, and outgoing.
	 */
	public final static String CHART_REPORT_TYPE = "reportType";
	public final static String CHART_COMP_ID = "compId";
	public final static String CHART_START_DATE = "startDate";
	public final static String CHART_END_DATE = "endDate";
	public final static String CHART_START_MONTH = "startMonth";
	public final static String CHART_END_MONTH = "endMonth";
	public final static String CHART_START_YEAR = "startYear";
	public final static String CHART_END_YEAR = "endYear";
	public final static String CHART_OUTGOING = "outgoing";
}
