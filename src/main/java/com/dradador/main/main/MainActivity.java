/*
 * Stores a four-digit PIN in the shared preferences file and opens the two other screens. The save
 * button writes the PIN under "password", and the customise button opens
 * ChangeButtonImageActivity. The lock-now button first stores the system screen-off timeout under
 * "current_setting_screen_off" and only then starts UnlockScreenActivity, so the lock screen finds
 * both values in the same file.
 */
package com.dradador.main.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.dradador.keypad.R;
import com.dradador.keypad.UnlockScreenActivity;
import com.dradador.pattern.ChangeButtonImageActivity;

/**
 * The launcher: saves the unlock PIN, opens the customise screen and locks the phone now.
 */
public class MainActivity extends Activity {

	// The same file as UnlockScreenActivity.prefsName: both screens read it.
	public static final String PREFS_NAME = "MY_PREFS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		final EditText pinField = findViewById(R.id.main_pin);
		findViewById(R.id.main_save_pin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lock screen compares exactly 4 digits, so no other PIN could ever unlock it.
				String pin = pinField.getText().toString();
				// matches needs the whole text to be four digits, so "12", "" and "12345" are all
				// refused with a toast and nothing is written, which leaves any earlier PIN in
				// place.
				if (!pin.matches("\\d{4}")) {
					Toast.makeText(MainActivity.this, R.string.main_pin_refused, Toast.LENGTH_SHORT).show();
					return;
				}
				// commit writes synchronously, so a lock started right after this tap already
				// reads the new PIN.
				preferences.edit().putString("password", pin).commit();
				Toast.makeText(MainActivity.this, R.string.main_pin_saved, Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.main_customise).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ChangeButtonImageActivity.class));
			}
		});
		findViewById(R.id.main_lock_now).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept first, because the lock screen shortens the timeout and restores this value
				// after an unlock.
				int timeout = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, UnlockScreenActivity.screenOffTimeout);
				// When the system has no timeout stored, the value saved here is
				// UnlockScreenActivity.screenOffTimeout.
				preferences.edit().putInt("current_setting_screen_off", timeout).commit();
				startActivity(new Intent(MainActivity.this, UnlockScreenActivity.class));
			}
		});
	}
}
