/*
 * Exercises ChangeButtonImageActivity under Robolectric with native graphics, reading results from
 * the views and from the preferences file the activity writes. Pictures are real files written
 * with ImageIO, so decoding yields known widths. Picker and cropper results are fed back through
 * ShadowActivity, and dialogs are answered through ShadowDialog. Several tests call open() again
 * to show that a setting survives in a new activity, because preferences written by the first
 * instance stay for the rest of the test.
 */
package com.dradador.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradador.main.main.MainActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeButtonImageActivityTest {

	private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
			.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);

	/**
	 * SLOTS[n] is the image view of slot n, for n from 0 to 9.
	 */
	private static final int[] SLOTS = { R.id.slot_btn_0, R.id.slot_btn_1, R.id.slot_btn_2, R.id.slot_btn_3,
			R.id.slot_btn_4, R.id.slot_btn_5, R.id.slot_btn_6, R.id.slot_btn_7, R.id.slot_btn_8, R.id.slot_btn_9 };

	private ChangeButtonImageActivity open(Intent intent) {
		return Robolectric.buildActivity(ChangeButtonImageActivity.class, intent).setup().get();
	}

	private ChangeButtonImageActivity open() {
		return open(new Intent(RuntimeEnvironment.getApplication(), ChangeButtonImageActivity.class));
	}

	/** A real PNG (or JPEG) file of the given size. */
	private static File picture(String name, int width, int height) throws Exception {
		// The format name is the last three letters of the file name, so "slot1.png" is written as
		// PNG and "device.jpg" as JPEG. The pixels are all black, because only the size matters.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.substring(name.length() - 3), file);
		return file;
	}

	private static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static Drawable slot(Activity activity, int n) {
		return ((ImageView) activity.findViewById(SLOTS[n])).getDrawable();
	}

	private static int backgroundWidth(Activity activity) {
		// The background's width tells which picture was loaded: 180 means the bundled a1.jpg.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.keypadActivityBackgroundImage)).getDrawable())
				.getBitmap().getWidth();
	}

	@Test
	public void opensWithTitleBackgroundDateClockTextAndTenSlots() {
		ChangeButtonImageActivity activity = open();
		assertEquals(activity.getString(R.string.app_name_zipolove_keypad), activity.getActionBar().getTitle());
		assertEquals(180, backgroundWidth(activity)); // wallpaper/a1.jpg
		assertEquals(new SimpleDateFormat("EEE, yyyy MMM dd").format(new Date()),
				((TextView) activity.findViewById(R.id.keyguard_date)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.keyguard_clock).getVisibility());
		assertEquals(activity.getString(R.string.key_custom_default),
				((TextView) activity.findViewById(R.id.keyguard_custom_text)).getText().toString());
		for (int n = 1; n <= 9; n++) {
			// Slots 1 to 9 are looked up by the drawable name zl_home_btn_n; slot 0 is not
			// checked.
			assertEquals(activity.getResources().getIdentifier("zl_home_btn_" + n, "drawable", activity.getPackageName()),
					resourceOf(slot(activity, n)));
		}
		// Ten colon-separated entries, where None means the slot keeps its default drawable.
		assertEquals("None:None:None:None:None:None:None:None:None:None", preferences.getString("list_image_btns", null));
	}

	@Test
	public void savedListDrawsPresentFilesAndFallsBackForMissingOnes() throws Exception {
		File present = picture("slot1.png", 40, 40);
		// Entry n-1 holds slot n. The existing file fills slot 1 at its own 40 px width, while the
		// missing path for slot 2 falls back to zl_home_btn_2.
		preferences.edit().putString("list_image_btns",
				present.getPath() + ":/gone/slot2.png:None:None:None:None:None:None:None:None").commit();
		ChangeButtonImageActivity activity = open();
		assertEquals(40, slot(activity, 1).getIntrinsicWidth());
		assertEquals(R.drawable.zl_home_btn_2, resourceOf(slot(activity, 2)));
	}

	@Test
	public void pickedImageIsCroppedSavedAndShownAgainOnReopening() throws Exception {
		ChangeButtonImageActivity activity = open();
		ShadowActivity screen = shadowOf(activity);
		// Tapping the slot's layout asks for a picture with request code 3, the same as the slot
		// number.
		activity.findViewById(R.id.slot_bnt_3_layout).performClick();
		ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
		assertEquals(3, pick.requestCode);
		screen.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture("picked.png", 300, 200))));
		// Accepting the picture starts the cropper with request code 13, told to write to
		// lockscreen_3.png in external storage.
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals(13, crop.requestCode);
		// The cropper writes its square result to the file it was given.
		Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
		File cropped = new File(Environment.getExternalStorageDirectory(), "zipo_love_keypad/lockscreen_3.png");
		assertEquals(cropped.getPath(), output.getPath());
		picture("cropped.png", 100, 100).renameTo(cropped);
		screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
		// The cropped file lands in entry 2 and shows at 100 px, both now and after reopening.
		assertEquals(cropped.getPath(), preferences.getString("list_image_btns", "").split(":")[2]);
		assertEquals(100, slot(activity, 3).getIntrinsicWidth());
		assertEquals(100, slot(open(), 3).getIntrinsicWidth());
	}

	@Test
	public void cropResultInTheLaunchIntentSetsThatSlot() throws Exception {
		File file = picture("slot5.png", 60, 60);
		// The launch extras number_btn_crop and img_direction_after_crop set slot 5 from the file
		// without any picker result.
		ChangeButtonImageActivity activity = open(new Intent(RuntimeEnvironment.getApplication(),
				ChangeButtonImageActivity.class).putExtra("number_btn_crop", 5).putExtra("img_direction_after_crop", file.getPath()));
		assertEquals(60, slot(activity, 5).getIntrinsicWidth());
		assertEquals(file.getPath(), preferences.getString("list_image_btns", "").split(":")[4]);
	}

	@Test
	public void backOpensTheMainScreen() {
		ChangeButtonImageActivity activity = open();
		activity.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backgroundComesFromAssetThenDeviceFileThenFallsBackToA1() throws Exception {
		// An asset name alone loads that asset at 180 px. An empty asset name with a readable
		// device file loads the device file at 120 px. A device file that cannot be read brings
		// back a1.jpg.
		preferences.edit().putString("imagebackground", "a1.jpg").commit();
		assertEquals(180, backgroundWidth(open()));
		preferences.edit().putString("imagebackground", "")
				.putString("deviceimagebackground", picture("device.jpg", 120, 160).getPath()).commit();
		assertEquals(120, backgroundWidth(open()));
		preferences.edit().putString("deviceimagebackground", "/gone/device.jpg").commit();
		assertEquals(180, backgroundWidth(open()));
	}

	/** Whether the slot is drawn at that fraction of its width and height, or masked there. */
	private static boolean drawnAt(Activity activity, int n, float x, float y) {
		View slot = activity.findViewById(SLOTS[n]);
		// The slot is drawn at its laid-out size, so x and y are fractions of that size.
		Bitmap bitmap = Bitmap.createBitmap(slot.getWidth(), slot.getHeight(), Bitmap.Config.ARGB_8888);
		slot.draw(new Canvas(bitmap));
		// Alpha above 0 means drawn. For a circle filling the slot, (0.2, 0.2) lies 0.42 of the
		// width from the centre, inside the 0.5 radius, and (0.1, 0.1) lies 0.57 away, outside.
		// For a diamond, |0.2-0.5| + |0.2-0.5| = 0.6 is beyond 0.5, so that point is masked.
		return Color.alpha(bitmap.getPixel((int) (x * slot.getWidth()), (int) (y * slot.getHeight()))) > 0;
	}

	@Test
	public void shapeButtonSavesItsTypeAndMasksEverySlot() {
		ChangeButtonImageActivity activity = open();
		assertTrue(drawnAt(activity, 0, 0.2f, 0.2f) && !drawnAt(activity, 0, 0.1f, 0.1f)); // circle
		// shapeButton5 saves type 5 and redraws all ten slots at once, and a new activity reads
		// the type back.
		activity.findViewById(R.id.shapeButton5).performClick();
		assertEquals(5, preferences.getInt("KEY_SHAPE_TYPE", 0));
		for (int n = 0; n <= 9; n++) {
			assertFalse(drawnAt(activity, n, 0.2f, 0.2f)); // diamond
		}
		assertFalse(drawnAt(open(), 4, 0.2f, 0.2f));
		activity.findViewById(R.id.shapeButton3).performClick();
		// The rounded mask draws at 0.1 but cuts the corner at 0.03, while the square also draws
		// the corner.
		assertTrue(drawnAt(activity, 7, 0.1f, 0.1f) && !drawnAt(activity, 7, 0.03f, 0.03f)); // rounded
		activity.findViewById(R.id.shapeButton4).performClick();
		assertTrue(drawnAt(activity, 7, 0.03f, 0.03f)); // square
	}

	/** Taps the view, fills the appearance dialog and presses OK. */
	private static void editAppearance(Activity activity, int viewId, String size, int colour, String text, boolean shown) {
		activity.findViewById(viewId).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// android.R.id.custom holds the form as its first child. The form's children come in the
		// order AppearanceEditorDialog adds them: size and colour, then text and checkbox for the
		// custom text only.
		ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(size);
		((Spinner) form.getChildAt(1)).setSelection(colour);
		// A null text leaves those two fields alone, as for the clock and date, which do not have
		// them.
		if (text != null) {
			((EditText) form.getChildAt(2)).setText(text);
			((CheckBox) form.getChildAt(3)).setChecked(shown);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asserts the view's text size in sp and its colour. */
	private static void assertLook(Activity activity, int viewId, float size, int colour) {
		TextView view = activity.findViewById(viewId);
		// Pixels divided by scaledDensity give sp, compared within 0.01.
		assertEquals(size, view.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
		assertEquals(colour, view.getCurrentTextColor());
	}

	@Test
	public void clockAndDateLooksAreAppliedAndKept() {
		ChangeButtonImageActivity activity = open();
		// Colour positions follow COLOURS in the dialog: 1 is red, 3 is blue and 4 is yellow.
		editAppearance(activity, R.id.keyguard_clock, "50", 1, null, true);
		editAppearance(activity, R.id.keyguard_date, "30", 3, null, true);
		assertLook(activity, R.id.keyguard_clock, 50, Color.RED);
		// A new activity reads both looks from the saved keys.
		ChangeButtonImageActivity reopened = open();
		assertLook(reopened, R.id.keyguard_clock, 50, Color.RED);
		assertLook(reopened, R.id.keyguard_date, 30, Color.BLUE);
	}

	@Test
	public void customTextWordsLookAndVisibilityAreAppliedAndKept() {
		ChangeButtonImageActivity activity = open();
		editAppearance(activity, R.id.keyguard_custom_text, "40", 4, "Hello", false);
		// Unchecking visibility hides the text at once and also after reopening.
		assertEquals(View.GONE, activity.findViewById(R.id.keyguard_custom_text).getVisibility());
		ChangeButtonImageActivity reopened = open();
		assertLook(reopened, R.id.keyguard_custom_text, 40, Color.YELLOW);
		assertEquals("Hello", ((TextView) reopened.findViewById(R.id.keyguard_custom_text)).getText().toString());
		assertEquals(View.GONE, reopened.findViewById(R.id.keyguard_custom_text).getVisibility());
	}

	@Test
	public void emptySizeKeepsTheSize() {
		ChangeButtonImageActivity activity = open();
		// An empty size keeps the default 20 sp and writes no size key, while the red colour is
		// still applied.
		editAppearance(activity, R.id.keyguard_date, "", 1, null, true);
		assertLook(activity, R.id.keyguard_date, 20, Color.RED);
		assertFalse(preferences.contains("KEY_DATE_TEXT_SIZE"));
	}

	private void saveCustomisation() throws Exception {
		// Saves a custom slot 1 and a 50 sp red clock, so that a reset has something to undo.
		preferences.edit().putString("list_image_btns",
				picture("slot1.png", 40, 40).getPath() + ":None:None:None:None:None:None:None:None:None")
				.putInt("KEY_CLOCK_TEXT_SIZE", 50).putInt("KEY_CLOCK_TEXT_COLOR", Color.RED).commit();
	}

	private static void answerReset(Activity activity, int button) {
		// The reset button opens a confirmation, and the chosen button is pressed; the looper is
		// then idled so that its action runs.
		activity.findViewById(R.id.dialerBtnResetImage).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void resetCancelledChangesNothing() throws Exception {
		saveCustomisation();
		ChangeButtonImageActivity activity = open();
		answerReset(activity, AlertDialog.BUTTON_NEGATIVE);
		assertNotEquals(-1, preferences.getString("list_image_btns", "").indexOf("slot1.png"));
		assertEquals(50, preferences.getInt("KEY_CLOCK_TEXT_SIZE", 0));
		// Cancelling leaves the slot file and the clock size in place and starts no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resetConfirmedRestoresTheDefaultsAndOpensTheScreenAnew() throws Exception {
		saveCustomisation();
		ChangeButtonImageActivity activity = open();
		answerReset(activity, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Confirming finishes this screen and starts it again; the new copy shows the default slot
		// drawable and a 35 sp white clock.
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChangeButtonImageActivity.class.getName(), again.getComponent().getClassName());
		ChangeButtonImageActivity reopened = open(again);
		assertEquals(R.drawable.zl_home_btn_1, resourceOf(slot(reopened, 1)));
		assertLook(reopened, R.id.keyguard_clock, 35, Color.WHITE);
	}
}
