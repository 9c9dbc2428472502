/*
 * Wraps a platform AlertDialog. The Builder collects the message, two button label resource ids, a
 * button callback and cancel and dismiss listeners, and show() turns them into a new dialog,
 * displays it and returns it. Both buttons are always added and both labels are resolved with
 * getString, so both text ids must be set before show(). A button press goes through the callback,
 * with the created dialog passed in.
 */
package com.galvizo.wakevoice.deskclock.widget.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Message dialog with a positive and a negative button, built with {@link Builder}. */
public class MaterialDialog extends AlertDialog {

	protected MaterialDialog(Context context) {
		super(context);
	}

	/** Receives the button presses of a dialog. */
	public static abstract class ButtonCallback {
		/**
		 * Empty bodies let a subclass override only the button it cares about.
		 */
		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}
	}

	public static class Builder {
		private final Context context;
		private CharSequence content;
		private ButtonCallback callback;
		private DialogInterface.OnCancelListener cancelListener;
		private DialogInterface.OnDismissListener dismissListener;
		/**
		 * String resource ids that stay 0 until set; show() resolves both through
		 * context.getString.
		 */
		private int positiveText;
		private int negativeText;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder content(CharSequence content) {
			this.content = content;
			return this;
		}

		public Builder callback(ButtonCallback callback) {
			this.callback = callback;
			return this;
		}

		public Builder cancelListener(DialogInterface.OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public Builder dismissListener(DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public Builder positiveText(int textRes) {
			this.positiveText = textRes;
			return this;
		}

		public Builder negativeText(int textRes) {
			this.negativeText = textRes;
			return this;
		}

		public MaterialDialog show() {
			// A new dialog is made on every show(), so one Builder can produce several dialogs
			// with the same settings.
			final MaterialDialog dialog = new MaterialDialog(context);
			dialog.setMessage(content);
			// The listener closes over the created dialog, so the callback receives the
			// MaterialDialog rather than the bare DialogInterface; the callback is called
			// directly, so it must be set before a button is pressed.
			dialog.setButton(BUTTON_POSITIVE, context.getString(positiveText), new OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					callback.onPositive(dialog);
				}
			});
			dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeText), new OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					callback.onNegative(dialog);
				}
			});
			// Listeners that were never set are passed as null.
			dialog.setOnCancelListener(cancelListener);
			dialog.setOnDismissListener(dismissListener);
			dialog.show();
			return dialog;
		}
	}
}
