/*
 * Builds a small form in code, fills it from the chosen view's current look, and writes back only
 * when OK is pressed. The target number picks both the view and the preference key prefix, so the
 * saved keys are the prefix plus SIZE or COLOR, for instance KEY_DATE_TEXT_SIZE. The words field
 * and the visibility box are added, and later read, only for target 3.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradador.keypad.R;

/**
 * Changes the text size and colour of the clock (target 1), the date (2) or the custom text (3),
 * and for the custom text its words and whether it shows. OK saves the keys that
 * ChangeButtonImageActivity.onCreate reads and applies them at once; Cancel changes nothing.
 */
public class AppearanceEditorDialog {

	// In the order of R.array.appearance_colour_names.
	private static final int[] COLOURS = { Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.BLACK };

	public AppearanceEditorDialog(Activity activity, final int target, SharedPreferences preferences,
			final SharedPreferences.Editor editor, TextView dateText, DigitalClock clockText, TextView customText) {
		// Any target other than 1 or 2 selects the custom text.
		final TextView view = target == 1 ? clockText : target == 2 ? dateText : customText;
		final String key = target == 1 ? "KEY_CLOCK_TEXT_" : target == 2 ? "KEY_DATE_TEXT_" : "KEY_CUSTOM_TEXT_";
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText size = new EditText(activity);
		size.setHint(R.string.appearance_size);
		size.setInputType(InputType.TYPE_CLASS_NUMBER);
		// getTextSize is in pixels, so dividing by scaledDensity gives back sp: 40 px at a scaled
		// density of 2 shows as 20.
		size.setText(String.valueOf(Math.round(view.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity)));
		form.addView(size);
		final Spinner colour = new Spinner(activity);
		colour.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item,
				activity.getResources().getStringArray(R.array.appearance_colour_names)));
		// A colour that is not in COLOURS matches no entry, so the spinner stays on its first
		// entry, white, and OK would then save white.
		for (int i = 0; i < COLOURS.length; i++) {
			if (COLOURS[i] == view.getCurrentTextColor()) {
				colour.setSelection(i);
			}
		}
		form.addView(colour);
		final EditText text = new EditText(activity);
		final CheckBox visible = new CheckBox(activity);
		if (target == 3) {
			text.setHint(R.string.appearance_text);
			text.setText(view.getText());
			form.addView(text);
			visible.setText(R.string.appearance_visible);
			visible.setChecked(view.getVisibility() == View.VISIBLE);
			form.addView(visible);
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.appearance_title)
				.setView(form)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// setTextSize with a bare number takes sp, the same unit the field was
							// filled in, so pressing OK on an untouched whole-sp size keeps it.
							int textSize = Integer.parseInt(size.getText().toString());
							editor.putInt(key + "SIZE", textSize);
							view.setTextSize(textSize);
						} catch (NumberFormatException e) {
							// An empty or non-numeric size keeps the size as it was.
						}
						// The colour is always saved, even when the size was refused.
						int textColour = COLOURS[colour.getSelectedItemPosition()];
						editor.putInt(key + "COLOR", textColour);
						view.setTextColor(textColour);
						if (target == 3) {
							editor.putString("KEY_CUSTOM_TEXT_CONTENT", text.getText().toString());
							editor.putBoolean("KEY_CUSTOM_TEXT_VISIBLE", visible.isChecked());
							view.setText(text.getText());
							view.setVisibility(visible.isChecked() ? View.VISIBLE : View.GONE);
						}
						// One commit covers every key put above, so the size, colour and text are
						// saved together.
						editor.commit();
					}
				})
				.show();
	}
}
