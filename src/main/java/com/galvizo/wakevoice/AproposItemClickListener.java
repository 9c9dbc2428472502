/*
 * Click handler for the about list: the row position picks the screen to start from the about
 * screen's context, and the FAQ row opens the screen's faqUrl. The share row calls
 * ShareMenuItemClickListener.share instead of starting an activity.
 */
package com.galvizo.wakevoice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * About rows, in Apropos' order: wizard at step 1, bonus, changelog, tips, FAQ page, translation
 * credits, share, bug report (the e-mailed report of settings and alarms), about.
 */
class AproposItemClickListener implements AdapterView.OnItemClickListener {
    private final Apropos apropos;

    AproposItemClickListener(Apropos apropos) {
        this.apropos = apropos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions above 8 match no case and do nothing, so a row added to the list needs its own
        // case here.
        switch (position) {
            case 0:
                open(new Intent(apropos.context, WizardActivity.class).putExtra("etape", 1));
                break;
            case 1:
                open(new Intent(apropos.context, Bonus.class));
                break;
            case 2:
                open(new Intent(apropos.context, Changelog.class));
                break;
            case 3:
                open(new Intent(apropos.context, Conseils.class));
                break;
            case 4:
                // The FAQ address comes from the about screen's faqUrl field and opens in whatever
                // app handles viewing it.
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(apropos.faqUrl)));
                break;
            case 5:
                open(new Intent(apropos.context, Translation.class));
                break;
            case 6:
                ShareMenuItemClickListener.share(apropos);
                break;
            case 7:
                open(new Intent(apropos.context, com.galvizo.wakevoice.deskclock.Help.class));
                break;
            case 8:
                open(new Intent(apropos.context, EnSavoirPlus.class));
                break;
        }
    }

    /**
     * Every screen starts from the about screen's context field.
     */
    private void open(Intent intent) {
        apropos.context.startActivity(intent);
    }
}
