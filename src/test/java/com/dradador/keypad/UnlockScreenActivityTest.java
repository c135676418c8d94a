/*
 * Drives UnlockScreenActivity under Robolectric with shadowed telephony, connectivity, battery and
 * vibrator services. Before each test, the PIN 1234 and a 60000 ms timeout are stored in the lock
 * screen's preferences and in the system setting. Each test then builds the activity and taps
 * keypad buttons by their digit text, idling the main looper so that posted work runs. It then
 * checks icons by the resource they were created from, along with the system timeout and the
 * counters kept in a second preferences file.
 */
package com.dradador.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.main.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnlockScreenActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The unlock and banner counters asserted below are read from this file, which is separate
	 * from the PIN file.
	 */
	private final SharedPreferences counters = app.getSharedPreferences("hpv.main.preferences", Context.MODE_PRIVATE);

	@Before
	public void savePinAndTimeout() {
		app.getSharedPreferences(UnlockScreenActivity.prefsName, Context.MODE_PRIVATE).edit()
				.putString("password", "1234").putInt("current_setting_screen_off", 60000).commit();
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
	}

	private UnlockScreenActivity activity;

	private void lock() {
		// setup takes the activity through create, start and resume, so its screen is already
		// shown when this returns.
		activity = Robolectric.buildActivity(UnlockScreenActivity.class).setup().get();
	}

	private void press(String digits) {
		ViewGroup keypad = activity.contentView.findViewById(R.id.keypad_layout_id);
		for (char digit : digits.toCharArray()) {
			for (int i = 0; i < keypad.getChildCount(); i++) {
				// Every child whose text is the digit is clicked, and a digit with no matching
				// button is skipped without error.
				if (((TextView) keypad.getChildAt(i)).getText().equals(String.valueOf(digit))) {
					keypad.getChildAt(i).performClick();
				}
			}
			// The looper is idled once per digit so that work posted by each tap runs before the
			// next tap.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private int shownResource(int imageViewId) {
		return shadowOf(((ImageView) activity.contentView.findViewById(imageViewId)).getDrawable())
				.getCreatedFromResId();
	}

	private int timeout() {
		// Returns 0 when the setting was never written.
		return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
	}

	@Test
	public void locksWithCarrierWifiAndBackgroundAndShortensTheTimeout() {
		// These are set before lock() so that the values are in place when the screen is built;
		// the operator name is expected back upper-cased.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		lock();
		View screen = activity.contentView;
		// A non-null parent means the lock view was attached when the activity opened.
		assertNotNull(screen.getParent());
		assertEquals("CARRIER", ((TextView) screen.findViewById(R.id.txt_network_provider)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.img_wifi).getVisibility());
		assertEquals(R.drawable.oga_s002_bg, shadowOf(screen.findViewById(R.id.choo_unlock).getBackground()).getCreatedFromResId());
		// Locking replaces the 60000 ms set in @Before with UnlockScreenActivity.screenOffTimeout.
		assertEquals(UnlockScreenActivity.screenOffTimeout, timeout());
	}

	@Test
	public void pinSavedOnTheMainScreenUnlocksAndRestoresTheTimeout() {
		// Goes through MainActivity so that the PIN and the kept timeout come from its buttons,
		// overwriting the 1234 stored in @Before.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.main_pin)).setText("2580");
		main.findViewById(R.id.main_save_pin).performClick();
		main.findViewById(R.id.main_lock_now).performClick();
		// The lock screen is built from the intent that MainActivity started.
		ActivityController<UnlockScreenActivity> controller = Robolectric.buildActivity(UnlockScreenActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		activity = controller.get();
		View screen = activity.contentView;
		press("2580");
		assertTrue(activity.isFinishing());
		// Destroying the activity detaches its view, which the null parent then checks.
		controller.pause().stop().destroy();
		assertNull(screen.getParent());
		assertEquals("unlock", counters.getString("current_state", null));
		assertEquals(1, counters.getInt("count_unlock", 0));
		assertTrue(counters.contains("recent_unlock"));
		// The kept 60000 is written back to the system setting after the unlock.
		assertEquals(60000, timeout());
	}

	@Test
	public void wrongPinVibratesShakesAndClearsThenTheRightOneUnlocks() {
		lock();
		// Three digits leave the fourth dot black. The fourth, wrong digit turns it amber,
		// vibrates for 200 ms and starts an animation on the keypad.
		press("999");
		assertEquals(R.drawable.black_dot, shownResource(R.id.pin_dot_4));
		press("9");
		assertEquals(R.drawable.amber_dot, shownResource(R.id.pin_dot_4));
		assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertFalse(shadowOf((View) activity.contentView.findViewById(R.id.keypad_layout_id)).getAnimations().isEmpty());
		// 220 ms of looper time lets the posted reset run, so the dots go back to black and the
		// hint is hidden; the stored 1234 then unlocks.
		ShadowLooper.idleMainLooper(220, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.black_dot, shownResource(R.id.pin_dot_1));
		assertEquals(View.GONE, activity.contentView.findViewById(R.id.pin_hint).getVisibility());
		press("1234");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void batteryTextAndIconFollowLevelAndCharging() {
		lock();
		// Level 42 while charging shows the ic_battery_55_b icon.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("42%", ((TextView) activity.contentView.findViewById(R.id.txt_battery)).getText().toString());
		assertEquals(R.drawable.ic_battery_55_b, shownResource(R.id.img_battery));
		// The receiver listens once; unplugging registers it again.
		app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		// Level 100 while discharging shows the full icon.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.ic_battery_full, shownResource(R.id.img_battery));
	}

	@Test
	public void signalStrengthSetsTheSignalIcon() {
		lock();
		// An RSSI of -95 dBm on a GSM cell maps to the normal signal icon.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
				SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.<CellSignalStrength>asList(
						CellSignalStrengthGsmBuilder.newBuilder().setRssi(-95).build())).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.ic_signal_normal, shownResource(R.id.img_network));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void bannerShowsAfter500UnlocksAndOpeningItIsRecorded() {
		// The counter starts at 500 so that the banner shows on this lock, and the qualifiers fix
		// a 480 by 800 dp display.
		counters.edit().putInt("count_unlock", 500).commit();
		lock();
		View banner = activity.contentView.findViewById(R.id.adView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertTrue(counters.contains("recent_open_banner"));
	}
}
