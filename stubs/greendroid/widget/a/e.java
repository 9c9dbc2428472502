package greendroid.widget.a;

/**
 * Stand-in for GreenDroid's TextItem (obfuscated as greendroid.widget.a.e): a list item showing
 * one text.
 */
public class e {
    public final String text;

    public e(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
