/*
 * Checks each launcher button through Robolectric. The PIN field and save button are checked
 * against the stored password and the latest toast, and customise and lock-now against the next
 * started activity. Robolectric gives each test a fresh application, so preferences start empty.
 */
package com.dradador.main.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.dradador.keypad.R;
import com.dradador.keypad.UnlockScreenActivity;
import com.dradador.pattern.ChangeButtonImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	/**
	 * Types the text, taps save and returns what is stored under "password", or null when nothing
	 * was saved.
	 */
	private String savedPin(String typed) {
		((EditText) activity.findViewById(R.id.main_pin)).setText(typed);
		activity.findViewById(R.id.main_save_pin).performClick();
		return activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("password", null);
	}

	@Test
	public void savesAFourDigitPin() {
		assertEquals("1234", savedPin("1234"));
		assertEquals(activity.getString(R.string.main_pin_saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesAPinOfAnotherLength() {
		// Only the first refusal checks the toast; the empty and five-digit tries only check that
		// nothing was stored.
		assertEquals(null, savedPin("12"));
		assertEquals(activity.getString(R.string.main_pin_refused), ShadowToast.getTextOfLatestToast());
		assertEquals(null, savedPin(""));
		assertEquals(null, savedPin("12345"));
	}

	@Test
	public void customiseOpensTheCustomiseScreen() {
		activity.findViewById(R.id.main_customise).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChangeButtonImageActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void lockNowKeepsTheTimeoutThenLocks() {
		// The timeout is set first so that lock-now has a known value to keep.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		activity.findViewById(R.id.main_lock_now).performClick();
		assertEquals(60000, activity.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("current_setting_screen_off", 0));
		// The lock screen is only started here, not built, so it does not run in this test.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnlockScreenActivity.class.getName(), started.getComponent().getClassName());
	}
}
