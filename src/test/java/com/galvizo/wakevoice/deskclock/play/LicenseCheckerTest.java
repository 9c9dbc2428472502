/*
 * Checks that LicenseChecker, built with ServerManagedPolicy, answers dontAllow when the licensing
 * service cannot be bound. The callback appends each answer to answers in arrival order, and
 * checker builds a new checker for every call. Three checks are made, the main looper is idled,
 * and exactly three dontAllow answers must follow, with no allow and no error.
 */
package com.galvizo.wakevoice.deskclock.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<String>();
    /**
     * applicationError records the enum name, so an error answer would appear in the list under
     * its name.
     */
    private final LicenseCheckerCallback callback = new LicenseCheckerCallback() {
        public void allow() {
            answers.add("allow");
        }

        public void dontAllow() {
            answers.add("dontAllow");
        }

        public void applicationError(ApplicationErrorCode errorCode) {
            answers.add(errorCode.name());
        }
    };

    private LicenseChecker checker() {
        return new LicenseChecker(context, new ServerManagedPolicy(context,
                new AESObfuscator(new byte[20], context.getPackageName(), "device")), "YOUR_BASE64_PUBLIC_KEY");
    }

    /** Without the licensing service, failed contacts don't open the app either. */
    @Test
    public void noServiceIsNoLicence() {
        // Makes every bind to this action fail under Robolectric.
        shadowOf(context).declareActionUnbindable("com.android.vending.licensing.ILicensingService");
        for (int i = 0; i < 3; i++) {
            checker().checkAccess(callback);
        }
        // The answers reach the callback only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[dontAllow, dontAllow, dontAllow]", answers.toString());
    }
}
