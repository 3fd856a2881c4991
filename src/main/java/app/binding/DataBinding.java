package app.binding;

/**
 * Data binding between a model object and whoever shows it.
 */
public class DataBinding {
    /** Told about changes of the bound object. */
    public interface Listener {
    }
}
