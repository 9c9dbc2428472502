/*
 * Holds at most one CPU wake lock and one keyguard lock, in static fields shared by every caller.
 * Taking a lock that is already held does nothing, and each release clears its field so the lock
 * can be taken again later.
 */
package com.galvizo.wakevoice.deskclock;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake and the keyguard off while an alarm rings (both generations: the root
 * AlarmReceiver takes the locks, the alert and end screens release them).
 */
public class AlarmAlertWakeLock {

    private static PowerManager.WakeLock sCpuWakeLock;
    private static KeyguardManager.KeyguardLock sKeyguardLock;

    public static void acquireWakeLock(Context context) {
        if (sCpuWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps only the CPU running; the screen may stay off.
            sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeVoice:alarm");
            sCpuWakeLock.acquire();
        }
    }

    /** Turns the screen on for a moment and lifts the keyguard. */
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // This screen lock is not stored; it ends by itself after 10000 ms, which is 10 seconds.
        pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "WakeVoice:screen").acquire(10000);
        if (sKeyguardLock == null) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(
                    Context.KEYGUARD_SERVICE);
            sKeyguardLock = km.newKeyguardLock("WakeVoice");
            // The keyguard stays disabled until releaseKeyguardLock re-enables it.
            sKeyguardLock.disableKeyguard();
        }
    }

    public static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            // Cleared so that a later acquireWakeLock makes a new lock instead of skipping.
            sCpuWakeLock = null;
        }
    }

    public static void releaseKeyguardLock() {
        if (sKeyguardLock != null) {
            sKeyguardLock.reenableKeyguard();
            // Cleared so that a later wakeUpScreen disables the keyguard again.
            sKeyguardLock = null;
        }
    }
}
