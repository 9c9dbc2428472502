/*
 * Runs a license check as soon as the screen opens. onCreate wires the views, a Handler, the
 * callback and a LicenseChecker built on a ServerManagedPolicy, then calls checkLicense.
 * checkLicense disables the check button and shows progress before asking the checker, passing
 * TestWakeLicenseCallback to receive the outcome. showMessage posts its text through the Handler,
 * and onCreateDialog supplies the unlicensed dialog with buy and quit buttons.
 */
package com.galvizo.wakevoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.galvizo.wakevoice.deskclock.play.AESObfuscator;
import com.galvizo.wakevoice.deskclock.play.LicenseChecker;
import com.galvizo.wakevoice.deskclock.play.LicenseCheckerCallback;
import com.galvizo.wakevoice.deskclock.play.ServerManagedPolicy;

public class TestWake extends SherlockActivity {
	// Replace with the app's own 20-byte salt.
	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	AppSettings licenseManager;
	TextView statusText;
	Button checkLicenseButton;
	private LicenseCheckerCallback licenseCallback;
	private LicenseChecker licenseChecker;
	private Handler handler;
	Intent alarmIntent;

	final void checkLicense() {
		// Disabling the button before checkAccess keeps a repeated tap from starting another check
		// while this one is pending.
		checkLicenseButton.setEnabled(false);
		setProgressBarIndeterminateVisibility(true);
		statusText.setText(R.string.checking_license);
		licenseChecker.checkAccess(licenseCallback);
	}

	final void showMessage(String paramString) {
		this.handler.post(new ShowMessageRunnable(this, paramString));
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// requestWindowFeature must come before setContentView, or the platform throws. It enables
		// the spinner that checkLicense turns on.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.test);
		this.licenseManager = AppSettings.getInstance(this);
		this.licenseManager.initialize(this);
		alarmIntent = new Intent(this, AlarmClock.class);
		this.statusText = ((TextView) findViewById(R.id.status_text));
		this.checkLicenseButton = ((Button) findViewById(R.id.check_license_button));
		this.checkLicenseButton.setOnClickListener(new CheckLicenseClickListener(
				this));
		// The Handler binds to the thread running onCreate, which is the main thread, so runnables
		// posted by showMessage run there. It is created before checkLicense is called.
		this.handler = new Handler();
		// The device's ANDROID_ID and the package name are handed with the salt to the helper that
		// ServerManagedPolicy is built with.
		String str = Settings.Secure.getString(getContentResolver(),
				"android_id");
		this.licenseCallback = new TestWakeLicenseCallback(this);
		this.licenseChecker = new LicenseChecker(
				this,
				new ServerManagedPolicy(this, new AESObfuscator(salt,
						getPackageName(), str)),
				"YOUR_BASE64_PUBLIC_KEY");
		checkLicense();
	}

	@Override
	protected Dialog onCreateDialog(int paramInt) {
		// The dialog id is ignored, so every showDialog call gets this same unlicensed dialog.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(R.string.unlicensed_dialog_body)
				.setPositiveButton(R.string.buy_button,
						new BuyClickListener(this))
				.setNegativeButton(R.string.quit_button,
						new QuitClickListener(this)).create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.licenseChecker.onDestroy();
	}
}
