/*
 * Builds one share text and hands it to Utils.showShareDialog as text/plain. Because share is
 * static, other screens can reuse it without a menu item.
 */
package com.galvizo.wakevoice;

import android.app.Activity;

import com.actionbarsherlock.view.MenuItem;
import com.galvizo.wakevoice.deskclock.utils.Utils;

/**
 * Share item: offers a short text with the app's store link through the share chooser.
 */
class ShareMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    private final Activity activity;

    ShareMenuItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        share(activity);
        return true;
    }

    /** Opens the share chooser (also the "share" row of Apropos). */
    static void share(Activity activity) {
        // The app name fills the placeholder in share_game_message, and the store link is appended
        // after a space.
        String text = activity.getString(R.string.share_game_message, activity.getString(R.string.app_name))
                + " " + activity.getString(R.string.link_play_store_bitly);
        Utils.showShareDialog(activity, "text/plain", null, text, null, activity.getString(R.string.about_share));
    }
}
