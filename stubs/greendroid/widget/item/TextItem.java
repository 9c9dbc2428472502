package greendroid.widget.item;

/**
 * Stand-in for GreenDroid's TextItem: a list item showing one text.
 */
public class TextItem {
    public final String text;

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
