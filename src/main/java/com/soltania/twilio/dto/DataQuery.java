/*
 * Fetches JSON over HTTP and turns it into the app's data objects: a version and account map, a
 * list of companies with their numbers, call counts and phone codes, and call-detail report rows.
 * Each public method opens its own connection with a no-cache header and reads the whole body line
 * by line into the shared val buffer. It then parses the body with org.json or Gson. Failures are
 * mostly reported in the returned value rather than thrown: as an "error" key in the version map,
 * or as a CallDetail carrying an error message in a report list. The fields version, companies,
 * callDetailList and val are reset at the start of the matching call, so each call replaces what
 * the previous one left there.
 */
package com.soltania.twilio.dto;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.soltania.twilio.helper.Helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DataQuery {

    /**
     * Holds the reader opened by getVersion so that its finally block can close it; the other
     * methods never assign it.
     */
    BufferedReader in = null;
    private Map<String, String> version;
    private JSONObject versionInstance;
    /**
     * Each result list is replaced with a new ArrayList at the start of its method and returned
     * directly, so a later call swaps the field but leaves a list a caller already holds as it
     * was.
     */
    private ArrayList<Company> companies;
    private ArrayList<CallDetail> callDetailList;
    /**
     * Raw text of the latest response; every public method starts it over with a fresh buffer
     * before reading.
     */
    StringBuffer val = new StringBuffer();

    /**
     * Returns either an "error" entry or the five keys act, db, build, AccountSid and AuthToken,
     * with double quotes stripped from each value. Exceptions are caught and become an "error"
     * entry, so callers check for that key instead of catching. A malformed URL is reported as a
     * credentials problem, while I/O and JSON failures carry the exception message.
     */
    public Map<String, String> getVersion(String u) {

        version = new HashMap<String, String>();

        try {

            val = new StringBuffer("");
            URL uri = new URL(u);
            HttpURLConnection urlConnection = (HttpURLConnection) uri.openConnection();
            // Sends no-cache so the request asks for a fresh response instead of a cached one.
            urlConnection.setRequestProperty("Cache-Control", "no-cache");


            InputStream is = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));
            in = bufferedReader;


            // Re-adds a newline after each line read, so the buffer holds the whole body before
            // any parsing starts.
            String temp = bufferedReader.readLine();

            while (temp != null) {
                val.append(temp).append("\n");
                temp = bufferedReader.readLine();
            }

            // Parsing comes before the error check, so a body that is not a JSON object goes to
            // the JSONException handler even if it contains the error marker.
            versionInstance = new JSONObject(val.toString());

            // The branch is chosen by searching the raw text for the quoted key followed by a
            // colon; e.g. a body {"error":"bad login"} yields a map holding only error = bad
            // login.
            if(val.toString().contains("\"error\":")){
                version.put("error", versionInstance.getString("error"));
            } else {

                // getString throws JSONException when a key is absent, and control drops into the
                // catch; entries put before the failing key stay in the map next to the error
                // entry.
                version.put("act", versionInstance.getString("act").replace("\"", ""));
                version.put("db", versionInstance.getString("db").replace("\"", ""));
                version.put("build", versionInstance.getString("build").replace("\"", ""));
                version.put("AccountSid", versionInstance.getString("AccountSid").replace("\"", ""));
                version.put("AuthToken", versionInstance.getString("AuthToken").replace("\"", ""));
            }
        } catch (MalformedURLException e) {
            version.put("error", "Please check your credentials.");
            Log.e("ACTApp", "MalformedURLException::" + e.getMessage());
        } catch (IOException e) {
            version.put("error", "IOException:" + e.getMessage());
            Log.e("ACTApp", "IOException::" + e.getMessage());
        } catch (JSONException e) {
            version.put("error", "JSONException:" + e.getMessage());
            Log.e("ACTApp", "JSONException::" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return version;
    }

    /**
     * Expects a JSON array of company objects at u and builds one Company per element. Any
     * exception outside the per-company field block is logged and swallowed. The caller then gets
     * the companies added before the failure, or an empty list.
     */
    public ArrayList<Company> getCompanies(String u) {

        JsonParser jParser = new JsonParser();
        JsonArray jarr = new JsonArray();
        companies = new ArrayList<>();

        val = new StringBuffer("");

        try {

            URL uri = new URL(u);
            HttpURLConnection urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestProperty("Cache-Control", "no-cache");


            InputStream is = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));


            String temp = bufferedReader.readLine();

            while (temp != null) {
                val.append(temp).append("\n");
                temp = bufferedReader.readLine();
            }

            // A body that parses but is not an array makes getAsJsonArray throw
            // IllegalStateException, which reaches the generic catch and leaves the list empty.
            jarr = jParser.parse(val.toString()).getAsJsonArray();

            for (JsonElement jcompany : jarr) {
                Company company = new Company();

                JsonElement numList = null;
                JsonElement cntList = null;
                JsonElement phcodeList = null;
                JsonElement phcodeListOutgoing = null;

                // Scalar values are read through toString() with quotes removed, so a JSON string
                // "Acme" becomes Acme and a JSON null becomes the text null. A missing key makes
                // get() return null and toString() throw NullPointerException, which is only
                // logged here. Fields set before it are kept, and the four nested elements stay
                // null, so their sections below are skipped.
                try {
                    company.setIdx(jcompany.getAsJsonObject().get("idx").toString().replace("\"", ""));
                    company.setCompanyName(jcompany.getAsJsonObject().get("company_name").toString().replace("\"", ""));
                    company.setAssignedNumber(jcompany.getAsJsonObject().get("assigned_number").toString().replace("\"", ""));
                    company.setWhisper(jcompany.getAsJsonObject().get("whisper").toString().replace("\"", ""));

                    // The recording warning URL is set only when the notification type is exactly
                    // MP3_URL.
                    if ("MP3_URL".equals(jcompany.getAsJsonObject().get("recording_notification_type").toString().replace("\"", ""))) {
                        company.setRecordingWarningUrl(jcompany.getAsJsonObject().get("recording_notification").toString().replace("\"", ""));
                    }

                    company.setRecordingDisable(jcompany.getAsJsonObject().get("recording_disable").toString().replace("\"", ""));
                    company.setInternational(jcompany.getAsJsonObject().get("international").toString().replace("\"", ""));
                    company.setBlacklistId(jcompany.getAsJsonObject().get("blacklist_id").toString().replace("\"", ""));
                    company.setCallerId(jcompany.getAsJsonObject().get("callerid").toString().replace("\"", ""));
                    numList = jcompany.getAsJsonObject().get("numbers");
                    cntList = jcompany.getAsJsonObject().get("call_count");
                    phcodeList = jcompany.getAsJsonObject().get("phone_codes");
                    phcodeListOutgoing = jcompany.getAsJsonObject().get("phone_codes_outgoing");
                } catch (NullPointerException ex) {
                    Helper.log("NPE on getCompanies()");
                    Helper.log(ex.toString());
                }

                // The numbers are attached only when the key existed. An element that lacks number
                // or international throws out to the outer catch, which ends the loop before this
                // company is added.
                ArrayList<PhoneNumber> pNumberList = new ArrayList<>();

                if (numList != null) {

                    for (JsonElement jephNumber : numList.getAsJsonArray()) {
                        PhoneNumber phoneNumber = new PhoneNumber();
                        phoneNumber.setNumber(jephNumber.getAsJsonObject().get("number").toString().replace("\"", ""));
                        // Any text other than false counts as international; e.g. true, 0 and null
                        // all give true.
                        phoneNumber.setInternational(stringToBoolean(jephNumber.getAsJsonObject().get("international").toString().replace("\"", "")));
                        pNumberList.add(phoneNumber);
                    }
                    company.setNumbers(pNumberList);
                }

                ArrayList<PhoneCallCount> callCountList = new ArrayList<>();

                if (cntList != null) {

                    for (JsonElement jecallCount : cntList.getAsJsonArray()) {
                        PhoneCallCount pcCount = new PhoneCallCount();
                        pcCount.setCount(jecallCount.getAsJsonObject().get("cnt").toString().replace("\"", ""));
                        pcCount.setCallTo(jecallCount.getAsJsonObject().get("CallTo").toString().replace("\"", ""));
                        callCountList.add(pcCount);
                    }
                    company.setCallCount(callCountList);

                }

                // The company joins the list before its phone-code lists are set on the same
                // object. A failure while reading those lists leaves this company in the result
                // without them.
                companies.add(company);

                ArrayList<PhoneCode> phcode = new ArrayList<>();
                ArrayList<PhoneCode> phcodeOutgoing = new ArrayList<>();

                // Each phone-code list starts with an entry of id 0 named None, so an empty server
                // array still yields one element, and two server codes yield three.
                if (phcodeList != null) {
                    JsonArray jaPhCode = phcodeList.getAsJsonArray();
                    PhoneCode phoneCodeNone = new PhoneCode();
                    phoneCodeNone.setId("0");
                    phoneCodeNone.setName("None");
                    phcode.add(phoneCodeNone);
                    for (JsonElement jePhCode : jaPhCode) {

                        PhoneCode phoneCode = new PhoneCode();
                        phoneCode.setId(jePhCode.getAsJsonObject().get("id").toString().replace("\"", ""));
                        phoneCode.setName(jePhCode.getAsJsonObject().get("name").toString().replace("\"", ""));
                        phcode.add(phoneCode);
                    }

                    company.setPhoneCode(phcode);

                }

                // The outgoing codes are built the same way into their own list, also led by the
                // id 0 None entry.
                if (phcodeListOutgoing != null) {
                    JsonArray jaPhCode = phcodeListOutgoing.getAsJsonArray();
                    PhoneCode phoneCodeNone = new PhoneCode();
                    phoneCodeNone.setId("0");
                    phoneCodeNone.setName("None");
                    phcodeOutgoing.add(phoneCodeNone);
                    for (JsonElement jePhCode : jaPhCode) {

                        PhoneCode phoneCode = new PhoneCode();
                        phoneCode.setId(jePhCode.getAsJsonObject().get("id").toString().replace("\"", ""));
                        phoneCode.setName(jePhCode.getAsJsonObject().get("name").toString().replace("\"", ""));
                        phcodeOutgoing.add(phoneCode);
                    }

                    company.setPhoneCodeOutgoing(phcodeOutgoing);

                }
            }

        } catch (MalformedURLException e) {
            Log.d("exception url", "Error::" + e.getMessage());

        } catch (IOException e) {
            Log.d("exception url", "Error::::" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.d("exception url", "Error:-" + e.getMessage());
            e.printStackTrace();
        }

        return companies;
    }


    /**
     * Builds a report URL from baseUrl, the company id and a time window ending now, then turns
     * the response into CallDetail rows. IncomingCall replaces a /calls segment with /report; any
     * other type replaces /outgoing_calls with /report_outgoing. If baseUrl lacks the matching
     * segment, it is used unchanged. Last 7 Days starts the window seven days back; any other
     * duration starts it on January 1 of the current year at the current time of day, because only
     * year, month and day are reset.
     */
    public ArrayList<CallDetail> getCallDetails(String baseUrl, String companyId, String reportType, String duration) {
        JsonParser jParser = new JsonParser();
        JsonArray jarr = new JsonArray();
        callDetailList = new ArrayList<CallDetail>();
        String url = "";

        Calendar c = Calendar.getInstance();
        Date date;

        if (duration.equals("Last 7 Days")) {
            // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which fits in an int, so the product is
            // exact before it is subtracted from the long time.
            date = new Date(c.getTime().getTime() - (7 * 24 * 60 * 60 * 1000));
        } else {
            Calendar c2 = Calendar.getInstance();
            c2.set(c.get(Calendar.YEAR), 0, 1);
            date = new Date(c2.getTime().getTime());
        }

        String link = "";
        if (reportType.equals("IncomingCall")) {
            link = baseUrl.replace("/calls", "/report");
        } else {
            link = baseUrl.replace("/outgoing_calls", "/report_outgoing");

        }
        // Both bounds are sent as seconds since the epoch; e.g. 1,700,000,000,000 ms to
        // 1,700,604,800,000 ms gives link/companyId/1700000000/1700604800.
        url = link + "/" + companyId + "/" + (date.getTime() / 1000) + "/" + (c.getTime().getTime() / 1000);

        try {
            val = new StringBuffer("");
            Helper.log(">> Starting getCallDetails - url:: " + url + " reportType:: " + reportType + " reportDetails:: " + duration);
            URL uri = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestProperty("Cache-Control", "no-cache");

            InputStream is = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));


            String temp = bufferedReader.readLine();

            while (temp != null) {
                val.append(temp).append("\n");
                temp = bufferedReader.readLine();
            }

            Helper.log("<< Retrieved Data - data:: " + val.toString());


            // The no-data branch is chosen by a substring search, so a body containing the text
            // false anywhere is treated as having no data. Otherwise the first element of the
            // top-level array is taken as the array of call rows.
            if (!val.toString().contains("false")) {
                jarr = jParser.parse(val.toString()).getAsJsonArray().get(0).getAsJsonArray();
                for (JsonElement jcDetail : jarr) {
                    CallDetail cDetail = new CallDetail();

                    cDetail.setCallSid(jcDetail.getAsJsonObject().get("CallSid").toString().replace("\"", ""));
                    cDetail.setCallFrom(jcDetail.getAsJsonObject().get("CallFrom").toString().replace("\"", ""));
                    cDetail.setCallTo(jcDetail.getAsJsonObject().get("CallTo").toString().replace("\"", ""));
                    cDetail.setFromCity(jcDetail.getAsJsonObject().get("FromCity").toString().replace("\"", ""));
                    cDetail.setFromState(jcDetail.getAsJsonObject().get("FromState").toString().replace("\"", ""));
                    cDetail.setFromZip(jcDetail.getAsJsonObject().get("FromZip").toString().replace("\"", ""));
                    cDetail.setCampaign(jcDetail.getAsJsonObject().get("Campaign").toString().replace("\"", ""));

                    // Incoming rows read DialCallDuration, DialCallStatus and PhoneCode. Outgoing
                    // rows read CallDuration and CallStatus into the same dial fields and set no
                    // phone code. Any other report type sets none of these fields.
                    if (reportType.equals("IncomingCall")) {
                        cDetail.setDialCallDuration(jcDetail.getAsJsonObject().get("DialCallDuration").toString().replace("\"", ""));
                        cDetail.setDialCallStatus(jcDetail.getAsJsonObject().get("DialCallStatus").toString().replace("\"", ""));
                        cDetail.setPhoneCode(jcDetail.getAsJsonObject().get("PhoneCode").toString().replace("\"", ""));
                    } else if (reportType.equals("OutgoingCall")) {
                        cDetail.setDialCallDuration(jcDetail.getAsJsonObject().get("CallDuration").toString().replace("\"", ""));
                        cDetail.setDialCallStatus(jcDetail.getAsJsonObject().get("CallStatus").toString().replace("\"", ""));
                    }

                    cDetail.setRecordingUrl(jcDetail.getAsJsonObject().get("RecordingUrl").toString().replace("\"", ""));
                    // DateCreated is treated as UTC by appending +0000 to its yyyy-MM-dd HH:mm:ss
                    // text before it is converted to the device time zone.
                    String timeZone = " +0000";
                    String tempTime = jcDetail.getAsJsonObject().get("DateCreated").toString().replace("\"", "");
                    tempTime = tempTime + timeZone;
                    cDetail.setDateCreated(getLocalTimeZone(tempTime));

                    callDetailList.add(cDetail);
                }
            } else {
                CallDetail temp1 = new CallDetail();
                temp1.setError("No enough data to generate report.");
                callDetailList.add(temp1);

            }
        } catch (IOException e) {
            Log.d("exception io", "exception io:::" + e.getMessage());
        } catch (JsonSyntaxException e) {
            CallDetail temp1 = new CallDetail();
            temp1.setError("No enough data to generate report.");
            callDetailList.add(temp1);
        }catch (Exception e) {
            CallDetail temp1 = new CallDetail();
            temp1.setError("Sorry, can't generate report for this query.");
            callDetailList.add(temp1);
        }

        return callDetailList;
    }


    /**
     * Parses a timestamp that carries an explicit zone offset and formats it in the device's
     * default zone, in 12-hour form with an AM/PM marker. Text that does not match the pattern
     * throws ParseException, which callers catch in their generic handler.
     */
    private String getLocalTimeZone(String timeStampString) throws ParseException {

        SimpleDateFormat timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

        Date date = timeStamp.parse(timeStampString);
        Calendar cal = timeStamp.getCalendar();
        cal.setTime(date);

        cal.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

        return date_format.format(cal.getTime());
    }


    /**
     * Appends fromDate and toDate to baseUrl exactly as given, with no unit conversion. Keeps only
     * the rows that pass both the duration or status filter and the phone-code filter. When
     * nothing passes, or there are no rows, one error row is returned instead of an empty list. An
     * I/O failure is the exception and leaves the list empty.
     */
    public ArrayList<CallDetail> getCallDetailBtwDates(String baseUrl, String companyId, Long fromDate, Long toDate,
                                                       String filterByPhoneCode, String filterByDuration, LinkedHashMap<String, String> pCodeIdMap) {
        JsonParser jParser = new JsonParser();
        JsonArray jarr = new JsonArray();
        callDetailList = new ArrayList<>();
        String url = "";

        url = baseUrl + "/" + companyId + "/" + fromDate + "/" + toDate;

        try {
            Helper.log(">> Starting getCallDetailBtwDates - url:: " + url);
            val = new StringBuffer("");
            URL uri = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) uri.openConnection();
            urlConnection.setRequestProperty("Cache-Control", "no-cache");

            InputStream is = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));


            String temp = bufferedReader.readLine();

            while (temp != null) {
                val.append(temp).append("\n");
                temp = bufferedReader.readLine();
            }
            Helper.log("<< Retrieved Data - data:: " + val.toString());
            // The response must be an array whose first element is the row array and whose second
            // element can be read as a string count, which is only logged. The body is parsed
            // twice to get both.
            jarr = jParser.parse(val.toString()).getAsJsonArray().get(0).getAsJsonArray();
            String count = jParser.parse(val.toString()).getAsJsonArray().get(1).getAsString();
            Helper.log("Calls Count: " + count);
            for (JsonElement jcDetail : jarr) {
                CallDetail cDetail = new CallDetail();
                cDetail.setCompanyId(companyId);
                cDetail.setCallSid(jcDetail.getAsJsonObject().get("CallSid").toString().replace("\"", ""));
                cDetail.setCallFrom(jcDetail.getAsJsonObject().get("CallFrom").toString().replace("\"", ""));
                cDetail.setCallTo(jcDetail.getAsJsonObject().get("CallTo").toString().replace("\"", ""));
                cDetail.setFromCity(jcDetail.getAsJsonObject().get("FromCity").toString().replace("\"", ""));
                cDetail.setFromState(jcDetail.getAsJsonObject().get("FromState").toString().replace("\"", ""));
                cDetail.setFromZip(jcDetail.getAsJsonObject().get("FromZip").toString().replace("\"", ""));
                // Field names are chosen by whether the URL contains report_outgoing, not by a
                // report type argument.
                if (url.contains("report_outgoing")) {
                    cDetail.setDialCallDuration(jcDetail.getAsJsonObject().get("CallDuration").toString().replace("\"", ""));
                    cDetail.setDialCallStatus(jcDetail.getAsJsonObject().get("CallStatus").toString().replace("\"", ""));
                } else {
                    cDetail.setDialCallDuration(jcDetail.getAsJsonObject().get("DialCallDuration").toString().replace("\"", ""));
                    cDetail.setDialCallStatus(jcDetail.getAsJsonObject().get("DialCallStatus").toString().replace("\"", ""));
                }
                cDetail.setRecordingUrl(jcDetail.getAsJsonObject().get("RecordingUrl").toString().replace("\"", ""));
                cDetail.setPhoneCode(jcDetail.getAsJsonObject().get("PhoneCode").toString().replace("\"", ""));
                cDetail.setCampaign(jcDetail.getAsJsonObject().get("Campaign").toString().replace("\"", ""));

                String timeZone = " +0000";
                String tempTime = jcDetail.getAsJsonObject().get("DateCreated").toString().replace("\"", "");
                tempTime = tempTime + timeZone;
                cDetail.setDateCreated(getLocalTimeZone(tempTime));

                // Turns the filter label into a threshold in seconds; labels that are not
                // thresholds, such as the status filters below, leave it at 0.
                int filterDuration = 0;
                if (filterByDuration.equals("> 30 seconds"))
                    filterDuration = 30;
                else if (filterByDuration.equals("> 45 seconds"))
                    filterDuration = 45;
                else if (filterByDuration.equals("> 60 seconds"))
                    filterDuration = 60;
                else if (filterByDuration.equals("> 90 seconds"))
                    filterDuration = 90;
                else if (filterByDuration.equals("> 2 minutes"))
                    filterDuration = 120;

                // A JSON null duration arrives as the text null and counts as 0 seconds. Any other
                // text that is not a number throws NumberFormatException and ends the whole report
                // in the generic catch.
                int dialCallDuration = 0;
                if (!cDetail.getDialCallDuration().equals("null"))
                    dialCallDuration = Integer.parseInt(cDetail.getDialCallDuration());

                // Show ALL calls passes every row. The two status labels test for no-answer or
                // completed. Any other label needs a duration strictly above the threshold; e.g.
                // with > 30 seconds, a 30-second call is dropped and a 31-second call is kept. An
                // unrecognised label keeps the threshold at 0, so only calls longer than zero
                // seconds pass.
                boolean byDuration = false;
                if(filterByDuration.equals("Show ALL calls"))
                    byDuration = true;
                else if(filterByDuration.equals("Only show missed calls")){

                    if(cDetail.getDialCallStatus().equals("no-answer"))
                        byDuration = true;
                }
                else if(filterByDuration.equals("Only show answered calls")){

                    if(cDetail.getDialCallStatus().equals("completed"))
                        byDuration = true;
                }else if(dialCallDuration>filterDuration)
                    byDuration = true;



                // All / None passes every row. Otherwise the label is looked up in pCodeIdMap and
                // its id is compared as text with the row's PhoneCode. A label missing from the
                // map throws NullPointerException, which returns the rows kept so far plus an
                // error row.
                boolean byPhCode = false;
                if (filterByPhoneCode.equals("All / None"))
                    byPhCode = true;
                else if (pCodeIdMap.get(filterByPhoneCode).equals(cDetail.getPhoneCode()))
                    byPhCode = true;



                if (byPhCode && byDuration)
                    callDetailList.add(cDetail);
            }

            // Replaces an empty result with one error row, so every path except an I/O failure
            // returns at least one element.
            if(callDetailList.size()<=0) {
                CallDetail temp1 = new CallDetail();
                temp1.setError("No enough data to generate report.");
                callDetailList.add(temp1);
            }
        } catch (IOException e) {
            Log.d("exception io", "exception io:::" + e.getMessage());
        } catch (JsonSyntaxException e) {
            Log.d("exception io3", "exception io:::" + e.getMessage());
            CallDetail temp1 = new CallDetail();
            temp1.setError("No enough data to generate report.Json");
            callDetailList.add(temp1);
        } catch (Exception e) {
            Helper.log("exception io:::" + e.getMessage());
            CallDetail temp1 = new CallDetail();
            temp1.setError("Sorry, can't generate report for this query.");
            callDetailList.add(temp1);
        }

        return callDetailList;
    }


    /**
     * Only the exact text false maps to false; anything else, such as 0 or null, maps to true.
     */
    private boolean stringToBoolean(String str) {
        return "false".equals(str) ? false : true;
    }


}
