package com.galvizo.wakevoice.deskclock.play;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * Keeps the last answer of the licensing service (obfuscated, in its own preference file) and
 * decides from it whether the app may run: a licensed answer holds until the validity time the
 * server gave; after a failed contact the app runs only within the retry time and count the server
 * gave with its last licensed answer; a refusal never lets it run.
 */
public class ServerManagedPolicy {
    /**
     * Policy-level codes, separate from the licensing service's own response codes that
     * LicenseChecker maps onto them.
     */
    public static final int LICENSED = 0x0100;
    public static final int NOT_LICENSED = 0x0231;
    public static final int RETRY = 0x0123;

    private static final String PREFS_FILE = "com.galvizo.wakevoice.deskclock.play.ServerManagedPolicy";
    private static final long MILLIS_PER_MINUTE = 60 * 1000;

    private final SharedPreferences mPreferences;
    private final Obfuscator mObfuscator;
    private int mLastResponse;
    private long mValidityTimestamp;
    private long mRetryUntil;
    private long mMaxRetries;
    private long mRetryCount;
    /**
     * Kept in memory only: it is neither read from nor written to the preference file, so it
     * starts at 0 on construction.
     */
    private long mLastResponseTime;

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
        mPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        mObfuscator = obfuscator;
        mLastResponse = (int) read("lastResponse", RETRY);
        mValidityTimestamp = read("validityTimestamp", 0);
        mRetryUntil = read("retryUntil", 0);
        mMaxRetries = read("maxRetries", 0);
        mRetryCount = read("retryCount", 0);
    }

    /** Records an answer: one of LICENSED, NOT_LICENSED, RETRY, with the server's extras (VT, GT, GR). */
    public void processServerResponse(int response, Map<String, String> extras) {
        // Counts RETRY answers in a row, and any other answer resets it to 0: three failed
        // contacts in a row give 3.
        mRetryCount = response == RETRY ? mRetryCount + 1 : 0;
        if (response == LICENSED) {
            // Without a readable VT the licence holds for one minute from now. GT and GR default
            // to 0, which means no retry time and a retry limit of 0.
            mValidityTimestamp = number(extras, "VT", System.currentTimeMillis() + MILLIS_PER_MINUTE);
            mRetryUntil = number(extras, "GT", 0);
            mMaxRetries = number(extras, "GR", 0);
        } else if (response == NOT_LICENSED) {
            mValidityTimestamp = 0;
            mRetryUntil = 0;
            mMaxRetries = 0;
        }
        mLastResponse = response;
        mLastResponseTime = System.currentTimeMillis();
        // commit writes synchronously, so the new state is in the file before this method returns.
        mPreferences.edit().putString("lastResponse", hide("lastResponse", mLastResponse))
                .putString("validityTimestamp", hide("validityTimestamp", mValidityTimestamp))
                .putString("retryUntil", hide("retryUntil", mRetryUntil))
                .putString("maxRetries", hide("maxRetries", mMaxRetries))
                .putString("retryCount", hide("retryCount", mRetryCount)).commit();
    }

    public boolean allowAccess() {
        long now = System.currentTimeMillis();
        if (mLastResponse == LICENSED) {
            // Inclusive: access holds up to and including the VT millisecond.
            return now <= mValidityTimestamp;
        }
        // A RETRY counts only within one minute of being recorded. Access is then given while GT
        // has not passed or the run of failures stays within GR: with GR 10 and GT passed, the
        // 11th failure in a row refuses.
        if (mLastResponse == RETRY && now < mLastResponseTime + MILLIS_PER_MINUTE) {
            return now <= mRetryUntil || mRetryCount <= mMaxRetries;
        }
        return false;
    }

    private static long number(Map<String, String> extras, String name, long fallback) {
        try {
            // Long.parseLong(null) throws NumberFormatException, so a missing extra falls back
            // just like a malformed one.
            return Long.parseLong(extras.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private String hide(String key, long value) {
        return mObfuscator.obfuscate(Long.toString(value), key);
    }

    /** A value that is missing or can't be read back (tampered, other device) counts as the default. */
    private long read(String key, long fallback) {
        try {
            String value = mObfuscator.unobfuscate(mPreferences.getString(key, null), key);
            return value == null ? fallback : Long.parseLong(value);
        } catch (GeneralSecurityException | NumberFormatException e) {
            return fallback;
        }
    }
}
