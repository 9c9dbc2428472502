/*
 * Each checkAccess ends in at most one of these methods. applicationError reports service error
 * codes, and those leave the policy unchanged.
 */
package com.galvizo.wakevoice.deskclock.play;

/**
 * Result of a licence check. The methods are called on the thread that asked
 * {@link LicenseChecker#checkAccess}.
 */
public interface LicenseCheckerCallback {

    /** Reasons for which the check could not be made at all. */
    enum ApplicationErrorCode {
        INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS
    }

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);
}
