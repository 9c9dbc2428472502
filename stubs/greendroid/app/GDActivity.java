package greendroid.app;

import android.app.Activity;

/**
 * Stand-in for GreenDroid's GDActivity (the library is not served by Maven Central): a plain
 * activity whose setActionBarContentView(int) sets the content layout.
 */
public class GDActivity extends Activity {
    public void setActionBarContentView(int layoutResId) {
        // No action bar, unlike GreenDroid's.
        setContentView(layoutResId);
    }
}
