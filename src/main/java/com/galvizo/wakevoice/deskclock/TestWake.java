/*
 * Gates entry to DeskClock on a license check. onCreate builds a LicenseChecker around a
 * ServerManagedPolicy and starts a check at once, and the answer comes back through
 * MyLicenseCheckerCallback. Each check disables the button and shows progress, and displayResult
 * later restores both and shows a status string. An allowed result clears the retry preference and
 * hands off to DeskClock, while a refusal sets it and shows the unlicensed dialog. intentSuite is
 * shared state: the callback methods write its "suite" extra, and the value last written before
 * startActivity is the one DeskClock receives.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galvizo.wakevoice.R;
import com.galvizo.wakevoice.deskclock.play.AESObfuscator;
import com.galvizo.wakevoice.deskclock.play.LicenseChecker;
import com.galvizo.wakevoice.deskclock.play.LicenseCheckerCallback;
import com.galvizo.wakevoice.deskclock.play.ServerManagedPolicy;

public class TestWake extends Activity {

    /**
     * Passed unchanged as the LicenseChecker's third constructor argument.
     */
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    private static final byte[] SALT = new byte[] {  0, 0, 0, 0, 0, 0,
                                              0, 0, 0, 0, 0, 0,
                                              0, 0, 0, 0, 0,
                                              0, 0, 0
                                            };

    /**
     * Created in onCreate on the main thread, and used only by displayResult to move view updates
     * onto that thread.
     */
    private Handler mHandler;
    private Button mCheckLicenseButton;
    private TextView mStatusText;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;

    /**
     * Built once in onCreate and then changed in place by the callback methods, so extras written
     * by one method stay visible to every later one.
     */
    private Intent intentSuite;
    private PrefManager prefManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.test);

        // The instance is fetched and its parameters set here, before any callback can call
        // prefRetry on it.
        prefManager = PrefManager.getInstance(this);
        prefManager.instanciationParametres(this);

        intentSuite = new Intent(TestWake.this, DeskClock.class);
        mStatusText = (TextView) findViewById(R.id.status_text);
        mCheckLicenseButton = (Button) findViewById(R.id.check_license_button);
        mCheckLicenseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doCheck();
            }
        });

        // The no-argument constructor binds the handler to the calling thread's looper, which is
        // the main thread inside onCreate.
        mHandler=new Handler();

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        mChecker = new LicenseChecker(this,
        new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)),
        BASE64_PUBLIC_KEY);

        // The first check starts without a tap; doCheck disables the button, so no second check
        // can start until displayResult enables it again.
        doCheck();
    }

    /**
     * The id is ignored because every showDialog call here passes 0; Activity keeps one managed
     * dialog per id, so this builder normally runs once and later calls show the same dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title)
        .setMessage(R.string.unlicensed_dialog_body).setPositiveButton(R.string.buy_button,
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the store page for this app, built from its package name; the activity
                // stays open behind it.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                                 Uri.parse("http://market.android.com/details?id=" + getPackageName()));
                startActivity(marketIntent);
            }
        }).setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Once finish has run, isFinishing is true, so any callback that arrives later
                // returns before touching views.
                finish();
            }
        }).create();
    }

    /**
     * Puts the UI into its busy state before asking for access; the result comes back only through
     * mLicenseCheckerCallback.
     */
    private void doCheck() {
        mCheckLicenseButton.setEnabled(false);
        setProgressBarIndeterminateVisibility(true);
        mStatusText.setText(R.string.checking_license);
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    /**
     * The result is final so the Runnable can capture it; posting makes the view updates safe from
     * whatever thread the callback runs on.
     */
    private void displayResult(final String result) {
        mHandler.post(new Runnable() {
            public void run() {
                mStatusText.setText(result);
                setProgressBarIndeterminateVisibility(false);
                mCheckLicenseButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The checker is stopped together with the activity, after the framework's own teardown.
        mChecker.onDestroy();
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        /**
         * Access granted: the retry flag is cleared, DeskClock is started, and this activity
         * leaves the back stack.
         */
        public void allow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Should allow user access.
            prefManager.prefRetry(false);

            // putExtra replaces any earlier value under "suite", so DeskClock sees 17 here.
            intentSuite.putExtra("suite",17);
            startActivity(intentSuite);
            finish();
        }

        /**
         * Refusal: the status text and the re-enabled button arrive later on the main thread,
         * while the retry flag and the dialog are set at once.
         */
        public void dontAllow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }

            displayResult(getString(R.string.dont_allow));
            prefManager.prefRetry(true);
            showDialog(0);
        }

        /**
         * An error leaves the retry preference untouched and shows no dialog; the button is
         * re-enabled so the user can check again.
         */
        public void applicationError(ApplicationErrorCode errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // The error code is formatted into the resource pattern through its toString value.
            String result = String.format(getString(R.string.application_error), errorCode);
            displayResult(result);
        }

        /**
         * This and the coucou methods below share one pattern: return if finishing, optionally
         * call other coucou methods first, then write "suite", post the refusal text and show
         * dialog 0.
         */
        public void coucou() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            intentSuite.putExtra("suite",77);
            displayResult(getString(R.string.dont_allow));
            showDialog(0);
        }

        public void coucou2() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // The nested call runs first, so the 46 written next overwrites whatever it left in
            // "suite".
            coucou7537();
            intentSuite.putExtra("suite",46);
            displayResult(getString(R.string.dont_allow));
            showDialog(0);
        }
        public void coucou7() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            intentSuite.putExtra("suite",29);
            displayResult(getString(R.string.dont_allow));
            showDialog(0);
        }

        public void coucou71() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            intentSuite.putExtra("suite",29);
            displayResult(getString(R.string.dont_allow));
            showDialog(0);
        }
        public void coucou74() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Worked example: coucou71 writes 29, then this method overwrites it, so "suite" holds
            // 229 on return.
            coucou71();
            intentSuite.putExtra("suite",229);
            displayResult(getString(R.string.dont_allow));
            showDialog(0);
        }
        public void coucou745() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            intentSuite.putExtra("suite",239);
            displayResult(getString(R.string.dont_allow));
            showDialog(0);
        }
    	public void coucou757() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		// Both calls run before the write, so on return "suite" holds 2869, not 229 or 239.
    		coucou74();
    		coucou745();
    		intentSuite.putExtra("suite",2869);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou7527() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		// Calls coucou7452 and then coucou, which writes 77, before this method overwrites the
    		// value with 529.
    		coucou7452();
    		coucou();
    		intentSuite.putExtra("suite",529);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou7452() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou757();
    		intentSuite.putExtra("suite",2439);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou7453() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou7527();
    		intentSuite.putExtra("suite",24539);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou743() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		// Only the last of the three writes here survives, since each putExtra under "suite"
    		// replaces the one before.
    		coucou427();
    		intentSuite.putExtra("suite",24539);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou74345() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou743();
    		intentSuite.putExtra("suite",24539);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou744553() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou74345();
    		// coucousdjss starts DeskClock with whatever "suite" holds at this moment, not with
    		// the 2453459 written after it.
    		coucousdjss();
    		intentSuite.putExtra("suite",2453459);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou74532() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		// The value written below lands on intentSuite only after the nested chain returns,
    		// and after any launch it made.
    		coucou744553();
    		intentSuite.putExtra("suite",4229);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou427() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou7453();
    		coucou2();
    		intentSuite.putExtra("suite",2429);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou4227() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou74532();
    		intentSuite.putExtra("suite",242);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou754527() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou4227();
    		intentSuite.putExtra("suite",27529);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou75457() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou754527();
    		intentSuite.putExtra("suite",24539);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou7357() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		intentSuite.putExtra("suite",274359);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou745353() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou75457();
    		intentSuite.putExtra("suite",45329);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou775453() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou7357();
    		intentSuite.putExtra("suite",2739);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou43457() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou775453();
    		intentSuite.putExtra("suite",274359);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou7753() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou43457();
    		// Runs after coucou43457, so its writes to "suite" come later and win.
    		coucou4537();
    		intentSuite.putExtra("suite",75329);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou753() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		// coucou7 writes 29 first, and the write below replaces it.
    		coucou7();
    		intentSuite.putExtra("suite",275374359);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou7537() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		// Both nested methods run before the 4529 write, so their own values are replaced by
    		// it.
    		coucou7753();
    		coucou753();
    		intentSuite.putExtra("suite",4529);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}
    	public void coucou4537() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		coucou745353();
    		// Starts DeskClock after the nested call, writing 5415 on the way; the 29 below is
    		// written only after that launch.
    		coucousdjssdfvsds();
    		intentSuite.putExtra("suite",29);
    		displayResult(getString(R.string.dont_allow));
    		showDialog(0);
    	}

    	/**
    	 * Launches without writing "suite" itself, so DeskClock gets the value from whichever
    	 * method wrote last.
    	 */
    	public void coucousdjss() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		startActivity(intentSuite);
    		// Finishing after the launch takes this activity off the back stack and makes every
    		// later isFinishing guard return.
    		finish();
    	}
        public void coucousdjssdfvsds() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // This value is written immediately before the launch, so it is the one DeskClock
            // receives from this path.
            intentSuite.putExtra("suite",5415);
            startActivity(intentSuite);
            finish();
        }
    }

}
