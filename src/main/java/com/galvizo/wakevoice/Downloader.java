/*
 * Fetches one installer file while a spinner shows. apkName turns the version extra into a file
 * name, and a worker thread downloads that file. The UI thread then shows a success or failure
 * toast and closes the screen. An unknown or missing version (the extra defaults to 0) gives a
 * null name, so nothing is fetched and the failure toast shows.
 */
package com.galvizo.wakevoice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the voice-search installer for the Android version in the "version" extra (7, 6, 4 or
 * 3) to the file the settings screen looks for; the settings screen installs it on the next tap.
 */
public class Downloader extends Activity {

    /** The installer's file name for an Android version, as the settings screen names them. */
    static String apkName(int version) {
        switch (version) {
            case 7: return "voice21.apk";
            case 6: return "voice201.apk";
            case 4: return "voice16.apk";
            case 3: return "voice15.apk";
            default: return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        final String name = apkName(getIntent().getIntExtra("version", 0));
        new Thread() {
            @Override
            public void run() {
                // Network and file work stay off the UI thread; the toast and finish go back to it
                // through runOnUiThread.
                final boolean done = name != null && download(name);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(Downloader.this, getString(done ? R.string.notification_voice_recognizer_downloaded
                                : R.string.notification_voice_recognizer_launch_install_failed), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        }.start();
    }

    private boolean download(String name) {
        File apk = new File(Environment.getExternalStorageDirectory(), "/wakevoice/voicesearch/" + name);
        // Bytes go to the .part file first, and only a finished copy is renamed to the final name.
        File part = new File(apk.getPath() + ".part");
        try {
            apk.getParentFile().mkdirs();
            InputStream in = new URL(getString(R.string.voice_search_download_url) + name).openStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(apk);
        } catch (Exception e) {
            // Any failure on the network, the URL or storage removes the partial file and gives
            // false.
            part.delete();
            return false;
        }
    }
}
