/*
 * Checks that each of the three tabbed screens, Dialer, Report list and Settings, opens the other
 * two through its tabs. Settings are saved first so the screens start with an account.
 */
package com.soltania.twilio;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabsTest extends AppTestCase {

	/**
	 * Builds the screen fresh, clicks the tab and waits until the target activity is started.
	 */
	private void assertTabOpens(Class<? extends Activity> screen, int tab, Class<?> target) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		activity.findViewById(tab).performClick();
		waitForStart(activity, target);
	}

	@Test
	public void eachTabOpensItsScreen() {
		saveSettings(USER, PASSWORD, true);
		assertTabOpens(DialerActivity.class, R.id.tabReport, ReportList.class);
		assertTabOpens(DialerActivity.class, R.id.tabSetting, SettingsActivity.class);
		assertTabOpens(ReportList.class, R.id.tabDialer, DialerActivity.class);
		assertTabOpens(ReportList.class, R.id.tabSetting, SettingsActivity.class);
		assertTabOpens(SettingsActivity.class, R.id.tabDialer, DialerActivity.class);
		assertTabOpens(SettingsActivity.class, R.id.tabReport, ReportList.class);
	}
}
