/*
 * Runs off the main thread: it checks for a connection, reads the whole response into memory,
 * stores it on the alarm list screen and posts the screen's uiUpdater. Any exception ends the
 * thread silently.
 */
package com.galvizo.wakevoice;

import com.galvizo.wakevoice.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the text the app's notification server holds for its users ("code#English#French", as
 * the newer DeskClock reads it) into the alarm list's lastMessage and hands it to its uiUpdater on
 * the main thread. No connection or a failed download leaves the message empty.
 */
public class BackgroundCheckThread extends Thread {
    private final AlarmClock clock;

    public BackgroundCheckThread(AlarmClock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        try {
            if (NetworkUtils.isConnected(clock)) {
                InputStream in = new URL("https://notify.example/notification/wakevoice.php")
                        .openConnection().getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the stream; until then the loop appends chunks of
                // up to 1024 bytes.
                while ((len = in.read(buf)) > 0) {
                    text.write(buf, 0, len);
                }
                in.close();
                // The bytes are decoded as UTF-8 only after all of them have arrived, so a
                // multi-byte character split across two chunks stays whole.
                clock.lastMessage = text.toString("UTF-8");
                // lastMessage is set before the post, so the posted task reads the new text.
                clock.handler.post(clock.uiUpdater);
            }
        } catch (Exception e) {
        }
    }
}
