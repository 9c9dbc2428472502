/*
 * Builds one of several AlertDialogs in a SupportBlurDialogFragment, chosen by the
 * "ARG_DIALOG_TYPE" argument: rate, share app, share errors, batch unlock, or a default. onCreate
 * resolves the type, falling back to rate, and gets the ErrorReporter only for the share-errors
 * type. onCreateDialog inflates that type's custom view and positive button, then adds a "later"
 * negative button shared by every type. The reporter field is used only by the share-errors
 * buttons, which are the only ones that exist when it is set.
 */
package com.galvizo.wakevoice.deskclock.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.helper.ErrorReporter;
import com.galvizo.wakevoice.deskclock.libraries.blurdialog.SupportBlurDialogFragment;
import com.galvizo.wakevoice.deskclock.utils.Utils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ClassicDialogFragment extends SupportBlurDialogFragment {

	private SharedPreferences sharedPreferences;
	private String dialogType;
	private ErrorReporter reporter;

	private int score;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get back arguments
		dialogType = getArguments().getString("ARG_DIALOG_TYPE");
		if (dialogType == null) {
			dialogType = "DIALOG_TYPE_RATE";
		} else {
			// Type names are compared without regard to case, here and in onCreateDialog.
			if (dialogType.equalsIgnoreCase("DIALOG_TYPE_SHARE_ERRORS")) {
				// For every other type the reporter stays null.
				reporter = ErrorReporter.getInstance();
			}
		}

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		if (dialogType.equalsIgnoreCase("DIALOG_TYPE_RATE")) {
			View customView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_rate_fragment, null);
			RatingBar ratingBar = (RatingBar) customView
					.findViewById(R.id.dialogRatingBar);

			ratingBar
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							// Ratings from 1 to 3 dismiss the dialog and record a bad rating,
							// while 4 and 5 dismiss it and open the Play Store. The comparisons
							// are exact, so any other value, such as 0, does nothing.
							if (rating == 1.0) {
								dismiss();
								Utils.notifyBadRatingTakenIntoAccount(getActivity());
							} else if (rating == 2.0) {
								dismiss();
								Utils.notifyBadRatingTakenIntoAccount(getActivity());
							} else if (rating == 3.0) {
								dismiss();
								Utils.notifyBadRatingTakenIntoAccount(getActivity());
							} else if (rating == 4.0) {
								dismiss();
								Utils.launchPlayStoreForRating(getActivity());
							} else if (rating == 5.0) {
								dismiss();
								Utils.launchPlayStoreForRating(getActivity());
							}
						}
					});

			builder.setView(customView);
			builder.setPositiveButton(
					getActivity().getResources().getString(R.string.share),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The share text is the formatted message with the app name, a space,
							// then the Play Store link string.
							String text = String.format(
									getString(R.string.dialog_rate_share_message),
									getString(R.string.app_name))
									+ " "
									+ getResources().getString(
											R.string.link_play_store_bitly);

							// The same share call is used by the share-app dialog, which differs
							// only in its message string.
							Utils.showShareDialog(getActivity(),
									"text/plain", getString(R.string.app_name),
									text, null, getString(R.string.share));
						}
					});

		} else if (dialogType.equalsIgnoreCase("DIALOG_TYPE_SHARE_APP")) {
			View customView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_share_app_fragment, null);
			TextView textShareApp = (TextView) customView
					.findViewById(R.id.shareAppText);
			textShareApp.setText(String.format(
					getString(R.string.share_app_text),
					getString(R.string.app_name)));

			builder.setView(customView);
			builder.setPositiveButton(
					getActivity().getResources().getString(R.string.share),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String text = String.format(
									getString(R.string.share_game_message),
									getString(R.string.app_name))
									+ " "
									+ getResources().getString(
											R.string.link_play_store_bitly);

							Utils.showShareDialog(getActivity(),
									"text/plain", getString(R.string.app_name),
									text, null, getString(R.string.share));
						}
					});

		} else if (dialogType.equalsIgnoreCase("DIALOG_TYPE_SHARE_ERRORS")) {
			View customView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_share_errors_fragment, null);
			TextView dialogShareErrorsMessage = (TextView) customView
					.findViewById(R.id.dialogShareErrorsMessage);
			dialogShareErrorsMessage.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(),
					Utils.getPrincipalFont(getActivity())));

			builder.setView(customView);
			builder.setPositiveButton(
					getActivity().getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The error is mailed first and then deleted. "Later" deletes it
							// without sending.
							reporter.checkErrorAndSendMail(getActivity());
							reporter.deleteError(getActivity());
						}
					});

		} else if (dialogType.equalsIgnoreCase("DIALOG_TYPE_BATCH_UNLOCK")) {

			View customView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_batch_unlock_fragment, null);
			TextView unlockMessage = (TextView) customView
					.findViewById(R.id.unlockMessage);
			unlockMessage.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(),
					Utils.getPrincipalFont(getActivity())));

			builder.setView(customView);
			builder.setPositiveButton(
					getActivity().getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						// The listener is empty, so the button only closes the dialog, as
						// AlertDialog buttons do by default.
						public void onClick(DialogInterface dialog, int id) {
						}
					});

		} else {
			// Any type not matched above gets the generic dialog_fragment layout with an OK
			// button.
			View customView = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_fragment, null);
			builder.setView(customView);
			builder.setPositiveButton(
					getActivity().getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
		}

		// Every dialog type gets this button. Only the share-errors type gives it a side effect.
		builder.setNegativeButton(getActivity().getResources().getString(
				R.string.later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The reporter is non-null here because onCreate set it for this same type.
				if (dialogType
						.equalsIgnoreCase("DIALOG_TYPE_SHARE_ERRORS")) {
					reporter.deleteError(getActivity());
				}
			}
		});

		return builder.create();
	}
}
