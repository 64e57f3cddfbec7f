package com.soltania.twilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would, at its launcher LoginActivity, follows it to the screen it
 * hands over to and prints that screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
		TextView title = (TextView) screen.findViewById(R.id.labelTitle);
		System.out.println("The app opened " + screen.getClass().getSimpleName() + ", titled \""
				+ title.getText() + "\"");
	}
}
