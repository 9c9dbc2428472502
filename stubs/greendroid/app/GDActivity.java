package greendroid.app;

import android.app.Activity;

/**
 * Stand-in for GreenDroid's GDActivity (the library is not served by Maven Central): a plain
 * activity whose a(int) (setActionBarContentView in the library) sets the content layout.
 */
public class GDActivity extends Activity {
    public void a(int layoutResId) {
        setContentView(layoutResId);
    }
}
