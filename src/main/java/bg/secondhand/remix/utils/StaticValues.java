/*
 * Holds one in-memory flag, default true, in a lazily created singleton; it is not persisted, so
 * each new process starts with true again.
 */
package bg.secondhand.remix.utils;

public class StaticValues {

    private boolean showEmptyView = true;

    private static StaticValues valuesInstance;

    private StaticValues() {
    }

    public static StaticValues getInstance() {

        if (valuesInstance == null) {
            valuesInstance = new StaticValues();
        }
        return valuesInstance;

    }

    public boolean showEmptyView() {
        return showEmptyView;
    }

    public void setShowEmptyView(boolean showEmptyView) {
        this.showEmptyView = showEmptyView;
    }
}
