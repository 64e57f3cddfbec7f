package com.soltania.twilio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.soltania.twilio.dto.DataQuery;
import com.soltania.twilio.dto.DataSPref;
import com.soltania.twilio.helper.Helper;
import com.soltania.twilio.utility.URLGenerator;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.CallTrackingServer;

/**
 * Runs the app under Robolectric against the stand-in server of stubs/, started once on a free
 * port, with the app's shared state reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	static final String USER = "demo";
	static final String PASSWORD = "demo123";
	static final String PHONE = "15125559999";

	static CallTrackingServer server;

	@Before
	public void resetApp() throws IOException {
		// a fresh server each test, so what one test changes there can't reach another
		server = CallTrackingServer.start(0, Paths.get("stubs/server/sample-data.txt"));
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Helper.callDetails = null;
		Helper.companies = null;
		Helper.listArray = null;
		Helper.phNum = null;
		Helper.phNumPos = -1;
		Helper.assignNum = null;
		Helper.accountSid = null;
		Helper.authToken = null;
		Helper.dialerBool = false;
		Helper.twilioAccountsUrl = server.baseUrl() + "/2010-04-01/Accounts/";
		Helper.geocoderUrl = server.baseUrl() + "/search?q=";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores the settings as SettingsActivity's Save does after the server accepted them. */
	static void saveSettings(String user, String password, boolean autoLogin) {
		DataSPref prefs = new DataSPref(RuntimeEnvironment.getApplication());
		String url = server.baseUrl() + "/api";
		prefs.setUrl(url);
		prefs.setUsername(user);
		prefs.setPassword(password);
		prefs.setPhoneNum(PHONE);
		prefs.setLogin(autoLogin);
		prefs.setMainUrlCompanies(new URLGenerator().getUrl(url, user, password, "companies"));
		prefs.setFirstTime(false);
	}

	/** Loads the account's companies as the Dialer does on start. */
	static void loadCompanies() {
		Helper.companies = new DataQuery().getCompanies(new DataSPref(RuntimeEnvironment.getApplication())
				.getMainUrlCompanies());
	}

	/** Runs the main looper until the condition holds; background threads go on meanwhile. */
	static <T> T waitFor(Supplier<T> condition, String what) {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("Timed out waiting for " + what);
		return null;
	}

	/** The worker threads, named "name", that the sign-in, settings and report screens start. */
	static Set<Thread> workers() {
		Set<Thread> alive = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("name") && thread.isAlive()) {
				alive.add(thread);
			}
		}
		return alive;
	}

	/** Waits for every worker thread started since the given ones to end. */
	static void waitForWorkersToEnd(Set<Thread> before) {
		waitFor(() -> before.containsAll(workers()), "the worker threads to end");
	}

	/** Waits for an alert dialog with the given message to show. */
	static AlertDialog waitForDialog(String message) {
		return waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing()
					&& message.equals(String.valueOf(shadowOf(dialog).getMessage())) ? dialog : null;
		}, "the dialog \"" + message + "\"");
	}

	/** Presses one of ReportList's report buttons and opens the screen it starts. */
	static <T extends Activity> T openFromReportList(int reportButton, Class<T> screen) {
		ReportList reports = Robolectric.buildActivity(ReportList.class).setup().get();
		reports.findViewById(reportButton).performClick();
		return Robolectric.buildActivity(screen, waitForStart(reports, screen)).setup().get();
	}

	/** Waits for the activity to start another screen, and returns that screen's intent. */
	static Intent waitForStart(Activity activity, Class<?> screen) {
		Intent intent = waitFor(() -> shadowOf(activity).getNextStartedActivity(), screen.getSimpleName());
		assertNotNull(intent.getComponent());
		if (!intent.getComponent().getClassName().equals(screen.getName())) {
			fail("Started " + intent.getComponent().getClassName() + " instead of " + screen.getName());
		}
		return intent;
	}
}
