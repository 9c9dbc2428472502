package com.android.vending.licensing;

/**
 * Stand-in for the Play Store licensing service's result callback (an AIDL interface in the real
 * library): the service calls it with its answer.
 */
public interface ILicenseResultListener {
    /**
     * No RemoteException or binder Stub here, unlike the AIDL-generated interface.
     */
    void verifyLicense(int responseCode, String signedData, String signature);
}
