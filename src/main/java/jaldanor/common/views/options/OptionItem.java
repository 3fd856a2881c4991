/*
 * Immutable row data for OptionAdapter: a label, an optional icon resource and an arbitrary
 * payload handed back on click.
 */
package jaldanor.common.views.options;

public class OptionItem {

    private String label;
    private Object tag;
    private Integer iconRes;

    public OptionItem(String label, Object tag, Integer iconRes) {
        this.iconRes = iconRes;
        this.label = label;
        this.tag = tag;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public Object getPayload() {
        return tag;
    }
}
