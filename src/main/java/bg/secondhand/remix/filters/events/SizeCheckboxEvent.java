/*
 * Adds a position and a checked flag to the param name and value passed to ToggleFilterEvent. The
 * constructor always overwrites the flag's false default.
 */
package bg.secondhand.remix.filters.events;

public class SizeCheckboxEvent extends ToggleFilterEvent{

    private int position;
    private boolean isChecked = false;

    public SizeCheckboxEvent(String paramName, String value, int position, boolean isChecked){
        super(paramName, value);
        this.position = position;
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public int getPosition() {
        return position;
    }
}
