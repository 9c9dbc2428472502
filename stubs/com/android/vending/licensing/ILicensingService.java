package com.android.vending.licensing;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's licensing service (its AIDL interface and the service behind it),
 * which can't be had here. Whatever binder the system hands over when the app binds to the
 * service, the service behind it is this one, and it always refuses: every check is answered
 * NOT_LICENSED with the data of the answer (code, nonce, package, user, time) and no signature,
 * since it holds no key of the licensing server.
 */
public interface ILicensingService {
    int NOT_LICENSED = 0x1;

    void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /**
         * A null binder still gives a service here, while the generated asInterface gives null for
         * it.
         */
        public static ILicensingService asInterface(IBinder binder) {
            return new ILicensingService() {
                public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) {
                    // The version-code field is always 0.
                    listener.verifyLicense(NOT_LICENSED, NOT_LICENSED + "|" + nonce + "|" + packageName
                            + "|0|standin-user|" + System.currentTimeMillis(), null);
                }
            };
        }
    }
}
