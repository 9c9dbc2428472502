/*
 * Maps a tap on the help list to a screen by row position; positions outside 0 to 3 fall through
 * the switch and do nothing.
 */
package com.galvizo.wakevoice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Help rows: 0 the wizard at step 1, 1 the FAQ page, 2 the translation credits, 3 the bug report
 * (the e-mailed report of settings and alarms).
 */
class HelpItemClickListener implements AdapterView.OnItemClickListener {
    private final Help help;

    HelpItemClickListener(Help help) {
        this.help = help;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                help.startActivity(new Intent(help, WizardActivity.class).putExtra("etape", 1));
                break;
            case 1:
                // faqUrl is read from the owning Help activity and opened with ACTION_VIEW, so
                // whichever app handles that link shows it.
                help.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(help.faqUrl)));
                break;
            case 2:
                help.startActivity(new Intent(help, Translation.class));
                break;
            case 3:
                // Fully qualified on purpose: this is the deskclock package's Help, not the Help
                // activity that owns this listener.
                help.startActivity(new Intent(help, com.galvizo.wakevoice.deskclock.Help.class));
                break;
        }
    }
}
