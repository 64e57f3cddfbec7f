/*
 * Keypad screen that builds a number from button presses or a picked contact, then asks a remote
 * REST API to place a call. It posts To, From and a callback Url with HTTP basic auth and shows
 * the status or error parsed from the XML reply. On creation it loads the company list in the
 * background when none is cached or a refresh is flagged; that load checks credentials and sets
 * the caller number in Helper. State is shared through Helper statics (companies, phNum,
 * assignNum, tab flags, account keys), and entered digits live in dialers, mirrored into calledNum
 * with a leading "+". Tab buttons open the report or settings screen and finish this one.
 */
package com.soltania.twilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.soltania.twilio.dto.Company;
import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.dto.PhoneNumber;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.helper.XmlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DialerActivity extends Activity implements View.OnClickListener
{
    ImageButton btn_one;
    ImageButton btn_two;
    ImageButton btn_three;
    ImageButton btn_four;
    ImageButton btn_five;
    ImageButton btn_six;
    ImageButton btn_seven;
    ImageButton btn_eight;
    ImageButton btn_nine;
    ImageButton btn_zero;
    ImageButton btn_star;
    ImageButton btn_hash;
    ImageButton btn_user;
    ImageButton btn_call;
    ImageButton btn_delete;
    Button callerNum;
    Button tabDialer, tabReport, tabSetting;
    /**
     * Request code sent with the contact picker intent and matched again in onActivityResult.
     */
    private final int PICK_CONTACT = 1;
    EditText calledNum;
    /**
     * Shared by UpdateDataTask and the call flow; each assigns a new dialog here, and the call
     * thread dismisses whichever one is current.
     */
    ProgressDialog progDialog;
    private Context context;
    /**
     * One entry per keypad press, in order; set_number caps it at 14 entries and onResume starts
     * it empty again.
     */
    ArrayList<String> dialers;
    /**
     * Created on each call-button press and reused by the call thread's runnables to show an error
     * message or the raw reply.
     */
    AlertDialog validateDialog;
    /**
     * Path and query start appended to the trimmed callback base URL in makeCall, followed by the
     * URL-encoded dialed number.
     */
    private final String saveUrl = "/callback.php?number=";
    String str_no;
    /**
     * Local view of Helper.companies, refreshed after getCompaniesList loads it.
     */
    ArrayList<Company> companies;

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
        finish();
    }

    /**
     * True only when an active network exists and is connected or connecting; getActiveNetworkInfo
     * returns null when there is none, which yields false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Called when the activity is first created.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the feature request; setFeatureInt
        // below then fills the custom title.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.activity_dialer1);

        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(DialerActivity.this, DialerActivity.class));

        // Set custom title
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_title);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView customTitleText = (TextView) findViewById(R.id.labelTitle);
        customTitleText.setText("Dialer");
        customTitleText.setTextSize(20);

        // Kept for UpdateDataTask and the call thread, which use it for the loading dialog and the
        // No Response toast.
        context = this;
        calledNum = (EditText) findViewById(R.id.txt_phone);
        // A null key listener stops keyboard typing, so the field changes only through the keypad,
        // the contact picker and the delete button.
        calledNum.setKeyListener(null);
        calledNum.setTextColor(ColorStateList.valueOf(Color.WHITE));

        dialers = new ArrayList<String>();
        btn_one = (ImageButton) findViewById(R.id.one);
        btn_two = (ImageButton) findViewById(R.id.two);
        btn_three = (ImageButton) findViewById(R.id.three);
        btn_four = (ImageButton) findViewById(R.id.four);
        btn_five = (ImageButton) findViewById(R.id.five);
        btn_six = (ImageButton) findViewById(R.id.six);
        btn_seven = (ImageButton) findViewById(R.id.seven);
        btn_eight = (ImageButton) findViewById(R.id.eight);
        btn_nine = (ImageButton) findViewById(R.id.nine);
        btn_zero = (ImageButton) findViewById(R.id.zero);
        btn_star = (ImageButton) findViewById(R.id.star);
        btn_hash = (ImageButton) findViewById(R.id.hash);
        btn_user = (ImageButton) findViewById(R.id.users);
        btn_call = (ImageButton) findViewById(R.id.call);
        btn_delete = (ImageButton) findViewById(R.id.del);

        btn_one.setOnClickListener(this);
        btn_two.setOnClickListener(this);
        btn_three.setOnClickListener(this);
        btn_four.setOnClickListener(this);
        btn_five.setOnClickListener(this);
        btn_six.setOnClickListener(this);
        btn_seven.setOnClickListener(this);
        btn_eight.setOnClickListener(this);
        btn_nine.setOnClickListener(this);
        btn_zero.setOnClickListener(this);
        btn_star.setOnClickListener(this);
        btn_hash.setOnClickListener(this);
        btn_user.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        btn_delete.setOnClickListener(this);

        tabDialer = (Button) findViewById(R.id.tabDialer);
        tabReport = (Button) findViewById(R.id.tabReport);
        tabSetting = (Button) findViewById(R.id.tabSetting);

        tabReport.setOnClickListener(reportListener);
        tabSetting.setOnClickListener(settingListener);

        // Marks the dialer tab as current: it is disabled so it cannot be pressed again, while the
        // other two tabs lose their background and stay clickable.
        if (Helper.dialerBool == true) {

            Helper.dialerBool = true;
            Helper.reportBool = false;
            Helper.settingBool = false;

            tabDialer.setEnabled(false);
            tabDialer.setTextColor(ColorStateList.valueOf(Color.WHITE));
            tabReport.setEnabled(true);
            tabReport.setBackgroundResource(0);
            tabSetting.setEnabled(true);
            tabSetting.setBackgroundResource(0);

        }

        callerNum = (Button) findViewById(R.id.CallerNo);

        companies = Helper.companies;

        DataSPref dataSPref = new DataSPref(getApplicationContext());

        // Loads companies when none are cached in Helper or a refresh was flagged; otherwise the
        // cached caller number is shown right away.
        if (companies == null
                || (companies != null && dataSPref.isUpdateCompanies())) {

            // make sure we have internet, if not warn the users
            if (isOnline()) {
                UpdateDataTask updateData = new UpdateDataTask();
                updateData.execute("");
                // The refresh flag is cleared as soon as the task is queued, not when loading
                // completes.
                dataSPref.setUpdateCompanies(false);
            } else {
                // Without a network the list cannot load, so the dialog is not cancelable and its
                // OK button closes this activity.
                AlertDialog alertNetDialog = new AlertDialog.Builder(this).create();
                alertNetDialog.setTitle("Error");

                alertNetDialog.setMessage("No Internet Connection.");
                alertNetDialog.setCancelable(false);
                alertNetDialog.setButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertNetDialog.dismiss();
                                DialerActivity.this.finish();
                            }
                        });
                alertNetDialog.show();
            }
        } else {
            callerNum.setText(PhoneNumberUtils.formatNumber(Helper.phNum));
        }

        // open the caller number picker
        callerNum.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // With CLEAR_TOP, if PhoneNumActivity is already in the task, the activities above
                // it are closed rather than another copy being stacked on top.
                Intent intent = new Intent(getApplicationContext(),
                        PhoneNumActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            }
        });

        dataSPref.setForDialer(tabSetting, tabDialer, tabReport);
    }

    protected void onResume()
    {
        super.onResume();
        // Entered digits are dropped on every return to the screen; calledNum is not cleared here,
        // so its text stays until the next keypad press rebuilds it from the empty list.
        dialers = new ArrayList<String>();

        DataSPref dataSPref = new DataSPref(getApplicationContext());

        dataSPref.setForDialer(tabSetting, tabDialer, tabReport);
    }

    /**
     * Runs on the UpdateDataTask worker thread. Stores the app versionCode in
     * Helper.internalVersion (0 if the package lookup fails), validates the saved credentials,
     * then fetches companies and picks the caller number; if validation fails it opens settings
     * with Reason LoginFailed and finishes this screen.
     */
    private void getCompaniesList()
    {
        DataQuery data = new DataQuery();

        DataSPref dataSPref = new DataSPref(getApplicationContext());

        // get the version
        int intVersion = 0;
        try
        {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager().getPackageInfo(
                            getApplicationContext().getPackageName(), 0);
            intVersion = packageInfo.versionCode;

        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        Helper.internalVersion = intVersion;

        // make sure password and username are still valid before loading
        if (LoginActivity.validateCredentials(getApplicationContext(), dataSPref.getUsername(), dataSPref.getPassword(), true))
        {

            Helper.companies = data.getCompanies(dataSPref
                    .getMainUrlCompanies());

            companies = Helper.companies;

            // A null result leaves phNum and assignNum as they were.
            if (Helper.companies != null)
            {

                ArrayList<PhoneNumber> numbers = Helper.companies.get(0)
                        .getNumbers();
                // Any failure reading the first company's first number, such as an empty number
                // list, sets phNum to "0" and drops that company. Example: companies [A with no
                // numbers, B] leaves phNum "0" and the list [B], so assignNum comes from B.
                try
                {
                    Helper.phNum = numbers.get(0).getNumber();

                }
                catch (Exception e)
                {

                    Helper.phNum = "0";
                    Helper.companies.remove(0);

                }

                // After the removal this reads the next company, if one is left.
                if (!Helper.companies.isEmpty())
                    Helper.assignNum = Helper.companies.get(0).getAssignedNumber();

            }

        }
        else
        {
            Intent i = new Intent(this, SettingsActivity.class);
            i.putExtra("Reason", "LoginFailed");
            startActivity(i);
            finish();
        }

    }

    /**
     * Opens the report screen. The Helper flags are set so that a later DialerActivity.onCreate
     * finds dialerBool false and skips its tab styling, and this activity finishes after starting
     * the next one.
     */
    View.OnClickListener reportListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {

            Helper.dialerBool = false;
            Helper.reportBool = true;
            Helper.settingBool = false;

            if (Helper.reportBool == true) {

                tabReport.setEnabled(false);
            }

            tabReport
                    .setTextColor(ColorStateList.valueOf(Color.WHITE));

            tabDialer.setEnabled(true);
            tabDialer.setBackgroundResource(0);

            tabSetting.setEnabled(true);
            tabSetting.setBackgroundResource(0);

            Intent nextScreen = new Intent(DialerActivity.this,
                    ReportList.class);

            startActivity(nextScreen);

            finish();
        }
    };

    /**
     * Same steps as reportListener but for SettingsActivity, leaving settingBool as the only true
     * flag.
     */
    View.OnClickListener settingListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {

            Helper.dialerBool = false;
            Helper.reportBool = false;
            Helper.settingBool = true;

            if (Helper.settingBool == true) {

                tabSetting.setEnabled(false);
            }

            tabSetting
                    .setTextColor(ColorStateList.valueOf(Color.WHITE));

            tabDialer.setEnabled(true);
            tabDialer.setBackgroundResource(0);

            tabReport.setEnabled(true);
            tabReport.setBackgroundResource(0);

            Intent nextScreen = new Intent(DialerActivity.this,
                    SettingsActivity.class);

            startActivity(nextScreen);

            finish();
        }
    };

    /**
     * Routes every registered button by view id: digits, star and hash append to the number, users
     * opens the contacts picker, call places the call, and del removes the last entry.
     */
    public void onClick(View v)
    {

        if (v.getId() == R.id.one)
        {
            set_number("1");
        }
        else if (v.getId() == R.id.two)
        {

            set_number("2");
        }
        else if (v.getId() == R.id.three)
        {

            set_number("3");
        }
        else if (v.getId() == R.id.four)
        {

            set_number("4");
        }
        else if (v.getId() == R.id.five)
        {

            set_number("5");
        }
        else if (v.getId() == R.id.six)
        {

            set_number("6");
        }
        else if (v.getId() == R.id.seven)
        {

            set_number("7");
        }
        else if (v.getId() == R.id.eight)
        {

            set_number("8");
        }
        else if (v.getId() == R.id.nine)
        {

            set_number("9");
        }
        else if (v.getId() == R.id.zero)
        {

            set_number("0");
        }
        else if (v.getId() == R.id.star)
        {

            set_number("*");
        }
        else if (v.getId() == R.id.hash)
        {

            set_number("#");
        }
        else if (v.getId() == R.id.users)
        {

            Intent intentContact = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);

            startActivityForResult(intentContact, PICK_CONTACT);
        }
        else if (v.getId() == R.id.call)
        {

            // Built before the empty check so the same dialog serves both the empty-number error
            // and the messages posted later from the call thread.
            validateDialog = new AlertDialog.Builder(this).create();
            validateDialog.setTitle("Error");

            validateDialog.setButton("OK",
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            validateDialog.dismiss();
                        }
                    });
            // Only an empty field is rejected here; the length and content of the number are not
            // checked.
            if (calledNum.getText().toString().equals(""))
            {
                validateDialog.setMessage("Please enter contact number.");
                validateDialog.show();
            }
            else
            {

                // Shown before the thread starts; the thread dismisses it in each branch and
                // checks again at the end.
                progDialog = ProgressDialog.show(this, "", "Calling...", true);

                // The network request runs on this thread instead of the UI thread; run is
                // overridden, so the body below takes the place of HandlerThread's own looper
                // setup.
                HandlerThread handlerThread = new HandlerThread("name")
                {

                    public void run()
                    {

                        // Gives this thread a Looper, which Toast.makeText on this thread needs;
                        // Looper.loop at the end then processes the toasts queued here.
                        Looper.prepare();

                        final String rawResponse = makeCall();

                        // makeCall returns an empty string when the request failed, so that case
                        // shows No Response instead of being parsed.
                        if (rawResponse.length() != 0)
                        {

                            final String KEY_RESPONSE = "TwilioResponse";

                            XmlParser xmlParser = new XmlParser();
                            Document doc = xmlParser.getDomElement(rawResponse); // getting
                            // DOM
                            // element

                            NodeList response = doc
                                    .getElementsByTagName(KEY_RESPONSE);
                            // The branch is chosen from the raw text, not from the element, so the
                            // tags must be adjacent with no whitespace: "<TwilioResponse><Call>"
                            // gives the Status toast, "<TwilioResponse><RestException>" gives the
                            // Message dialog, and anything else shows the whole reply.
                            for (int i = 0; i < response.getLength(); i++)
                            {

                                Element e = (Element) response.item(i);

                                // This part needs to be changed if the
                                // response
                                // from
                                // twilio
                                // changes, we only handle the two possible
                                // outcomes. Basically cater for the
                                // possibility that the xml string will show
                                // <message>
                                if (rawResponse.contains("<TwilioResponse><Call>"))
                                {

                                    String status = xmlParser.getValue(e,
                                            "Status");

                                    progDialog.dismiss();
                                    Toast.makeText(getApplicationContext(),
                                            status, Toast.LENGTH_LONG).show();
                                }
                                else if (rawResponse
                                        .contains("<TwilioResponse><RestException>"))
                                {

                                    final String message = xmlParser.getValue(
                                            e, "Message");

                                    progDialog.dismiss();
                                    // Dialogs must be shown from the UI thread, so the message is
                                    // handed over with runOnUiThread.
                                    runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            validateDialog.setMessage(message);
                                            validateDialog.show();
                                        }
                                    });

                                }
                                else
                                {
                                    // this is for a number that is not in
                                    // call
                                    // status but pending or another one.
                                    progDialog.dismiss();
                                    runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {
                                            validateDialog
                                                    .setMessage(rawResponse);
                                            validateDialog.show();
                                        }
                                    });

                                }

                            }

                        }
                        else
                        {
                            Toast.makeText(context, "No Response!",
                                    Toast.LENGTH_LONG).show();

                        }
                        // Covers a reply with no TwilioResponse element, where the loop body never
                        // ran, and the empty-reply case.
                        if (progDialog.isShowing())
                        {
                            progDialog.dismiss();
                        }

                        Looper.loop();

                    }
                };

                handlerThread.start();

            }
        }
        else if (v.getId() == R.id.del)
        {
            del_number();
        }

    }

    /**
     * Shows a non-cancelable loading dialog, runs getCompaniesList off the UI thread, then on the
     * UI thread writes the formatted caller number and closes the dialog; the String result is
     * always null and unused.
     */
    private class UpdateDataTask extends AsyncTask<String, ProgressDialog, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDialog = ProgressDialog.show(context, null, "Loading... ", true, false);
        }

        protected String doInBackground(String... args) {
            getCompaniesList();
            return null;
        }

        @Override
        protected void onPostExecute(String page) {
            try
            {
                // Any formatting failure is swallowed so the loading dialog below is still
                // dismissed.
                callerNum.setText(PhoneNumberUtils.formatNumber(Helper.phNum));
            }
            catch (Exception e)
            {
                // if there is no pim catch this as exception
            }
            progDialog.dismiss();
        }
    }

    /**
     * Appends one symbol while the list holds 13 or fewer, so at most 14 are kept and later
     * presses are ignored. The display is rebuilt from the whole list, e.g. ["4","4"] plus "2"
     * shows "+442".
     */
    public void set_number(String str)
    {
        if (dialers.size() <= 13)
        {
            dialers.add(str);
            String disp_num = "";
            for (Iterator<String> iterator = dialers.iterator(); iterator
                    .hasNext(); )
            {
                disp_num = disp_num + iterator.next();
            }
            calledNum.setText("+" + disp_num);
        }
    }

    /**
     * Removes the last symbol and rebuilds the display; when the list is already empty or becomes
     * empty, the field is cleared instead. Example: ["4","2"] becomes ["4"] and shows "+4".
     */
    public void del_number()
    {

        if (dialers.size() == 0)
        {
            calledNum.setText("");
        }
        else
        {
            dialers.remove(dialers.size() - 1);
            String disp_num = "";
            for (Iterator<String> iterator = dialers.iterator(); iterator
                    .hasNext(); )
            {
                disp_num = disp_num + iterator.next();
            }
            calledNum.setText("+" + disp_num);

            // Rebuilding from an empty list would leave a bare "+", so the text is cleared.
            if (dialers.size() < 1)
            {
                calledNum.setText("");

            }

        }

    }

    /**
     * POSTs a call request to the accounts URL plus accountSid plus "/Calls", authenticated with
     * accountSid and authToken, and returns the reply body with each line ended by "\n". Any
     * failure is logged and yields whatever was read so far, normally an empty string.
     */
    public String makeCall()
    {

        // Create a new HttpClient and Post Header
        StringBuffer stringBuffer = new StringBuffer("");
        BufferedReader bufferedReader = null;
        try
        {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost();
            httppost.setURI(new URI(Helper.twilioAccountsUrl + Helper.accountSid + "/Calls"));
            // BasicScheme.authenticate builds the Authorization header directly, so the
            // credentials go out on the first request without waiting for a challenge.
            Header bs = BasicScheme.authenticate(new UsernamePasswordCredentials(
                    Helper.accountSid, Helper.authToken), "UTF-8", false);
            httppost.addHeader(bs);
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    3);

            String assignedNum = Helper.assignNum;

            DataSPref dataSPref = new DataSPref(getApplicationContext());

            // To is the phone number stored in preferences with "+" prefixed, and From is the
            // caller number picked from the companies; the dialed number travels only inside the
            // callback Url below.
            nameValuePairs.add(new BasicNameValuePair("To", "+" + dataSPref.getPhoneNum()));
            nameValuePairs.add(new BasicNameValuePair("From", Helper.phNum));

            // callback for caller id

            // to avoid any problem we check if they added /api and replace
            // this empty
            String callbackURL = dataSPref.getUrl();
            // Trims the base URL so saveUrl joins it with a single slash: "base/api" and "base/"
            // both become "base".
            if (callbackURL.endsWith("/api"))
            {
                callbackURL = callbackURL.substring(0, callbackURL.length() - 4);
            }
            if (callbackURL.endsWith("/"))
            {
                callbackURL = callbackURL.substring(0, callbackURL.length() - 1);
            }
            // The dialed number loses its "+", for example "+4420" becomes "number=4420"; the
            // number and user name are URL-encoded, so a "#" stays part of the number.
            nameValuePairs.add(new BasicNameValuePair("Url", callbackURL + saveUrl + URLEncoder.encode(calledNum.getText().toString().replace("+", ""), "UTF-8") + "&userid=" + URLEncoder.encode(dataSPref.getUsername(), "UTF-8")));
            // Sends the three pairs as a form-encoded body, so the Url value, already encoded in
            // parts, is encoded again as a whole.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // The whole body is read before returning; the finally block closes the reader, which
            // also covers a failure partway through reading.
            InputStream inputStream = httpclient.execute(httppost).getEntity().getContent();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                stringBuffer.append(line + "\n");
            }

        }
        catch (Exception e)
        {
            Log.e("ACTApp", Log.getStackTraceString(e));
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Handles only the contact picker; a null data Intent, as when the picker returns without a
     * selection, shows a toast instead.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        switch (reqCode)
        {
            case (PICK_CONTACT):
                if (data != null)
                {
                    getContactInfo(data);
                }
                else
                {
                    Toast.makeText(getApplicationContext(),
                            "No Contact Selected", Toast.LENGTH_LONG).show();
                }

                break;
        }

    }

    /**
     * Reads the picked contact and, if it has a phone number, writes each of its numbers into
     * calledNum in turn, so the last one returned wins. The dialers list is left unchanged, so a
     * later keypad press rebuilds the field from that list and replaces the contact's number.
     */
    protected void getContactInfo(Intent intent)
    {
        // managedQuery ties this cursor to the activity's lifecycle, so only the phones cursor
        // below is closed explicitly.
        Cursor cur = managedQuery(intent.getData(), null, null, null, null);
        while (cur.moveToNext())
        {
            String id = cur.getString(cur
                    .getColumnIndex(ContactsContract.Contacts._ID));

            String hasPhone = cur.getString(cur
                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            // HAS_PHONE_NUMBER holds "1" when the contact has at least one number; it is mapped to
            // a boolean string and parsed back.
            if (hasPhone.equalsIgnoreCase("1"))
            {
                hasPhone = "true";
            }
            else
            {
                hasPhone = "false";
            }

            if (Boolean.parseBoolean(hasPhone))
            {
                Cursor phones = getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = " + id, null, null);
                while (phones.moveToNext())
                {

                    String number = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    number = Helper.formatNumberForCall(number);

                    // Example: a formatted "4420" becomes "+4420", while "+4420" is kept as it is.
                    if (!number.startsWith("+"))
                    {

                        // non-international format, prefix with +
                        number = "+" + number;

                    }

                    calledNum.setText(number);

                }
                phones.close();
            }

        }
    }

}
