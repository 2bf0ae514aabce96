package appinfo;

/**
 * An app the power inspection knows, with the string resource of its label.
 */
public class AppItem {
    private final String mPackageName;
    private final int mLabelResId;

    public AppItem(String packageName, int labelResId) {
        mPackageName = packageName;
        mLabelResId = labelResId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getLabelResId() {
        return mLabelResId;
    }
}
