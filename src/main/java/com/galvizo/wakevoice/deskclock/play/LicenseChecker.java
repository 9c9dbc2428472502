/*
 * checkAccess answers at once from the policy's state, or else creates a Check with a random
 * nonce. If the service is connected the check is sent straight away; otherwise it waits in
 * mPendingChecks until onServiceConnected sends all waiting checks. run posts each reply to
 * mHandler, where verify checks the signature and the signed fields, then maps the service code to
 * a policy response. answer stores that response in the policy and lets allowAccess choose the
 * callback. The synchronized methods guard mService, mBound and the pending list.
 */
package com.galvizo.wakevoice.deskclock.play;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the Play Store's licensing service whether this app is licensed to this user. The answer is
 * believed only when it is signed with the app's public key and names this app, this version and
 * the nonce of the request; anything else is a refusal. The callback is called on the thread (looper)
 * that asked.
 */
public class LicenseChecker implements ServiceConnection {
    /**
     * Codes that the service passes to verifyLicense. verify maps them to ServerManagedPolicy's
     * own LICENSED, NOT_LICENSED and RETRY values, which have different numbers.
     */
    private static final int LICENSED = 0x0;
    private static final int NOT_LICENSED = 0x1;
    private static final int LICENSED_OLD_KEY = 0x2;
    private static final int ERROR_NOT_MARKET_MANAGED = 0x3;
    private static final int ERROR_SERVER_FAILURE = 0x4;
    private static final int ERROR_OVER_QUOTA = 0x5;
    private static final int ERROR_CONTACTING_SERVER = 0x101;
    private static final int ERROR_INVALID_PACKAGE_NAME = 0x102;
    private static final int ERROR_NON_MATCHING_UID = 0x103;
    /**
     * Source of each check's nonce; readData requires the signed reply to repeat it, which ties
     * each reply to its request.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context mContext;
    private final ServerManagedPolicy mPolicy;
    private final PublicKey mPublicKey;
    private final String mPackageName;
    private final String mVersionCode;
    private final Handler mHandler;
    /**
     * Checks waiting for the binding: checkAccess fills the list and onServiceConnected empties
     * it.
     */
    private final List<Check> mPendingChecks = new ArrayList<Check>();
    private ILicensingService mService;
    /**
     * True from a successful bindService until onDestroy, so a second checkAccess before the
     * connection queues its check instead of binding again.
     */
    private boolean mBound;

    /** A key that can't be read is kept as none: no answer can then be verified. */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        mContext = context;
        mPolicy = policy;
        PublicKey key = null;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(encodedPublicKey, Base64.DEFAULT)));
        } catch (Exception e) {
            android.util.Log.e("LicenseChecker", "Unreadable public key", e);
        }
        mPublicKey = key;
        mPackageName = context.getPackageName();
        String version = "";
        try {
            version = String.valueOf(context.getPackageManager().getPackageInfo(mPackageName, 0).versionCode);
        } catch (Exception e) {
            android.util.Log.e("LicenseChecker", "Package not found", e);
        }
        mVersionCode = version;
        // Uses the looper of the thread that constructs the checker, or the main looper when that
        // thread has none; verify and every callback from a reply run there.
        mHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /** Allows at once while the policy's stored answer holds, else asks the licensing service. */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        if (mPolicy.allowAccess()) {
            callback.allow();
            return;
        }
        // The nonce is a signed int and may be negative; readData compares it in the same decimal
        // text form.
        Check check = new Check(callback, RANDOM.nextInt());
        if (mService != null) {
            run(check);
            return;
        }
        mPendingChecks.add(check);
        if (!mBound) {
            // setPackage limits the bind to the licensing service of the com.android.vending
            // package.
            Intent intent = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
            try {
                mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                mBound = false;
            }
            // A refused or failed bind is answered as RETRY at once, so the policy's retry
            // allowance decides and the callback is never left waiting.
            if (!mBound) {
                mPendingChecks.remove(check);
                answer(check, ServerManagedPolicy.RETRY, new HashMap<String, String>());
            }
        }
    }

    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        mService = ILicensingService.Stub.asInterface(service);
        // Copies and then clears the list before sending, so the queue is empty once every waiting
        // check has been handed to the service.
        List<Check> checks = new ArrayList<Check>(mPendingChecks);
        mPendingChecks.clear();
        for (Check check : checks) {
            run(check);
        }
    }

    public synchronized void onServiceDisconnected(ComponentName name) {
        // Only drops the binder. mBound stays true, so later checks queue until onServiceConnected
        // runs again.
        mService = null;
    }

    /** Unbinds from the licensing service; call from the activity's onDestroy. */
    public synchronized void onDestroy() {
        if (mBound) {
            // Cleared first, so a checkAccess after onDestroy binds again instead of queueing on
            // the released connection.
            mBound = false;
            mService = null;
            try {
                mContext.unbindService(this);
            } catch (IllegalArgumentException e) {
                android.util.Log.e("LicenseChecker", "Unable to unbind from licensing service", e);
            }
        }
    }

    private void run(final Check check) {
        try {
            mService.checkLicense(check.nonce, mPackageName, new ILicenseResultListener() {
                public void verifyLicense(final int responseCode, final String signedData, final String signature) {
                    // Posting runs verify and the callback on mHandler's looper rather than on the
                    // thread that delivered verifyLicense.
                    mHandler.post(new Runnable() {
                        public void run() {
                            verify(check, responseCode, signedData, signature);
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            // A failed remote call counts as a failed contact, so the policy handles it like a
            // network error.
            answer(check, ServerManagedPolicy.RETRY, new HashMap<String, String>());
        }
    }

    private void verify(Check check, int code, String signedData, String signature) {
        Map<String, String> extras = new HashMap<String, String>();
        // Only these three codes carry signed data; the error codes go straight to the switch
        // without a signature check.
        if (code == LICENSED || code == NOT_LICENSED || code == LICENSED_OLD_KEY) {
            // A bad signature or a mismatched field refuses at once without updating the policy,
            // so any stored answer stays as it was.
            if (!signedBy(signedData, signature) || !readData(check, code, signedData, extras)) {
                check.callback.dontAllow();
                return;
            }
        }
        switch (code) {
            case LICENSED:
            case LICENSED_OLD_KEY:
                // The old-key variant counts as licensed.
                answer(check, ServerManagedPolicy.LICENSED, extras);
                break;
            case NOT_LICENSED:
                answer(check, ServerManagedPolicy.NOT_LICENSED, extras);
                break;
            case ERROR_CONTACTING_SERVER:
            case ERROR_SERVER_FAILURE:
            case ERROR_OVER_QUOTA:
                answer(check, ServerManagedPolicy.RETRY, extras);
                break;
            case ERROR_INVALID_PACKAGE_NAME:
                check.callback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.INVALID_PACKAGE_NAME);
                break;
            case ERROR_NON_MATCHING_UID:
                check.callback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.NON_MATCHING_UID);
                break;
            case ERROR_NOT_MARKET_MANAGED:
                check.callback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.NOT_MARKET_MANAGED);
                break;
            default:
                // An unknown code refuses without touching the policy.
                check.callback.dontAllow();
        }
    }

    private boolean signedBy(String signedData, String signature) {
        // Missing key, empty data or missing signature all fail, so with an unreadable public key
        // every signed answer is refused.
        if (mPublicKey == null || signedData == null || signedData.isEmpty() || signature == null) {
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(mPublicKey);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** "code|nonce|package|version|user|time[:extras]" must match the request; extras go to the policy. */
    private boolean readData(Check check, int code, String signedData, Map<String, String> extras) {
        // Only the part before the first colon is split into fields: "0|123|pkg|7|u|99:VT=5&GT=6"
        // gives six fields and the extras VT=5 and GT=6.
        int colon = signedData.indexOf(':');
        String[] fields = (colon < 0 ? signedData : signedData.substring(0, colon)).split("\\|");
        // The sixth field, the time, only has to exist; the user field must be non-empty, and the
        // other four must match this request exactly.
        if (fields.length < 6 || !fields[0].equals(String.valueOf(code))
                || !fields[1].equals(String.valueOf(check.nonce)) || !fields[2].equals(mPackageName)
                || !fields[3].equals(mVersionCode) || fields[4].isEmpty()) {
            return false;
        }
        if (colon >= 0) {
            for (String pair : signedData.substring(colon + 1).split("&")) {
                int eq = pair.indexOf('=');
                // A pair without '=' or with an empty name is skipped; an empty value, as in
                // "VT=", is kept.
                if (eq > 0) {
                    extras.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return true;
    }

    private void answer(Check check, int response, Map<String, String> extras) {
        // The policy decides from its updated state, so a RETRY can still allow access within the
        // retry time and count the server gave.
        mPolicy.processServerResponse(response, extras);
        if (mPolicy.allowAccess()) {
            check.callback.allow();
        } else {
            check.callback.dontAllow();
        }
    }

    /**
     * Pairs a callback with the nonce that its reply must repeat.
     */
    private static final class Check {
        final LicenseCheckerCallback callback;
        final int nonce;

        Check(LicenseCheckerCallback callback, int nonce) {
            this.callback = callback;
            this.nonce = nonce;
        }
    }
}
