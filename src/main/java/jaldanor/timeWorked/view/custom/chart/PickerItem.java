/*
 * Holds one picker entry: a label, a value, a limit, a description and a color. All of these are
 * set in the constructor, and the label, value, description and color are readable through
 * getters.
 */
package jaldanor.timeWorked.view.custom.chart;

public class PickerItem {

    private String label;
    private float value;

    protected float secondaryValue;
    protected float secondaryLimit;
    private float limit;
    private String description;
    private int color;

    public PickerItem(String label, float value, float limit, String description,
                      int color) {
        this.label = label;
        this.value = value;
        this.limit = limit;
        this.description = description;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
