/*
 * Shows an alert whose two buttons each run one of the given actions. Both Runnables are run
 * without a null check, so each must be given. Dismissing the dialog without pressing a button
 * runs neither.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks a yes-or-cancel question before an action. */
public class ConfirmDialog {

	public void show(Context context, String title, String message, String cancelLabel, String yesLabel,
			final Runnable yesAction, final Runnable cancelAction) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelAction.run();
					}
				})
				.setPositiveButton(yesLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						yesAction.run();
					}
				})
				.show();
	}
}
